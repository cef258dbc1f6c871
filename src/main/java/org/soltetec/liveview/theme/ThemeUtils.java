package org.soltetec.liveview.theme;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

import org.soltetec.liveview.utils.Paints;

/**
 * Static code for theme management
 */
public class ThemeUtils {

	/**
	 * The packed theme zip file.
	 */
	public static final File THEME_FILE = new File(Environment.getExternalStorageDirectory()
			+ File.separator + ".torque" + File.separator + "theme.zip");

	/**
	 * The theme directory where all the theme files will be stored.
	 */
	public static final File THEME_FILE_UNPACKED = new File(Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ ".torque"
			+ File.separator
			+ "themeDir");

	/**
	 * Theme properties
	 */
	public static final File THEME_PROPERTIES = new File(Environment.getExternalStorageDirectory()
			+ File.separator + ".torque" + File.separator + "themeDir" + File.separator
			+ "properties.txt");

	/**
	 * Path and name of the dial background bitmap file.
	 */
	public static final File THEME_BG_DIAL = new File(Environment.getExternalStorageDirectory()
			+ File.separator + ".torque" + File.separator + "themeDir" + File.separator
			+ "dial_background.png");

	/**
	 * Path and name of the display background bitmap file.
	 */
	public static final File THEME_BG_DISPLAY = new File(Environment.getExternalStorageDirectory()
			+ File.separator + ".torque" + File.separator + "themeDir" + File.separator
			+ "display_background.png");

	/**
	 * Path and name of the background bitmap file
	 */
	public static final File THEME_BACKGROUND = new File(Environment.getExternalStorageDirectory()
			+ File.separator + ".torque" + File.separator + "themeDir" + File.separator
			+ "background.jpg");

	/**
	 * Path and name of the old background bitmap file
	 */
	public static final File THEME_BACKGROUND_OLD = new File(Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ ".torque"
			+ File.separator
			+ "themeDir"
			+ File.separator + "backgroundold.jpg");

	/**
	 * Create a theme with the default colours and font.
	 */
	public static final Theme getDefaultTheme() {
		return new Theme();
	}

	/**
	 * Remove a theme for the unpacked ZIP file.
	 */
	public static final void removeTheme() {
		// Deletes only these known files; the directory, any other files in it and THEME_FILE
		// stay. Delete results are ignored, so an absent file is not an error.
		THEME_PROPERTIES.delete();
		THEME_BG_DIAL.delete();
		THEME_BG_DISPLAY.delete();
		THEME_BACKGROUND.delete();
		THEME_BACKGROUND_OLD.delete();
	}

	/**
	 * Determine if there is a theme selected by examining the file structure.
	 */
	public static final boolean hasThemeSelected() {
		// Only properties.txt counts; the images are optional.
		return THEME_PROPERTIES.exists();
	}

	/**
	 * Read in our theme.
	 * 
	 * @return the theme, or null if none is selected
	 * @throws IOException
	 */
	public static final Theme loadTheme() throws IOException {

		if (THEME_PROPERTIES.exists()) {

			// Runs before loadProperties, so it happens even if reading the file then throws
			// IOException.
			Paints.reset();

			Theme t = new Theme();
			t.loadProperties(THEME_PROPERTIES);

			// Each image is optional; a missing file leaves its field null.
			if (THEME_BG_DIAL.exists()) {
				t.setDialBitmap(THEME_BG_DIAL);
			}
			if (THEME_BG_DISPLAY.exists()) {
				t.setDisplayBitmap(THEME_BG_DISPLAY);
			}
			if (THEME_BACKGROUND.exists()) {
				t.setBackgroundBitmap(THEME_BACKGROUND);
			}

			return t;

		}

		return null;

	}

	/**
	 * Apply the colours and fonts specifed in the current theme to the system
	 */
	public static final void applyThemeColoursFonts(Theme t) {

		// Declared outside the loop, so a paint without a typeface reuses the style of the
		// previous paint, or 0 (normal) for the first.
		int style = 0;
		for (Paint p : Paints.FONTPAINTS) {
			Typeface exist = p.getTypeface();
			if (exist != null) {
				style = p.getTypeface().getStyle();
			}
			Typeface type = Typeface.create(t.getFont(), style);
			p.setTypeface(type);
		}

		// If a paint is in more than one of these lists, the colour from the later loop is the one
		// kept.
		for (Paint p : Paints.TITLES) {
			p.setColor(t.getDisplayTextTitleColor());
		}
		for (Paint p : Paints.VALUES) {
			p.setColor(t.getDisplayTextValueColor());
		}
		for (Paint p : Paints.INDICATORS) {
			p.setColor(t.getIndicatorColor());
		}
		for (Paint p : Paints.TICKS) {
			p.setColor(t.getDisplayTickColor());
		}

	}
}
