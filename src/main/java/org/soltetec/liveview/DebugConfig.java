/*
 * Holds a debug switch and version string, and logs exceptions under a fixed tag.
 */
package org.soltetec.liveview;

import android.util.Log;

public class DebugConfig {

    public static final boolean DEBUG = true;

    public static final String VERSION = "1.1";
    
    public static final void debug(Throwable e) {
        if (DEBUG) {
            Log.e("TorqueWidget", e.getMessage(), e);
        }
    }
}
