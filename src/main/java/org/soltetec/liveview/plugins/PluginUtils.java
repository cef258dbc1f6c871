/*
 * Renders a line of text to a bitmap, or shrinks an image, then hands either to the adapter's
 * sendImageAsBitmap with a plugin id and a top-left position on the 128-pixel-square display.
 */
package org.soltetec.liveview.plugins;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.soltetec.liveware.SampleControlSmartWatch;

/**
 * Sends text and images to the 128x128 watch display.
 */
public class PluginUtils {

	/**
	 * Serves as both the width and the height of the display, and every centring offset is
	 * computed against it.
	 */
	private static final int DISPLAY_SIZE = 128;

	/**
	 * Draws the text centred, light on black, in a bitmap width wide, and sends it to the middle
	 * of the display.
	 */
	public static void sendTextBitmap(SampleControlSmartWatch adapter, int pluginId, String text, int width,
			int textSize) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);

		// Twice the text size leaves room above and below the glyphs, so a text size of 16 gives a
		// 32-pixel-high strip.
		int height = textSize * 2;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.BLACK);
		// ascent is negative, so this baseline puts the middle of the glyph box on the middle row
		// of the bitmap.
		canvas.drawText(text, width / 2f, (height - paint.ascent() - paint.descent()) / 2, paint);

		// Integer division centres the strip: a strip 128 wide and 32 high lands at x 0, y 48.
		adapter.sendImageAsBitmap(pluginId, (DISPLAY_SIZE - width) / 2, (DISPLAY_SIZE - height) / 2, bitmap);
	}

	/**
	 * Sends the bitmap at x, y, scaled down first when it is larger than the display.
	 */
	public static void sendScaledImage(SampleControlSmartWatch adapter, int pluginId, Bitmap bitmap, int x, int y) {
		if (bitmap.getWidth() > DISPLAY_SIZE || bitmap.getHeight() > DISPLAY_SIZE) {
			// The smaller ratio keeps the aspect: a 256x192 image gives min(0.5, 0.667) = 0.5 and
			// becomes 128x96, and the int casts drop any fraction.
			float ratio = Math.min((float) DISPLAY_SIZE / bitmap.getWidth(), (float) DISPLAY_SIZE / bitmap.getHeight());
			bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * ratio),
					(int) (bitmap.getHeight() * ratio), true);
		}
		adapter.sendImageAsBitmap(pluginId, x, y, bitmap);
	}
}
