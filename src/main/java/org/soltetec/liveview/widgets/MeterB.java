package org.soltetec.liveview.widgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.text.NumberFormat;

import org.soltetec.liveview.Widget;
import org.soltetec.liveview.theme.Theme;
import org.soltetec.liveview.utils.Paints;
import org.soltetec.liveview.utils.UnitConverter;
import org.soltetec.liveware.SampleControlSmartWatch;

public final class MeterB extends Display {

	/**
	 * Both the easing snap threshold and the gap below which a value jumps to its target.
	 */
	private final static float acceleration = 0.1f;

	// this is auto created and is based on the type of the widget
	private String type;

	// These control the size of the meter which depends on the screen size and
	// smart watch
	private int smallest, smallestB, smallestC;
	private int size = 0;

	private int meterCenter;

	private float scaleFactor = 1;

	// The current PID value of the selected PID
	private float value = Float.MIN_VALUE, valueB = Float.MAX_VALUE;

	// The amount of rotation to compenstate for the watch, the amount of
	// rotation change.
	private float rotationAdjust = 0;

	// The unit text
	private String unitText = "";

	// The size of the unit text
	private final Rect unitTextRect = new Rect();
	private final Rect unitTextRectMed = new Rect();
	private final Rect unitTextRectSmall = new Rect();

	// The label text
	private String labelText = "";

	// The size of the label text
	private final Rect labelTextRect = new Rect();
	private final Rect labelTextRectMed = new Rect();
	private final Rect labelTextRectSmall = new Rect();

	// The scale text
	private final Rect scaleTextRect = new Rect();
	private final Rect scaleTextRectMed = new Rect();
	private final Rect scaleTextRectSmall = new Rect();

	// The value text
	private String valueText = "-";

	// The size of the value text
	private final Rect valueTextRect = new Rect();
	private final Rect valueTextRectMed = new Rect();
	private final Rect valueTextRectSmall = new Rect();

	// The cached image of the background of the meter, this is sized
	// dynamically given the space available for the widget.
	private Bitmap meterBackground;

	// Utiltity to convert the pid value into a string
	private NumberFormat nf = NumberFormat.getInstance();

	// Utility to convert the pid value into a string
	private NumberFormat nfb = NumberFormat.getInstance();

	// The scale of the meter
	private float meterScale = 0;

	// Used to manage when the flash of the update occurs.
	private int activityVal = 0;
	private long updateTime = 0;

	private long lastTick = 0;

	private int SMALL = 2, MEDIUM = 1, LARGE = 0;

	// How big this meter is
	private int mSize = SMALL;

	// How many short steps on the meter
	private int noSteps = 10;

	// The value of the meter as of now.
	private float meterValue = 0, meterValueB = 0;
	private float oldValue = Float.MIN_VALUE;

	// Unused
	private float speed = 0;

	// The value the needle sticks the max for
	private float maxMeterValueAnimate = 0;

	private float scale = 1;

	private boolean selected = false;

	// The rotate of the needle of this meter for this tick
	private float lastRotate;

	float conversionFactor = 1, conversionAdjust = 0;

	private String showValue;
	private String myUnit, myLabel;
	private float myVal;
	private long lastTimeUnitCheck = 0;
	private long nowTime = 0;
	private long flashUpdate = 0, lastUpdateTime;

	private String lcUnitText = "";
	private boolean dontConvert = false;

	private float rate = 20;
	private String pidUnit;
	private String lastUnit = "";
	private int circleSize;
	private final RectF rect = new RectF();
	private String scaleText;
	private Paint needlePaint, needlePaintB, needlePaintMax;
	/**
	 * Built during field initialisation while scale is still 1, before the constructor sets
	 * Widget.scale.
	 */
	private final RectF activityRectSmall = new RectF(16 * scale, -3 * scale, 22 * scale, 3 * scale), activityRectMedium = new RectF(20 * scale, -4 * scale, 28 * scale, 4 * scale), activityRect = new RectF(25 * scale, -5 * scale, 35 * scale, 5 * scale);

	public MeterB() {

		// Set our default scale
		scale = Widget.scale;
		valueText = "-";

		Paints.METER_TEXT.getTextBounds(valueText, 0, valueText.length(), valueTextRect);
		Paints.METER_TEXT_SMALL.getTextBounds(valueText, 0, valueText.length(), valueTextRectSmall);
		Paints.METER_TEXT_MED.getTextBounds(valueText, 0, valueText.length(), valueTextRectMed);

		// This is auto adjusted later
		scaleFactor = 90 / 20f;

		// We want up to 1 decimial places
		nf.setMaximumFractionDigits(1);
		nf.setMinimumFractionDigits(1);
		nf.setGroupingUsed(false);

		// And no decimal places for > 9999
		nfb.setMaximumFractionDigits(0);
		nfb.setMinimumFractionDigits(0);
		nfb.setGroupingUsed(false);

	}

	@Override
	public final void clearup() {
		meterBackground = null;
	}

	@Override
	public final void reload() {
		updateSize();
	}

	public final int getSize() {
		return size;
	}

	/**
	 * Set the type of this widget. Used internally by the LiveView code.
	 */
	@Override
	public final void setType(String type) {
		hasChanged = true;
		this.type = type;
		scaleFactor = 90 / 20f;
		updateImage(false);
		// Needles start part way up the new scale and ease toward the first reading.
		meterValue = (float) adjustedMax / 1.5f;
		meterValueB = (float) adjustedMax / 1.7f;
		reload();
	}

	/**
	 * Store our new max value
	 * 
	 * @param value
	 */
	@Override
	public void setForcedMaximum(float value, boolean b) {
		super.setForcedMaximum(value, b);
		updateImage(false);
		// Only a true flag rebuilds the bitmap and sizes.
		if (b) {
			updateSize();
		}
	}

	/**
	 * Store our forced minimum value
	 * 
	 * @param value
	 */
	@Override
	public void setForcedMinimum(float value, boolean b) {
		super.setForcedMinimum(value, b);
		updateImage(false);
		if (b) {
			updateSize();
		}
	}

	int negCount = 0, plusCount = 0;
	private double adjustedMax, adjustedMin;
	double maxConversion = 0;

	public final void updateImage(boolean dontConvertMin) {

		if (pid == PID_RPM) {
			maxValue = Widget.maxrpm / meterScale;
			exceedMaxValue = maxValue;
		}

		// 0 marks an unforced maximum; Float.MAX_VALUE marks an unforced minimum.
		if (forcedMaximum != 0) {
			exceedMaxValue = forcedMaximum / meterScale;
		}

		if (forcedMinimum != Float.MAX_VALUE) {
			exceedMinValue = forcedMinimum / meterScale;
		}

		adjustedMax = exceedMaxValue;
		adjustedMin = exceedMinValue;

		if (forcedMaximum != 0) {
			if (adjustedMax > forcedMaximum) {
				adjustedMax = forcedMaximum;
			}
		}
		if (forcedMinimum != Float.MAX_VALUE) {
			if (adjustedMin < forcedMinimum) {
				adjustedMin = forcedMinimum;
			}
		}
		// When set, the forced minimum does not clamp adjustedMin.
		if (dontConvertMin) {
			adjustedMin = exceedMinValue;
		}
		// Find a good step for this, preferrably an even step 0...etc.
		boolean foundGood = false;
		// Tries q from 6 to 17, since q is raised before use; the first q that splits adjustedMax
		// into whole steps becomes noSteps. If none fits, noSteps keeps its previous value.
		// Example: 237 rounds to 240, and q = 6 gives 40, a multiple of 10, so noSteps is 6.
		int q = 5;
		while (!foundGood && q < 17) {
			q++;
			// Rounds adjustedMax to the nearest 10, 100 or 1000 by magnitude. The bounds are
			// strict, so exactly 50, 500 or 5000 is left as is.
			if (adjustedMax > 50 && adjustedMax < 500) {
				if (adjustedMax % 10 < 5) {
					adjustedMax = adjustedMax - adjustedMax % 10;
				} else {
					adjustedMax = 10 + adjustedMax - adjustedMax % 10;
				}
			} else if (adjustedMax > 500 && adjustedMax < 5000) {
				if (adjustedMax % 100 < 50) {
					adjustedMax = adjustedMax - adjustedMax % 100;
				} else {
					adjustedMax = 100 + adjustedMax - adjustedMax % 100;
				}
			} else if (adjustedMax > 5000 && adjustedMax < 50000) {
				if (adjustedMax % 1000 < 500) {
					adjustedMax = adjustedMax - adjustedMax % 1000;
				} else {
					adjustedMax = 1000 + adjustedMax - adjustedMax % 1000;
				}
			}
			final int whole = (int) (adjustedMax / q);

			if ((adjustedMax / q) == whole) {
				if (adjustedMax > 50 && (whole % 10) == 0) {
					foundGood = true;
					noSteps = q;
				}
				if (adjustedMax <= 50) {
					foundGood = true;
					noSteps = q;
				}

			}

		}

	}

	/**
	 * Return the type of this widget. Used internally by the LiveView code
	 */
	@Override
	public final String getType() {
		return type;
	}

	/**
	 * Sets the position of the widget.
	 * 
	 * @param x
	 * @param y
	 */
	public final void setPosition(int x, int y) {
		hasChanged = true;
		this.x = x;
		this.y = y;
	}

	/**
	 * Return the scale of the widget on the page.
	 */
	@Override
	public final float getScale() {
		return meterScale;
	}

	private float lastValue;

	/**
	 * Set the value of the meter. The system calls this as values are returned
	 * from the PID.
	 * 
	 * @param value
	 * @param updateTime
	 */
	@Override
	public final void setValue(float value, long updateTime) {

		if (lastValue != value) {
			// Derives needle speed from the gap between changed readings: gap/40 ms, capped at 24,
			// then inverted. Example: 400 ms gives 10, then rate 14, so tick() divides by 11. Gaps
			// of 960 ms or more give rate 0 and the slowest easing (divide by 25).
			rate = Math.abs(updateTime - lastUpdateTime) / 40;
			lastUpdateTime = updateTime;
			if (rate > 24) {
				rate = 24;
			}
			rate = 24 - rate;
		}
		lastValue = value;
		nowTime = System.currentTimeMillis();
		dontConvert = false;

		flashUpdate = updateTime;
		this.updateTime = updateTime;

		// Unit preference is re-read at most once a second; a change rebuilds the scale.
		if (lastTimeUnitCheck < nowTime - 1000) {
			lastTimeUnitCheck = nowTime;
			if (pidUnit != null) {
				final String desiredUnit = UnitConverter.getDesiredUnit(pidUnit);

				if (!desiredUnit.equals(lastUnit)) {
					lastUnit = desiredUnit;
					setUnit(desiredUnit);
					updateImage(false);
				}
			}
		}

		if (!dontConvert) {
			value = UnitConverter.convert(pidUnit, getUnit(), value);
		}

		boolean needUpdate = false;
		if (getPid() != PID_RPM) {
			// Auto-ranging: an unforced maximum grows to 110% of the reading. Example: 200 at
			// meterScale 1 gives 220. The scale and bitmap are then rebuilt.
			if (value / meterScale > exceedMaxValue && forcedMaximum == 0) {
				exceedMaxValue = ((value / 10) + value) / meterScale;
				needUpdate = true;
			}
			if (value / meterScale < exceedMinValue && forcedMinimum == Float.MAX_VALUE) {
				exceedMinValue = value / meterScale;
				needUpdate = true;
			}
			if (needUpdate) {
				updateImage(dontConvert);
				createBitmapForMeter();
			}
		}
		if (updateTime != 0) {
			if (value != oldValue) {
				valueText = nf.format(value);
				// Beyond plus or minus 9999 the decimal is dropped to keep the text short.
				if (value > 9999 || value < -9999) {
					valueText = nfb.format(value);
				}

				Paints.METER_TEXT.getTextBounds(valueText, 0, valueText.length(), valueTextRect);
				Paints.METER_TEXT_MED.getTextBounds(valueText, 0, valueText.length(), valueTextRectMed);
				Paints.METER_TEXT_SMALL.getTextBounds(valueText, 0, valueText.length(), valueTextRectSmall);
				oldValue = value;
				hasChanged = true;
			}
			// For PID_RPM the needle is clamped at the maximum instead of extending the range.
			if (getPid() == PID_RPM && value / meterScale > exceedMaxValue) {
				value = exceedMaxValue * meterScale;
			}

			// Stored in meter units (divided by meterScale); the peak is kept for the max marker.
			this.value = value / meterScale;
			if (this.value > maxMeterValue) {
				maxMeterValue = this.value;
			}

		} else {
			// With no update time the raw value is stored unscaled and a status text shown instead
			// of a number.
			if (this.updateTime == 0) {
				if (oldValue != value) {
					oldValue = value;
					this.value = value;
					if (isNotReady()) {
						valueText = "not ready";
					} else {
						valueText = "no data";
					}

					Paints.METER_TEXT.getTextBounds(valueText, 0, valueText.length(), valueTextRect);
					Paints.METER_TEXT_SMALL.getTextBounds(valueText, 0, valueText.length(), valueTextRectSmall);
					Paints.METER_TEXT_MED.getTextBounds(valueText, 0, valueText.length(), valueTextRectMed);
					hasChanged = true;
				}
			}
		}

	}

	/**
	 * Called by the system to animate the needles and the orientation.
	 */
	@Override
	public final void tick() {
		float distance;
		// Each animated value moves a fraction of the remaining gap per tick and snaps once closer
		// than acceleration.
		if (maxMeterValueAnimate != maxMeterValue) {
			hasChanged = true;
			distance = Math.abs(maxMeterValueAnimate - maxMeterValue);
			if (distance >= acceleration) {
				if (maxMeterValueAnimate < maxMeterValue) {
					maxMeterValueAnimate += distance / 20f;
				} else {
					maxMeterValueAnimate -= distance / 20f;
				}
			} else {
				maxMeterValueAnimate = maxMeterValue;
			}
		}

		if (meterValue != value) {
			hasChanged = true;
			distance = Math.abs(meterValue - value);
			if (distance >= acceleration) {
				if (meterValue < value) {
					meterValue += distance / (25 - rate);
				} else {
					meterValue -= distance / (25 - rate);
				}
			} else {
				meterValue = value;
			}
		}

		// Float.MAX_VALUE in valueB means there is no second needle.
		if (valueB != Float.MAX_VALUE) {
			if (meterValueB != valueB) {
				hasChanged = true;
				distance = Math.abs(meterValueB - valueB);
				if (distance >= acceleration) {
					if (meterValueB < valueB) {
						meterValueB += distance / (25 - rate);
					} else {
						meterValueB -= distance / (25 - rate);
					}
				} else {
					meterValueB = valueB;
				}
			}
		}

		tickCount++;

		// While tickCount is under TICKWAIT the orientation jumps straight to its target so the needle
		// isn't seen to spin. After that it eases a tenth of the gap per tick.
		if (currentOrientation != orientation) {
			hasChanged = true;
			// This will attempt to change orientation without the
			// needle being seen to spin.
			if (tickCount < TICKWAIT) {
				currentOrientation = orientation;
			}
			distance = Math.abs(currentOrientation - orientation);
			if (distance >= acceleration) {
				if (currentOrientation < orientation) {
					currentOrientation += distance / 10f;
				} else {
					currentOrientation -= distance / 10f;
				}
			} else {
				currentOrientation = orientation;
			}
		}

	}

	double step = 0;

	/**
	 * Draw this meter if it needs drawing.
	 */
	@Override
	public final void doDraw(android.graphics.Canvas canvas) {

		if (flashUpdate != 0) {
			// Activity flash fades from 255 to 0 over about 1530 ms after an update.
			activityVal = 255 - (int) ((System.currentTimeMillis() - flashUpdate) / 6);
			if (activityVal < 0) {
				activityVal = 0;
			}
			if (activityVal > 255) {
				activityVal = 255;
			}
		}

		// -9999 means centre the meter on the canvas; this needs meterBackground to be built.
		if (x == -9999) {
			y = canvas.getHeight() / 2 - meterBackground.getHeight() / 2;
			x = canvas.getWidth() / 2 - meterBackground.getWidth() / 2;
		}

		myVal = meterValue;
		scaleFactorPlus = (float) (360 / maxConversion);

		// Positive readings use the degrees per unit of the positive scale. Negative ones spread
		// negCount slots over the span down to adjustedMin.
		if (myVal >= 0) {
			scaleFactor = (float) (360 / maxConversion);
		} else {
			scaleFactor = (float) (360 / (noSteps + 1.0) * (negCount) / -adjustedMin);
		}

		float myValb = myVal;

		// Handle forcing
		if (forcedMaximum != 0 && myVal > forcedMaximum) {
			myValb = forcedMaximum;
		}
		if (forcedMinimum != Float.MAX_VALUE && myVal < forcedMinimum) {
			myValb = forcedMinimum;
		}

		// 90 degrees offset so a zero reading starts at the dial's zero tick.
		lastRotate = rotationAdjust + 90 + (scaleFactor * (myValb));
		if (moveToCenterInterestArea) {
			// 0.0174532925 converts degrees to radians. The canvas is shifted to follow the needle
			// tip.
			final float cos = (float) -(Math.cos(lastRotate * 0.0174532925) * (getHeight() / 4));
			final float sin = (float) -(getHeight() / 2) + (float) (Math.sin(-lastRotate * 0.0174532925) * (getHeight() / 4));
			canvas.translate(cos - getWidth() / 2, sin);
		}

		canvas.save();
		if (currentOrientation != 0) {
			canvas.rotate(currentOrientation, x + meterCenter * scale, y + meterCenter * scale);
		}

		if (meterBackground != null && !meterBackground.isRecycled()) {
			// Locked so the bitmap is not swapped by createBitmapForMeter while drawn.
			synchronized (this) {
				canvas.drawBitmap(meterBackground, x, y, null);
			}
		}

		canvas.translate(x + meterCenter * scale - (0.5f * scale), y + meterCenter * scale - (0.5f * scale));

		showValue = valueText;
		myUnit = unitText;
		myLabel = labelText;

		textSize();

		// For EXTRA_BOOST a negative psi or bar reading is shown as positive vacuum in in/Hg,
		// using 0.491098 psi or 0.0338639 bar per inHg.
		if (pid == EXTRA_BOOST) {
			if (value < 0 && (lcUnitText.contains("psi") || lcUnitText.contains("bar"))) {
				showValue = nf.format(-value / (lcUnitText.contains("bar") ? 0.0338639f : 0.491098f));
				myUnit = "in/Hg";
				myLabel = "Vacuum";
			}
			Paints.TITLE_INDICATOR.getTextBounds(myUnit, 0, myUnit.length(), unitTextRect);
			Paints.TITLE_INDICATOR.getTextBounds(myLabel, 0, myLabel.length(), labelTextRect);
		}
		Paints.TEXT_INDICATOR.getTextBounds(showValue, 0, showValue.length(), valueTextRect);

		// Text offsets are laid out for a 300 unit meter. Example: size 150 halves them.
		sizeRatio = size / 300f;
		if (updateTime > 0) {

			Paints.TITLE_INDICATOR.getTextBounds(myUnit, 0, myUnit.length(), unitTextRect);
			canvas.drawText(myUnit, -unitTextRect.width() / 2, 65 * scale * sizeRatio, Paints.TITLE_INDICATOR);
		}

		Paints.TITLE_INDICATOR.getTextBounds(myLabel, 0, myLabel.length(), labelTextRect);
		canvas.drawText(myLabel, -labelTextRect.width() / 2, -45 * scale * sizeRatio, Paints.TITLE_INDICATOR);
		canvas.drawText(showValue, -valueTextRect.width() / 2, 10 * scale * sizeRatio, Paints.TEXT_INDICATOR);

		if (scaleText != null) {
			Paints.TITLE_INDICATOR.getTextBounds(scaleText, 0, scaleText.length(), scaleTextRect);
			canvas.drawText(scaleText, -scaleTextRect.width() / 2, 45 * scale * sizeRatio, Paints.TITLE_INDICATOR);
		}

		// rotate the needle
		canvas.save();
		int dir = 0;
		// dir stays 0 for a NaN angle, so no needle is drawn.
		if (!Float.isNaN(lastRotate)) {
			if (lastRotate - 90 >= 0) {
				dir = 1;
			} else {
				dir = -1;
			}
		}
		canvas.rotate(90);

		if (lastRotate - 90 != 0) {
			// Draw the needle
			int counter = 0;
			if (dir > 0) {
				if ((int) lastRotate > 90) {
					for (int i = 90; i != (int) (lastRotate); i++) {
						counter++;
						if (counter > 360) {
							// This is just to make sure this does not go on
							// forever.....
							break;
						}
						canvas.rotate(1);
						canvas.drawLine(smallestC + (6 - 6 * sizeRatio) * Widget.scale, 0, smallestC + 11 * Widget.scale, 0, needlePaint);
					}
				}
			} else if (dir < 0) {
				if ((int) lastRotate < 90) {
					for (int i = 90; i != (int) (lastRotate); i--) {
						counter++;
						if (counter > 360) {
							// This is just to make sure this does not go on
							// forever.....
							break;
						}
						canvas.rotate(-1);
						canvas.drawLine(smallestC + (6 - 6 * sizeRatio) * Widget.scale, 0, smallestC + 11 * Widget.scale, 0, needlePaint);

					}
				}
			}

		}
		canvas.restore();

		float maxMeterValueAnimateb = maxMeterValueAnimate;
		if (forcedMaximum != 0 && maxMeterValueAnimate > forcedMaximum) {
			maxMeterValueAnimateb = forcedMaximum;
		}

		canvas.save();
		// The max marker always uses the positive scale factor.
		canvas.rotate(rotationAdjust + 90 + (scaleFactorPlus * (maxMeterValueAnimateb)));
		canvas.drawLine(smallestC + 6 * Widget.scale, 2 * Widget.scale, smallestC + 11 * Widget.scale, 0, needlePaintMax);
		canvas.drawLine(smallestC + 6 * Widget.scale, -2 * Widget.scale, smallestC + 11 * Widget.scale, 0, needlePaintMax);
		canvas.restore();
		// Closes the save made before the orientation rotation.
		canvas.restore();

		if (selected) {
			rect.left = x;
			rect.right = x + meterBackground.getWidth();
			rect.top = y;
			rect.bottom = y + meterBackground.getHeight();
			canvas.drawRoundRect(rect, 4, 4, Paints.SELECTED_FILL);
			canvas.drawRoundRect(rect, 4, 4, Paints.SELECTED_OUTLINE);
		}

	}

	float sizeRatio = 0;

	float scaleFactorPlus;

	/**
	 * The width of the widget.
	 * 
	 * @return the width
	 */
	public final int getWidth() {
		// 0 until the background bitmap exists.
		return meterBackground != null ? meterBackground.getWidth() : 0;
	}

	/**
	 * @return the height
	 */
	public final int getHeight() {
		return meterBackground != null ? meterBackground.getHeight() : 0;
	}

	/**
	 * @return the x
	 */
	@Override
	public final int getX() {
		return x;
	}

	/**
	 * @return the y
	 */
	@Override
	public final int getY() {
		return y;
	}

	/**
	 * @param x
	 *            the x to set
	 */
	@Override
	public final void setX(int x) {
		this.x = x;
		hasChanged = true;
	}

	/**
	 * @param y
	 *            the y to set
	 */
	@Override
	public final void setY(int y) {
		this.y = y;
		hasChanged = true;
	}

	@Override
	public final void setSelected(boolean selected) {
		hasChanged = true;
		this.selected = selected;
	}

	@Override
	public final boolean isSelected() {
		return selected;
	}

	@Override
	public final void setScale(float scale) {
		meterScale = scale;
		textSize();
		// Shows the multiplier, e.g. "x2.0"; a scale of 1 sets no text.
		if (scale != 1.0) {
			scaleText = "x" + scale;
			Paints.TITLE_INDICATOR.getTextBounds(scaleText, 0, scaleText.length(), scaleTextRect);
		} else {
			scaleText = null;
		}
		hasChanged = true;
	}

	@Override
	public final void setUnit(String _unitText) {
		// Reference check first, then equals. Text size must be set before the bounds are
		// measured.
		if (unitText != _unitText && !unitText.equals(_unitText)) {
			textSize();
			unitText = _unitText;
			Paints.TITLE_INDICATOR.getTextBounds(unitText, 0, unitText.length(), unitTextRect);
			lcUnitText = _unitText.toLowerCase();
			hasChanged = true;
		}
	}

	@Override
	public final String getUnit() {
		return unitText;
	}

	@Override
	public final void setLabel(String _label) {
		textSize();
		labelText = _label;
		Paints.TITLE_INDICATOR.getTextBounds(labelText, 0, labelText.length(), labelTextRect);
		hasChanged = true;
	}

	/**
	 * The indicator paints are static and shared, so their size is reset for this meter before any
	 * measuring.
	 */
	public void textSize() {
		Paints.TEXT_INDICATOR.setTextSize((size / 5.9f) * scale);
		Paints.TITLE_INDICATOR.setTextSize((size / 12f) * scale);
	}

	@Override
	public String getLabel() {
		return labelText;
	}

	private final void updateSize() {
		final float scale = Widget.scale;

		scaleFactor = 360 / (exceedMaxValue - exceedMinValue);
		createBitmapForMeter();

		if (meterBackground != null) {
			// Size is in unscaled units. The bitmaps built for 150, 220 and 300 fall into the
			// small, medium and large bands. smallestC is the needle's inner radius.
			size = (int) (meterBackground.getWidth() / scale);

			meterCenter = size / 2;

			smallest = meterBackground.getWidth() / 3;
			smallestB = meterBackground.getWidth() / 4;

			if (size > 145 && size < 155) {
				smallestC = meterBackground.getWidth() / 3;
				mSize = SMALL;
			} else if (size > 215 && size < 245) {
				smallestC = (int) (meterBackground.getWidth() / 2.8);
				mSize = MEDIUM;
			} else {
				smallestC = (int) (meterBackground.getWidth() / 2.7);

				mSize = LARGE;
			}

			if (mSize == SMALL) {
				circleSize = 7;
				needlePaint = Paints.FACE_INDICATOR;
				needlePaintMax = Paints.RED_SMALL_MAX;
			} else if (mSize == MEDIUM) {
				circleSize = 9;
				needlePaint = Paints.FACE_INDICATOR;
				needlePaintMax = Paints.RED_MEDIUM_MAX;
			} else {
				circleSize = 15;
				needlePaint = Paints.FACE_INDICATOR;
				needlePaintMax = Paints.RED_MAX;
			}

		}

	}

	public final void createBitmapForMeter() {

		negCount = 0;
		// Reset before rebuilding; both counts are rebuilt by the label loops below and read by
		// doDraw.
		plusCount = -1;

		synchronized (this) {

			// If a theme is active, this will be interrogated for the size of
			// the lines for the ticks on the meter.
			final Theme theme = SampleControlSmartWatch.getDisplayTheme();
			float tickRadiusInner = 1.25f;
			float tickRadiusOuter = 1.34f;
			if (theme != null) {
				tickRadiusInner = theme.getProperty(Theme.METER_TICK_INNER_RADIUS, tickRadiusInner);
				tickRadiusOuter = theme.getProperty(Theme.METER_TICK_OUTER_RADIUS, tickRadiusOuter);
			}

			Paint valPaint = Paints.METER_TEXT_SMALL;
			int diameter = 150;
			// type must be set before this runs; TYPE_SMALL and TYPE_MEDIUM pick the smaller dials.
			if (type.equals(TYPE_SMALL)) {
				diameter = 150;
				valPaint = Paints.METER_TEXT_SMALL;
			} else if (type.equals(TYPE_MEDIUM)) {
				diameter = 220;
				valPaint = Paints.METER_TEXT_MED;
			} else {
				diameter = 300;
				valPaint = Paints.METER_TEXT;
			}

			// Adjust text size for the graphic scale
			final float textSize = valPaint.getTextSize();
			// The shared paint is enlarged for drawing labels here and restored at the end.
			valPaint.setTextSize(valPaint.getTextSize() * graphicScale);
			diameter = (int) (diameter * graphicScale * Widget.scale);

			// Load the blank meter image
			meterBackground = sourceBackground.copy(Bitmap.Config.ARGB_8888, true);

			if (meterBackground != null) {

				// With a negative minimum the range is split into noSteps+1 slots. If the minimum
				// reaches below -max/2, the step comes from the maximum alone. Example: max 100,
				// min 0 and 10 steps give a step of 10.
				if (adjustedMin < 0) {
					step = ((adjustedMax) - (adjustedMin)) / (noSteps + 1.0);
				} else {
					step = ((adjustedMax) - (adjustedMin)) / (noSteps);
				}
				if (adjustedMin < 0) {
					if (-(adjustedMax / 2) > adjustedMin) {
						step = (float) (adjustedMax / (noSteps / 2.0));
					}
				}

				final NumberFormat snf = NumberFormat.getInstance();
				snf.setMaximumFractionDigits(0);

				if (adjustedMax < 9) {
					snf.setMaximumFractionDigits(1);
				}

				final Canvas canvas = new Canvas(meterBackground);
				final int startDegree = 0;

				final float radius = diameter / 3.3f;

				// Draw ticks
				final Rect r = new Rect();

				final int steps = noSteps + 1;

				// Thin ticks every half step around the full circle. The angle 360/steps*(steps-i)
				// puts i = 0 at the bottom of the dial, and 3.141/180 turns degrees into radians.
				for (double i = 0; i < steps; i += 0.5) {
					final int x = (int) (Math.sin(((360.0 / steps * (steps - i)) + startDegree) / 180 * 3.141)
							* (radius * (tickRadiusInner * 1.02)) + (diameter / 2.0));
					final int y = (int) (Math.cos(((360.0 / steps * (steps - i)) + startDegree) / 180 * 3.141)
							* (radius * (tickRadiusInner * 1.02)) + (diameter / 2.0));
					final int xb = (int) (Math.sin(((360.0 / steps * (steps - i)) + startDegree) / 180 * 3.141)
							* (radius * tickRadiusOuter) + (diameter / 2.0));
					final int yb = (int) (Math.cos(((360.0 / steps * (steps - i)) + startDegree) / 180 * 3.141)
							* (radius * tickRadiusOuter) + (diameter / 2.0));

					canvas.drawLine(x, y, xb, yb, Paints.WHITE_LINE_THIN);
				}

				// Labels stop once they pass adjustedMax by more than half a step. plusCount
				// counts the ones placed, starting from -1 so the zero label makes it 0.
				for (int i = 0; i < steps; i++) {
					final String text = snf.format(step * i);
					if (step * i > (adjustedMax) + step / 2.0) {
						break;
					}
					plusCount++;
					int x = (int) (Math.sin(((360.0 / steps * (steps - i)) + startDegree) / 180 * 3.141) * (radius) + (diameter / 2.0));
					int y = (int) (Math.cos(((360.0 / steps * (steps - i)) + startDegree) / 180 * 3.141) * (radius * 1.06) + (diameter / 2.0));

					// Above 10 steps only every second label is drawn, to keep them from
					// overlapping.
					if (noSteps < 11 || i % 2 == 0) {
						valPaint.getTextBounds(text, 0, text.length(), r);
						canvas.drawText(text, x - (r.width() / 2), y + (r.height() / 2), valPaint);
					}

					x = (int) (Math.sin(((360.0 / steps * (steps - i)) + startDegree) / 180 * 3.141) * (radius * tickRadiusInner) + (diameter / 2.0));
					y = (int) (Math.cos(((360.0 / steps * (steps - i)) + startDegree) / 180 * 3.141) * (radius * tickRadiusInner) + (diameter / 2.0));

					int xb = (int) (Math.sin(((360.0 / steps * (steps - i)) + startDegree) / 180 * 3.141) * (radius * tickRadiusOuter) + (diameter / 2.0));
					int yb = (int) (Math.cos(((360.0 / steps * (steps - i)) + startDegree) / 180 * 3.141) * (radius * tickRadiusOuter) + (diameter / 2.0));

					canvas.drawLine(x, y, xb, yb, Paints.WHITE_LINE);
				}

				// Units covered by a full 360 degree sweep; doDraw turns it into degrees per unit.
				// Example: step 10 with 11 positions gives 110.
				maxConversion = steps * step;

				snf.setMaximumFractionDigits(0);
				if (adjustedMin > -9) {
					snf.setMaximumFractionDigits(1);
				}

				// Fills the positions the positive labels left free with negative labels, dividing
				// adjustedMin evenly across them. negCount sets the negative needle scale in
				// doDraw.
				for (int i = -1; i > (plusCount - (steps)); i--) {

					final String text = snf.format(adjustedMin / (plusCount - (steps - 1.0f)) * i);
					negCount++;

					int x = (int) (Math.sin(((360.0 / steps * (steps - i)) + startDegree) / 180 * 3.141) * (radius) + (diameter / 2.0));
					int y = (int) (Math.cos(((360.0 / steps * (steps - i)) + startDegree) / 180 * 3.141) * (radius * 1.06) + (diameter / 2.0));

					valPaint.getTextBounds(text, 0, text.length(), r);
					canvas.drawText(text, x - (r.width() / 2), y + (r.height() / 2), valPaint);

					x = (int) (Math.sin(((360.0 / steps * (steps - i)) + startDegree) / 180 * 3.141) * (radius * tickRadiusInner) + (diameter / 2.0));
					y = (int) (Math.cos(((360.0 / steps * (steps - i)) + startDegree) / 180 * 3.141) * (radius * tickRadiusInner) + (diameter / 2.0));

					int xb = (int) (Math.sin(((360.0 / steps * (steps - i)) + startDegree) / 180 * 3.141) * (radius * tickRadiusOuter) + (diameter / 2.0));
					int yb = (int) (Math.cos(((360.0 / steps * (steps - i)) + startDegree) / 180 * 3.141) * (radius * tickRadiusOuter) + (diameter / 2.0));

					canvas.drawLine(x, y, xb, yb, Paints.WHITE_LINE);
				}
			}
			valPaint.setTextSize(textSize);

		}

	}

}
