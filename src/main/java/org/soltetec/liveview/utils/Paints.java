/*
 * Holds the app's shared drawing styles as static Paint objects, plus two 256-entry lookup tables
 * of generated colors. Each named Paint is created once as a final field, and reset() then sets
 * its color, style, alpha, stroke and text properties. Stroke widths and text sizes are multiplied
 * by Widget.scale as read when reset() runs. The static block calls reset() once when the class
 * loads, and calling it again later restyles the same objects in place. Because of that,
 * references already held elsewhere, and the grouping arrays FONTPAINTS, TITLES, VALUES, TICKS and
 * INDICATORS, see the new values without being rebuilt.
 */
package org.soltetec.liveview.utils;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Typeface;

import org.soltetec.liveview.Widget;

public class Paints {


	/**
	 * Table of fill paints indexed 0..255, where index x is the opaque color rgb(0, x, 0), so
	 * index 0 is black and 255 is full green. reset() puts freshly created Paint objects into
	 * every slot, so a caller that kept one element from before a reset still holds the old,
	 * unscaled object.
	 */
	public static final Paint ACTIVITY[] = new Paint[256];
	/**
	 * Table of 8*scale round-capped stroke paints whose hue runs from index 0 to index 255 as
	 * computed by getColor in reset(). Like ACTIVITY, every slot is replaced by a new object on
	 * each reset().
	 */
	public static final Paint LINEPAINT[] = new Paint[256];
	


	/**
	 * These instances start with default Paint settings and get their real configuration only
	 * inside reset(). Code that reads one of them before the class has finished initializing would
	 * see an unstyled paint.
	 */
	public static final Paint BLACK = new Paint();
	public static final Paint BLACKFADE = new Paint();
	
	public static final Paint LINE_GREEN = new Paint();
	public static final Paint LINE_GREEN_FADED = new Paint();
	
	public static final Paint WHITE = new Paint();
	public static final Paint WHITE_LINE = new Paint();
	public static final Paint WHITE_LINE_NOFILL = new Paint();
	public static final Paint WHITE_LINE_THIN = new Paint();
	public static final Paint WHITE_LINE_THINB = new Paint();
	public static final Paint WHITE_SMALL = new Paint();
	public static final Paint WHITE_MEDIUM = new Paint();
	public static final Paint WHITE_AVG = new Paint();
	public static final Paint WHITE_SMALL_AVG = new Paint();
	public static final Paint WHITE_MEDIUM_AVG = new Paint();
	public static final Paint RED_MAX = new Paint();
	public static final Paint RED_SMALL_MAX = new Paint();
	public static final Paint RED_MEDIUM_MAX = new Paint();

	public static final Paint WHITE_ALPHA = new Paint();

	public static final Paint SELECTED_FILL = new Paint();
	public static final Paint SELECTED_OUTLINE = new Paint();

	public static final Paint READOUT_BACKGROUND = new Paint();
	public static final Paint READOUT_OUTLINE = new Paint();
	public static final Paint READOUT_TEXT_SMALL = new Paint();
	public static final Paint READOUT_TEXT = new Paint();
	public static final Paint READOUT_TEXT_MED = new Paint();

	public static final Paint READOUT_TEXT_MED_MID = new Paint();
	public static final Paint READOUT_TEXT_MID = new Paint();
	public static final Paint READOUT_TEXT_SMALL_MID = new Paint();

	/**
	 * The _SM readout paints are not listed in FONTPAINTS or TITLES, so any loop over those arrays
	 * leaves them unchanged.
	 */
	public static final Paint READOUT_TEXT_MED_MID_SM = new Paint();
	public static final Paint READOUT_TEXT_MID_SM = new Paint();
	public static final Paint READOUT_TEXT_SMALL_MID_SM = new Paint();

	/**
	 * These hold the same settings as READOUT_TEXT_SMALL, READOUT_TEXT and READOUT_TEXT_MED, but
	 * they are separate objects. The plain ones are grouped in TITLES and these in VALUES, so
	 * restyling one group does not touch the other.
	 */
	public static final Paint READOUT_TEXT_SMALL_VAL = new Paint();
	public static final Paint READOUT_TEXT_VAL = new Paint();
	public static final Paint READOUT_TEXT_MED_VAL = new Paint();	
	
	public static final Paint FACE_INDICATOR = new Paint();
	public static final Paint TEXT_INDICATOR = new Paint();
	public static final Paint TITLE_INDICATOR = new Paint();

	public static final Paint BLACK_ALPHA = new Paint();
	public static final Paint LINE_RED_ACCEL = new Paint();
	public static final Paint LINE_RED = new Paint();
	public static final Paint LINE_YELLOW = new Paint();
	public static final Paint RAW_TEXT = new Paint();
	public static final Paint RAW_TEXT_VALUE = new Paint();
	public static final Paint RAW_TEXT_VALUE_GREEN = new Paint();
	public static final Paint RAW_TEXT_VALUE_GRAY = new Paint();
	public static final Paint PLUGIN_TEXT = new Paint();
	public static final Paint PLUGIN_TEXT_COL = new Paint();
	public static final Paint PLUGIN_TEXT_COL_RED = new Paint();

	
	
	public static final Paint RPM_LINE = new Paint();
	public static final Paint RPM_BLACK = new Paint();
	public static final Paint RPM_GREEN = new Paint();
	public static final Paint RPM_YELLOW = new Paint();
	public static final Paint RPM_RED = new Paint();
	public static final Paint STATUS_TEXT = new Paint();
	public static final Paint STATUS_TEXT_FRONTPAGE = new Paint();

	public static final Paint METER_TEXT = new Paint();
	public static final Paint METER_TEXT_MED = new Paint();
	public static final Paint METER_TEXT_SMALL = new Paint();
	public static final Paint GRAPH_TEXT_SMALL = new Paint();
	public static final Paint GRAPH_TEXT_MED = new Paint();
	public static final Paint GRAPH_TEXT_LARGE = new Paint();	
	
	public static final Paint DOT_PAINT_UNSELECTED = new Paint();
	public static final Paint DOT_PAINT_SELECTED = new Paint();
	public static final Paint DOT_PAINT_BACKGROUND = new Paint();

	public static final Paint BITMAP_FILTER = new Paint();
	
	// Logo
	public static final Paint LOGO_W = new Paint();
	public static final Paint LOGO_B = new Paint();
	
	public static final Paint DEMO_TEXT = new Paint();
	public static final Paint DEMO_TEXT2 = new Paint();
	public static final Paint ADAPTER_TEXT = new Paint();
	
	public static final Paint GPS_TEXT = new Paint();
	public static final Paint GPS_TEXT_VAL = new Paint();

	
	/**
	 * Groups existing paint references without copying them. Changing an element through this
	 * array changes the named field itself, and the same object may also sit in TITLES, VALUES,
	 * TICKS or INDICATORS. These initializers run before the static block below, so all elements
	 * are already non-null objects when reset() styles them.
	 */
	public static final Paint[] FONTPAINTS = new Paint[] { 
		BLACK, BLACKFADE, LINE_GREEN, LINE_GREEN_FADED, TEXT_INDICATOR,  TITLE_INDICATOR,
		WHITE, WHITE_LINE, WHITE_LINE_THIN, 
		WHITE_SMALL, WHITE_MEDIUM, WHITE_AVG, WHITE_SMALL_AVG, WHITE_MEDIUM_AVG,
		RED_MAX, RED_SMALL_MAX, RED_MEDIUM_MAX, 
		WHITE_ALPHA, SELECTED_FILL, SELECTED_OUTLINE, 
		READOUT_BACKGROUND, READOUT_OUTLINE, 
		READOUT_TEXT_SMALL, READOUT_TEXT, READOUT_TEXT_MED,
		READOUT_TEXT_SMALL_VAL, READOUT_TEXT_VAL, READOUT_TEXT_MED_VAL,
		READOUT_TEXT_MED_MID, READOUT_TEXT_MID, READOUT_TEXT_SMALL_MID,
		LINE_RED, LINE_YELLOW, RAW_TEXT, RAW_TEXT_VALUE, RAW_TEXT_VALUE_GREEN, RAW_TEXT_VALUE_GRAY,
		RPM_LINE, RPM_BLACK, RPM_GREEN, RPM_YELLOW, RPM_RED,
		METER_TEXT, METER_TEXT_MED, METER_TEXT_SMALL, 
		GPS_TEXT_VAL,  GPS_TEXT,
		GRAPH_TEXT_SMALL, GRAPH_TEXT_MED, GRAPH_TEXT_LARGE
		};
	
	/**
	 * Label paints. TITLE_INDICATOR is here, while its near twin TEXT_INDICATOR is in VALUES, so
	 * the two can be styled apart.
	 */
	public static final Paint[] TITLES = new Paint[] { METER_TEXT, METER_TEXT_MED, METER_TEXT_SMALL, RAW_TEXT,
		READOUT_TEXT_SMALL, READOUT_TEXT, READOUT_TEXT_MED, READOUT_TEXT_MED_MID, READOUT_TEXT_MID, READOUT_TEXT_SMALL_MID,
		GRAPH_TEXT_SMALL, GRAPH_TEXT_MED, GRAPH_TEXT_LARGE, TITLE_INDICATOR, GPS_TEXT };

	/**
	 * Value paints, kept separate from TITLES so that value text and label text can take different
	 * properties.
	 */
	public static final Paint[] VALUES = new Paint[] { READOUT_TEXT_SMALL_VAL, READOUT_TEXT_VAL,
		READOUT_TEXT_MED_VAL, RAW_TEXT_VALUE, TEXT_INDICATOR, GPS_TEXT_VAL};

	public static final Paint[] TICKS = new Paint[] { WHITE_LINE,
			WHITE_LINE_THIN, };

	/**
	 * Paints with round caps and scaled stroke widths, plus FACE_INDICATOR. The _AVG members are
	 * colored green even though their names begin with WHITE.
	 */
	public static final Paint[] INDICATORS = new Paint[] { WHITE, WHITE_SMALL,
		WHITE_MEDIUM, WHITE_AVG, WHITE_SMALL_AVG, 
		WHITE_MEDIUM_AVG, FACE_INDICATOR };

	static {
		// Runs after every static field and array above has been initialized, because Java runs
		// static initializers in source order. reset() therefore never meets a null field.
		reset();

	}

	/**
	 * Sets each property explicitly, so calling it again restores those properties to their
	 * computed values. Properties that reset() never sets, such as the typeface of METER_TEXT,
	 * keep whatever other code last gave them, because the objects are not recreated and
	 * Paint.reset() is not called.
	 */
	public static final void reset() {

		// Read once per call. If Widget.scale changes afterwards, scaled widths and sizes stay at
		// the old values until reset() is called again.
		float scale = Widget.scale;

		RPM_LINE.setColor(Color.GRAY);
		RPM_LINE.setStyle(Style.STROKE);
		RPM_LINE.setAntiAlias(true);
		// With scale 1.5 this stroke is 3 pixels wide; with scale 1 it is 2.
		RPM_LINE.setStrokeWidth(2 * scale);
		
		RPM_BLACK.setColor(Color.BLACK);
		RPM_BLACK.setStyle(Style.FILL);
		
		RPM_GREEN.setColor(Color.GREEN);
		RPM_GREEN.setStyle(Style.FILL);
		
		RPM_YELLOW.setColor(Color.YELLOW);
		RPM_YELLOW.setStyle(Style.FILL);
		
		RPM_RED.setColor(Color.RED);
		RPM_RED.setStyle(Style.FILL);

		
		
		BITMAP_FILTER.setAntiAlias(true);
		BITMAP_FILTER.setFilterBitmap(true);

		
		DOT_PAINT_UNSELECTED.setStyle(Style.FILL);
		DOT_PAINT_UNSELECTED.setColor(Color.GRAY);
		DOT_PAINT_UNSELECTED.setAntiAlias(true);
		// setAlpha has to follow setColor, because setColor replaces the whole ARGB value and
		// would reset alpha to the opaque value carried by Color.GRAY.
		DOT_PAINT_UNSELECTED.setAlpha(200);

		DOT_PAINT_SELECTED.setStyle(Style.FILL);
		DOT_PAINT_SELECTED.setColor(Color.WHITE);
		DOT_PAINT_SELECTED.setAntiAlias(true);
		DOT_PAINT_SELECTED.setAlpha(200);
		
		DOT_PAINT_BACKGROUND.setStyle(Style.FILL);
		DOT_PAINT_BACKGROUND.setColor(Color.BLACK);
		DOT_PAINT_BACKGROUND.setAntiAlias(true);
		DOT_PAINT_BACKGROUND.setAlpha(120);
		
		BLACK.setStyle(Style.FILL);
		BLACK.setColor(Color.BLACK);
		BLACK.setAntiAlias(true);
		
		BLACKFADE.setStyle(Style.FILL);
		BLACKFADE.setColor(Color.BLACK);
		BLACKFADE.setAlpha(40);
		BLACKFADE.setAntiAlias(true);
		
		READOUT_BACKGROUND.setStyle(Style.FILL);
		READOUT_BACKGROUND.setColor(Color.BLACK);
		READOUT_BACKGROUND.setAlpha(100);
		READOUT_BACKGROUND.setStrokeCap(Cap.ROUND);
		READOUT_BACKGROUND.setAntiAlias(true);

		READOUT_OUTLINE.setStyle(Style.STROKE);
		READOUT_OUTLINE.setColor(Color.GRAY);
		READOUT_OUTLINE.setStrokeCap(Cap.ROUND);
		READOUT_OUTLINE.setAntiAlias(true);
		// A STROKE paint draws only the outline, so this 4*scale border is centered on the shape's
		// edge, half inside and half outside.
		READOUT_OUTLINE.setStrokeWidth(4 * scale);

		// One shared width for the two largest indicator paints, WHITE and WHITE_AVG. With scale 2
		// both get a 16-pixel stroke.
		float WHITE_FILL_WIDTH = 8 * scale;

		WHITE.setStyle(Style.FILL);
		WHITE.setColor(Color.WHITE);
		// 210 of 255 leaves the white slightly see-through. Like the other alpha calls, it comes
		// after setColor.
		WHITE.setAlpha(210);
		WHITE.setStrokeCap(Cap.ROUND);
		WHITE.setAntiAlias(true);
		WHITE.setStrokeWidth(WHITE_FILL_WIDTH);		

		LOGO_B.setTypeface(Typeface.SERIF);
		LOGO_B.setStyle(Style.FILL);
		LOGO_B.setColor(Color.BLACK);
		LOGO_B.setAlpha(120);
		LOGO_B.setAntiAlias(true);
		LOGO_B.setTextSize(18 * scale);
		LOGO_B.setTextScaleX(1.10f);

		LOGO_W.setTextScaleX(1.10f);
		LOGO_W.setTypeface(Typeface.SERIF);
		LOGO_W.setStyle(Style.STROKE);
		LOGO_W.setColor(Color.LTGRAY);
		LOGO_W.setAntiAlias(true);
		LOGO_W.setAlpha(160);
		LOGO_W.setTextSize(18 * scale);

		// Derived from LOGO_B's text size, so it must run after LOGO_B.setTextSize. With scale 1
		// the outline is 18 / 20 = 0.9 pixels, and it scales together with the logo text.
		LOGO_W.setStrokeWidth(LOGO_B.getTextSize() / 20f);

		WHITE_LINE.setStyle(Style.FILL);
		WHITE_LINE.setColor(Color.WHITE);
		WHITE_LINE.setStrokeCap(Cap.ROUND);
		WHITE_LINE.setAntiAlias(true);
		// This width and the 1f widths below are not multiplied by scale, so these lines keep the
		// same pixel thickness at every scale.
		WHITE_LINE.setStrokeWidth(2f);

		WHITE_LINE_NOFILL.setStyle(Style.STROKE);
		WHITE_LINE_NOFILL.setColor(Color.WHITE);
		WHITE_LINE_NOFILL.setAntiAlias(true);
		WHITE_LINE_NOFILL.setStrokeWidth(2f);
		WHITE_LINE_NOFILL.setAlpha(200);

		WHITE_LINE_THIN.setStyle(Style.FILL);
		WHITE_LINE_THIN.setColor(Color.WHITE);
		WHITE_LINE_THIN.setAlpha(200);
		WHITE_LINE_THIN.setStrokeCap(Cap.ROUND);
		WHITE_LINE_THIN.setAntiAlias(true);
		WHITE_LINE_THIN.setStrokeWidth(1f);

		WHITE_LINE_THINB.setStyle(Style.FILL);
		WHITE_LINE_THINB.setColor(Color.WHITE);
		WHITE_LINE_THINB.setAntiAlias(true);
		WHITE_LINE_THINB.setStrokeWidth(1f);

		LINE_RED.setStyle(Style.STROKE);
		LINE_RED.setColor(Color.rgb(255, 0, 0));
		LINE_RED.setStrokeCap(Cap.ROUND);
		LINE_RED.setStrokeWidth(2 * scale);
		LINE_RED.setAntiAlias(true);

		// Configured exactly like LINE_RED, but it is a separate object, so changing one leaves
		// the other as it is.
		LINE_RED_ACCEL.setStyle(Style.STROKE);
		LINE_RED_ACCEL.setColor(Color.rgb(255, 0, 0));
		LINE_RED_ACCEL.setStrokeCap(Cap.ROUND);
		LINE_RED_ACCEL.setStrokeWidth(2 * scale);
		LINE_RED_ACCEL.setAntiAlias(true);

		LINE_YELLOW.setStyle(Style.STROKE);
		LINE_YELLOW.setColor(Color.rgb(255, 255, 0));
		LINE_YELLOW.setStrokeCap(Cap.ROUND);
		LINE_YELLOW.setStrokeWidth(1.5f * scale);
		LINE_YELLOW.setAntiAlias(true);

		WHITE_SMALL.setStyle(Style.FILL);
		WHITE_SMALL.setColor(Color.WHITE);
		WHITE_SMALL.setAlpha(210);
		WHITE_SMALL.setStrokeCap(Cap.ROUND);
		WHITE_SMALL.setStrokeWidth(4 * scale);
		WHITE_SMALL.setAntiAlias(true);

		FACE_INDICATOR.setStyle(Style.FILL);
		FACE_INDICATOR.setColor(Color.WHITE);
		FACE_INDICATOR.setStrokeCap(Cap.ROUND);
		FACE_INDICATOR.setStrokeWidth(4 * scale);
		FACE_INDICATOR.setAntiAlias(true);

		WHITE_MEDIUM.setStyle(Style.FILL);
		WHITE_MEDIUM.setColor(Color.WHITE);
		WHITE_MEDIUM.setAlpha(210);
		WHITE_MEDIUM.setStrokeCap(Cap.ROUND);
		WHITE_MEDIUM.setStrokeWidth(6 * scale);
		WHITE_MEDIUM.setAntiAlias(true);

		WHITE_AVG.setStyle(Style.FILL);
		WHITE_AVG.setColor(Color.GREEN);
		WHITE_AVG.setStrokeCap(Cap.ROUND);
		WHITE_AVG.setAntiAlias(true);
		WHITE_AVG.setStrokeWidth(WHITE_FILL_WIDTH);

		WHITE_SMALL_AVG.setStyle(Style.FILL);
		WHITE_SMALL_AVG.setColor(Color.GREEN);
		WHITE_SMALL_AVG.setStrokeCap(Cap.ROUND);
		WHITE_SMALL_AVG.setStrokeWidth(4 * scale);
		WHITE_SMALL_AVG.setAntiAlias(true);

		WHITE_MEDIUM_AVG.setStyle(Style.FILL);
		WHITE_MEDIUM_AVG.setColor(Color.GREEN);
		WHITE_MEDIUM_AVG.setStrokeCap(Cap.ROUND);
		WHITE_MEDIUM_AVG.setStrokeWidth(6 * scale);
		WHITE_MEDIUM_AVG.setAntiAlias(true);

		RED_MAX.setStyle(Style.FILL);
		RED_MAX.setColor(Color.RED);
		RED_MAX.setStrokeCap(Cap.ROUND);
		RED_MAX.setAntiAlias(true);
		RED_MAX.setStrokeWidth(3 * scale);

		RED_SMALL_MAX.setStyle(Style.FILL);
		RED_SMALL_MAX.setColor(Color.RED);
		RED_SMALL_MAX.setStrokeCap(Cap.ROUND);
		RED_SMALL_MAX.setStrokeWidth(2 * scale);
		RED_SMALL_MAX.setAntiAlias(true);

		RED_MEDIUM_MAX.setStyle(Style.FILL);
		RED_MEDIUM_MAX.setColor(Color.RED);
		RED_MEDIUM_MAX.setStrokeCap(Cap.ROUND);
		RED_MEDIUM_MAX.setStrokeWidth(3 * scale);
		RED_MEDIUM_MAX.setAntiAlias(true);

		BLACK_ALPHA.setStyle(Style.FILL);
		BLACK_ALPHA.setColor(Color.BLACK);
		BLACK_ALPHA.setStrokeCap(Cap.ROUND);
		BLACK_ALPHA.setAntiAlias(false);
		BLACK_ALPHA.setStrokeWidth(8 * scale);
		BLACK_ALPHA.setAlpha(200);

		SELECTED_FILL.setStyle(Style.FILL);
		// Navy at alpha 128, about half transparent, so whatever is underneath the selection shows
		// through.
		SELECTED_FILL.setColor(Color.rgb(0, 0, 128));
		SELECTED_FILL.setAlpha(128);
		SELECTED_FILL.setStrokeCap(Cap.ROUND);
		SELECTED_FILL.setStrokeWidth(4 * scale);
		SELECTED_FILL.setAntiAlias(true);

		SELECTED_OUTLINE.setStyle(Style.STROKE);
		SELECTED_OUTLINE.setColor(Color.rgb(255, 147, 6));
		SELECTED_OUTLINE.setStrokeCap(Cap.ROUND);
		SELECTED_OUTLINE.setStrokeWidth(4 * scale);
		SELECTED_OUTLINE.setAntiAlias(true);

		LINE_GREEN.setStyle(Style.STROKE);
		LINE_GREEN.setColor(Color.rgb(0, 255, 0));
		LINE_GREEN.setStrokeCap(Cap.ROUND);
		LINE_GREEN.setStrokeWidth(2 * scale);
		LINE_GREEN.setAntiAlias(true);

		LINE_GREEN_FADED.setStyle(Style.STROKE);
		LINE_GREEN_FADED.setColor(Color.rgb(0, 128, 0));
		LINE_GREEN_FADED.setStrokeCap(Cap.ROUND);
		LINE_GREEN_FADED.setStrokeWidth(6 * scale);
		LINE_GREEN_FADED.setAntiAlias(true);


	
	
		// Text size and horizontal scale both apply to glyphs: 24*scale sets the height and 0.95
		// narrows each glyph to 95% of its normal width.
		METER_TEXT.setStyle(Style.FILL);
		METER_TEXT.setColor(Color.WHITE);
		METER_TEXT.setTextSize(24 * scale);
		METER_TEXT.setAntiAlias(true);
		METER_TEXT.setTextScaleX(0.95f);
		
		TITLE_INDICATOR.setStyle(Style.FILL);
		TITLE_INDICATOR.setColor(Color.WHITE);
		TITLE_INDICATOR.setTextSize(24 * scale);
		TITLE_INDICATOR.setAntiAlias(true);
		TITLE_INDICATOR.setTextScaleX(0.95f);
		
		TEXT_INDICATOR.setStyle(Style.FILL);
		TEXT_INDICATOR.setColor(Color.WHITE);
		TEXT_INDICATOR.setTextSize(24 * scale);
		TEXT_INDICATOR.setAntiAlias(true);		
		TEXT_INDICATOR.setTextScaleX(0.85f);

		
		GPS_TEXT_VAL.setStyle(Style.FILL);
		GPS_TEXT_VAL.setColor(Color.YELLOW);
		GPS_TEXT_VAL.setTextSize(42 * scale);
		GPS_TEXT_VAL.setAntiAlias(true);	
		GPS_TEXT_VAL.setTextScaleX(0.85f);
		
		GPS_TEXT.setStyle(Style.FILL);
		GPS_TEXT.setColor(Color.WHITE);
		GPS_TEXT.setTextSize(24 * scale);
		GPS_TEXT.setAntiAlias(true);
		GPS_TEXT.setTextScaleX(0.95f);
		
		
	
		RAW_TEXT.setStyle(Style.FILL);
		RAW_TEXT.setColor(Color.WHITE);
		RAW_TEXT.setTextSize(17 * scale);
		RAW_TEXT.setAntiAlias(true);

		PLUGIN_TEXT.setStyle(Style.FILL);
		PLUGIN_TEXT.setColor(Color.WHITE);
		PLUGIN_TEXT.setTextSize(14.5f * scale);
		// Typeface.defaultFromStyle returns the default font family in the bold style. The three
		// PLUGIN_TEXT paints share it and differ only in color.
		PLUGIN_TEXT.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		PLUGIN_TEXT.setAntiAlias(true);

		PLUGIN_TEXT_COL_RED.setStyle(Style.FILL);
		PLUGIN_TEXT_COL_RED.setColor(Color.argb(255, 255, 0, 0));
		PLUGIN_TEXT_COL_RED.setTextSize(14.5f * scale);
		PLUGIN_TEXT_COL_RED.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		PLUGIN_TEXT_COL_RED.setAntiAlias(true);

		PLUGIN_TEXT_COL.setStyle(Style.FILL);
		PLUGIN_TEXT_COL.setColor(Color.argb(255, 0, 144, 255));
		PLUGIN_TEXT_COL.setTextSize(14.5f * scale);
		PLUGIN_TEXT_COL.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		PLUGIN_TEXT_COL.setAntiAlias(true);

		

		
		ADAPTER_TEXT.setStyle(Style.FILL);
		ADAPTER_TEXT.setColor(Color.WHITE);
		ADAPTER_TEXT.setAlpha(120);
		ADAPTER_TEXT.setTextSize(20 * scale);
		ADAPTER_TEXT.setAntiAlias(true);
		
		DEMO_TEXT.setStyle(Style.FILL);
		DEMO_TEXT.setColor(Color.WHITE);
		// Color.WHITE is already opaque, so setting alpha to 255 here leaves the result unchanged.
		DEMO_TEXT.setAlpha(255);
		DEMO_TEXT.setTextSize(25.5f * scale);
		DEMO_TEXT.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		DEMO_TEXT.setAntiAlias(true);
		
		DEMO_TEXT2.setStyle(Style.FILL);
		DEMO_TEXT2.setColor(Color.WHITE);
		DEMO_TEXT2.setAlpha(255);
		DEMO_TEXT2.setTextSize(25.5f * scale);
		DEMO_TEXT2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		DEMO_TEXT2.setAntiAlias(true);
		
		
		RAW_TEXT_VALUE.setStyle(Style.FILL);
		RAW_TEXT_VALUE.setColor(Color.YELLOW);
		RAW_TEXT_VALUE.setTextSize(17 * scale);
		RAW_TEXT_VALUE.setAntiAlias(true);
	
		RAW_TEXT_VALUE_GREEN.setStyle(Style.FILL);
		RAW_TEXT_VALUE_GREEN.setColor(Color.GREEN);
		RAW_TEXT_VALUE_GREEN.setTextSize(17 * scale);
		RAW_TEXT_VALUE_GREEN.setAntiAlias(true);
		
		RAW_TEXT_VALUE_GRAY.setStyle(Style.FILL);
		RAW_TEXT_VALUE_GRAY.setColor(Color.GRAY);
		RAW_TEXT_VALUE_GRAY.setTextSize(17 * scale);
		RAW_TEXT_VALUE_GRAY.setAntiAlias(true);

		METER_TEXT_MED.setStyle(Style.FILL);
		METER_TEXT_MED.setColor(Color.WHITE);
		METER_TEXT_MED.setTextSize(18 * scale);
		METER_TEXT_MED.setAntiAlias(true);
		METER_TEXT_MED.setTextScaleX(0.95f);

		METER_TEXT_SMALL.setStyle(Style.FILL);
		METER_TEXT_SMALL.setColor(Color.WHITE);
		METER_TEXT_SMALL.setTextSize(12 * scale);
		METER_TEXT_SMALL.setAntiAlias(true);
		METER_TEXT_SMALL.setTextScaleX(0.95f);
		
		
		// The three readout sizes step down by 128, 96 and 64 times scale, all compressed to 70%
		// width so that large numerals fit horizontally.
		READOUT_TEXT.setStyle(Style.FILL);
		READOUT_TEXT.setColor(Color.YELLOW);
		READOUT_TEXT.setTextSize(128 * scale);
		READOUT_TEXT.setAntiAlias(true);
		READOUT_TEXT.setTextScaleX(0.7f);

		READOUT_TEXT_MED.setStyle(Style.FILL);
		READOUT_TEXT_MED.setColor(Color.YELLOW);
		READOUT_TEXT_MED.setTextSize(96 * scale);
		READOUT_TEXT_MED.setAntiAlias(true);	
		READOUT_TEXT_MED.setTextScaleX(0.7f);
		
		READOUT_TEXT_SMALL.setStyle(Style.FILL);
		READOUT_TEXT_SMALL.setColor(Color.YELLOW);
		READOUT_TEXT_SMALL.setTextSize(64 * scale);
		READOUT_TEXT_SMALL.setAntiAlias(true);
		READOUT_TEXT_SMALL.setTextScaleX(0.7f);
		
		
		READOUT_TEXT_VAL.setStyle(Style.FILL);
		READOUT_TEXT_VAL.setColor(Color.YELLOW);
		READOUT_TEXT_VAL.setTextSize(128 * scale);
		READOUT_TEXT_VAL.setAntiAlias(true);
		READOUT_TEXT_VAL.setTextScaleX(0.7f);

		READOUT_TEXT_MED_VAL.setStyle(Style.FILL);
		READOUT_TEXT_MED_VAL.setColor(Color.YELLOW);
		READOUT_TEXT_MED_VAL.setTextSize(96 * scale);
		READOUT_TEXT_MED_VAL.setAntiAlias(true);
		READOUT_TEXT_MED_VAL.setTextScaleX(0.7f);
		
		READOUT_TEXT_SMALL_VAL.setStyle(Style.FILL);
		READOUT_TEXT_SMALL_VAL.setColor(Color.YELLOW);
		READOUT_TEXT_SMALL_VAL.setTextSize(64 * scale);
		READOUT_TEXT_SMALL_VAL.setAntiAlias(true);
		READOUT_TEXT_SMALL_VAL.setTextScaleX(0.7f);
		
		
		
		
		
		
		// The MID sizes are 40, 24 and 55 times scale; the _SM variants below use smaller sizes of
		// 30, 18 and 37.
		READOUT_TEXT_MED_MID.setStyle(Style.FILL);
		READOUT_TEXT_MED_MID.setColor(Color.WHITE);
		READOUT_TEXT_MED_MID.setTextSize(40f * scale);
		READOUT_TEXT_MED_MID.setAntiAlias(true);
		READOUT_TEXT_MED_MID.setTextScaleX(0.9f);

		READOUT_TEXT_SMALL_MID.setStyle(Style.FILL);
		READOUT_TEXT_SMALL_MID.setColor(Color.WHITE);
		READOUT_TEXT_SMALL_MID.setTextSize(24f * scale);
		READOUT_TEXT_SMALL_MID.setAntiAlias(true);
		READOUT_TEXT_SMALL_MID.setTextScaleX(0.9f);

		READOUT_TEXT_MID.setStyle(Style.FILL);
		READOUT_TEXT_MID.setColor(Color.WHITE);
		READOUT_TEXT_MID.setTextSize(55 * scale);
		READOUT_TEXT_MID.setAntiAlias(true);		
		READOUT_TEXT_MID.setTextScaleX(0.9f);
		
		
		READOUT_TEXT_MED_MID_SM.setStyle(Style.FILL);
		READOUT_TEXT_MED_MID_SM.setColor(Color.WHITE);
		READOUT_TEXT_MED_MID_SM.setTextSize(30f * scale);
		READOUT_TEXT_MED_MID_SM.setAntiAlias(true);
		READOUT_TEXT_MED_MID_SM.setTextScaleX(0.9f);

		READOUT_TEXT_SMALL_MID_SM.setStyle(Style.FILL);
		READOUT_TEXT_SMALL_MID_SM.setColor(Color.WHITE);
		READOUT_TEXT_SMALL_MID_SM.setTextSize(18f * scale);
		READOUT_TEXT_SMALL_MID_SM.setAntiAlias(true);
		READOUT_TEXT_SMALL_MID_SM.setTextScaleX(0.9f);

		READOUT_TEXT_MID_SM.setStyle(Style.FILL);
		READOUT_TEXT_MID_SM.setColor(Color.WHITE);
		READOUT_TEXT_MID_SM.setTextSize(37f * scale);
		READOUT_TEXT_MID_SM.setAntiAlias(true);
		READOUT_TEXT_MID_SM.setTextScaleX(0.9f);		
		
		STATUS_TEXT.setStyle(Style.FILL);
		STATUS_TEXT.setColor(Color.LTGRAY);
		STATUS_TEXT.setTextSize(14 * scale);
		STATUS_TEXT.setAntiAlias(true);
		STATUS_TEXT.setTextScaleX(0.95f);
		
		STATUS_TEXT_FRONTPAGE.setStyle(Style.FILL);
		STATUS_TEXT_FRONTPAGE.setColor(Color.LTGRAY);
		STATUS_TEXT_FRONTPAGE.setTextSize(14 * scale);
		STATUS_TEXT_FRONTPAGE.setAntiAlias(true);
		STATUS_TEXT_FRONTPAGE.setTextScaleX(0.95f);
		
		// The graph labels use the narrowest horizontal scale in this class, 0.75, at heights of
		// 10, 14 and 18 times scale.
		GRAPH_TEXT_SMALL.setStyle(Style.FILL);
		GRAPH_TEXT_SMALL.setColor(Color.WHITE);
		GRAPH_TEXT_SMALL.setTextSize(10 * scale);
		GRAPH_TEXT_SMALL.setAntiAlias(true);
		GRAPH_TEXT_SMALL.setTextScaleX(0.75f);

		GRAPH_TEXT_MED.setStyle(Style.FILL);
		GRAPH_TEXT_MED.setColor(Color.WHITE);
		GRAPH_TEXT_MED.setTextSize(14 * scale);
		GRAPH_TEXT_MED.setAntiAlias(true);
		GRAPH_TEXT_MED.setTextScaleX(0.75f);
		
		GRAPH_TEXT_LARGE.setStyle(Style.FILL);
		GRAPH_TEXT_LARGE.setColor(Color.WHITE);
		GRAPH_TEXT_LARGE.setTextSize(18 * scale);
		GRAPH_TEXT_LARGE.setAntiAlias(true);
		GRAPH_TEXT_LARGE.setTextScaleX(0.75f);
		
		
		// Color.rgb(0, x, 0) yields an opaque green whose brightness rises with x. For example, x
		// = 128 gives mid green and x = 0 gives black.
		for (int x = 0; x < 256; x++) {
			Paint paint = new Paint();
			paint.setColor(Color.rgb(0, x, 0));
			// Overridden two calls later by setAntiAlias(true), so each ACTIVITY paint ends up
			// anti-aliased.
			paint.setAntiAlias(false);
			paint.setStyle(Style.FILL);
			paint.setAntiAlias(true);
			ACTIVITY[x] = paint;
		}
		
		
		// Hue runs from green (index 0) down to red (index 255)
		for (int x = 0; x < 256; x++) {
			Paint paint = new Paint();
			// 0.39215687 times 255 is 100, so the argument runs from 120 at x = 0 to 20 at x =
			// 255. After getColor multiplies by 1.2, the hue goes from 144 degrees to 24 degrees;
			// at x = 128 the argument is about 69.8 and the hue about 83.8.
			paint.setColor(getColor(120f - 0.39215687f * x));
			paint.setStrokeWidth(8 * scale);
			// Dithering is turned off and round joins and caps are used, so consecutive segments
			// drawn with these strokes join without visible corners.
			paint.setDither(false);
			paint.setStyle(Paint.Style.STROKE);
			paint.setAntiAlias(true);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			LINEPAINT[x] = paint;
		}
		
	}
	
	
	/**
	 * Turns a hue parameter into an opaque ARGB color with full saturation and full value. The
	 * actual HSV hue is val * 1.2, so the 120-to-20 range used by LINEPAINT becomes 144 to 24
	 * degrees.
	 */
	private static final int getColor(float val) {

		float hsv[] = new float[3];
		// The caller passes values on a 0..120 style scale; multiplying by 1.2 maps 120 to 144
		// degrees and 100 to 120 degrees.
		hsv[0] = val * 1.2f;
		hsv[1] = 1f;
		hsv[2] = 1f;
		
		// Color.HSVToColor returns a color with alpha 255, so every LINEPAINT entry is opaque
		// unless its alpha is changed later.
		return Color.HSVToColor(hsv);
	}


	
}
