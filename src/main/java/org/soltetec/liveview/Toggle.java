/*
 * Holds one static, mutable paused flag shared by all callers.
 */
package org.soltetec.liveview;

public class Toggle {

    public static boolean PAUSED = false;

}
