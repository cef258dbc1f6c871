/*
 * Drives the extension as a watch host would and records every broadcast it sends back. connect
 * must run before send, since send uses the application and the service that connect sets up.
 * messages keeps arrival order; frames, describe and screen only read it, and screen replays
 * clears and bitmaps onto a black 128x128 canvas. The example seeds the OBD service and configures
 * PID 13 as gauge type 3. It then starts, feeds values, swipes, pauses, and prints and saves what
 * arrived.
 */
package com.example.watchhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.sonyericsson.extras.liveware.extension.util.ExtensionService;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import org.soltetec.liveview.ConfigActivity;
import org.soltetec.liveview.utils.PID;
import org.soltetec.liveware.R;
import org.soltetec.liveware.SampleExtensionService;
import org.soltetec.torque.remote.TorqueService;

/**
 * Stand-in for the watch host: it starts the extension's service with the host's intents and
 * keeps what the extension sends to the watch. Run as a test class, it is the README's example
 * (mvn -B test -Dtest=WatchHost), not part of the test command.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchHost {

    public static final String PACKAGE = "com.example.watchhost";

    /**
     * What the watch received, in order.
     */
    public final List<Intent> messages = new ArrayList<Intent>();

    private Application app;

    private SampleExtensionService extension;

    /**
     * Listens for what the extension sends to the watch, and creates the extension's service.
     */
    public void connect() {
        app = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter(ControlExtension.ACTION_SHOW_BITMAP);
        filter.addAction(ControlExtension.ACTION_CLEAR_DISPLAY);
        filter.addAction(ControlExtension.ACTION_SCREEN_STATE);
        filter.addAction(ControlExtension.ACTION_VIBRATE);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                messages.add(intent);
            }
        }, filter, Context.RECEIVER_EXPORTED);
        extension = Robolectric.setupService(SampleExtensionService.class);
    }

    /**
     * Sends the extension one of ExtensionService's actions, with the touch action for a touch.
     */
    public void send(String action, int touchAction) {
        Intent intent = new Intent(action).setClassName(app, SampleExtensionService.class.getName());
        intent.putExtra(ExtensionService.EXTRA_HOST_PACKAGE, PACKAGE);
        intent.putExtra(ExtensionService.EXTRA_TOUCH_ACTION, touchAction);
        extension.onStartCommand(intent, 0, 1);
    }

    /**
     * Lets real time pass, idling the main looper with its clock kept along.
     */
    public void idle(long millis) throws InterruptedException {
        // Each step both sleeps and advances the main looper by 20 ms, so OBD update times, which
        // use wall-clock time, and work scheduled on Robolectric's looper move together; a 500 ms
        // call takes about 25 steps.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /**
     * The bitmaps received so far, in order.
     */
    public List<Intent> frames() {
        List<Intent> frames = new ArrayList<Intent>();
        for (Intent message : messages) {
            if (ControlExtension.ACTION_SHOW_BITMAP.equals(message.getAction())) {
                frames.add(message);
            }
        }
        return frames;
    }

    public static Bitmap bitmap(Intent frame) {
        byte[] png = frame.getByteArrayExtra("png");
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    /**
     * The watch's 128x128 screen: every frame painted at its x, y, a clear turning it black.
     */
    public Bitmap screen() {
        Bitmap screen = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        canvas.drawColor(Color.BLACK);
        for (Intent message : messages) {
            if (ControlExtension.ACTION_CLEAR_DISPLAY.equals(message.getAction())) {
                canvas.drawColor(Color.BLACK);
            } else if (ControlExtension.ACTION_SHOW_BITMAP.equals(message.getAction())) {
                canvas.drawBitmap(bitmap(message), message.getIntExtra("x", 0), message.getIntExtra("y", 0), null);
            }
        }
        return screen;
    }

    static String describe(Intent message) {
        String action = message.getAction().substring(message.getAction().lastIndexOf('.') + 1);
        if (ControlExtension.ACTION_SHOW_BITMAP.equals(message.getAction())) {
            Bitmap b = bitmap(message);
            return action + " " + b.getWidth() + "x" + b.getHeight() + " at " + message.getIntExtra("x", 0) + ","
                    + message.getIntExtra("y", 0);
        } else if (ControlExtension.ACTION_SCREEN_STATE.equals(message.getAction())) {
            return action + " " + message.getIntExtra("state", 0);
        } else if (ControlExtension.ACTION_VIBRATE.equals(message.getAction())) {
            return action + " on " + message.getIntExtra("on", 0) + " ms, off " + message.getIntExtra("off", 0)
                    + " ms, " + message.getIntExtra("repeats", 0) + " time(s)";
        }
        return action;
    }

    static void save(Bitmap bitmap, String name) throws IOException {
        File file = new File("target", name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Saved " + file.getAbsolutePath());
    }

    /**
     * Opens the configuration screen as the launcher does.
     */
    public static ActivityController<ConfigActivity> openConfiguration() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), ConfigActivity.class.getName());
        return Robolectric.buildActivity(ConfigActivity.class, launcher).setup();
    }

    /**
     * Opens the configuration screen as the launcher does, chooses the PID and the gauge type,
     * saves a screenshot as target/config.png and presses OK.
     */
    static void configure(long pid, int gaugeType) throws IOException {
        ConfigActivity config = openConfiguration().get();
        shadowOf(Looper.getMainLooper()).idle();
        Spinner pids = config.findViewById(R.id.pidspinner);
        // Every spinner item must be a PID for the cast to hold; with no match the default
        // selection stays, and with duplicates the last match wins.
        for (int i = 0; i < pids.getCount(); i++) {
            if (((PID) pids.getItemAtPosition(i)).getPid() == pid) {
                pids.setSelection(i);
            }
        }
        ((Spinner) config.findViewById(R.id.dialtypespinner)).setSelection(gaugeType);
        shadowOf(Looper.getMainLooper()).idle();

        View screen = config.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        save(shot, "config.png");
        config.findViewById(R.id.alok).performClick();
        System.out.println("Configured pid " + pid + " as " + ((Spinner) config.findViewById(R.id.dialtypespinner))
                .getSelectedItem() + "; the screen is finishing: " + config.isFinishing());
    }

    /**
     * The example: the OBD app with a few changing values, the configuration saved, the watch
     * gauge started, swiped right and back left, and paused, and what the watch received.
     */
    @Test
    public void example() throws Exception {
        TorqueService obd = new TorqueService();
        obd.setVersion(8);
        obd.putPid(12, "Engine RPM", "Revs", "rpm", 0, 8000, 1000);
        obd.putPid(13, "Speed (OBD)", "Speed", "km/h", 0, 255, 1);
        obd.putPid(5, "Engine Coolant Temperature", "Coolant", "\u00b0C", -40, 215, 1);
        obd.setPreferredUnit("km/h", "mph");
        obd.bindFor(RuntimeEnvironment.getApplication());
        configure(13, 3);

        connect();
        send(ExtensionService.ACTION_START, 0);
        send(ExtensionService.ACTION_RESUME, 0);
        for (int i = 0; i < 10; i++) {
            obd.setValue(12, 800 + i * 250);
            obd.setValue(13, i * 8);
            obd.setValue(5, 60 + i);
            idle(500);
        }
        send(ExtensionService.ACTION_TOUCH, 3);
        idle(1500);
        send(ExtensionService.ACTION_TOUCH, 2);
        idle(1500);
        send(ExtensionService.ACTION_PAUSE, 0);
        idle(500);

        System.out.println("The watch received:");
        for (Intent message : messages) {
            System.out.println("  " + describe(message));
        }
        save(screen(), "watch.png");
        send(ExtensionService.ACTION_STOP, 0);
    }
}
