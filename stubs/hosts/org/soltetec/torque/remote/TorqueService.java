/*
 * Serves the plug-in's binder calls only from data put in beforehand. bindFor must run before the
 * plug-in binds, so that Robolectric hands out this binder for the Torque component. Every read
 * and write locks the service, and a PID never put in reads back as null text and zeros.
 */
package org.soltetec.torque.remote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the OBD app's remote service. It answers only from what its caller put in: PIDs,
 * their values with the time each was set, its version and the preferred units.
 */
public class TorqueService extends Service {

    private static class Pid {
        String description;
        String shortName;
        String unit;
        float min;
        float max;
        float scale;
        float value;
        long updateTime;
    }

    private final Map<Long, Pid> pids = new TreeMap<Long, Pid>();

    private final Map<String, String> preferredUnits = new HashMap<String, String>();

    private int version;

    public synchronized void putPid(long pid, String description, String shortName, String unit, float min,
            float max, float scale) {
        Pid p = new Pid();
        p.description = description;
        p.shortName = shortName;
        p.unit = unit;
        p.min = min;
        p.max = max;
        p.scale = scale;
        pids.put(pid, p);
    }

    public synchronized void setValue(long pid, float value) {
        Pid p = pids.get(pid);
        p.value = value;
        p.updateTime = System.currentTimeMillis();
    }

    public synchronized void setVersion(int version) {
        this.version = version;
    }

    public synchronized void setPreferredUnit(String unit, String preferred) {
        preferredUnits.put(unit, preferred);
    }

    /**
     * Hands this service's binder to Robolectric for the component that the plug-in binds.
     */
    public void bindFor(Application app) {
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("org.soltetec.torque", "org.soltetec.torque.remote.TorqueService"), binder);
    }

    private synchronized Pid pid(long pid) {
        Pid p = pids.get(pid);
        return p == null ? new Pid() : p;
    }

    private final ITorqueService.Stub binder = new ITorqueService.Stub() {

        public int getVersion() {
            synchronized (TorqueService.this) {
                return version;
            }
        }

        public long[] getListOfAllPids() {
            synchronized (TorqueService.this) {
                long[] list = new long[pids.size()];
                int i = 0;
                for (long pid : pids.keySet()) {
                    list[i++] = pid;
                }
                return list;
            }
        }

        public String getDescriptionForPid(long pid) {
            return pid(pid).description;
        }

        public String getShortNameForPid(long pid) {
            return pid(pid).shortName;
        }

        public float getMaxValueForPid(long pid) {
            return pid(pid).max;
        }

        public float getMinValueForPid(long pid) {
            return pid(pid).min;
        }

        public String getUnitForPid(long pid) {
            return pid(pid).unit;
        }

        public float getScaleForPid(long pid) {
            return pid(pid).scale;
        }

        public float getValueForPid(long pid, boolean updateIfNeeded) {
            return pid(pid).value;
        }

        public long getUpdateTimeForPID(long pid) {
            return pid(pid).updateTime;
        }

        public String getPreferredUnit(String unit) {
            synchronized (TorqueService.this) {
                String preferred = preferredUnits.get(unit);
                return preferred == null ? unit : preferred;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
