package org.soltetec.liveview.theme;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.soltetec.liveview.DebugConfig;

/**
 * A class for the theme and related.
 */
public class Theme {

	/**
	 * Keys looked up in the theme properties file. A theme file must use these strings, and some
	 * differ from the constant names, such as dialTickInnerRadius for METER_TICK_INNER_RADIUS.
	 */
	public static final String METER_TICK_INNER_RADIUS = "dialTickInnerRadius";

	public static final String METER_TICK_OUTER_RADIUS = "dialTickOuterRadius";

	public static final String METER_TICK_COLOUR = "displayTickColour";

	public static final String METER_NEEDLE_LENGTH = "dialNeedleLength";

	public static final String METER_NEEDLE_COLOUR = "displayIndicatorColour";

	public static final String FONT = "font";

	/**
	 * Properties loaded from the theme
	 */
	public Properties themeProperties = new Properties();

	/**
	 * The colour used to display text titles
	 */
	public int displayTextTitleColor = Color.WHITE;
	/**
	 * The colour used to display text values
	 */
	public int displayTextValueColor = Color.YELLOW;
	/**
	 * The colour used for the dial ticks
	 */
	public int displayTickColor = Color.WHITE;
	/**
	 * The font family used for text
	 */
	public String font = "sans-serif";
	/**
	 * The length of the needle.
	 */
	public float needleLength;
	/**
	 * The colour used for the indicator (needle)
	 */
	public int indicatorColor;


	/**
	 * Create default indicator color for no theme.
	 */
	{
		// Runs for every new Theme, so a theme with no properties file still gets a needle colour:
		// white at alpha 210 of 255.
		indicatorColor = Color.argb(210, 255, 255, 255);
	}

	/**
	 * The full name of the theme
	 */
	public String fullName;

	/**
	 * The author of the theme
	 */
	public String author;

	/**
	 * The contact details of the author
	 */
	public String contact;

	/**
	 * A long description of the theme
	 */
	public String description;

	/**
	 * The url for the theme zip
	 */
	public String zipUrl;

	/**
	 * The bitmap created for this theme, that represents this theme
	 */
	public Bitmap bitmap;

	/**
	 * The png for the dial background, if any. 
	 */
	public File dialBitmap;

	/**
	 * The png for the display background, if any.
	 */
	public File displayBitmap;

	/**
	 * The image for the whole background, if any.
	 */
	public File backgroundBitmap;

	public int getIndicatorColor() {
		return indicatorColor;
	}
	
	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
	}

	public int getDisplayTickColor() {
		return displayTickColor;
	}

	public void setDisplayTickColor(int displayTickColor) {
		this.displayTickColor = displayTickColor;
	}

	public void setFont(String font) {
		this.font = font;
	}
	
	public String getFont() {
		return font;
	}

	public int getDisplayTextValueColor() {
		return displayTextValueColor;
	}

	public void setDisplayTextValueColor(int displayTextValueColor) {
		this.displayTextValueColor = displayTextValueColor;
	}

	public int getDisplayTextTitleColor() {
		return displayTextTitleColor;
	}

	public void setDisplayTextTitleColor(int displayTextTitleColor) {
		this.displayTextTitleColor = displayTextTitleColor;
	}


	/**
	 * Return a specific property from the theme.properties file, or a default
	 * 
	 * @param field
	 * @param defaultVal
	 * @return
	 */
	public String getProperty(String field, String defaultVal) {
		// defaultVal is returned only when the key is absent from the loaded properties.
		return themeProperties.getProperty(field, defaultVal);

	}

	/**
	 * Changes only the in-memory properties. The colour and font fields are not recomputed, and
	 * nothing is written back to the file.
	 */
	public void setProperty(String field, String val) {
		themeProperties.setProperty(field, val);
	}

	/**
	 * Return a specific property from the theme.properties file, or a default
	 * @param field
	 * @param defaultVal
	 * @return
	 */
	public int getProperty(String field, int defaultVal) {
		String value = themeProperties.getProperty(field);
		if (value != null) {
			// A present but non-integer value, including a colour such as #ffffff, throws
			// NumberFormatException to the caller instead of falling back to defaultVal.
			return Integer.parseInt(value);
		}
		return defaultVal;
	}

	/**
	 * Return a specific property from the theme.properties file, or a default
	 * @param field
	 * @param defaultVal
	 * @return
	 */
	public float getProperty(String field, float defaultVal) {
		String value = themeProperties.getProperty(field);
		if (value != null) {
			// As with the int version, an unparsable value throws NumberFormatException rather
			// than returning defaultVal.
			return Float.parseFloat(value);
		}
		return defaultVal;
	}

	/**
	 * Return a specific property from the theme.properties file, or a default
	 * @param field
	 * @param defaultVal
	 * @return
	 */
	public boolean getProperty(String field, boolean defaultVal) {
		String value = themeProperties.getProperty(field);
		if (value != null) {
			// Never throws. Any value other than true, in any case, gives false, even when
			// defaultVal is true.
			return Boolean.parseBoolean(value);
		}
		return defaultVal;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getZipUrl() {
		return zipUrl;
	}

	public void setZipUrl(String zipUrl) {
		this.zipUrl = zipUrl;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public File getDisplayBitmap() {
		return displayBitmap;
	}

	public File getDialBitmap() {
		return dialBitmap;
	}

	public void setDialBitmap(File dialbitmap) {
		dialBitmap = dialbitmap;

	}

	public void setDisplayBitmap(File bitmap) {
		displayBitmap = bitmap;
	}

	public File getBackgroundBitmap() {
		return backgroundBitmap;
	}

	public void setBackgroundBitmap(File f) {
		backgroundBitmap = f;

	}

	/**
	 * @param propsFile
	 *            the properties file to load into this instance.
	 * @throws IOException
	 */
	public void loadProperties(File propsFile) throws IOException {
		FileInputStream fin = new FileInputStream(propsFile);
		// Keys are merged into the existing properties, so keys from an earlier load that this
		// file lacks are kept.
		try {
			themeProperties.load(fin);
		} finally {
			fin.close();
		}
		
		// Define text title color
		try {
			// Each colour has its own try, so a bad value is logged and leaves that field at its
			// previous value while the others still load. parseColor accepts #RRGGBB, #AARRGGBB or
			// a colour name.
			displayTextTitleColor = Color.parseColor(themeProperties.getProperty(DISPLAY_TEXT_TITLE_COLOUR, "white"));
		} catch (Throwable t) {
			DebugConfig.debug(t);
		}
		
		// Define text value color
		try {
			displayTextValueColor = Color.parseColor(themeProperties.getProperty(DISPLAY_TEXT_VALUE_COLOUR, "yellow"));
		} catch (Throwable t) {
			DebugConfig.debug(t);
		}
		
		// Define indicator color
		try {
			// The fallback is ARGB: alpha 0xcc (204) over white.
			indicatorColor = Color.parseColor(themeProperties.getProperty(METER_NEEDLE_COLOUR, "#ccffffff"));
		} catch (Throwable t) {
			DebugConfig.debug(t);
		}
		
		// Define tick color
		try {
			displayTickColor = Color.parseColor(themeProperties.getProperty(METER_TICK_COLOUR, "#ffffff"));
		} catch (Throwable t) {
			DebugConfig.debug(t);
		}
		
		// Define font
		font = themeProperties.getProperty(FONT, "sans-serif");
	}

	/**
	 * The color of the title of the text in the display.
	 */
	public static final String DISPLAY_TEXT_TITLE_COLOUR = "displayTextTitleColour";
	
	/**
	 * The color of the value of the text in the display.
	 */
	public static final String DISPLAY_TEXT_VALUE_COLOUR = "displayTextValueColour";

}
