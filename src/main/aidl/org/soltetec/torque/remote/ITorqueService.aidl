package org.soltetec.torque.remote;

/**
 * The OBD app's remote service, with the calls this plug-in makes.
 */
interface ITorqueService {

    int getVersion();

    long[] getListOfAllPids();

    String getDescriptionForPid(long pid);

    String getShortNameForPid(long pid);

    float getMaxValueForPid(long pid);

    float getMinValueForPid(long pid);

    String getUnitForPid(long pid);

    float getScaleForPid(long pid);

    float getValueForPid(long pid, boolean updateIfNeeded);

    long getUpdateTimeForPID(long pid);

    String getPreferredUnit(String unit);
}
