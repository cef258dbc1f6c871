/*
 * Gives the watch host a new gauge control each time it asks for one, passing this service as both
 * the context and the extension service.
 */
package org.soltetec.liveware;

import android.os.Handler;

import com.sonyericsson.extras.liveware.extension.util.ExtensionService;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;

/**
 * The extension's service: the watch host starts it, and it creates the watch control.
 */
public class SampleExtensionService extends ExtensionService {

    @Override
    public ControlExtension createControlExtension(String hostAppPackageName) {
        // new Handler() binds to the looper of the thread making this call.
        return new SampleControlSmartWatch(hostAppPackageName, this, new Handler(), this);
    }
}
