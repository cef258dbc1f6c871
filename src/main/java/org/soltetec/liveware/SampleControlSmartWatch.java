/*
 * Shows one live value from a remote ITorqueService as a gauge widget on a watch control screen,
 * redrawing it on timers and sending only what changed. onResume calls startPlugin, then
 * startWork, which posts a delayed Runnable that clears the screen and calls startPolling.
 * startPolling binds the service and starts updateTimer, which reads the value into the display.
 * updateBitmap then starts sTimer, which renders the display into a 128x128 bitmap, compares it
 * with the last frame sent and sends a full frame, the changed rectangle or a small patch. The
 * display, bitmap and refresh counters are shared by both timer threads and by touch handling
 * under the static monitor and the display's own lock, and widget settings come from shared
 * preferences.
 */
package org.soltetec.liveware;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;

import java.util.Timer;
import java.util.TimerTask;

import org.soltetec.liveview.DebugConfig;
import org.soltetec.liveview.Widget;
import org.soltetec.liveview.plugins.PluginUtils;
import org.soltetec.liveview.theme.Theme;
import org.soltetec.liveview.theme.ThemeUtils;
import org.soltetec.liveview.utils.BitmapUtils;
import org.soltetec.liveview.utils.Intents;
import org.soltetec.liveview.utils.PID;
import org.soltetec.liveview.utils.UnitConverter;
import org.soltetec.liveview.widgets.Display;
import org.soltetec.liveview.widgets.HalfMeter;
import org.soltetec.liveview.widgets.Readout;
import org.soltetec.torque.remote.ITorqueService;

/**
 * Dynamic smart watch control example.
 */
public class SampleControlSmartWatch extends ControlExtension {


    /**
     * Passed to every adapter-style call in this class, such as sendImageAsBitmap and
     * vibrateControl, whose bodies do not read it.
     */
    private int mPluginId = 1;
    /**
     * Message codes that workerRunning looks for on mHandler's queue; startWork posts its start
     * only when neither is queued.
     */
    private int MSG_TYPE_TIMER = 1;
    private int MSG_TYPE_UPDATOR = 2;


    // handler used to run codes on a timely basis
    private Handler mHandler = null;
    /**
     * Reference to this instance, used by the timer tasks and by PluginUtils as the target that
     * frames and text are sent to.
     */
    private SampleControlSmartWatch mLiveViewAdapter;



    /**
     * Create sample smart watch control extension.
     *
     * @param hostAppPackageName Package name of host application.
     * @param context            The context.
     * @param handler            The handler to use
     */
    public SampleControlSmartWatch(final String hostAppPackageName, final Context context,
                                   final Handler handler, Service service) {
        super(context, hostAppPackageName);
        this.service = service;
        // The check runs after the superclass constructor, so a null handler fails construction
        // with IllegalArgumentException rather than failing later in startWork.
        if (handler == null) {
            throw new IllegalArgumentException("handler == null");
        }
        mLiveViewAdapter = this;
        mHandler = handler;
        // Fixed at construction from dimension resources; updateDisplayBitmap uses width to shift
        // the mirrored HUD image back onto the canvas.
        width = getSupportedControlWidth(context);
        height = getSupportedControlHeight(context);
    }

    public void sendImageAsBitmap(int mPluginId, int x, int y, Bitmap bitmap) {
        // Draws the bitmap with its top-left corner at (x, y) through showBitmap; the id argument
        // is ignored.
        showBitmap(bitmap, x, y);
    }

    public void clearDisplay(int mPluginId) {
        clearDisplay();
    }

    public void screenOn(int mPluginId) {
        // Passes state 2 to setScreenState; the draw timer calls this at most every 4 seconds
        // while allowScreen is set.
        this.setScreenState(2);
    }

    public void vibrateControl(int mPluginId, int offTime, int onTime) {
        // Reorders the arguments so onTime comes first and offTime second, with 1 as the third
        // argument; button's call with (0, 30) gives an on time of 30 and an off time of 0.
        this.startVibrator(onTime, offTime, 1);
    }

    /**
     * Get supported control width.
     *
     * @param context The context.
     * @return the width.
     */
    public static int getSupportedControlWidth(Context context) {
        return context.getResources().getDimensionPixelSize(
                R.dimen.smart_watch_control_width);
    }

    /**
     * Get supported control height.
     *
     * @param context The context.
     * @return the height.
     */
    public static int getSupportedControlHeight(Context context) {
        return context.getResources().getDimensionPixelSize(
                R.dimen.smart_watch_control_height);
    }

    @Override
    public void onResume() {
        // Marks the control visible and starts the work chain that ends in startPolling.
        mIsVisible = true;
        startPlugin();


        Log.d("SampleControlExtension", "Starting animation");

    }

    @Override
    public void onPause() {
        Log.d("SampleControlExtension", "Stopping animation");
        // Pausing stops both timers and the service binding through stopPlugin and stopWork.
        mIsVisible = false;
        stopPlugin();
    }

    public void stopAnimation() {

    }

    @Override
    public void onTouch(final ControlTouchEvent event) {
        try {
            // Maps the event's action value to a button name: 2 gives left, 3 right, 0 up and 1
            // down, each with no double tap or long press; any error is passed to DebugConfig so
            // it does not leave the touch callback.
            if (event.getAction() == 2) {
                this.button("left", false, false);
            } else if (event.getAction() == 3) {
                this.button("right", false, false);
            } else if (event.getAction() == 0) {
                this.button("up", false, false);
            } else if (event.getAction() == 1) {
                this.button("down", false, false);
            } else if (event.getAction() == 2) {
                this.button("select", false, false);

            }
        } catch (Throwable t) {
            DebugConfig.debug(t);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mHandler == null) {
            mHandler = new Handler();
        }
        // The null checks keep repeated onStart calls from registering a second receiver; both
        // receivers are registered on the service context, which onDestroy unregisters from.
        if (themeChangedReceiver == null) {
            themeChangedReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Reloads the static dial and square backgrounds for the new theme, then flags
                    // Widget.needsReload so the next updateDisplayBitmap rebuilds the widget
                    // through makeDisplay.
                    updateBitmaps(context);
                    Widget.needsReload = true;
                }
            };
            service.registerReceiver(themeChangedReceiver, new IntentFilter(Intents.THEME_CHANGED));
        }

        if (profileChangedReceiver == null) {
            profileChangedReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // A profile change only flags a rebuild; the new preferences are read by
                    // makeDisplay on the next draw.
                    Widget.needsReload = true;
                }
            };
            service.registerReceiver(profileChangedReceiver, new IntentFilter(Intents.PROFILE_CHANGED));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Timers and the service binding are stopped before the receivers are removed; an
        // unregister error, such as for a receiver never registered, is swallowed.
        this.stopWork();
        try {
            service.unregisterReceiver(themeChangedReceiver);
            service.unregisterReceiver(profileChangedReceiver);
        } catch (Throwable t) {

        }
    }

    protected boolean isSandboxPlugin() {
        return true;
    }

    /**
     * Starts only when workerRunning reports no queued timer or updater message; the Runnable runs
     * 100 ms later, clears the screen and then starts polling.
     */
    protected void startWork() {
        if (!workerRunning()) {
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        mLiveViewAdapter.clearDisplay(mPluginId);
                    } catch (Exception e) {
                        Log.e("LiveViewPlugin", "Failed to clear display.");
                    }

                    startPolling();

                }
            }, 100);
        }
    }

    protected void stopWork() {
        // Drops a start still waiting in startWork, so a quick pause or stop leaves polling off.
        mHandler.removeCallbacksAndMessages(null);
        this.stopPolling();
    }

    protected void onServiceConnectedExtended(ComponentName className, IBinder service) {

    }


    /**
     * Restarts polling from a known state: cancels any earlier poll timer, re-enables drawing and
     * sets fullRefresh to 2 so the next two draws send the whole frame. A failed bind is only
     * logged, and both timers still start; reads are skipped until the connection sets
     * torqueService.
     */
    public synchronized void startPolling() {
        if (updateTimer != null) {
            updateTimer.cancel();
        }
        allowPoll = true;
        firstDraw = true;
        fullRefresh = 2;

        try {
            Intent intent = new Intent();
            intent.setClassName(
                    "org.soltetec.torque",
                    "org.soltetec.torque.remote." + "TorqueService");

            service.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Throwable t) {
            Log.e("Torque", t.getMessage(), t);
        }

        // First run after 500 ms, then every 30 ms; each run advances the display's animation with
        // tick.
        updateTimer = new Timer();
        updateTimer.schedule(new TimerTask() {
            public void run() {

                if (display != null) {
                    display.tick();
                }

                // Limits remote reads to one per 100 ms: with runs every 30 ms, a read at 0 ms is
                // followed by the next at about 120 ms, so roughly every fourth tick reads.
                if (System.currentTimeMillis() > valueUpdate + 100) {
                    valueUpdate = System.currentTimeMillis();

                    if (torqueService != null && display != null) {
                        try {
                            // Holding the display's lock keeps the draw timer, which takes the
                            // same lock, from rendering between the value and unit updates.
                            synchronized (display) {
                                float val = torqueService.getValueForPid(display.getPid(), true);

                                long updateTime = torqueService.getUpdateTimeForPID(display.getPid());


                                // An update time of 0 is taken as no reading yet, so the display
                                // keeps its previous value and unit.
                                if (updateTime != 0) {

                                    int pid = display.getPid();
                                    // Convert the value according to prefs:
                                    String fromUnit = torqueService.getUnitForPid(pid);
                                    // The display is given the converted value together with the
                                    // preferred unit's label.
                                    String toUnit = torqueService.getPreferredUnit(fromUnit);
                                    val = UnitConverter.convert(fromUnit, toUnit, val);
                                    display.setUnit(toUnit);
                                    display.setValue(val, updateTime);
                                }
                            }
                        } catch (Throwable t) {
                            Log.e("Torque", t.getMessage(), t);
                        }

                    }
                }
            }
        }, 500, 30);

        // Starts the draw timer once polling is set up.
        updateBitmap();
    }


    /**
     * Replaces any earlier draw timer; the new one first runs after 700 ms and then every 60 ms,
     * but lastDrawTime lets at most one draw through per computed delay.
     */
    public void updateBitmap() {
        if (sTimer != null) {
            sTimer.cancel();
        }
        sTimer = new Timer();
        firstDraw = true;
        sTimer.schedule(new TimerTask() {
            public void run() {
                try {


                    // While polling is off the task sleeps 1 s on the timer thread instead of
                    // drawing, so the 60 ms runs queue behind it.
                    if (!allowPoll) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {

                        }
                    } else {


                        // Until a display exists, shows "Starting..." at most every 600 ms;
                        // setting lastDrawTime also holds back the real draw for that time.
                        if (display == null && System.currentTimeMillis() > lastDrawTime) {
                            PluginUtils.sendTextBitmap(mLiveViewAdapter, mPluginId, "Starting...", 128, 16);

                            lastDrawTime = System.currentTimeMillis() + 600;
                        }

                        if (mLiveViewAdapter != null) {
                            // Pokes the screen at most every 4 s, and only while screenMode last
                            // allowed it.
                            if (System.currentTimeMillis() > lastPoke + 4000) {
                                lastPoke = System.currentTimeMillis();


                                if (allowScreen) {
                                    mLiveViewAdapter.screenOn(mPluginId);
                                }

                            }


                            // monitor is the lock button and reloadDisplay hold while they replace
                            // the display, so a draw never sees a widget being swapped; a missing
                            // display is first created through updateDisplayBitmap.
                            synchronized (monitor) {

                                if (display == null) {
                                    updateDisplayBitmap();
                                }

                                synchronized (display) {
                                    if (System.currentTimeMillis() > lastDrawTime) {


                                        updateDisplayBitmap();


                                        Rect newRect = null;
                                        // A whole frame is sent while fullRefresh is above 0 or no
                                        // previous frame exists; after startPolling sets
                                        // fullRefresh to 2, the first two draws are full and the
                                        // third starts comparing.
                                        if (oldBitmap != null && fullRefresh <= 0) {
                                            newRect = compareBitmap(oldBitmap, bitmap);
                                        } else {

                                            // The full send holds the adapter's lock and then
                                            // waits 200 ms before the counter is lowered.
                                            synchronized (mLiveViewAdapter) {
                                                PluginUtils.sendScaledImage(mLiveViewAdapter, mPluginId, bitmap, 0, 0);
                                                try {
                                                    Thread.sleep(200);
                                                } catch (InterruptedException e) {

                                                }

                                            }
                                            if (fullRefresh > 0) {
                                                fullRefresh--;
                                            }

                                            // A copy is kept because the canvas keeps drawing into
                                            // bitmap, which would otherwise change the saved frame
                                            // too.
                                            oldBitmap = bitmap.copy(BITMAP_CONFIG, false);
                                        }


                                        // The default size of 16384 is the whole 128x128 frame;
                                        // otherwise the size is the area of rect, the field
                                        // compareBitmap writes, which holds the last changed
                                        // region found.
                                        int size = 16384;
                                        if (rect != null) {
                                            size = rect.width() * rect.height();
                                        }
                                        if (newRect != null) {

                                            // Crops the changed region out of the new frame, sends
                                            // it at its own offset and then saves the new frame
                                            // for the next comparison.
                                            Bitmap newBitmap = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());

                                            PluginUtils.sendScaledImage(mLiveViewAdapter, mPluginId, newBitmap, rect.left, rect.top);

                                            oldBitmap = bitmap.copy(BITMAP_CONFIG, false);
                                        } else {
                                            // Nothing changed: resend a random 10x10 patch
                                            int xPos = (int) (Math.random() * 118.0);
                                            // Positions run from 0 to 117, so the 10x10 patch ends
                                            // at pixel 127 at most and stays inside the 128-pixel
                                            // frame.
                                            int yPos = (int) (Math.random() * 118.0);
                                            Bitmap newBitmap = Bitmap.createBitmap(bitmap, xPos, yPos, 10, 10);
                                            mLiveViewAdapter.sendImageAsBitmap(mPluginId, xPos, yPos, newBitmap);
                                            try {
                                                Thread.sleep(120);
                                            } catch (InterruptedException e) {

                                            }
                                            // The patch covers 10 x 10 = 100 pixels, which sets
                                            // the wait to the 100 ms floor below.
                                            size = 100;
                                        }


                                        // Clears the widget's change flag and the first-draw flag
                                        // once a frame has gone out.
                                        display.hasChanged = false;
                                        firstDraw = false;

                                        // Wait longer before the next draw when more of the screen changed
                                        long delay = 720;
                                        if (rect != null && rect.width() > 0) {
                                            // The wait grows with the changed area, at 670 ms for
                                            // the whole 16384 pixels: a 60x60 region of 3600
                                            // pixels waits about 147 ms, while 100 pixels gives 4
                                            // ms and is raised to 100 ms; 720 ms is used when rect
                                            // has no width.
                                            delay = (long) (size * 0.0408935546875);
                                        }
                                        if (delay < 100) {
                                            delay = 100;
                                        }

                                        lastDrawTime = System.currentTimeMillis() + delay;
                                    }
                                }
                            }
                        }

                    }
                } catch (Throwable t) {
                    // Every error in a draw run is caught and logged, since an exception escaping
                    // a TimerTask would end the Timer's thread and stop all later draws.
                    Log.e("Torque", t.getMessage(), t);
                }
            }
        }, 700, 60);
    }

    /**
     * Compare two bitmaps to see how different they are
     */
    public Rect compareBitmap(Bitmap bmp1, Bitmap bmp2) {

        // Finds the smallest rectangle holding every pixel that differs between the two frames.
        // For example, differences at (10, 20) and (30, 5) give left 10, top 5, right 31, bottom
        // 21. The result is the shared rect field, so each call overwrites the rectangle returned
        // by the last one.
        boolean found = false;
        int minX = -1;
        int minY = -1;
        int maxX = -1;
        int maxY = -1;

        int w = bmp1.getWidth();
        int h = bmp1.getHeight();


        // Both reads use a fixed 128x128 area and a stride of 128, matching the frame size
        // updateDisplayBitmap creates; the loops then index by the first bitmap's width and
        // height.
        bmp1.getPixels(pixels1, 0, 128, 0, 0, 128, 128);
        bmp2.getPixels(pixels2, 0, 128, 0, 0, 128, 128);

        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                if (pixels2[i + j * w] != pixels1[i + j * w]) {
                    if (!found) {
                        minX = i;
                        minY = j;
                        maxX = i;
                        maxY = j;
                        found = true;
                    }
                    if (minX > i) minX = i;
                    if (minY > j) minY = j;
                    if (maxX < i) maxX = i;
                    if (maxY < j) maxY = j;
                }
            }

        }

        // Returns null when no pixel differs, since all bounds stay -1.
        if (!found) {
            return null;
        }

        // Adding 1 makes right and bottom exclusive, so width() and height() count the differing
        // columns and rows.
        rect.left = minX;
        rect.right = maxX + 1;
        rect.top = minY;
        rect.bottom = maxY + 1;


        return rect;

    }


    /**
     * Static so any code can reach the theme and the bound service, which are held in static
     * fields.
     */
    public static Theme getDisplayTheme() {
        return theme;
    }

    public static ITorqueService getTorqueService() {
        return torqueService;
    }

    /**
     * Returns the current value boxed as a Float, or null when no service is bound or the remote
     * call fails.
     */
    public static final Object getStat(int pid) {
        if (torqueService != null) {
            try {
                return torqueService.getValueForPid(pid, false);
            } catch (Throwable t) {

            }
        }
        return null;
    }


    /**
     * Stops drawing and reading: allowPoll set to false puts any still-running draw task into its
     * 1 s sleep, both timers are cancelled and the service is stopped and unbound, with errors
     * passed to DebugConfig. Clearing torqueService makes the poll task and getStat skip the
     * service.
     */
    public void stopPolling() {
        allowPoll = false;
        if (updateTimer != null) {
            updateTimer.cancel();
            sTimer.cancel();
        }
        try {
            Intent intent = new Intent();
            intent.setClassName("org.soltetec.torque", "org.soltetec.torque.remote." + "TorqueService");
            service.stopService(intent);

            service.unbindService(connection);
        } catch (Throwable t) {
            DebugConfig.debug(t);
        }
        torqueService = null;
        screenToggle = false;
    }


    /**
     * Static, so it is shared across instances; the connection callbacks set and clear it while
     * the timer threads and getStat read it.
     */
    private static ITorqueService torqueService;
    private Bitmap bitmap;
    private Bitmap oldBitmap;
    private Timer sTimer;
    /**
     * One lock for all instances, held while the display is swapped or drawn.
     */
    protected static final Object monitor = new Object();
    private Display display;
    private Canvas canvas;
    private static Theme theme;
    public static boolean hudMode = false;
    private long lastPoke = 0;
    long valueUpdate = 0;
    private long lastDrawTime = 0;
    /**
     * dwidth is the sent frame's side in pixels; wwidth is the side the background bitmaps are
     * loaded at, and updateDisplayBitmap scales by dwidth/150 to fit that layout into the frame.
     */
    private static int dwidth = 128;
    private static int wwidth = 150;
    /**
     * 16-bit format used for the frame and the saved copies.
     */
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.RGB_565;


    /**
     * Timer that polls the displayed PID value.
     */
    private Timer updateTimer;


    private boolean firstDraw = true;


    /**
     * allowPoll gates drawing in the draw timer; allowScreen gates the periodic screen poke and
     * follows screenMode.
     */
    private boolean allowPoll = true;
    private boolean allowScreen = true;

    /**
     * Backgrounds loaded by updateBitmaps: makeDisplay gives square to Readout and HalfMeter
     * widgets and dial to the others.
     */
    private static Bitmap dial;
    private static Bitmap square;


    protected void onServiceDisconnectedExtended(ComponentName className) {
    }

    protected void onSharedPreferenceChangedExtended(SharedPreferences prefs, String key) {
    }

    protected void startPlugin() {

        Log.d("LiveViewPlugin", "startPlugin");

        this.startWork();
    }

    protected void stopPlugin() {

        Log.d("LiveViewPlugin", "stopPlugin");
        this.stopWork();
        // Stopping also clears screenToggle, which stopPolling clears as well.
        screenToggle = false;
    }

    /**
     * Right and left swipes step through the widget classes; up, down and select only log. A class
     * change resets fullRefresh to 2 and drops oldBitmap, so the new widget is sent as two whole
     * frames rather than compared with the old one.
     */
    protected void button(String type, boolean doubleTap, boolean longPress) {
        Log.d("LiveViewPlugin", "button - type " + type + ", doublepress " + doubleTap + ", longpress " + longPress);

        if (type.equalsIgnoreCase("up")) {

        } else if (type.equalsIgnoreCase("down")) {

        } else if (type.equalsIgnoreCase("right")) {

            synchronized (monitor) {
                mLiveViewAdapter.vibrateControl(mPluginId, 0, 30);

                fullRefresh = 2;
                oldBitmap = null;

                // currentClass only grows here, and makeDisplay takes it modulo the class count: a
                // value of 5 picks index 1, the Meter class.
                currentClass++;
                display.hasChanged = true;
                makeDisplay();
            }


        } else if (type.equalsIgnoreCase("left")) {

            mLiveViewAdapter.vibrateControl(mPluginId, 0, 30);
            synchronized (monitor) {
                fullRefresh = 2;
                display.hasChanged = true;
                oldBitmap = null;
                // Stepping left from index 0 wraps to the last class, HalfMeter.
                currentClass--;
                if (currentClass < 0) {
                    currentClass = classes.length - 1;
                }

                makeDisplay();
            }

        } else if (type.equalsIgnoreCase("select")) {

        }


    }


    /**
     * Rebuilds the current widget from preferences and forces two full sends, like a swipe that
     * keeps the same class.
     */
    public void reloadDisplay() {
        synchronized (monitor) {
            fullRefresh = 2;
            oldBitmap = null;

            display.hasChanged = true;
            makeDisplay();
        }
    }

    /**
     * Reused buffers: compareBitmap fills rect and the two pixel arrays, sized for one 128x128
     * frame each, on every draw.
     */
    Rect rect = new Rect();
    int[] pixels1 = new int[128 * 128];
    int[] pixels2 = new int[128 * 128];
    public boolean screenToggle = true;

    /**
     * Renders the display into bitmap. The first call loads the backgrounds, builds the widget and
     * creates the 128x128 bitmap and canvas; later calls rebuild the widget only when
     * Widget.needsReload is set. Each call clears to black and draws the widget scaled into the
     * frame, and errors are logged rather than thrown.
     */
    public void updateDisplayBitmap() {


        try {
            if (display == null) {
                updateBitmaps(service);
                makeDisplay();

                bitmap = Bitmap.createBitmap(dwidth, dwidth, BITMAP_CONFIG);
                canvas = new Canvas(bitmap);
            }
            if (Widget.needsReload) {
                makeDisplay();

            }

            canvas.drawColor(Color.BLACK);

            // 128 / 150 gives about 0.853, applied around the canvas centre (64, 64) so a layout
            // 150 units wide fits the 128-pixel frame.
            float scale = dwidth / 150.0F;

            canvas.save();

            if (hudMode) {
                // HUD mode mirrors left to right: the scale flips x and the translation by the
                // control width moves the flipped drawing back onto the canvas.
                canvas.scale(-1, 1);
                canvas.translate(-width, 0.0F);
            }


            try {
                canvas.setDrawFilter(PAINTFILTER);

                canvas.scale(scale, scale, canvas.getWidth() / 2, canvas.getHeight() / 2);
                display.doDraw(canvas);
            } catch (Throwable t) {
                Log.e("Torque", t.getMessage(), t);
            }

            // Undoes the mirror and scale set since save, so the next frame starts from an
            // untransformed canvas.
            canvas.restore();

        } catch (Throwable t) {
            Log.e("Torque", t.getMessage(), t);
        }
    }

    private int mRotationDegrees = 2;
    private int mDegrees = 0;
    private int mCurrentWorker = 0;
    /**
     * Widget classes in swipe order; makeDisplay loads them by name, and each must be a Display
     * subclass that newInstance can create.
     */
    private String[] classes = new String[]{"org.soltetec.liveview.widgets.Readout", "org.soltetec.liveview.widgets.Meter", "org.soltetec.liveview.widgets.MeterB", "org.soltetec.liveview.widgets.HalfMeter"};
    private int currentClass = 0;
    private boolean mIsShowingAnimation = false;
    private boolean mIsVisible = false;
    private static final int ANIMATION_X_POS = 46;
    private static final int ANIMATION_Y_POS = 46;
    private static final int ANIMATION_DELTA_MS = 500;
    private final int width;
    private final int height;
    private Service service;
    /**
     * Count of upcoming draws that must send the whole frame; each full send lowers it, and
     * startPolling, button and reloadDisplay set it to 2.
     */
    private int fullRefresh = 3;

    /**
     * Replaces the display with a fresh widget built from widget 0's saved preferences. The first
     * build uses the saved className instead of currentClass. With no saved values it makes a
     * Readout for pid 12, range 0 to 8000, scale 1000, so setMaxValue gets 8000 / 1000 = 8. On any
     * error, such as an unknown class or a non-numeric value, it sleeps 100 ms and prints the
     * trace, and Widget.needsReload stays as it was, so a set flag makes the next draw retry.
     */
    public void makeDisplay() {
        try {
            String clazzName = classes[currentClass % classes.length];

            if (display == null) {
                clazzName = loadWidgetPref(service, 0, "className", "org.soltetec.liveview.widgets.Readout");
            }

            Class clazz = Class.forName(clazzName);
            display = (Display) clazz.newInstance();
            Bitmap mybitmap = dial;
            if (display instanceof Readout || display instanceof HalfMeter) {
                mybitmap = square;
            }


            int appWidgetId = 0;
            Context context = service;

            String shortName = loadWidgetPref(context, appWidgetId, "shortName", "Revs");
            float max = Float.parseFloat(loadWidgetPref(context, appWidgetId, "max", "8000"));
            float min = Float.parseFloat(loadWidgetPref(context, appWidgetId, "min", "0"));
            loadWidgetPref(context, appWidgetId, "fullName", "Engine RPM");
            String units = loadWidgetPref(context, appWidgetId, "unit", "rpm");
            int pid = Integer.parseInt(loadWidgetPref(context, appWidgetId, "pid", "12"));
            float widgetScale = Float.parseFloat(loadWidgetPref(context, appWidgetId, "widgetScale", "1000"));
            hudMode = Boolean.parseBoolean(loadWidgetPref(context, appWidgetId, "hudMode", "false"));

            PID pidOb = new PID(pid);
            pidOb.setFullName("");
            pidOb.setShortName(shortName);
            pidOb.setMax(max);
            pidOb.setMin(min);
            pidOb.setUnit(units);
            pidOb.setScale(widgetScale);

            display.setBackground(mybitmap);
            display.setScale(widgetScale);

            display.setPid(pid);
            display.setMaxValue(max / widgetScale);
            display.setMinValue(min);
            display.setLabel(shortName);
            display.setUnit(units);
            display.setForcedMaximum(0, false);
            display.setType(Display.TYPE_SMALL);
            display.setForcedMinimum(Float.MAX_VALUE, true);

            Widget.needsReload = false;

        } catch (Throwable t) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {

            }
            t.printStackTrace();
        }
    }

    protected void displayCaps(int displayWidthPx, int displayHeightPx) {
        Log.d("LiveViewPlugin", "displayCaps - width " + displayWidthPx + ", height " + displayHeightPx);
    }

    protected void onUnregistered() throws RemoteException {
        Log.d("LiveViewPlugin", "onUnregistered");
        this.stopWork();
    }

    protected void openInPhone(String action) {
        Log.d("LiveViewPlugin", "openInPhone: " + action);
    }

    /**
     * Mode 1 restarts polling and allows screen pokes; mode 0 blocks pokes and stops polling;
     * other values are only logged.
     */
    protected void screenMode(int mode) {
        Log.d("LiveViewPlugin", "screenMode: screen is now " + (mode == 0 ? "OFF" : "ON"));
        if (mode == 1) {
            this.startPolling();
            allowScreen = true;
        } else if (mode == 0) {
            allowScreen = false;
            this.stopPolling();
        }
    }


    private void scheduleTimer() {


    }

    /**
     * When work is queued this only stops it; otherwise it stops, clears the screen through the
     * adapter and calls scheduleTimer.
     */
    private void toggleTimer() {
        if (workerRunning()) {
            stopWork();
        } else {
            stopWork();
            try {
                if (mLiveViewAdapter != null) {
                    mLiveViewAdapter.clearDisplay(mPluginId);
                }
            } catch (Exception e) {
            }
            scheduleTimer();
        }
    }

    /**
     * Resets once the angle passes 360 or -360 in either direction, then adds the step of 2: 360
     * returns 362, and the next call resets 362 to 0 and returns 2.
     */
    private int updateDegrees() {
        if (mDegrees > 360 || mDegrees < -360) {
            mDegrees = 0;
        }
        mDegrees += mRotationDegrees;
        return mDegrees;
    }

    private void saveState() {
        int state = 0;
        mCurrentWorker = state;
    }

    private boolean timersOnQueue() {
        return mHandler.hasMessages(MSG_TYPE_TIMER);
    }

    private boolean rotatorsOnQueue() {
        return mHandler.hasMessages(MSG_TYPE_UPDATOR);
    }

    /**
     * True when either message code is queued on mHandler; startWork uses it to avoid posting a
     * second start.
     */
    private boolean workerRunning() {
        return rotatorsOnQueue() || timersOnQueue();
    }

    private BroadcastReceiver themeChangedReceiver;
    private BroadcastReceiver profileChangedReceiver;

    /**
     * Static and synchronized, so a theme reload from the receiver and the first widget build
     * cannot load backgrounds at the same time. It clears the bitmap cache and loads the theme's
     * dial and display images at 150x150. If either background is still null, it falls back to
     * both default drawables.
     */
    public static synchronized void updateBitmaps(Context context) {
        BitmapUtils.clearBitmapCache();


        checkTheme();

        if (theme != null && theme.getDialBitmap() != null) {

            dial = BitmapUtils.loadBitmap(context.getResources(), theme.getDialBitmap(), BitmapUtils.DEFAULT, wwidth, wwidth, true);


            square = BitmapUtils.loadBitmap(context.getResources(), theme.getDisplayBitmap(), BitmapUtils.DEFAULT, wwidth, wwidth, true);
        }

        if (dial == null || square == null) {

            dial = BitmapUtils.loadBitmap(context.getResources(), R.drawable.defaultdial, BitmapUtils.DEFAULT, wwidth, wwidth);


            square = BitmapUtils.loadBitmap(context.getResources(), R.drawable.defaultsquare, BitmapUtils.DEFAULT, wwidth, wwidth);
        }


    }

    /**
     * Sets anti-aliasing and bitmap filtering on every paint drawn through the canvas; the first
     * argument clears no flags.
     */
    private static final DrawFilter PAINTFILTER = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private static boolean checkedStorage = false;

    /**
     * Loads the selected theme, setting it to null if loading fails, then applies the colours and
     * fonts of that theme or of the default one. When no theme is selected, the previously loaded
     * theme is kept.
     */
    public static final void checkTheme() {
        if (ThemeUtils.hasThemeSelected()) {
            try {
                theme = ThemeUtils.loadTheme();
            } catch (Throwable t) {
                theme = null;
                org.soltetec.liveview.DebugConfig.debug(t);
            }
        }
        if (theme == null) {
            ThemeUtils.applyThemeColoursFonts(ThemeUtils.getDefaultTheme());
        } else {
            ThemeUtils.applyThemeColoursFonts(theme);
        }
    }

    /**
     * Stores the value under a key built from the widget id and name, for example "plugin-0-pid"
     * for id 0 and name pid; commit writes it before returning, and the multi-process mode lets
     * other processes read the same file.
     */
    public static void saveWidgetPref(Context context, int appWidgetId, String name, String value) {

        SharedPreferences.Editor prefs = context.getSharedPreferences("TorqueLive", Context.MODE_MULTI_PROCESS).edit();

        String key = "plugin-" + appWidgetId + "-" + name;
        prefs.putString(key, value);

        prefs.commit();

    }

    /**
     * Reads the key built the same way as in saveWidgetPref and returns defaultValue when the key
     * has no stored value.
     */
    public static String loadWidgetPref(Context context, int appWidgetId, String name, String defaultValue) {

        SharedPreferences prefs = context.getSharedPreferences("TorqueLive", Context.MODE_MULTI_PROCESS);

        String key = "plugin-" + appWidgetId + "-" + name;

        String value = prefs.getString(key, null);

        if (value == null) {
            value = defaultValue;
        }

        return value;

    }


    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName arg0, IBinder service) {
            // Wraps the binder in the ITorqueService interface and makes one getVersion call,
            // ignoring a RemoteException; the poll timer starts reading once this field is set.
            torqueService = ITorqueService.Stub.asInterface(service);
            try {
                torqueService.getVersion();
            } catch (RemoteException e) {

            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the field makes the poll task and getStat skip the service until it
            // connects again.
            torqueService = null;
        }
    };
}
