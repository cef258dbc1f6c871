/*
 * Checks gauge drawing rules by building two gauges that should look alike and comparing their
 * pixels, or by counting pixels of a known colour. gauge() configures each gauge on a black
 * 150x150 background, and draw() renders it onto a fresh bitmap of the same size.
 */
package org.soltetec.liveview.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.soltetec.liveview.theme.Theme;
import org.soltetec.liveview.theme.ThemeUtils;
import org.soltetec.liveware.SampleControlSmartWatch;

/**
 * The gauges' own rules, each gauge set up as the watch sets it up and drawn on a 150x150 canvas.
 */
@RunWith(RobolectricTestRunner.class)
public class GaugesTest {

    /**
     * Runs after every test, including the one that changes the theme's indicator colour.
     */
    @After
    public void tearDown() {
        SampleControlSmartWatch.checkTheme();
    }

    /**
     * setMaxValue receives max divided by scale while setMinValue receives min unchanged; these
     * setters run in this fixed order before any value is set.
     */
    private static <T extends Display> T gauge(T display, int pid, String unit, float min, float max, float scale) {
        Bitmap background = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        background.eraseColor(Color.BLACK);
        display.setBackground(background);
        display.setScale(scale);
        display.setPid(pid);
        display.setMaxValue(max / scale);
        display.setMinValue(min);
        display.setLabel("Boost");
        display.setUnit(unit);
        display.setForcedMaximum(0, false);
        display.setType(Display.TYPE_SMALL);
        display.setForcedMinimum(Float.MAX_VALUE, true);
        return display;
    }

    private static Bitmap draw(Display display) {
        Bitmap bitmap = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        display.doDraw(new Canvas(bitmap));
        return bitmap;
    }

    /** Pixels that differ between a and b in rows top to bottom - 1. */
    private static int differingPixels(Bitmap a, Bitmap b, int top, int bottom) {
        int count = 0;
        for (int x = 0; x < a.getWidth(); x++) {
            // The rows from top up to bottom, excluding bottom, must exist in both bitmaps, and b
            // must be at least as wide as a.
            for (int y = top; y < bottom; y++) {
                if (a.getPixel(x, y) != b.getPixel(x, y)) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void boostVacuumInBarReadsTheSameInHgAsInPsi() {
        Display[][] pairs = { { new Readout(), new Readout() }, 
                { new MeterB(), new MeterB() }, { new HalfMeter(), new HalfMeter() }, { new Meter(), new Meter() } };
        for (Display[] pair : pairs) {
            // -0.5 bar and -7.25189 psi are the same pressure (0.5 x 14.5038), so each gauge type
            // must draw identically above row 80.
            gauge(pair[0], Display.EXTRA_BOOST, "bar", -30, 30, 1).setValue(-0.5f, 1);
            gauge(pair[1], Display.EXTRA_BOOST, "psi", -30, 30, 1).setValue(-7.25189f, 1);
            // Below row 80 come the meter's unit and the half dial's highest and lowest readings,
            // which stay in the gauge's unit.
            assertEquals(pair[0].getClass().getSimpleName(), 0, differingPixels(draw(pair[0]), draw(pair[1]), 0, 80));
        }
    }

    @Test
    public void aScaleSetBackToOneDropsItsMultiplier() {
        Meter rescaled = gauge(new Meter(), 5, "\u00b0C", 0, 100, 1);
        // Setting scale 2 and then back to 1 must leave the meter identical to one that was only
        // ever given scale 1.
        rescaled.setScale(2);
        rescaled.setScale(1);
        assertEquals(0, differingPixels(draw(rescaled), draw(gauge(new Meter(), 5, "\u00b0C", 0, 100, 1)), 0, 150));
    }

    @Test
    public void halfDialRoundsANegativeMinimumLikeTheMaximum() {
        // Minimums of -130 and -132 must draw the same half dial, so the two values round to the
        // same scale end.
        Bitmap rounded = draw(gauge(new HalfMeter(), 5, "\u00b0C", -130, 100, 1));
        assertEquals(0, differingPixels(draw(gauge(new HalfMeter(), 5, "\u00b0C", -132, 100, 1)), rounded, 0, 150));
    }

    @Test
    public void halfDialWithAPositiveMinimumSweepsItsNeedleFromTheLeft() {
        Theme theme = ThemeUtils.getDefaultTheme();
        // A pure green indicator lets the needle's pixels be picked out by colour alone.
        theme.setIndicatorColor(Color.GREEN);
        ThemeUtils.applyThemeColoursFonts(theme);
        // The needle starts two thirds up a scale that runs from the left over the top to the right.
        Bitmap dial = draw(gauge(new HalfMeter(), 5, "\u00b0C", 10, 100, 1));
        int upperLeft = 0;
        for (int x = 0; x < 75; x++) {
            for (int y = 0; y < 75; y++) {
                // Counts strongly green, barely red pixels in the top-left 75x75 quadrant; more
                // than 300 of them show that the needle lies there.
                if (Color.green(dial.getPixel(x, y)) > 200 && Color.red(dial.getPixel(x, y)) < 50) {
                    upperLeft++;
                }
            }
        }
        assertTrue(upperLeft > 300);
    }

    @Test
    public void halfDialDrawnWithoutItsBackgroundLeavesTheCallersCanvasState() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888));
        // One save on top of the canvas's initial state makes the count 2, so doDraw must restore
        // every save it makes.
        canvas.save();
        new HalfMeter().doDraw(canvas);
        assertEquals(2, canvas.getSaveCount());
    }
}
