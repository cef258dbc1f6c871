/*
 * Routes host intents by action to a single control: START creates one for the host package extra
 * and starts it, STOP destroys it and drops it, and any other action before START is ignored.
 */
package com.sonyericsson.extras.liveware.extension.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;

/**
 * Stand-in for the watch SDK's extension service: reads the watch host's intents and hands them
 * to the control that the extension creates when the host starts it.
 */
public abstract class ExtensionService extends Service {

    public static final String ACTION_START = "com.sonyericsson.extras.liveware.extension.START";
    public static final String ACTION_RESUME = "com.sonyericsson.extras.liveware.extension.RESUME";
    public static final String ACTION_PAUSE = "com.sonyericsson.extras.liveware.extension.PAUSE";
    public static final String ACTION_TOUCH = "com.sonyericsson.extras.liveware.extension.TOUCH";
    public static final String ACTION_STOP = "com.sonyericsson.extras.liveware.extension.STOP";

    public static final String EXTRA_HOST_PACKAGE = "host_package";
    public static final String EXTRA_TOUCH_ACTION = "touch_action";

    private ControlExtension control;

    public abstract ControlExtension createControlExtension(String hostAppPackageName);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        if (ACTION_START.equals(action)) {
            control = createControlExtension(intent.getStringExtra(EXTRA_HOST_PACKAGE));
            control.onStart();
        } else if (control == null) {
            return START_NOT_STICKY;
        } else if (ACTION_RESUME.equals(action)) {
            control.onResume();
        } else if (ACTION_PAUSE.equals(action)) {
            control.onPause();
        } else if (ACTION_TOUCH.equals(action)) {
            control.onTouch(new ControlTouchEvent(intent.getIntExtra(EXTRA_TOUCH_ACTION, -1)));
        } else if (ACTION_STOP.equals(action)) {
            control.onDestroy();
            control = null;
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
