/*
 * Inflates the configuration layout and loads a gauge background to check that the view, layout
 * and drawable ids resolve to the expected kinds of resource. It also reads the watch's supported
 * control size.
 */
package org.soltetec.liveware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.soltetec.liveview.utils.BitmapUtils;

/**
 * The resources resolve under the ids the committed R gives them.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void configureLayoutHoldsTheSixViews() {
        // Inflating with a null root is enough to look the views up by id.
        View layout = LayoutInflater.from(app).inflate(R.layout.configure, null);
        assertTrue(layout.findViewById(R.id.imageView1) instanceof ImageView);
        assertTrue(layout.findViewById(R.id.dialtypespinner) instanceof Spinner);
        assertTrue(layout.findViewById(R.id.pidspinner) instanceof Spinner);
        assertEquals("HUD mode", ((CheckBox) layout.findViewById(R.id.hudmode)).getText().toString());
        assertEquals("OK", ((Button) layout.findViewById(R.id.alok)).getText().toString());
        assertEquals("Cancel", ((Button) layout.findViewById(R.id.alcancel)).getText().toString());
    }

    @Test
    public void watchSizeAndGaugeBackgroundsResolve() {
        // 128 matches the display size that PluginUtils centres against.
        assertEquals(128, SampleControlSmartWatch.getSupportedControlWidth(app));
        assertEquals(128, SampleControlSmartWatch.getSupportedControlHeight(app));
        // Loads the background at 150x150, the canvas size that the gauge tests draw on.
        Bitmap dial = BitmapUtils.loadBitmap(app.getResources(), R.drawable.defaultsquare, BitmapUtils.DEFAULT, 150, 150);
        assertEquals(150, dial.getWidth());
        // Masking off the alpha checks that the centre pixel's colour is not black, so the image
        // really decoded.
        assertTrue((dial.getPixel(75, 75) & 0xffffff) != 0);
    }
}
