/*
 * Holds only the host's touch action.
 */
package com.sonyericsson.extras.liveware.extension.util.control;

/**
 * Stand-in for the watch SDK's touch event: the touch action the watch host reports.
 */
public class ControlTouchEvent {

    private final int action;

    public ControlTouchEvent(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
