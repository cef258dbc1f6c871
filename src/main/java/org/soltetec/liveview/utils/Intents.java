package org.soltetec.liveview.utils;

/**
 * These are broadcast action names. They use the org.soltetec.torque prefix, not this package's name,
 * and must match the other side exactly.
 */
public class Intents {

    // Run when this application is requesting that another instance of torque
    // should quit themselves.
    public static final String APP_PLEASE_QUIT = "org.soltetec.torque.REQUEST_TORQUE_QUIT";
    // Run when Torque established a connection to an OBD device
    public static final String OBD_CONNECTED = "org.soltetec.torque.OBD_CONNECTED";
    // Run when Torque disconnects from the OBD device.
    public static final String OBD_DISCONNECTED = "org.soltetec.torque.OBD_DISCONNECTED";
    // Run when the user has changed vehicle profile.
    public static final String PROFILE_CHANGED = "org.soltetec.torque.VEHICLE_PROFILE_CHANGED";
    // Run when the user has changed theme.
    public static final String THEME_CHANGED = "org.soltetec.torque.THEME_CHANGED";

}
