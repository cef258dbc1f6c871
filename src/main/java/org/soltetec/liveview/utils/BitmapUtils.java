package org.soltetec.liveview.utils;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.net.URI;

/**
 * A static class to manage loading and sizing bitmaps from resources, local
 * files and content uris.
 */
public final class BitmapUtils {

	/**
	 * Shared lock around bitmap allocation and drawing in this class, so only one such operation
	 * runs at a time.
	 */
	public static final Object monitor = new Object();

	public static final Bitmap.Config DEFAULT = Bitmap.Config.ARGB_8888;

	public static final Bitmap.Config FAST = Bitmap.Config.RGB_565;

	/**
	 * Load a resource bitmap at its original size.
	 * 
	 * @param res
	 * @param id
	 * @param con
	 * @return
	 */
	public static final Bitmap loadBitmap(Resources res, int id, Bitmap.Config con) {
		// Draws the resource unscaled into a new bitmap of config con, converting it, e.g. to
		// RGB_565.
		Bitmap b = BitmapFactory.decodeResource(res, id);

		int widthSize = b.getWidth();
		int heightSize = b.getHeight();

		synchronized (monitor) {
			Bitmap bitmap = Bitmap.createBitmap(widthSize, heightSize, con);

			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(b, 0, 0, null);

			return bitmap;
		}
	}

	static Bitmap lastBitmap = null;

	static String lastBitmapKey = "";

	static boolean lastBitmapCanRecycle = true;

	/**
	 * Load a bitmap from disk and scale it to fit within bounds
	 * 
	 * @param f
	 * @param con
	 * @param widthSize
	 * @param heightSize
	 * @return
	 */
	public static final Bitmap loadBitmap(Resources res, File f, Bitmap.Config con,
			float widthSize, float heightSize) {
		return loadBitmap(res, f, con, widthSize, heightSize, false);
	}

	public static final void clearBitmapCache() {
		lastBitmap = null;
		lastBitmapKey = null;
		lastBitmapCanRecycle = true;

	}

	/**
	 * Load a bitmap from disk and scale it to fit within bounds
	 * 
	 * @param res
	 * @param f
	 * @param con
	 * @param widthSize
	 * @param heightSize
	 * @param recycle
	 *            whether to return a copy of the loaded bitmap
	 * @return the bitmap
	 */
	public static final synchronized Bitmap loadBitmap(Resources res, File f, Bitmap.Config con,
			float widthSize, float heightSize, boolean recycle) {

		// This method also holds the class lock, being static synchronized; the other loaders take
		// only monitor.
		synchronized (monitor) {

			Bitmap bitmap = null;

			try {

				Bitmap b = BitmapFactory.decodeFile(f.getAbsolutePath());

				Paint paint = new Paint();
				paint.setFilterBitmap(true);

				float width = b.getWidth();
				float height = b.getHeight();

				bitmap = Bitmap.createBitmap((int) widthSize, (int) heightSize, con);

				Canvas canvas = new Canvas(bitmap);

				float maxS = height;
				if (width > height) {
					maxS = width;
				}

				float maxV = heightSize;
				if (widthSize > heightSize) {
					maxV = widthSize;
				}

				// The longer source side is fitted to the longer target side, keeping aspect ratio
				// and drawing from the top-left. E.g. 400x200 into 100x100 gives 100/400 = 0.25,
				// drawing 100x50.
				float ratio = maxV / maxS;

				canvas.scale(ratio, ratio);

				canvas.drawBitmap(b, 0, 0, paint);

				lastBitmap = bitmap;
				// With recycle the caller gets a copy and lastBitmap keeps the original. Without
				// it both share one instance, which lastBitmapCanRecycle false records.
				if (recycle) {
					bitmap = lastBitmap.copy(con, true);
					lastBitmapCanRecycle = true;
				} else {
					lastBitmapCanRecycle = false;
				}

			} catch (Throwable e) {
				// A failure before allocation, such as an undecodable file, returns null; a later
				// failure returns the partly drawn target.
				e.printStackTrace();
			}
			return bitmap;
		}
	}

	/**
	 * @param res
	 * @param id
	 * @param con
	 * @param widthSize
	 * @param heightSize
	 * @return
	 */
	public static final Bitmap loadBitmap(Resources res, int id, Bitmap.Config con,
			float widthSize, float heightSize) {
		return loadBitmap(res, id, con, widthSize, heightSize, false);
	}

	/**
	 * Load a resource bitmap and scale it to fit within bounds
	 * 
	 * @param res
	 * @param id
	 * @param con
	 * @param widthSize
	 * @param heightSize
	 * @param recycle
	 * @return the bitmap
	 */
	public static final Bitmap loadBitmap(Resources res, int id, Bitmap.Config con,
			float widthSize, float heightSize, boolean recycle) {

		synchronized (monitor) {

			Bitmap bitmap = null;

			try {

				Bitmap b = BitmapFactory.decodeResource(res, id);

				float width = b.getWidth();
				float height = b.getHeight();

				bitmap = Bitmap.createBitmap((int) widthSize, (int) heightSize, con);
				if (bitmap != null) {
					Canvas canvas = new Canvas(bitmap);

					float maxS = height;
					if (width > height) {
						maxS = width;
					}

					float maxV = heightSize;
					if (widthSize > heightSize) {
						maxV = widthSize;
					}

					float ratio = maxV / maxS;

					canvas.scale(ratio, ratio);

					canvas.drawBitmap(b, 0, 0, null);
				}

			} catch (Throwable e) {
				e.printStackTrace();
			}
			return bitmap;
		}
	}

	/**
	 * Load a bitmap from a uri at its original size
	 * 
	 * @param context
	 * @param file
	 * @param con
	 * @param scale
	 * @return
	 */
	public static final Bitmap loadBitmap(Context context, Uri file, Bitmap.Config con, float scale) {
		return loadBitmap(context, file, con, -1, -1, scale);
	}

	/**
	 * Scale a bitmap to fill the given size
	 * 
	 * @param b
	 * @param widthSize
	 * @param heightSize
	 * @return the bitmap
	 */
	public static final Bitmap scale(Bitmap b, float widthSize, float heightSize) {

		synchronized (monitor) {

			Bitmap bitmap = Bitmap.createBitmap((int) widthSize, (int) heightSize, FAST);

			Canvas canvas = new Canvas(bitmap);

			float width = widthSize / b.getWidth();
			float height = heightSize / b.getHeight();

			// The larger ratio makes the image cover the whole target, cropping the right or
			// bottom. E.g. 200x100 into 100x100: ratios 0.5 and 1, so 1 is used and the right half
			// is cut.
			float ratio = width > height ? width : height;

			canvas.scale(ratio, ratio);

			canvas.drawBitmap(b, 0, 0, null);

			return bitmap;
		}
	}

	/**
	 * Load a bitmap from a uri and scale it to fill the given size, or at its
	 * original size when the width is -1
	 * 
	 * @param uri
	 * @param con
	 * @param widthSize
	 * @param heightSize
	 * @return the bitmap
	 */
	public static final Bitmap loadBitmap(Context context, Uri uri, Bitmap.Config con,
			float widthSize, float heightSize, float scale) {

		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.inSampleSize = 1;

		int tries = 0;
		Bitmap b = null;
		Bitmap bitmap = null;
		int adjust = 0;

		synchronized (monitor) {

			// Retry with a larger sample size each time decoding fails
			while (tries++ < 6 && bitmap == null) {

				try {

					// A file uri gives the path directly; any other uri is looked up in the media
					// store. Both paths then decode with the sample size.
					String filePath = null;
					if (uri.toString().contains("file://")) {
						filePath = new File(URI.create(uri.toString())).getAbsolutePath();
					} else {
						String[] filePathColumn = { MediaStore.Images.Media.DATA };

						Cursor cursor = context.getContentResolver().query(uri,
								filePathColumn, null, null, null);

						if (cursor != null) {
							try {
								cursor.moveToFirst();

								int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
								filePath = cursor.getString(columnIndex);
							} finally {
								cursor.close();
							}
						}
					}

					if (filePath != null) {
						// Bounds-only pass: fills outWidth and outHeight without allocating
						// pixels.
						ops.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(filePath, ops);

						ops.inJustDecodeBounds = false;

						int checkWidth = ops.outWidth;
						int checkHeight = ops.outHeight;

						if (widthSize != -1) {
							// Sample size is half the ratio of source area to target area,
							// plus adjust. E.g. 4000x3000 into 800x600: area ratio 25, 25/2 =
							// 12 on the first try, 16 after one failure.
							ops.inSampleSize = (int) (checkWidth * checkHeight / (widthSize * heightSize)) / 2 + adjust;
						}
						b = BitmapFactory.decodeFile(filePath, ops);
					}

					if (widthSize != -1) {
						Paint paint = new Paint();
						paint.setFilterBitmap(true);

						float width = b.getWidth();
						float height = b.getHeight();

						bitmap = Bitmap.createBitmap((int) widthSize, (int) heightSize, con);

						Canvas canvas = new Canvas(bitmap);

						float ratio = (widthSize / width);
						float ratioh = (heightSize / height);
						if (ratio > ratioh) {
							ratioh = ratio;
						}

						canvas.scale(ratioh, ratioh);

						canvas.drawBitmap(b, 0, 0, paint);
					} else {
						// The original-size path returns the decoded bitmap itself, not converted
						// to con, and stops retrying even if it is null.
						bitmap = b;
						break;
					}

				} catch (Throwable e) {
					e.printStackTrace();
					b = null;
					bitmap = null;
					adjust += 4;
				}

			}
			return bitmap;
		}
	}

	/**
	 * @param yuv420sp
	 * @param width
	 * @param height
	 * @param rgb
	 */
	static public void decodeYUV420SP(byte[] yuv420sp, int width, int height, int[] rgb) {
		// Expects width*height luma bytes followed by interleaved V,U pairs, one pair per 2x2
		// pixel block; rgb needs width*height entries.
		final int frameSize = width * height;
		int yp = 0;
		for (int j = 0; j < height; j++) {
			int uvp = frameSize + (j >> 1) * width, u = 0, v = 0;
			for (int i = 0; i < width; i++) {
				int y = (0xff & yuv420sp[yp]) - 16;

				if (y < 0) {
					y = 0;
				}

				if ((i & 1) == 0) {
					v = (0xff & yuv420sp[uvp++]) - 128;
					u = (0xff & yuv420sp[uvp++]) - 128;
				}

				// Fixed point with 10 fractional bits. Channels are clamped to 262143 (2^18 - 1),
				// and the shifts below keep bits 10 to 17, e.g. r = 262143 gives red 255.
				int y1192 = 1192 * y;
				int r = (y1192 + 1634 * v);
				int g = (y1192 - 833 * v - 400 * u);
				int b = (y1192 + 2066 * u);

				if (r < 0) {
					r = 0;
				} else if (r > 262143) {
					r = 262143;
				}

				if (g < 0) {
					g = 0;
				} else if (g > 262143)
					g = 262143;

				if (b < 0) {
					b = 0;
				} else if (b > 262143) {
					b = 262143;
				}

				rgb[yp] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00)
						| ((b >> 10) & 0xff);

				yp++;
			}
		}
	}

	/**
	 * @param yuvs
	 * @param width
	 * @param height
	 * @param rgbs
	 */
	public static final void toRGB565(byte[] yuvs, int width, int height, byte[] rgbs) {
		// the end of the luminance data
		final int lumEnd = width * height;
		// points to the next luminance value pair
		int lumPtr = 0;
		// points to the next chromiance value pair
		int chrPtr = lumEnd;
		// points to the next byte output pair of RGB565 value
		int outPtr = 0;
		// the end of the current luminance scanline
		int lineEnd = width;

		while (true) {

			// skip back to the start of the chromiance values when necessary
			if (lumPtr == lineEnd) {
				// The loop stops only when a line end meets the end of luma, and each pass
				// consumes two luma bytes, so width must be even. rgbs needs 2 bytes per pixel.
				if (lumPtr == lumEnd)
					break; // we've reached the end
				// division here is a bit expensive, but's only done once per
				// scanline
				chrPtr = lumEnd + ((lumPtr >> 1) / width) * width;
				lineEnd += width;
			}

			// read the luminance and chromiance values

			int Y1 = yuvs[lumPtr++] & 0xff;
			int Y2 = yuvs[lumPtr++] & 0xff;
			int Cr = (yuvs[chrPtr++] & 0xff) - 128;
			int Cb = (yuvs[chrPtr++] & 0xff) - 128;
			int R, G, B;

			// generate first RGB components
			B = Y1 + ((454 * Cb) >> 8);
			if (B < 0)
				B = 0;
			else if (B > 255)
				B = 255;
			G = Y1 - ((88 * Cb + 183 * Cr) >> 8);
			if (G < 0)
				G = 0;
			else if (G > 255)
				G = 255;
			R = Y1 + ((359 * Cr) >> 8);
			if (R < 0)
				R = 0;
			else if (R > 255)
				R = 255;
			// NOTE: this assume little-endian encoding
			rgbs[outPtr++] = (byte) (((G & 0x3c) << 3) | (B >> 3));
			rgbs[outPtr++] = (byte) ((R & 0xf8) | (G >> 5));

			// generate second RGB components
			B = Y2 + ((454 * Cb) >> 8);
			if (B < 0)
				B = 0;
			else if (B > 255)
				B = 255;
			G = Y2 - ((88 * Cb + 183 * Cr) >> 8);
			if (G < 0)
				G = 0;
			else if (G > 255)
				G = 255;
			R = Y2 + ((359 * Cr) >> 8);
			if (R < 0)
				R = 0;
			else if (R > 255)
				R = 255;
			// NOTE: this assume little-endian encoding
			rgbs[outPtr++] = (byte) (((G & 0x3c) << 3) | (B >> 3));
			rgbs[outPtr++] = (byte) ((R & 0xf8) | (G >> 5));
		}
	}
}
