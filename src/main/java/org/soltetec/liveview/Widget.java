/*
 * Holds static state shared by widgets: a reload flag, a lock object, a fixed width, scale and RPM
 * ceiling, and an unconfigured label.
 */
package org.soltetec.liveview;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Timer;

public class Widget  {

	
	
    public static final int CONFIG_ID = -9000;

    /**
     * Set by ConfigActivity after saving settings and in cancel().
     */
    public static boolean needsReload = false;

    private static Bitmap dial;

    private static Bitmap square;


    public static final Object monitor = new Object();

    private static Timer updateTimer;

    public static final int wwidth = 300;

    private static int appWidgetIds[] = new int[0];



    private Bitmap bitmap;

    private static final int black = Color.argb(255, 0, 0, 0);



    public static int maxrpm = 7000;

	public static final String UNCONFIGURED = "Unconfigured";

    public static float scale = 1.0f;



}
