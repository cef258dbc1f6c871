/*
 * Draws a half-circle gauge: a scale painted once into a cached bitmap, plus a needle, peak marker
 * and text drawn on each frame. setValue converts each reading to the chosen unit, widens the auto
 * limits and formats the text. updateImage rounds the scale ends and picks the step counts.
 * createBitmapForMeter then paints the ticks and labels and sets maxConversion and minConversion,
 * which doDraw turns into degrees per unit. tick eases the needle, peak and orientation toward
 * their targets between frames. setType must run before any drawing, because createBitmapForMeter
 * reads type, and it rebuilds the bitmap and sizes through reload.
 */
package org.soltetec.liveview.widgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.text.NumberFormat;

import org.soltetec.liveview.DebugConfig;
import org.soltetec.liveview.Widget;
import org.soltetec.liveview.theme.Theme;
import org.soltetec.liveview.utils.Paints;
import org.soltetec.liveview.utils.UnitConverter;
import org.soltetec.liveware.SampleControlSmartWatch;

/**
 * A meter that is displayed as a half gauge.
 */
public final class HalfMeter extends Display {

	private static final float acceleration = 0.1f;
	private int circleSize;
	private String type;
	private String lcUnitText = "";
	private int size = 0;
	private float scaleFactor = 1;
	/**
	 * Target needle position in scale units, meaning the converted reading divided by meterScale;
	 * tick eases meterValue toward it.
	 */
	private float value = Float.MIN_VALUE;
	/**
	 * Float.MAX_VALUE here means there is no second needle, and tick then leaves meterValueB
	 * alone.
	 */
	private float valueB = Float.MAX_VALUE;
	/**
	 * Added to both the needle and peak angles in doDraw; nothing in this class changes it from 0.
	 */
	private float rotationAdjust = 0;
	/** What's the units, e.g. mph */
	private String unitText = "";
	private final Rect unitTextRect = new Rect();
	private final Rect unitTextRectMed = new Rect();
	private final Rect unitTextRectSmall = new Rect();
	/** The label of the gauge, e.g. Speedo */
	private String labelText = "";
	private final Rect labelTextRect = new Rect();
	private final Rect labelTextRectMed = new Rect();
	private final Rect labelTextRectSmall = new Rect();
	private final Rect scaleTextRect = new Rect();
	private final Rect scaleTextRectMed = new Rect();
	private final Rect scaleTextRectSmall = new Rect();
	/** Value to be displayed */
	private String valueText = "-";
	private final Rect valueTextRect = new Rect();
	private final Rect valueTextRectMed = new Rect();
	private final Rect valueTextRectSmall = new Rect();
	/** The readings will be numerical */
	private NumberFormat nf = NumberFormat.getInstance();
	/**
	 * Whole-number format used instead of nf once a value passes ±9999, e.g. 12345.6 is shown as
	 * "12346".
	 */
	private NumberFormat nfb = NumberFormat.getInstance();
	/** A scaling factor applied to the values, as many PIDs are x10 off, e.g. engine temp. */
	private float meterScale = 0;
	/** Activity flash intensity, fading from 255 after each update. */
	private int activityVal = 0;
	/** The time we get our last update */
	private long updateTime = 0;
	private long lastTick = 0;
	/** Needle offsets derived from the meter width */
	private int smallest, smallestB, smallestC;
	/** Meter size classes. */
	private int SMALL = 2, MEDIUM = 1, LARGE = 0;
	/**
	 * Chosen by updateSize from the unscaled bitmap width; it selects the text paints, text
	 * offsets and needle paints.
	 */
	private int mSize = SMALL;
	/** Number of steps on the positive scale. Default is 8. */
	private int noSteps = 8;
	/** Number of steps on the negative scale. Default is 8. */
	private int minnoSteps = 8;
	/** The animated needle position */
	private float meterValue = 0;
	private float meterValueB = 0;
	/** Old value */
	private float oldValue = Float.MIN_VALUE;
	private float speed = 0;
	/**
	 * Peak marker position, eased by tick toward maxMeterValue at one twentieth of the gap per
	 * tick.
	 */
	private float maxMeterValueAnimate = 0;
	/** Display scale */
	private float scale = 1;
	private boolean selected = false;
	/** The pre-rendered meter background */
	private Bitmap meterBackground;
	/**
	 * Half of size in unscaled units; it is multiplied by scale wherever a pixel centre is needed.
	 */
	private int meterCenter;
	float conversionFactor = 1, conversionAdjust = 0;
	/**
	 * Lets setValue look up the desired unit at most once per second.
	 */
	private long lastTimeUnitCheck = 0;
	private long nowTime = 0;
	/**
	 * Time of the last reading; doDraw fades activityVal from this.
	 */
	private long flashUpdate = 0;
	/**
	 * setValue clears this before it is read, so each reading is converted and updateImage gets
	 * false from it.
	 */
	private boolean dontConvert = false;
	private String lastUnit = "";
	/**
	 * Unit of the raw readings; when it is null setValue skips the desired-unit lookup.
	 */
	private String pidUnit;
	private final RectF rect = new RectF();
	private final RectF activityRectSmall = new RectF(16 * scale, -3 * scale, 22 * scale, 3 * scale);
	private final RectF activityRectMedium = new RectF(20 * scale, -4 * scale, 28 * scale, 4 * scale);
	private final RectF activityRect = new RectF(25 * scale, -5 * scale, 35 * scale, 5 * scale);
	/**
	 * size / 300, so it is 1 for a 300-wide meter and 0.5 for a 150-wide one; it scales the
	 * vertical text offsets in doDraw.
	 */
	float sizeRatio = 0;
	private String hi = "Highest Value:";
	private String lo = "Lowest Value:";
	/**
	 * Ranges from 0 to 20 and is higher when readings arrive close together; tick divides the
	 * needle gap by 25 - rate.
	 */
	private float rate;
	/**
	 * Counts of the negative and positive labels drawn by createBitmapForMeter.
	 */
	int negCount = 0;
	int plusCount = 0;
	/**
	 * Value between major ticks on the positive side of the scale.
	 */
	double step = 0;
	/**
	 * Degrees per scale unit on the positive side, 180 / maxConversion.
	 */
	float scaleFactorPlus;
	/**
	 * maxConversion is the value at the positive end of the scale. minConversion is 90 divided by
	 * the last negative label.
	 */
	double maxConversion = 0, minConversion = 0;

	/**
	 * These fields are per-frame working values written by updateSize and doDraw.
	 */
	private Paint needlePaint, needlePaintB, needlePaintMax;
	private String showValue, myUnit, myLabel;
	private float myVal;
	private float lastRotate;

	/**
	 * Measures the "-" placeholder in all three sizes. It then sets nf to one fixed decimal and
	 * nfb to none, both without grouping, so 1234.5 prints as "1234.5".
	 */
	public HalfMeter() {
		scale = Widget.scale;
		valueText = "-";
		Paints.METER_TEXT.getTextBounds(valueText, 0, valueText.length(), valueTextRect);
		Paints.METER_TEXT_SMALL.getTextBounds(valueText, 0, valueText.length(), valueTextRectSmall);
		Paints.METER_TEXT_MED.getTextBounds(valueText, 0, valueText.length(), valueTextRectMed);
		scaleFactor = 4.5F;
		nf.setMaximumFractionDigits(1);
		nf.setMinimumFractionDigits(1);
		nf.setGroupingUsed(false);
		nfb.setMaximumFractionDigits(0);
		nfb.setMinimumFractionDigits(0);
		nfb.setGroupingUsed(false);
	}

	@Override
	public final void clearup() {
		// getWidth and getHeight return 0 after this until reload rebuilds the bitmap.
		meterBackground = null;
	}

	@Override
	public final void reload() {
		updateSize();
	}

	public final int getSize() {
		return size;
	}

	@Override
	public final void setType(String type) {
		// updateImage must run first because the two starting needle positions read adjustedMax,
		// e.g. 120 gives 80 and about 70.6. reload comes last since createBitmapForMeter reads
		// type.
		hasChanged = true;
		this.type = type;
		scaleFactor = 4.5F;
		updateImage(false);
		meterValue = (float) adjustedMax / 1.5F;
		meterValueB = (float) adjustedMax / 1.7F;
		reload();
	}

	@Override
	public void setForcedMaximum(float forcedMaximum, boolean callUpdateSize) {
		// The scale ends are recomputed at once, but the cached bitmap is redrawn only when
		// callUpdateSize is true.
		super.setForcedMaximum(forcedMaximum, callUpdateSize);
		updateImage(false);
		if (callUpdateSize) {
			updateSize();
		}
	}

	@Override
	public void setForcedMinimum(float forcedMinimum, boolean callUpdateSize) {
		super.setForcedMinimum(forcedMinimum, callUpdateSize);
		updateImage(false);
		if (callUpdateSize) {
			updateSize();
		}
	}

	/**
	 * Rounded scale ends used for the labels, the step counts and the needle clamp in doDraw.
	 */
	private double adjustedMax, adjustedMin;

	/**
	 * Takes the limits from PID_RPM or the forced values, rounds them to round numbers, and picks
	 * how many steps the scale shows on each side.
	 */
	public final void updateImage(boolean dontConvertMin) {
		// For PID_RPM the top of the scale comes from Widget.maxrpm. If reading it throws, 7000 is
		// used instead.
		if (pid == PID_RPM) {
			try {
				maxValue = Widget.maxrpm / meterScale;
			} catch (Throwable e) {
				maxValue = 7000.0F / meterScale;
			}
			exceedMaxValue = maxValue;
		}
		// A forcedMaximum of 0 means none is set, and a forcedMinimum of Float.MAX_VALUE means
		// none is set.
		if (forcedMaximum != 0) {
			exceedMaxValue = (forcedMaximum) / meterScale;
			maxValue = exceedMaxValue;
		}
		if (forcedMinimum != Float.MAX_VALUE) {
			exceedMinValue = (forcedMinimum) / meterScale;
			minValue = exceedMinValue;
		}
		adjustedMax = exceedMaxValue;
		adjustedMin = exceedMinValue;
		// Dividing by a meterScale below 1 can push the end past the forced value. Example: forced
		// 200 with meterScale 0.5 gives 400, which is cut back to 200.
		if (forcedMaximum != 0 && adjustedMax > forcedMaximum) {
			adjustedMax = forcedMaximum;
		}
		if (forcedMinimum != Float.MAX_VALUE && adjustedMin < forcedMinimum) {
			adjustedMin = forcedMinimum;
		}
		// With dontConvertMin the forced-minimum clamp above is skipped.
		if (dontConvertMin) {
			adjustedMin = exceedMinValue;
		}
		// q runs from 3 to 17. Each pass rounds adjustedMax half-up to 10, 100 or 1000 by its size
		// (132 becomes 130, 135 becomes 140) and accepts an even q that divides it exactly; above
		// 50 the quotient must also be a multiple of 10. Example: 120 fails at q 3 (odd) and
		// passes at q 4, giving 4 steps of 30. Values of exactly 500 or 5000 skip rounding. If no
		// q passes, as with 130, noSteps keeps its previous value.
		boolean foundGood = false;
		int q = 2;
		while (!foundGood && q < 17) {
			q++;
			if (adjustedMax > 50 && adjustedMax < 500) {
				if (adjustedMax % 10 < 5) {
					adjustedMax = adjustedMax - (adjustedMax % 10);
				} else {
					adjustedMax = 10 + adjustedMax - (adjustedMax % 10);
				}
			} else if (adjustedMax > 500 && adjustedMax < 5000) {
				if (adjustedMax % 100 < 50) {
					adjustedMax = adjustedMax - (adjustedMax % 100);
				} else {
					adjustedMax = 100 + adjustedMax - (adjustedMax % 100);
				}
			} else if (adjustedMax > 5000 && adjustedMax < 50000) {
				if (adjustedMax % 1000 < 500) {
					adjustedMax = adjustedMax - (adjustedMax % 1000);
				} else {
					adjustedMax = 1000 + adjustedMax - (adjustedMax % 1000);
				}
			}
			int whole = (int) (adjustedMax / q);
			if (adjustedMax / q == whole && !(q % 2 == 1)) {
				if (adjustedMax > 50) {
					if (whole % 10 == 0) {
						foundGood = true;
						noSteps = q;
					}
				}
				if (adjustedMax <= 50) {
					foundGood = true;
					noSteps = q;
				}
			}
		}
		// Mirror search for the negative side. Here q is positive, so q % 2 is never -1 and odd
		// counts pass too. Example: -40 fails at q 3 and passes at q 4 with -10, so minnoSteps is
		// 4. A minimum of 0 passes at q 3.
		foundGood = false;
		q = 2;
		while (!foundGood && q < 17) {
			q++;
			if (adjustedMin < -50 && adjustedMin > -500) {
				if (adjustedMin % 10 > -5) {
					adjustedMin = adjustedMin - (adjustedMin % 10);
				} else {
					adjustedMin = -10 + adjustedMin - (adjustedMin % 10);
				}
			} else if (adjustedMin < -500 && adjustedMin > -5000) {
				if (adjustedMin % 100 > -50) {
					adjustedMin = adjustedMin - (adjustedMin % 100);
				} else {
					adjustedMin = -100 + adjustedMin - (adjustedMin % 100);
				}
			} else if (adjustedMin < -5000 && adjustedMin > -50000) {
				if (adjustedMin % 1000 > -500) {
					adjustedMin = adjustedMin - (adjustedMin % 1000);
				} else {
					// In Java the sign of % follows the dividend, so % -1000 gives the same result
					// as % 1000.
					adjustedMin = -1000 + adjustedMin - (adjustedMin % -1000);
				}
			}
			int whole = (int) (adjustedMin / q);
			if (adjustedMin / q == whole && !(q % 2 == -1)) {
				if (adjustedMin > -50) {
					if (whole % 10 == 0) {
						foundGood = true;
						minnoSteps = q;
					}
				}
				if (adjustedMin <= -50) {
					foundGood = true;
					minnoSteps = q;
				}
			}
		}
	}

	@Override
	public final String getType() {
		return type;
	}

	public final void setPosition(int x, int y) {
		hasChanged = true;
		this.x = x;
		this.y = y;
	}

	@Override
	public final float getScale() {
		return meterScale;
	}

	/**
	 * Sets a new reading, converting it to the selected unit and widening the scale when needed.
	 */

	private float lastValue;
	private long lastUpdateTime;

	@Override
	public final void setValue(float value, long currentUpdateTime) {
		if (lastValue != value) {
			// The long division uses the gap between changed readings. A 200 ms gap gives 5, so
			// rate is 15 and tick moves a tenth of the gap per tick. Any gap of 800 ms or more
			// gives rate 0, a twenty-fifth.
			rate = Math.abs(currentUpdateTime - lastUpdateTime) / 40;
			lastUpdateTime = currentUpdateTime;
			if (rate > 20) {
				rate = 20;
			}
			rate = 20 - rate;
		}
		lastValue = value;
		nowTime = System.currentTimeMillis();
		dontConvert = false;
		flashUpdate = currentUpdateTime;
		updateTime = currentUpdateTime;
		// Checked at most once a second. A change of desired unit relabels the meter and
		// recomputes the scale ends, though the bitmap is not redrawn here.
		if (lastTimeUnitCheck < (nowTime - 1000)) {
			lastTimeUnitCheck = nowTime;
			if (pidUnit != null) {
				String desiredUnit = UnitConverter.getDesiredUnit(pidUnit);
				if (!desiredUnit.equals(lastUnit)) {
					lastUnit = desiredUnit;
					setUnit(desiredUnit);
					updateImage(false);
				}
			}
		}
		// Convert the raw value into the unit selected, e.g. C to F
		if (!dontConvert) {
			value = UnitConverter.convert(pidUnit, getUnit(), value);
		}
		boolean needUpdate = false;
		if (getPid() != PID_RPM) {
			// The auto-grown maximum gets 10% headroom. Example: 120 with meterScale 1 gives 132,
			// which updateImage then rounds to 130. The minimum moves exactly to the value. PID_RPM
			// and forced limits are never auto-grown.
			if (((value / meterScale) > exceedMaxValue) && forcedMaximum == 0) {
				exceedMaxValue = (value / 10f + value) / meterScale;
				needUpdate = true;
			}
			if (((value / meterScale) < exceedMinValue) && forcedMinimum == Float.MAX_VALUE) {
				exceedMinValue = value / meterScale;
				needUpdate = true;
			}
			if (needUpdate) {
				updateImage(dontConvert);
				createBitmapForMeter();
			}
		}
		// Track the min/max values seen
		if ((currentUpdateTime > 0) && (value > maxValueSeen)) {
			maxValueSeen = value;
		}
		if ((currentUpdateTime > 0) && (value < minValueSeen)) {
			minValueSeen = value;
		}
		if (currentUpdateTime != 0) {
			if (value != oldValue) {
				valueText = nf.format(value);
				if (value > 9999 || value < -9999) {
					valueText = nfb.format(value);
				}
				Paints.METER_TEXT.getTextBounds(valueText, 0, valueText.length(), valueTextRect);
				Paints.METER_TEXT_MED.getTextBounds(valueText, 0, valueText.length(), valueTextRectMed);
				Paints.METER_TEXT_SMALL.getTextBounds(valueText, 0, valueText.length(), valueTextRectSmall);
				oldValue = value;
			}
			// PID_RPM readings are clamped to the top of the scale. Every other stored value is
			// divided by meterScale.
			this.value = (getPid() == PID_RPM && (value / meterScale) > exceedMaxValue ? (exceedMaxValue * meterScale) : value)
					/ meterScale;
			// Highest needle value reached, in scale units; the peak marker eases toward it.
			if (this.value > maxMeterValue) {
				maxMeterValue = this.value;
			}
		} else {
			// updateTime was just set to currentUpdateTime, which is 0 in this branch, so only the
			// change of value decides whether the status text is rewritten.
			if (updateTime == 0 && oldValue != value) {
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
			}
		}
	}

	/**
	 * Updates the state, including animations.
	 */
	@Override
	public final void tick() {
		// Each tick the peak moves one twentieth of the remaining gap, e.g. 0.5 for a gap of 10,
		// and snaps to the target once the gap is under 0.02.
		if (maxMeterValueAnimate != maxMeterValue) {
			hasChanged = true;
			float distance = Math.abs(maxMeterValueAnimate - maxMeterValue);
			if (distance >= 0.02f) {
				if (maxMeterValueAnimate < maxMeterValue) {
					maxMeterValueAnimate = maxMeterValueAnimate + distance / 20.0f;
				} else {
					maxMeterValueAnimate = maxMeterValueAnimate - distance / 20.0f;
				}
			} else {
				maxMeterValueAnimate = maxMeterValue;
			}
		}
		// The main needle moves a fraction of the gap set by rate: a fifth when rate is 20 and a
		// twenty-fifth when it is 0.
		if (meterValue != value) {
			hasChanged = true;
			float distance = Math.abs(meterValue - value);
			if (distance >= 0.02f) {
				if (meterValue < value) {
					meterValue = meterValue + distance / (25.0f - rate);
				} else {
					meterValue = meterValue - distance / (25.0f - rate);
				}
			} else {
				meterValue = value;
			}
		}
		if (valueB != Float.MAX_VALUE) {
			if (meterValueB != valueB) {
				hasChanged = true;
				float distance = Math.abs(meterValueB - valueB);
				if (distance >= 0.021f) {
					if (meterValueB < valueB) {
						meterValueB = meterValueB + distance / (25.0f - rate);
					} else {
						meterValueB = meterValueB - distance / (25.0f - rate);
					}
				} else {
					meterValueB = valueB;
				}
			}
		}
		// While tickCount is below TICKWAIT, orientation jumps instead of easing.
		tickCount++;
		if (currentOrientation != orientation) {
			hasChanged = true;
			if (tickCount < TICKWAIT) {
				currentOrientation = orientation;
			}

			// After that it moves a tenth of the gap per tick and snaps once within 0.1 degree.
			float distance = Math.abs(currentOrientation - orientation);
			if (distance >= 0.1f) {
				if (currentOrientation < orientation) {
					currentOrientation = currentOrientation + distance / 10.0f;
				} else {
					currentOrientation = currentOrientation - distance / 10.0f;
				}
			} else {
				currentOrientation = orientation;
			}
		}
	}

	/**
	 * For performance, the meter background is predrawn and straight blitted.
	 */
	@Override
	public final void doDraw(Canvas canvas) {
		// Saved so that restoreToCount after the try block undoes every translate and rotate made
		// below.
		int saveCount = canvas.getSaveCount();
		try {
			if (flashUpdate != 0) {
				activityVal = (int) (255 - ((System.currentTimeMillis() - flashUpdate) / 6));
				if (activityVal < 0) {
					activityVal = 0;
				}
				if (activityVal > 255) {
					activityVal = 255;
				}
			}
			// An x of -9999 means centred, and the position is derived from the canvas and bitmap
			// sizes; this needs meterBackground to exist.
			if (x == -9999) {
				y = (canvas.getHeight() / 2) - (meterBackground.getHeight() / 2);
				x = (canvas.getWidth() / 2) - (meterBackground.getWidth() / 2);
			}
			myVal = meterValue;
			scaleFactorPlus = (float) (180 / maxConversion);
			// On the positive side, maxConversion 120 gives 1.5 degrees per unit. On the negative
			// side minConversion is negative, so its negation gives a positive factor and negative
			// values turn back from 270.
			scaleFactor = (float) (myVal >= 0 ? 180 / maxConversion : -minConversion);
			// Clamping keeps the needle fan from sweeping past either end of the printed scale.
			if (myVal < adjustedMin) {
				myVal = (float) adjustedMin;
			}
			if (myVal > adjustedMax) {
				myVal = (float) adjustedMax;
			}
			lastRotate = rotationAdjust + 270 + (myVal * scaleFactor);

			// 0.0174532925 converts degrees to radians; the shift moves the view a quarter of the
			// height along the needle direction.
			if (moveToCenterInterestArea) {
				canvas.translate(
						-(float) (Math.cos(lastRotate * 0.0174532925) * (getHeight() / 4)) - getWidth() / 2,
						-(getHeight() / 2) + (float) (Math.sin(-lastRotate * 0.0174532925) * (getHeight() / 4)));
			}
			// This save is undone by the restoreToCount after the try block, which also leaves the
			// caller's saves alone when an exception comes first. The needle and peak saves below
			// are each paired with their own restore.
			canvas.save();
			if (currentOrientation != 0) {
				canvas.rotate(currentOrientation, x + (meterCenter * scale), y + (meterCenter * scale));
			}
			if (meterBackground != null && !meterBackground.isRecycled()) {
				// Shares the lock with createBitmapForMeter, so the bitmap is not blitted while it
				// is being replaced or drawn on.
				synchronized (this) {
					canvas.drawBitmap(meterBackground, x, y, null);
				}
			}
			showValue = valueText;
			myUnit = unitText;
			myLabel = labelText;
			// The indicator paints are shared, so they are resized to this meter before any text
			// is measured.
			textSize();
			if (pid == EXTRA_BOOST) {
				// Fall back to in/hg
				if (value < 0) {
					if (lcUnitText.contains("psi") || lcUnitText.contains("bar")) {
						// A negative boost is shown as positive vacuum, e.g. -5 psi / 0.491098
						// gives about 10.2 in/Hg.
						showValue = nf.format(-value / (lcUnitText.contains("bar") ? 0.0338639F : 0.491098F));
						myUnit = "in/Hg";
						myLabel = "Vacuum";
					}
				}
				Paints.TITLE_INDICATOR.getTextBounds(myUnit, 0, myUnit.length(), unitTextRect);
				Paints.TITLE_INDICATOR.getTextBounds(myLabel, 0, myLabel.length(), labelTextRect);
			}
			Paints.TEXT_INDICATOR.getTextBounds(showValue, 0, showValue.length(), valueTextRect);
			sizeRatio = size / 300f;
			// Move the origin to the meter centre
			canvas.translate(x + (meterCenter * scale) - (0.5f * scale), y + (meterCenter * scale) - (0.5f * scale));
			String myText = (hi + " " + nf.format(maxValueSeen));
			String myTextb = (lo + " " + nf.format(minValueSeen));
			// These sentinel values are taken to mean no reading has been seen yet, so a dash is
			// shown instead.
			if (minValueSeen == Integer.MAX_VALUE) {
				myTextb = lo + " -";
			}
			if (maxValueSeen == -Integer.MAX_VALUE) {
				myText = hi + " -";
			}
			// The highest and lowest lines use the paint and vertical offsets that match the size
			// class set in updateSize.
			if (mSize == SMALL) {
				Paints.METER_TEXT_SMALL.getTextBounds(myText, 0, myText.length(), scaleTextRect);
				canvas.drawText(myText, -scaleTextRect.width() / 2, 35 * scale, Paints.METER_TEXT_SMALL);
				Paints.METER_TEXT_SMALL.getTextBounds(myTextb, 0, myTextb.length(), scaleTextRect);
				canvas.drawText(myTextb, -scaleTextRect.width() / 2, 50 * scale, Paints.METER_TEXT_SMALL);
			} else if (mSize == MEDIUM) {
				Paints.METER_TEXT_MED.getTextBounds(myText, 0, myText.length(), scaleTextRect);
				canvas.drawText(myText, -scaleTextRect.width() / 2, 50 * scale, Paints.METER_TEXT_MED);
				Paints.METER_TEXT_MED.getTextBounds(myTextb, 0, myTextb.length(), scaleTextRect);
				canvas.drawText(myTextb, -scaleTextRect.width() / 2, 72 * scale, Paints.METER_TEXT_MED);
			} else {
				Paints.METER_TEXT.getTextBounds(myText, 0, myText.length(), scaleTextRect);
				canvas.drawText(myText, -scaleTextRect.width() / 2, 68 * scale, Paints.METER_TEXT);
				Paints.METER_TEXT.getTextBounds(myTextb, 0, myTextb.length(), scaleTextRect);
				canvas.drawText(myTextb, -scaleTextRect.width() / 2, 100 * scale, Paints.METER_TEXT);
			}
			Paints.TITLE_INDICATOR.getTextBounds(myLabel, 0, myLabel.length(), labelTextRect);
			canvas.drawText(myLabel, -labelTextRect.width() / 2, -45 * scale * sizeRatio, Paints.TITLE_INDICATOR);
			canvas.drawText(showValue, -valueTextRect.width() / 2, 10 * scale * sizeRatio, Paints.TEXT_INDICATOR);
			myText = "";
			if (updateTime > 0) {
				myText = myUnit;
			}
			// With a meterScale other than 1 the unit gets a multiplier prefix, e.g. "x10.0 rpm".
			if (scaleText != null) {
				myText = scaleText + " " + myText;
			}
			Paints.TITLE_INDICATOR.getTextBounds(myText, 0, myText.length(), scaleTextRect);
			canvas.drawText(myText, -scaleTextRect.width() / 2, 40 * scale * sizeRatio, Paints.TITLE_INDICATOR);
			// Draw the needle as a fan of one-degree tick lines
			canvas.save();
			int dir = (lastRotate - 270) >= 0 ? 1 : -1;
			int widthLess = 0;
			// The start rotation puts the zero point at the left end for a scale starting at zero,
			// and at the top for a scale with a negative side.
			if (exceedMinValue >= 0) {
				canvas.rotate(180);
			} else {
				widthLess = 90;
				canvas.rotate(270);
			}
			// The fan is skipped when lastRotate is exactly 90.
			if ((lastRotate - 90) != 0) {
				int counter = 0;
				if (dir > 0) {
					if ((int) lastRotate > 270) {
						for (int i = 270; i != (int) lastRotate; i++) {
							counter++;
							if (counter > (180 - widthLess)) {
								break;
							}
							canvas.rotate(1);
							canvas.drawLine(
									smallestC + (6 - (6 * sizeRatio)) * Widget.scale,
									0,
									smallestC + (11 * Widget.scale),
									0,
									needlePaint);
						}
					}
				} else if ((int) lastRotate < 270) {
					for (int i = 270; i != (int) lastRotate; i--) {
						counter++;
						if (counter > (180 - widthLess)) {
							break;
						}
						canvas.rotate(-1);
						canvas.drawLine(
								smallestC + (6 - (6 * sizeRatio)) * Widget.scale,
								0,
								smallestC + (11 * Widget.scale),
								0,
								needlePaint);
					}
				}
			}
			canvas.restore();
			canvas.save();
			// Peak
			int rval = 270;
			if (exceedMinValue >= 0) {
				rval = 180;
			}
			float maxMeterValueAnimateb = maxMeterValueAnimate;
			// With a forced maximum the peak marker stops at the scale end, e.g. 120 units when
			// scaleFactorPlus is 1.5 and widthLess is 0.
			if (forcedMaximum != 0 && maxMeterValueAnimate * scaleFactorPlus > (180 - widthLess)) {
				maxMeterValueAnimateb = (180 - widthLess) / scaleFactorPlus;
			}
			canvas.rotate(rotationAdjust + rval + (scaleFactorPlus * maxMeterValueAnimateb));
			// Two short lines meeting at smallestC + 11 form the red peak arrowhead.
			canvas.drawLine(smallestC + 6 * Widget.scale, 2 * Widget.scale, smallestC + (11 * Widget.scale), 0,
					needlePaintMax);
			canvas.drawLine(smallestC + 6 * Widget.scale, -2 * Widget.scale, smallestC + (11 * Widget.scale), 0,
					needlePaintMax);
			canvas.restore();
		} catch (Throwable e) {
			// Errors are logged so that restoreToCount still runs and later frames draw.
			DebugConfig.debug(e);
		}
		canvas.restoreToCount(saveCount);
		// The selection highlight uses the bitmap bounds, so meterBackground must exist here.
		if (selected) {
			rect.left = x;
			rect.right = x + meterBackground.getWidth();
			rect.top = y;
			rect.bottom = y + meterBackground.getHeight();
			canvas.drawRoundRect(rect, 4, 4, Paints.SELECTED_FILL);
			canvas.drawRoundRect(rect, 4, 4, Paints.SELECTED_OUTLINE);
		}
	}

	/**
	 * Draws raw text either at a fixed left inset or centred on meterCenter.
	 */
	public final void drawText(Canvas canvas, String title, float height, boolean left) {
		Paints.RAW_TEXT.getTextBounds(title, 0, title.length(), unitTextRect);
		if (left) {
			canvas.drawText(title, 34 * scale, height, Paints.RAW_TEXT);
		} else {
			canvas.drawText(title, (meterCenter * scale) - (unitTextRect.width() / 2), height, Paints.RAW_TEXT);
		}
	}

	public final int getWidth() {
		return meterBackground != null ? meterBackground.getWidth() : 0;
	}

	public final int getHeight() {
		return meterBackground != null ? meterBackground.getHeight() : 0;
	}

	@Override
	public final int getX() {
		return x;
	}

	@Override
	public final int getY() {
		return y;
	}

	@Override
	public final void setX(int x) {
		this.x = x;
		hasChanged = true;
	}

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

	private String scaleText;

	@Override
	public final void setScale(float scale) {
		meterScale = scale;
		textSize();
		if (scale != 1.0f) {
			// Float concatenation gives, for example, "x10.0" for a scale of 10.
			scaleText = "x" + scale;
			Paints.TITLE_INDICATOR.getTextBounds(scaleText, 0, scaleText.length(), scaleTextRect);
		} else {
			scaleText = null;
		}
		hasChanged = true;
	}

	@Override
	public final void setUnit(String unitText) {
		// The reference check is a shortcut; equals makes the final decision, so an equal string
		// neither remeasures nor flags a redraw.
		if (this.unitText != unitText) {
			if (!this.unitText.equals(unitText)) {
				textSize();
				this.unitText = unitText;
				Paints.TITLE_INDICATOR.getTextBounds(unitText, 0, unitText.length(), unitTextRect);
				lcUnitText = unitText.toLowerCase();
				hasChanged = true;
			}
		}
	}

	@Override
	public final String getUnit() {
		return unitText;
	}

	@Override
	public final void setLabel(String label) {
		textSize();
		labelText = label;
		Paints.TITLE_INDICATOR.getTextBounds(labelText, 0, labelText.length(), labelTextRect);
		hasChanged = true;
	}

	/**
	 * Both paints are shared by every meter, so each call resizes them to this meter. Example:
	 * size 300 at scale 1 gives 50.8 and 25.
	 */
	public void textSize() {
		Paints.TEXT_INDICATOR.setTextSize((size / 5.9f) * scale);
		Paints.TITLE_INDICATOR.setTextSize((size / 12f) * scale);
	}

	@Override
	public String getLabel() {
		return labelText;
	}

	/**
	 * Rebuilds the meter background and recomputes the size-dependent values. The background is a cached image that
	 * becomes invalid when the size of the display, the start or end of the scale, or the scale increment changes.
	 */
	private final void updateSize() {
		float scale = Widget.scale;
		// doDraw recomputes scaleFactor on each frame from maxConversion and minConversion.
		scaleFactor = 180 / (exceedMaxValue - exceedMinValue);
		createBitmapForMeter();
		if (meterBackground != null) {
			// size is the bitmap width in unscaled units, so a 300-pixel bitmap at scale 1 gives
			// 300 and the LARGE class.
			size = (int) ((meterBackground.getWidth()) / scale);
			meterCenter = size / 2;
			smallest = meterBackground.getWidth() / 3;
			smallestB = meterBackground.getWidth() / 4;
			// Widths 146 to 154 count as SMALL, 216 to 244 as MEDIUM, and anything else as LARGE.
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
			// Needle paints depending on the size of the meter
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
		// plusCount starts at -1 so that the zero label is not counted.
		negCount = 0;
		plusCount = -1;
		synchronized (this) {
			int steps = 0;
			float tickRadiusInner = 1.25f;
			float tickRadiusOuter = 1.34f;
			// Get the theme
			Theme theme = SampleControlSmartWatch.getDisplayTheme();
			if (theme != null) {
				tickRadiusInner = theme.getProperty(Theme.METER_TICK_INNER_RADIUS, tickRadiusInner);
				tickRadiusOuter = theme.getProperty(Theme.METER_TICK_OUTER_RADIUS, tickRadiusOuter);
			}
			Paint paint = Paints.METER_TEXT_SMALL;
			int width = 0;
			if (type.equals(TYPE_SMALL)) {
				width = 150;
				paint = Paints.METER_TEXT_SMALL;
			} else if (type.equals(TYPE_MEDIUM)) {
				width = 220;
				paint = Paints.METER_TEXT_MED;
			} else {
				width = 300;
				paint = Paints.METER_TEXT;
			}
			// Scale the text to the graphic scale, restored afterwards
			float textSize = paint.getTextSize();
			// The label paint is enlarged by graphicScale for drawing into the bitmap and set back
			// at the end.
			paint.setTextSize(graphicScale * textSize);
			width = (int) (width * graphicScale * Widget.scale);
			// The bitmap is drawn on a mutable ARGB_8888 copy of sourceBackground, and its size
			// comes from that source image.
			meterBackground = sourceBackground.copy(Bitmap.Config.ARGB_8888, true);
			if (meterBackground != null) {
				// For a scale from 0 with adjustedMax 120 and 4 steps, step is 30.
				if (adjustedMin < 0) {
					step = (adjustedMax - adjustedMin) / (noSteps + 1.0);
				} else {
					step = (adjustedMax - adjustedMin) / noSteps;
				}
				if (adjustedMin < 0) {
					// When the negative side is more than half the positive end, step comes from
					// the positive end alone.
					if ((-(adjustedMax / 2.0)) > adjustedMin) {
						step = (float) (adjustedMax / (noSteps / 2.0));
					}
				}
				NumberFormat snf = NumberFormat.getInstance();
				snf.setMaximumFractionDigits(0);
				if (adjustedMax < 9) {
					snf.setMaximumFractionDigits(1);
				}
				Canvas canvas = new Canvas(meterBackground);
				int startDegree = 90;
				steps = noSteps;
				if (exceedMinValue < 0) {
					startDegree = 0;
					step = step * 2;
				}
				float radius = width / 3.3f;
				Rect r = new Rect();
				int noStepsb = noSteps;
				if (exceedMinValue < 0) {
					noStepsb = (int) (noStepsb / 2.0f);
				}
				// Draw our tick marks 1st
				if (exceedMinValue < 0) {
					int ssteps = minnoSteps * 2;
					for (double i = -(ssteps / 2); i < 0; i += 0.5) {
						// The angle in degrees is 180 / steps × (steps - i) + startDegree, turned
						// into radians with 3.141 / 180. With steps 4 and startDegree 90, i 0
						// gives 270 degrees at the left, i 2 gives 180 at the top and i 4 gives 90
						// at the right.
						int x = (int) (Math.sin((180D / ssteps * (ssteps - i) + startDegree) / 180D * 3.141D)
								* (radius * (tickRadiusInner * 1.02)) + width / 2.0);
						int y = (int) (Math.cos((180D / ssteps * (ssteps - i) + startDegree) / 180D * 3.141D)
								* (radius * (tickRadiusInner * 1.02)) + width / 2.0);
						int xb = (int) (Math.sin((180D / ssteps * (ssteps - i) + startDegree) / 180D * 3.141D)
								* (radius * tickRadiusOuter) + width / 2.0);
						int yb = (int) (Math.cos((180D / ssteps * (ssteps - i) + startDegree) / 180D * 3.141D)
								* (radius * tickRadiusOuter) + width / 2.0);
						canvas.drawLine(x, y, xb, yb, Paints.WHITE_LINE_THIN);
					}
					for (double i = 0; i < (steps / 2); i += 0.5) {
						int x = (int) (Math.sin((180D / steps * (steps - i) + startDegree) / 180D * 3.141D)
								* (radius * (tickRadiusInner * 1.02)) + width / 2.0);
						int y = (int) (Math.cos((180D / steps * (steps - i) + startDegree) / 180D * 3.141D)
								* (radius * (tickRadiusInner * 1.02)) + width / 2.0);
						int xb = (int) (Math.sin((180D / steps * (steps - i) + startDegree) / 180D * 3.141D)
								* (radius * tickRadiusOuter) + width / 2.0);
						int yb = (int) (Math.cos((180D / steps * (steps - i) + startDegree) / 180D * 3.141D)
								* (radius * tickRadiusOuter) + width / 2.0);
						canvas.drawLine(x, y, xb, yb, Paints.WHITE_LINE_THIN);
					}
				} else {
					for (double i = 0; i < steps; i += 0.5) {
						int x = (int) (Math.sin((180D / steps * (steps - i) + startDegree) / 180D * 3.141D)
								* (radius * (tickRadiusInner * 1.02)) + width / 2.0);
						int y = (int) (Math.cos((180D / steps * (steps - i) + startDegree) / 180D * 3.141D)
								* (radius * (tickRadiusInner * 1.02)) + width / 2.0);
						int xb = (int) (Math.sin((180D / steps * (steps - i) + startDegree) / 180D * 3.141D)
								* (radius * tickRadiusOuter) + width / 2.0);
						int yb = (int) (Math.cos((180D / steps * (steps - i) + startDegree) / 180D * 3.141D)
								* (radius * tickRadiusOuter) + width / 2.0);
						canvas.drawLine(x, y, xb, yb, Paints.WHITE_LINE_THIN);
					}
				}
				// Major ticks and labels at i × step. The angle test keeps all of them for a scale
				// starting at zero but only the right half when startDegree is 0.
				for (int i = 0; i < (steps + 1); i++) {
					String text = snf.format(step * i);
					// To test for exceeding value
					if (!((180D / steps * (steps - i)) < (90 - startDegree))) {
						// plusCount counts labels no more than half a step past adjustedMax.
						if (!((step * i) > (adjustedMax + (step / 2)))) {
							plusCount++;
						}
						int x = (int) (Math.sin((180D / steps * (steps - i) + startDegree) / 180D * 3.141D)
								* (radius) + width / 2.0);
						// Labels sit on radius horizontally and 1.06 × radius vertically, outside
						// the tick ring.
						int y = (int) (Math.cos((180D / steps * (steps - i) + startDegree) / 180D * 3.141D)
								* (radius * 1.06) + width / 2.0);
						// With 4 or more steps only even labels and the end label are drawn, so 8
						// steps label 0, 2, 4, 6 and 8.
						if (!(noStepsb >= 4) || (i % 2 == 0) || ((180D / steps * (steps - i)) == 90 - startDegree)) {
							paint.getTextBounds(text, 0, text.length(), r);
							canvas.drawText(text, x - (r.width() / 2), (r.height() / 2) + y, paint);
						}
						x = (int) (Math.sin((180D / steps * (steps - i) + startDegree) / 180D * 3.141D)
								* (radius * tickRadiusInner) + width / 2.0);
						y = (int) (Math.cos((180D / steps * (steps - i) + startDegree) / 180D * 3.141D)
								* (radius * tickRadiusInner) + width / 2.0);
						int xb = (int) (Math.sin((180D / steps * (steps - i) + startDegree) / 180D * 3.141D)
								* (radius * tickRadiusOuter) + width / 2.0);
						int yb = (int) (Math.cos((180D / steps * (steps - i) + startDegree) / 180D * 3.141D)
								* (radius * tickRadiusOuter) + width / 2.0);
						canvas.drawLine(x, y, xb, yb, Paints.WHITE_LINE);
					}
				}
				// Value at the end of the positive scale, e.g. 30 × 4 = 120, which gives
				// scaleFactorPlus 1.5 in doDraw.
				maxConversion = (step) * (steps);
				snf.setMaximumFractionDigits(0);
				if (adjustedMin > -9) {
					snf.setMaximumFractionDigits(1);
				}
				try {
					steps = minnoSteps * 2;
					float defCount = 0;
					if (startDegree == 0) {
						// Negative labels run from i = -1 until the angle passes 270 degrees,
						// which gives minnoSteps labels. Example: adjustedMin -40 with minnoSteps
						// 4 gives -10 to -40, so defCount is -40 and minConversion is -2.25.
						// doDraw then places -20 at 225 degrees.
						for (int i = -1; i > -100; i--) {
							String text = snf.format(-(adjustedMin / minnoSteps * i));
							// To test for exceeding value
							if (!((180D / steps * (steps - i)) <= 270)) {
								break;
							}
							defCount = -(float) (adjustedMin / minnoSteps * i);
							negCount++;
							int x = (int) (Math.sin((180D / steps * (steps - i) + startDegree) / 180D * 3.141D)
									* (radius) + width / 2.0);
							int y = (int) (Math.cos((180D / steps * (steps - i) + startDegree) / 180D * 3.141D)
									* (radius * 1.06) + width / 2.0);
							// With 4 or more negative steps only even indices or the 270-degree
							// end get a label.
							if (!(minnoSteps >= 4) || (i % 2 == 0) || ((180D / steps * (steps - i)) == 270)) {
								paint.getTextBounds(text, 0, text.length(), r);
								canvas.drawText(text, x - (r.width() / 2), (r.height() / 2) + y, paint);
							}
							x = (int) (Math.sin((180D / steps * (steps - i) + startDegree) / 180D * 3.141D)
									* (radius * tickRadiusInner) + width / 2.0);
							y = (int) (Math.cos((180D / steps * (steps - i) + startDegree) / 180D * 3.141D)
									* (radius * tickRadiusInner) + width / 2.0);
							int xb = (int) (Math.sin((180D / steps * (steps - i) + startDegree) / 180D * 3.141D)
									* (radius * tickRadiusOuter) + width / 2.0);
							int yb = (int) (Math.cos((180D / steps * (steps - i) + startDegree) / 180D * 3.141D)
									* (radius * tickRadiusOuter) + width / 2.0);
							canvas.drawLine(x, y, xb, yb, Paints.WHITE_LINE);
						}
						minConversion = (90 / defCount);
					}
				} catch (Throwable e) {
					// A failure is logged, and the bitmap keeps whatever was drawn before it.
					DebugConfig.debug(e);
				}
			}
			// The shared paint is returned to its size from before the graphicScale change.
			paint.setTextSize(textSize);
		}
	}
}
