/*
 * Drives the configuration activity under Robolectric against a TorqueService that the tests fill
 * with three PIDs and a version. Each test binds that service and opens the screen through
 * WatchHost or an explicit intent. It then idles the main looper so that the queued bind and the
 * PID load finish before any view is checked. Results are read back from the widget preferences
 * that SampleControlSmartWatch stores per widget id.
 */
package org.soltetec.liveview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.watchhost.WatchHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import org.soltetec.liveview.utils.PID;
import org.soltetec.liveware.R;
import org.soltetec.liveware.SampleControlSmartWatch;
import org.soltetec.torque.remote.TorqueService;

/**
 * The configuration screen as the launcher opens it, with the OBD app's service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * This service stays unbound until a test calls bindFor, so the no-service test can simply
     * leave it out.
     */
    private final TorqueService obd = new TorqueService();

    @Before
    public void setUp() {
        // The activity accepts version 8; the old-version test drops it to 6 to get the version
        // error instead.
        obd.setVersion(8);
        obd.putPid(13, "Speed (OBD)", "Speed", "km/h", 0, 255, 1);
        obd.putPid(12, "Engine RPM", "Revs", "rpm", 0, 8000, 1000);
        obd.putPid(5, "Coolant temperature", "Coolant", "\u00b0C", -40, 215, 1);
    }

    /**
     * Reads widget id 0, the id that a screen opened through WatchHost saves under; null means
     * nothing was saved.
     */
    private static String pref(String name) {
        return SampleControlSmartWatch.loadWidgetPref(RuntimeEnvironment.getApplication(), 0, name, null);
    }

    @Test
    public void okSavesTheChosenPidAndGaugeType() {
        obd.bindFor(app);
        ActivityController<ConfigActivity> controller = WatchHost.openConfiguration();
        ConfigActivity activity = controller.get();
        // The wait dialog is already up before the looper is idled, while the PIDs are still
        // loading.
        assertEquals("Please wait...", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        shadowOf(Looper.getMainLooper()).idle();

        Spinner pids = activity.findViewById(R.id.pidspinner);
        // The three PIDs come back sorted by full name, so Coolant is first and Speed is last, and
        // the initial selection is PID 12 in row 1.
        assertEquals(3, pids.getCount());
        assertEquals("Coolant temperature", ((PID) pids.getItemAtPosition(0)).getFullName());
        assertEquals(12, ((PID) pids.getSelectedItem()).getPid());
        TextView row = (TextView) pids.getSelectedView().findViewById(R.id.firstLine);
        assertEquals("Engine RPM", row.getText().toString());

        ImageView preview = activity.findViewById(R.id.imageView1);
        Spinner types = activity.findViewById(R.id.dialtypespinner);
        // Dial type position 2 shows the hdial preview and, as the saved class name below shows,
        // picks HalfMeter.
        types.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.hdial, shadowOf(preview.getDrawable()).getCreatedFromResId());

        // Row 2 of the sorted list is Speed (OBD), PID 13, whose fields the asserts below expect.
        pids.setSelection(2);
        activity.findViewById(R.id.hudmode).performClick();
        activity.findViewById(R.id.alok).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("org.soltetec.liveview.widgets.HalfMeter", pref("className"));
        assertEquals("Speed", pref("shortName"));
        assertEquals("Speed (OBD)", pref("fullName"));
        // Floats are saved in their string form, so 255 becomes 255.0.
        assertEquals("255.0", pref("max"));
        assertEquals("0.0", pref("min"));
        assertEquals("km/h", pref("unit"));
        assertEquals("13", pref("pid"));
        assertEquals("1.0", pref("widgetScale"));
        assertEquals("true", pref("hudMode"));
    }

    @Test
    public void aWidgetsConfigurationIsSavedAndReturnedUnderItsId() {
        obd.bindFor(app);
        // With an explicit widget id of 7, the activity saves under 7 and echoes that id in its
        // result intent, and id 0 stays empty.
        Intent intent = new Intent().setClassName(app, ConfigActivity.class.getName())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing OK without touching the spinners keeps the default PID, 12.
        activity.findViewById(R.id.alok).performClick();

        assertEquals(7, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertEquals("12", SampleControlSmartWatch.loadWidgetPref(app, 7, "pid", null));
        assertEquals(null, pref("pid"));
    }

    @Test
    public void withNoPidsOkIsOff() {
        // A service with an accepted version but no PIDs leaves the OK button disabled.
        TorqueService empty = new TorqueService();
        empty.setVersion(8);
        empty.bindFor(app);
        ActivityController<ConfigActivity> controller = WatchHost.openConfiguration();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(controller.get().findViewById(R.id.alok).isEnabled());
    }

    @Test
    public void cancelAndBackCancel() {
        obd.bindFor(app);
        ActivityController<ConfigActivity> controller = WatchHost.openConfiguration();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel and the back key both finish the activity with RESULT_CANCELED and save nothing.
        controller.get().findViewById(R.id.alcancel).performClick();
        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());

        controller = WatchHost.openConfiguration();
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
        assertEquals(null, pref("pid"));
    }

    /**
     * Shared by the two failure tests: the alert's title names the problem, and pressing its
     * positive button finishes the activity as cancelled.
     */
    private void closingTheMessageFinishes(ActivityController<ConfigActivity> controller, String title) {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
    }

    @Test
    public void withoutTheObdServiceClosingTheMessageFinishes() {
        // Makes binding to the OBD service's component fail, as happens when that app is absent.
        shadowOf(app).declareComponentUnbindable(
                new ComponentName("org.soltetec.torque", "org.soltetec.torque.remote.TorqueService"));
        closingTheMessageFinishes(WatchHost.openConfiguration(), "Torque not installed?");
    }

    @Test
    public void withAnOldObdServiceClosingTheMessageFinishes() {
        // Version 6 is below what the activity accepts, so it shows the version error instead of
        // loading PIDs.
        obd.setVersion(6);
        obd.bindFor(app);
        closingTheMessageFinishes(WatchHost.openConfiguration(), "Incorrect version");
    }
}
