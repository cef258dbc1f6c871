/*
 * Display calls become broadcasts limited to the host package; bitmaps go as full-quality PNG
 * bytes with x and y extras, and the lifecycle and touch callbacks do nothing unless overridden.
 */
package com.sonyericsson.extras.liveware.extension.util.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the watch SDK's control base class. The host calls the lifecycle methods; what
 * the control shows goes back to the host's package as intents.
 */
public abstract class ControlExtension {

    public static final String ACTION_SHOW_BITMAP = "com.sonyericsson.extras.liveware.control.SHOW_BITMAP";
    public static final String ACTION_CLEAR_DISPLAY = "com.sonyericsson.extras.liveware.control.CLEAR_DISPLAY";
    public static final String ACTION_SCREEN_STATE = "com.sonyericsson.extras.liveware.control.SCREEN_STATE";
    public static final String ACTION_VIBRATE = "com.sonyericsson.extras.liveware.control.VIBRATE";

    protected final Context mContext;

    protected final String mHostAppPackageName;

    public ControlExtension(Context context, String hostAppPackageName) {
        mContext = context;
        mHostAppPackageName = hostAppPackageName;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onTouch(ControlTouchEvent event) {
    }

    /**
     * Sends the bitmap as PNG bytes, to be shown with its top left corner at x, y.
     */
    protected void showBitmap(Bitmap bitmap, int x, int y) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        sendToHost(new Intent(ACTION_SHOW_BITMAP).putExtra("png", png.toByteArray())
                .putExtra("x", x).putExtra("y", y));
    }

    protected void clearDisplay() {
        sendToHost(new Intent(ACTION_CLEAR_DISPLAY));
    }

    protected void setScreenState(int state) {
        sendToHost(new Intent(ACTION_SCREEN_STATE).putExtra("state", state));
    }

    protected void startVibrator(int onDuration, int offDuration, int repeats) {
        sendToHost(new Intent(ACTION_VIBRATE).putExtra("on", onDuration)
                .putExtra("off", offDuration).putExtra("repeats", repeats));
    }

    private void sendToHost(Intent intent) {
        intent.setPackage(mHostAppPackageName);
        mContext.sendBroadcast(intent);
    }
}
