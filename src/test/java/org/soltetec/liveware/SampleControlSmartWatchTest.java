/*
 * Runs the watch control end to end. WatchHost delivers start, resume, touch, pause and stop
 * actions and records every intent the control sends back, and a TorqueService bound in the test
 * supplies PIDs, values and preferred units. Frames are decoded from the recorded intents and read
 * in order through awaitFrame, which keeps its place in seen, so each test only looks at frames it
 * has not yet consumed. Tests then compare whole frames pixel by pixel or count the pixels of a
 * theme colour.
 */
package org.soltetec.liveware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;

import com.example.watchhost.WatchHost;
import com.sonyericsson.extras.liveware.extension.util.ExtensionService;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import org.soltetec.liveview.theme.ThemeUtils;
import org.soltetec.torque.remote.TorqueService;

/**
 * The watch gauge as the watch host starts it, with the OBD app's service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SampleControlSmartWatchTest {

    /**
     * Matches a full-screen frame; the control's partial updates are smaller rectangles.
     */
    private static final Predicate<Bitmap> FULL = b -> b.getWidth() == 128 && b.getHeight() == 128;

    /** A changed rectangle: neither a full frame nor the 10x10 patch sent when nothing changed. */
    private static final Predicate<Bitmap> CHANGED = b -> !FULL.test(b) && b.getWidth() * b.getHeight() > 100;

    private final Application app = RuntimeEnvironment.getApplication();

    private final WatchHost host = new WatchHost();

    /**
     * Tests that need a different unit replace this service, and obd() binds each new one.
     */
    private TorqueService obd;

    /**
     * Index of the next recorded frame that awaitFrame will look at; every frame before it has
     * been consumed.
     */
    private int seen;

    @Before
    public void setUp() {
        // Every test starts with RPM PID 12 bound and the host connected, but the control only
        // starts when start() is called.
        obd = obd("rpm");
        host.connect();
    }

    @After
    public void tearDown() throws InterruptedException {
        host.send(ExtensionService.ACTION_STOP, 0);
        // A frame being drawn when the timers are cancelled still goes out.
        host.idle(500);
        // Deleting the theme files afterwards keeps one test's theme from styling the next.
        ThemeUtils.removeTheme();
    }

    private TorqueService obd(String unit) {
        TorqueService obd = new TorqueService();
        obd.setVersion(8);
        obd.putPid(12, "Engine RPM", "Revs", unit, 0, 8000, 1000);
        obd.bindFor(app);
        return obd;
    }

    private void start() {
        host.send(ExtensionService.ACTION_START, 0);
        host.send(ExtensionService.ACTION_RESUME, 0);
    }

    private Bitmap awaitFrame(Predicate<Bitmap> kind) throws InterruptedException {
        // Polls for up to 6000 ms in 50 ms idles; frames that do not match are skipped and still
        // count as seen, so a later call never returns them.
        for (int waited = 0; waited < 6000; waited += 50) {
            List<Intent> frames = host.frames();
            while (seen < frames.size()) {
                Bitmap frame = WatchHost.bitmap(frames.get(seen++));
                if (kind.test(frame)) {
                    return frame;
                }
            }
            host.idle(50);
        }
        // fail throws, so the return below is never reached.
        fail("no such frame");
        return null;
    }

    private static int differingPixels(Bitmap a, Bitmap b) {
        int count = 0;
        for (int x = 0; x < a.getWidth(); x++) {
            for (int y = 0; y < a.getHeight(); y++) {
                if (a.getPixel(x, y) != b.getPixel(x, y)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Counts the pixels exactly equal to colour as the total minus those that differ from a bitmap
     * filled with it; a 128x128 frame with 60 such pixels gives 16384 - 16324 = 60.
     */
    private static int pixelsOf(Bitmap bitmap, int colour) {
        Bitmap other = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        other.eraseColor(colour);
        return bitmap.getWidth() * bitmap.getHeight() - differingPixels(bitmap, other);
    }

    /**
     * Counts recorded messages with this action, such as vibrations or screen-state changes.
     */
    private int count(String action) {
        int count = 0;
        for (Intent message : host.messages) {
            if (action.equals(message.getAction())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void showsStartingThenTheGaugeWithConvertedValuesAndThenOnlyChanges() throws Exception {
        // PID 13 reports km/h with mph as the preferred unit, so the gauge should show 100 km/h as
        // about 62.137 mph, and the saved pid pref points the control at that PID.
        obd.putPid(13, "Speed (OBD)", "Speed", "km/h", 0, 255, 1);
        obd.setPreferredUnit("km/h", "mph");
        obd.setValue(13, 100);
        SampleControlSmartWatch.saveWidgetPref(app, 0, "pid", "13");
        SampleControlSmartWatch.saveWidgetPref(app, 0, "shortName", "Speed");
        start();

        // The first frame is the text strip, 32 pixels high and sent at y = (128 - 32) / 2 = 48.
        Bitmap starting = awaitFrame(b -> true);
        assertEquals(32, starting.getHeight());
        assertEquals(48, host.frames().get(0).getIntExtra("y", 0));
        Bitmap converted = awaitFrame(FULL);
        awaitFrame(FULL);
        obd.setValue(13, 120);
        // After the value change, the control sends only a changed rectangle, narrower or shorter
        // than the screen.
        Bitmap change = awaitFrame(CHANGED);
        assertTrue(change.getWidth() < 128 || change.getHeight() < 128);
        assertTrue(count(ControlExtension.ACTION_SCREEN_STATE) > 0);

        // The same frame as an OBD app that reports the converted value in mph itself.
        host.send(ExtensionService.ACTION_STOP, 0);
        // A fresh service whose speed PID already reports mph, at 62.137, with no preferred unit
        // set.
        obd = obd("rpm");
        obd.putPid(13, "Speed (OBD)", "Speed", "mph", 0, 255, 1);
        obd.setValue(13, 62.137f);
        start();
        // Zero differing pixels means the converted value and unit render exactly like a native
        // mph reading.
        assertEquals(0, differingPixels(converted, awaitFrame(FULL)));
    }

    @Test
    public void swipesStepThroughTheGaugeStyles() throws Exception {
        start();
        Bitmap readout = awaitFrame(FULL);

        // Each touch action vibrates once and switches to a visibly different gauge style, more
        // than 1000 pixels apart.
        host.send(ExtensionService.ACTION_TOUCH, 3);
        Bitmap right = awaitFrame(FULL);
        assertEquals(1, count(ControlExtension.ACTION_VIBRATE));
        assertTrue(differingPixels(readout, right) > 1000);

        host.send(ExtensionService.ACTION_TOUCH, 2);
        Bitmap left = awaitFrame(FULL);
        assertEquals(2, count(ControlExtension.ACTION_VIBRATE));
        assertTrue(differingPixels(right, left) > 1000);
    }

    @Test
    public void hudModeMirrorsTheGauge() throws Exception {
        // The pref is saved before each start, and the control is stopped in between, so each run
        // picks up its own setting.
        SampleControlSmartWatch.saveWidgetPref(app, 0, "hudMode", "true");
        obd.setValue(12, 1234);
        start();
        Bitmap hud = awaitFrame(FULL);
        host.send(ExtensionService.ACTION_STOP, 0);

        SampleControlSmartWatch.saveWidgetPref(app, 0, "hudMode", "false");
        start();
        Bitmap plain = awaitFrame(FULL);

        Bitmap mirrored = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        // Flips the HUD frame left to right, so column x moves to column 127 - x.
        for (int x = 0; x < 128; x++) {
            for (int y = 0; y < 128; y++) {
                mirrored.setPixel(127 - x, y, hud.getPixel(x, y));
            }
        }
        // Mirrored text is not rasterised to the same pixels, so nearly equal is the most to ask.
        assertTrue(differingPixels(mirrored, plain) * 4 < differingPixels(hud, plain));
    }

    /**
     * Writes the theme properties with one value colour, and fills both gauge background images
     * with one colour, at the paths ThemeUtils reads.
     */
    private static void writeTheme(String valueColour, int background) throws Exception {
        ThemeUtils.THEME_PROPERTIES.getParentFile().mkdirs();
        FileOutputStream properties = new FileOutputStream(ThemeUtils.THEME_PROPERTIES);
        properties.write(("displayTextValueColour=" + valueColour + "\n").getBytes("UTF-8"));
        properties.close();
        Bitmap image = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        image.eraseColor(background);
        for (File file : new File[] { ThemeUtils.THEME_BG_DIAL, ThemeUtils.THEME_BG_DISPLAY }) {
            FileOutputStream out = new FileOutputStream(file);
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
    }

    @Test
    public void themeFilesRestyleTheGaugeAtStartAndWhenTheThemeChanges() throws Exception {
        obd.setValue(12, 2500);
        writeTheme("#00ff00", Color.BLUE);
        start();
        Bitmap themed = awaitFrame(FULL);
        // A corner pixel carries the blue background, and more than 50 green pixels show that the
        // value colour took effect.
        assertEquals(Color.BLUE, themed.getPixel(3, 3));
        assertTrue(pixelsOf(themed, Color.GREEN) > 50);

        writeTheme("#ff00ff", Color.RED);
        // The theme-changed broadcast makes the control restyle, and the screen is polled for up
        // to 8000 ms until magenta appears.
        app.sendBroadcast(new Intent("org.soltetec.torque.THEME_CHANGED"));
        Bitmap changed = host.screen();
        for (int waited = 0; waited < 8000 && pixelsOf(changed, Color.MAGENTA) < 50; waited += 100) {
            host.idle(100);
            changed = host.screen();
        }
        assertEquals(Color.RED, changed.getPixel(3, 3));
        assertTrue(pixelsOf(changed, Color.MAGENTA) > 50);
        // No green pixels left means the old value colour was fully replaced rather than drawn
        // over.
        assertEquals(0, pixelsOf(changed, Color.GREEN));
    }

    @Test
    public void vehicleProfileChangeRebuildsTheGaugeFromTheSavedPreferences() throws Exception {
        start();
        awaitFrame(FULL);
        awaitFrame(FULL);
        // Changing the saved short name and then broadcasting a vehicle profile change makes the
        // control redraw only a changed area near the top, above y 40.
        SampleControlSmartWatch.saveWidgetPref(app, 0, "shortName", "Engine");
        app.sendBroadcast(new Intent("org.soltetec.torque.VEHICLE_PROFILE_CHANGED"));
        awaitFrame(CHANGED);
        assertTrue(host.frames().get(seen - 1).getIntExtra("y", 0) < 40);
    }

    @Test
    public void pauseStopsFramesAndUnbindsAndResumeBringsThemBack() throws Exception {
        start();
        awaitFrame(FULL);
        host.send(ExtensionService.ACTION_PAUSE, 0);
        ShadowApplication shadow = shadowOf(app);
        // Pausing unbinds the OBD service connection.
        assertEquals(1, shadow.getUnboundServiceConnections().size());
        // After 500 ms for any frame still in flight to finish, no new frames arrive during the
        // next 1500 ms.
        host.idle(500);
        int frames = host.frames().size();
        host.idle(1500);
        assertEquals(frames, host.frames().size());

        // Skips the frames sent before and during the pause, so the next full frame found comes
        // after resume.
        seen = frames;
        host.send(ExtensionService.ACTION_RESUME, 0);
        awaitFrame(FULL);

        host.send(ExtensionService.ACTION_STOP, 0);
        // After stop, no receiver for theme changes is left registered.
        for (ShadowApplication.Wrapper wrapper : shadow.getRegisteredReceivers()) {
            assertTrue(!wrapper.intentFilter.hasAction("org.soltetec.torque.THEME_CHANGED"));
        }
    }

    @Test
    public void compareBitmapBoundsTheChangedPixels() {
        SampleControlSmartWatch watch = new SampleControlSmartWatch("host", app, new Handler(),
                Robolectric.setupService(SampleExtensionService.class));
        Bitmap before = Bitmap.createBitmap(128, 128, Bitmap.Config.RGB_565);
        Bitmap after = before.copy(Bitmap.Config.RGB_565, true);
        assertNull(watch.compareBitmap(before, after));

        after.setPixel(5, 70, Color.WHITE);
        assertEquals(new Rect(5, 70, 6, 71), watch.compareBitmap(before, after));

        after.setPixel(40, 9, Color.WHITE);
        assertEquals(new Rect(5, 9, 41, 71), watch.compareBitmap(before, after));
    }
}
