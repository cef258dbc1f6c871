/*
 * Draws a round dial gauge. Readings come in through setValue, which converts them to the
 * displayed unit and divides them by the meter scale; tick then eases the needles toward those
 * targets frame by frame. For pids other than RPM, a reading outside the dial range widens the
 * range unless a forced limit is set. updateImage then rounds the maximum and picks a step count,
 * and createBitmapForMeter paints ticks and labels onto a fresh copy of the background. doDraw
 * maps needle values to angles using the maxConversion and negCount left by the last rebuild.
 * setType must run before any bitmap build, because the build reads type.
 */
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

/**
 * Represents a graphical meter type widget
 */
public final class Meter extends Display {

    /**
     * Side of the square meter in unscaled pixels, set by updateSize as the bitmap width divided
     * by the scale field; it decides the SMALL, MEDIUM or LARGE class.
     */
    private int size = 0;

    private String type;

    private float scaleFactor = 1.0f;

    /**
     * Target position of the main needle in meter-scale units (the converted reading divided by
     * meterScale); tick moves meterValue toward it.
     */
    private float value = Float.MIN_VALUE;
    /**
     * Target of the second needle; Float.MAX_VALUE marks it absent, so tick and doDraw skip that
     * needle.
     */
    private float valueB = Float.MAX_VALUE;
    /**
     * Added to the fixed 90 degree offset of every needle angle in doDraw.
     */
    private float rotationAdjust = 0;
    private String unitText = "";
    /**
     * Text bounds are measured once per text change for each of the three paints, so doDraw can
     * centre text by half its width without measuring each frame.
     */
    private final Rect unitTextRect = new Rect();
    private final Rect unitTextRectMed = new Rect();
    private final Rect unitTextRectSmall = new Rect();
    /**
     * Lower-cased unit, searched for "psi" and "bar" by the negative boost rule in setValue.
     */
    private String lcUnitText = "";
    private String labelText = "";
    private final Rect labelTextRect = new Rect();
    private final Rect labelTextRectMed = new Rect();
    private final Rect labelTextRectSmall = new Rect();
    /**
     * Mutable copy of sourceBackground with ticks and labels painted on it; its width sets size,
     * needle lengths and the selection box.
     */
    private Bitmap meterBackground;
    private final Rect scaleTextRect = new Rect();
    private final Rect scaleTextRectMed = new Rect();
    private final Rect scaleTextRectSmall = new Rect();
    private String valueText = "-";
    private final Rect valueTextRect = new Rect();
    private final Rect valueTextRectMed = new Rect();
    private final Rect valueTextRectSmall = new Rect();
    private NumberFormat nf = NumberFormat.getInstance();
    /**
     * Divisor set by setScale; readings and forced limits are divided by it before they are
     * compared with the range.
     */
    private float meterScale = 0;
    private String scaleText;
    private int meterCenter;
    /**
     * Brightness from 255 down to 0 that doDraw derives from the time since the last reading.
     */
    private int activityVal = 0;
    private long updateTime = 0;
    private long lastTick = 0;
    private int circleSize;
    private Paint needlePaint;
    private Paint needlePaintB;
    private Paint needlePaintMax;
    /**
     * Size classes chosen by updateSize; they pick text offsets, paints, needle paints and hub
     * size.
     */
    private int SMALL = 2;
    private int MEDIUM = 1;
    private int LARGE = 0;
    private int mSize = SMALL;
    /**
     * Number of scale divisions; updateImage sets it to a value from 6 to 17 and keeps the old
     * value if no candidate fits.
     */
    private int noSteps = 10;
    /**
     * Displayed needle position; tick moves it a fraction of the gap toward value on each call.
     */
    private float meterValue = 0;
    private float meterValueB = 0;
    /**
     * Last value whose text was formatted, so setValue reformats and remeasures only when the
     * reading changes.
     */
    private float oldValue = Float.MIN_VALUE;
    private float speed = 0f;
    private final static float acceleration = 0.1f;
    /**
     * Animated position of the red peak marker, eased by tick toward maxMeterValue.
     */
    private float maxMeterValueAnimate = 0;
    private float scale = 1;
    private boolean selected = false;
    float conversionFactor = 1f;
    float conversionAdjust = 0;
    private long lastTimeUnitCheck = 0;
    private long nowTime = 0;
    private long flashUpdate = 0;
    private String showValue;
    private String myUnit;
    private String myLabel;
    private float myVal;
    private boolean dontConvert = false;
    /**
     * Easing speed from 0 to 24: tick moves the needle by the gap divided by (25 - rate), so 24
     * covers the whole gap in one tick and 0 covers a twenty-fifth of it.
     */
    private float rate = 24;
    private float lastValue;
    private long lastUpdateTime;
    private String pidUnit = "";
    private String lastUnit = "";
    private final RectF rect = new RectF();
    private final RectF activityRectSmall = new RectF(16f * scale, -3 * scale, 22 * scale, 3 * scale);
    private final RectF activityRectMedium = new RectF(20 * scale, -4 * scale, 28 * scale, 4 * scale);
    private final RectF activityRect = new RectF(25 * scale, -5 * scale, 35 * scale, 5 * scale);
    /**
     * Counts of negative and positive label positions from the last createBitmapForMeter;
     * plusCount ends as the index of the last positive label.
     */
    int negCount = 0;
    int plusCount = 0;
    /**
     * Value between neighbouring major ticks.
     */
    double step = 0d;
    /**
     * Value that one full turn of the dial represents (positions times step); doDraw divides 360
     * by it.
     */
    double maxConversion = 0d;
    float scaleFactorPlus;
    /**
     * Needle lengths in pixels (a third and a quarter of the bitmap width); smallestC is the
     * radius of the peak marker.
     */
    private int smallest;
    private int smallestB;
    private int smallestC;
    /**
     * Needle angle of the last frame, reused for the moveToCenterInterestArea offset.
     */
    private float lastRotate;

    /**
     * Creates a new meter instance
     */
    public Meter() {
        // Measures the placeholder text in all three paints, so doDraw can centre it before any
        // reading arrives.
        valueText = "no data";
        Paints.METER_TEXT.getTextBounds(valueText, 0, valueText.length(), valueTextRect);
        Paints.METER_TEXT_SMALL.getTextBounds(valueText, 0, valueText.length(), valueTextRectSmall);
        Paints.METER_TEXT_MED.getTextBounds(valueText, 0, valueText.length(), valueTextRectMed);
        scaleFactor = 4.5f;
        // Readings are shown with exactly one decimal place.
        nf.setMaximumFractionDigits(1);
        nf.setMinimumFractionDigits(1);
    }


    @Override
    public final void clearup() {
    }

    /**
     * Forces a reload
     */
    @Override
    public final void reload() {
        updateSize();
    }


    /**
     * Returns the size of this gauge, square in pixels.
     */
    public final int getSize() {
        return size;
    }

    @Override
    public final void setType(String type) {
        // type is assigned before reload because createBitmapForMeter reads it.
        hasChanged = true;
        this.type = type;
        scaleFactor = 4.5f;
        updateImage(false);
        // Starts the needles high on the dial, so the first readings sweep them down; for example
        // adjustedMax 60 puts meterValue at 40 and meterValueB at about 35.3.
        meterValue = (float) adjustedMax / 1.5f;
        meterValueB = (float) adjustedMax / 1.7f;
        reload();
    }


    @Override
    public void setForcedMaximum(float forcedMaximum, boolean callUpdateSize) {
        // With callUpdateSize false, the range is recomputed but the bitmap is not rebuilt until
        // updateSize runs later.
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

    private double adjustedMax,adjustedMin;

    public final void updateImage(boolean dontConvertMin) {
        // For RPM the top of the range comes from Widget.maxrpm scaled down; if that throws,
        // maxValue keeps its previous value.
        if(pid == PID_RPM){
            try{
                maxValue = Widget.maxrpm / meterScale;
            }catch (Throwable e){}
            exceedMaxValue = maxValue;
        }
        // A forcedMaximum of 0 and a forcedMinimum of Float.MAX_VALUE both mean no forced limit.
        if (forcedMaximum != 0) {
            exceedMaxValue = forcedMaximum / meterScale;
        }

        if (forcedMinimum != Float.MAX_VALUE) {
            exceedMinValue = forcedMinimum / meterScale;
        }


        adjustedMax = exceedMaxValue;
        adjustedMin = exceedMinValue;
        if(pid == EXTRA_BOOST){
            adjustedMin = exceedMinValue;
        }
        // The forced limits are compared unscaled here, while exceedMax and exceedMin above were
        // divided by meterScale.
        if (forcedMaximum != 0 && adjustedMax > forcedMaximum) {
            adjustedMax = forcedMaximum;
        }

        if (forcedMinimum != Float.MAX_VALUE && adjustedMin < forcedMinimum) {
            adjustedMin = forcedMinimum;
        }

        // setValue passes true after rescaling a negative boost reading, which keeps the widened
        // minimum even if it lies below forcedMinimum.
        if (dontConvertMin) {
            adjustedMin = exceedMinValue;
        }

        boolean foundGood = false;

        // Round the maximum and find a step count that divides it evenly
        int q = 5;
        // Each pass rounds the maximum to the nearest 10, 100 or 1000, depending on its band, then
        // tests the next q. For example 237 rounds to 240; q = 6 gives 40, which divides exactly
        // and is a multiple of 10, so noSteps becomes 6. Values of 50 or less need only an exact
        // division, so 20 first fits at q = 10. Values exactly on a band edge, such as 500, are
        // not rounded.
        while (!foundGood && q < 17) {
            q++;
            if (this.adjustedMax > 50 && this.adjustedMax < 500) {
                if (this.adjustedMax % 10 < 5) {
                    this.adjustedMax -= this.adjustedMax % 10;
                } else {
                    this.adjustedMax = 10 + (this.adjustedMax - this.adjustedMax % 10);
                }
            } else if (this.adjustedMax > 500 && this.adjustedMax < 5000) {
                if (this.adjustedMax % 100 < 50) {
                    this.adjustedMax -= this.adjustedMax % 100;
                } else {
                    this.adjustedMax = 100 + (this.adjustedMax - this.adjustedMax % 100);
                }
            } else if (this.adjustedMax > 5000 && this.adjustedMax < 50000) {
                if (this.adjustedMax % 1000 < 500) {
                    this.adjustedMax -= this.adjustedMax % 1000;
                } else {
                    this.adjustedMax = 1000 + (this.adjustedMax - this.adjustedMax % 1000);
                }
            }
            int whole = (int) (this.adjustedMax / q);

            if (this.adjustedMax / q == whole) {
                if (this.adjustedMax > 50 && whole % 10 == 0) {
                    foundGood = true;
                    noSteps = q;
                }
                if (this.adjustedMax <= 50) {
                    foundGood = true;
                    noSteps = q;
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

    @Override
    public final void setValue(float value, long currentUpdateTime) {
        // Only a changed reading updates rate. Integer division of the interval by 40, capped at
        // 24, is inverted. For example, readings 200 ms apart give 5 and then rate 19; a second or
        // more gives rate 0.
        if (lastValue != value) {
            rate = Math.abs(currentUpdateTime - lastUpdateTime) / 40;
            lastUpdateTime = currentUpdateTime;
            if (rate > 24) rate = 24;
            rate = 24 - rate;
        }
        lastValue = value;
        nowTime = System.currentTimeMillis();
        dontConvert = false;
        flashUpdate = currentUpdateTime;
        boolean needUpdate = false;
        updateTime = currentUpdateTime;
        // At most once a second, the unit chosen for pidUnit is checked again; a new unit is
        // applied and forces a range rebuild.
        if (lastTimeUnitCheck < nowTime - 1000) {
            lastTimeUnitCheck = nowTime;
            if (pidUnit != null) {
                String desiredUnit = UnitConverter.getDesiredUnit(pidUnit);
                if (!desiredUnit.equals(lastUnit)) {
                    lastUnit = desiredUnit;
                    setUnit(desiredUnit);
                    needUpdate = true;
                }
            }
        }

        if (pid == EXTRA_BOOST && value < 0 && (lcUnitText.contains("psi") || lcUnitText.contains("bar"))) {
            // This reading is rescaled to inHg by the psi or bar factor and flagged so that
            // UnitConverter.convert is skipped below.
            value = value / (lcUnitText.contains("bar") ? 0.0338639f : 0.491098f);
            dontConvert = true;
        }
        if (!dontConvert) {
            // Converts from the source unit to the displayed unit, except for the boost readings
            // rescaled above.
            value = UnitConverter.convert(pidUnit, this.getUnit(), value);
        }

        if (getPid() != PID_RPM) {
            // The range grows to the reading plus 10 percent. For example, 220 over a top of 200
            // with scale 1 gives 242, which updateImage rounds to 240. The minimum moves exactly
            // to the reading.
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
                // Rebuilds the tick bitmap only; size, needle lengths and size class stay as
                // updateSize last set them.
                createBitmapForMeter();
            }
        }

        // A nonzero timestamp marks a real reading; zero marks a placeholder state.
        if (currentUpdateTime != 0) {
            if (value != oldValue) {
                valueText = nf.format(value);
                Paints.METER_TEXT.getTextBounds(valueText, 0, valueText.length(), valueTextRect);
                Paints.METER_TEXT_MED.getTextBounds(valueText, 0, valueText.length(), valueTextRectMed);
                Paints.METER_TEXT_SMALL.getTextBounds(valueText, 0, valueText.length(), valueTextRectSmall);

                oldValue = value;
                hasChanged = true;
            }
            this.value = value;
            // The RPM range is fixed, so the needle target is clamped to the top of the dial
            // rather than widening it.
            if (getPid() == PID_RPM && ((value / meterScale > exceedMaxValue))) {
                this.value = exceedMaxValue * meterScale;
            }
            this.value = this.value / meterScale;
            // The peak is kept in scaled units and only ever rises here; it drives the red marker.
            if (this.value > maxMeterValue) {
                maxMeterValue = this.value;
            }

        } else {
            // Without a timestamp the value is stored unscaled, and the text is "not ready" or "no
            // data" according to isNotReady.
            if (updateTime == 0) {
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

    @Override
    public final void tick() {

        // The peak marker moves a twentieth of its gap per tick and snaps once the gap is under
        // 0.02.
        if (maxMeterValueAnimate != maxMeterValue) {
            float b = Math.abs(maxMeterValueAnimate - maxMeterValue);
            if (b >= .02f) {
                if (maxMeterValueAnimate < maxMeterValue) {
                    maxMeterValueAnimate += (b / 20);
                } else {
                    maxMeterValueAnimate -= (b / 20);
                }
            } else {
                maxMeterValueAnimate = maxMeterValue;
            }
            hasChanged = true;
        }

        // For example, meterValue 0, value 50 and rate 19 move the needle by 50/6, about 8.33, on
        // the first tick; gaps under 0.1 snap.
        if (meterValue != value) {
            float b = Math.abs(meterValue - value);


            if (b >= .1f) {
                if (meterValue < value) {
                    meterValue += (b / (25 - rate));
                } else {
                    meterValue -= (b / (25 - rate));
                }
            } else {
                meterValue = value;
            }
            hasChanged = true;
        }

        if (valueB != Float.MAX_VALUE) {
            if (meterValueB != valueB) {
                float b = Math.abs(meterValueB - valueB);


                if (b >= .1f) {
                    if (meterValueB < valueB) {
                        meterValueB += (b / (25 - rate));
                    } else {
                        meterValueB -= (b / (25 - rate));
                    }
                } else {
                    meterValueB = valueB;
                }
            }
            // This sits outside the inner check, so every tick marks the meter changed while a
            // second needle exists.
            hasChanged = true;
        }
        tickCount++;

        // Orientation snaps while tickCount is below TICKWAIT, and after that it eases by a tenth of the
        // gap per tick.
        if (currentOrientation != orientation) {
            if (tickCount < TICKWAIT) {
                currentOrientation = orientation;
            }
            float b = Math.abs(currentOrientation - orientation);

            if (b >= .1f) {
                if (currentOrientation < orientation) {
                    currentOrientation += (b / 10);
                } else {
                    currentOrientation -= (b / 10);
                }
            } else {
                currentOrientation = orientation;
            }
            hasChanged = true;
        }

    }

    @Override
    public final void doDraw(Canvas canvas) {
        if (flashUpdate != 0) {

            // Fades from 255 to 0 over about 1.5 seconds (255 times 6 ms) after the last reading;
            // flashUpdate 0 means none yet.
            activityVal = (255 - (int) ((System.currentTimeMillis() - flashUpdate) / 6));
            if (activityVal < 0) activityVal = 0;
            if (activityVal > 255) activityVal = 255;
        }

        // An x of -9999 asks for centring; meterBackground must already be built here.
        if (x == -9999) {
            // Centre the meter on the canvas
            y = (canvas.getHeight() / 2) - meterBackground.getHeight() / 2;
            x = (canvas.getWidth() / 2) - meterBackground.getWidth() / 2;
        }


        myVal = meterValue;

        // Degrees per unit for positive values. For example, step 40 with 7 positions gives
        // maxConversion 280, so 40 lands 51.4 degrees from zero, on the first label.
        scaleFactorPlus = (float) (360 / maxConversion);

        if (myVal >= 0) {
            scaleFactor = (float) (360 / maxConversion);
        } else {
            // For negative values the negCount label positions, each 360/(noSteps + 1) degrees
            // wide, span down to adjustedMin. For example noSteps 10, negCount 5 and adjustedMin
            // -15 give 10.9 degrees per unit, so -15 sits 163.6 degrees back.
            scaleFactor = (float) (360.0 / (noSteps + 1.0) * (negCount) / -adjustedMin);
        }
        float myValb = myVal;
        // The needle is held inside the forced limits even when the eased value passes them.
        if (forcedMaximum != 0 && myVal > forcedMaximum) {
            myValb = forcedMaximum;
        }

        if (forcedMinimum != Float.MAX_VALUE && myVal < forcedMinimum) {
            myValb = forcedMinimum;
        }

        // Canvas lines run along +x and rotate clockwise; the 90 degree offset puts zero at the
        // bottom of the dial, matching the label at index 0.
        lastRotate = 90f + rotationAdjust + (scaleFactor * myValb);
        if (moveToCenterInterestArea) {
            // Shifts by minus half the width and height and minus a quarter of the height along
            // the needle direction; this translate comes before save, so it remains after the
            // final restore.
            canvas.translate(-(float) (Math.cos(lastRotate * 0.0174532925) * (getHeight() / 4)) - (getWidth() / 2), -(float) (getHeight() / 2) + (float) (Math.sin(-lastRotate * 0.0174532925) * (getHeight() / 4)));
        }

        canvas.save();
        if (currentOrientation != 0) {
            // Turns the whole meter about its centre.
            canvas.rotate(currentOrientation, x + (meterCenter * scale), y + (meterCenter * scale));
        }

        if (meterBackground != null && !meterBackground.isRecycled()) {
            // Locks on the same monitor as createBitmapForMeter, so the bitmap is not drawn while
            // ticks are being painted onto it.
            synchronized (this) {
                canvas.drawBitmap(meterBackground, x, y, null);
            }
        }

        // From here on, coordinates are relative to the meter centre.
        canvas.translate(x + (meterCenter * scale), y + (meterCenter * scale));
        showValue = valueText;
        myUnit = unitText;
        myLabel = labelText;
        // Per size class, the label and value sit above the centre and the unit and scale text
        // below it. The unit appears only after a reading with a positive timestamp.
        if (mSize == SMALL) {
            if (updateTime > 0) {
                canvas.drawText(myUnit, -unitTextRectSmall.width() / 2, 15 * scale, Paints.METER_TEXT_SMALL);
            }
            canvas.drawText(myLabel, -labelTextRectSmall.width() / 2, (-25) * scale, Paints.METER_TEXT_SMALL);
            canvas.drawText(showValue, -valueTextRectSmall.width() / 2, -10 * scale, Paints.METER_TEXT_SMALL);

            if (scaleText != null) {
                canvas.drawText(scaleText, -scaleTextRectSmall.width() / 2, 30 * scale, Paints.METER_TEXT_SMALL);
            }
        } else if (mSize == MEDIUM) {
            if (updateTime > 0) {
                canvas.drawText(myUnit, -unitTextRectMed.width() / 2, 25 * scale, Paints.METER_TEXT_MED);
            }
            canvas.drawText(myLabel, -labelTextRectMed.width() / 2, (-35) * scale, Paints.METER_TEXT_MED);
            canvas.drawText(showValue, -valueTextRectMed.width() / 2, -15 * scale, Paints.METER_TEXT_MED);

            if (scaleText != null) {
                canvas.drawText(scaleText, -scaleTextRectMed.width() / 2, 30 * scale, Paints.METER_TEXT_MED);
            }
        } else {
            if (updateTime > 0) {
                canvas.drawText(myUnit, -unitTextRect.width() / 2, 55 * scale, Paints.METER_TEXT);
            }
            canvas.drawText(myLabel, -labelTextRect.width() / 2, (-55) * scale, Paints.METER_TEXT);
            canvas.drawText(showValue, -valueTextRect.width() / 2, -35 * scale, Paints.METER_TEXT);

            if (scaleText != null) {
                canvas.drawText(scaleText, -scaleTextRect.width() / 2, 35 * scale, Paints.METER_TEXT);
            }
        }
        // The peak marker is clamped to the forced maximum and always uses the positive
        // degrees-per-unit mapping.
        float maxMeterValueAnimateb = maxMeterValueAnimate;
        if (forcedMaximum != 0 && maxMeterValueAnimate > forcedMaximum) {
            maxMeterValueAnimateb = forcedMaximum;
        }
        //Max
        canvas.save();
        canvas.rotate(90f + rotationAdjust + (scaleFactorPlus * maxMeterValueAnimateb));
        // Two short strokes meet at radius smallestC + 11 to form a small arrowhead.
        canvas.drawLine(smallestC + (6f * Widget.scale), Widget.scale * 2, smallestC + (11f * Widget.scale), 0, needlePaintMax);
        canvas.drawLine((smallestC) + (6f * Widget.scale), -Widget.scale * 2, smallestC + (11f * Widget.scale), 0, needlePaintMax);
        canvas.restore();

        //Needle

        canvas.save();
        canvas.rotate(lastRotate);
        canvas.drawLine(5, 0, (smallest), 0, needlePaint);
        canvas.restore();

        if (valueB != Float.MAX_VALUE) {
            // Not wrapped in save and restore; the outer restore below undoes this rotation and
            // the centre translation.
            canvas.rotate(90f + rotationAdjust + (meterValueB * scaleFactor));
            canvas.drawLine(5, 0, (smallestB), 0, needlePaintB);
        }

        canvas.drawCircle(0, 0, circleSize * scale, Paints.BLACK);

        //Hidden / selection bounds
        canvas.restore();
        // The selection box is drawn after the restore, so it covers the upright bitmap bounds,
        // not the rotated meter.
        if (selected) {
            rect.left = x;
            rect.right = x + meterBackground.getWidth();
            rect.top = y;
            rect.bottom = y + meterBackground.getHeight();
            canvas.drawRoundRect(rect, 4f, 4f, Paints.SELECTED_FILL);
            canvas.drawRoundRect(rect, 4f, 4f, Paints.SELECTED_OUTLINE);
        }
    }


    public final int getWidth() {
        // Zero until the first bitmap build.
        if (meterBackground != null) {
            return meterBackground.getWidth();
        } else {
            return 0;
        }

    }

    public final int getHeight() {
        if (meterBackground != null) {
            return meterBackground.getHeight();
        } else return 0;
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

    @Override
    public final void setScale(float scale) {
        this.meterScale = scale;
        // For example scale 1000 shows "x1000.0" below the centre; a scale of 1 hides the text.
        // The range is not recomputed here.
        if (scale != 1) {
            scaleText = "x" + scale;
            Paints.METER_TEXT.getTextBounds(scaleText, 0, scaleText.length(), scaleTextRect);
            Paints.METER_TEXT_MED.getTextBounds(scaleText, 0, scaleText.length(), scaleTextRectMed);
            Paints.METER_TEXT_SMALL.getTextBounds(scaleText, 0, scaleText.length(), scaleTextRectSmall);

        } else {
            scaleText = null;
        }
        hasChanged = true;
    }

    @Override
    public final void setUnit(String unitText) {
        // The identity test skips the equals call when the very same string is passed again.
        if (this.unitText != unitText && !this.unitText.equals(unitText)) {
            this.unitText = unitText;
            Paints.METER_TEXT.getTextBounds(unitText, 0, unitText.length(), unitTextRect);
            Paints.METER_TEXT_MED.getTextBounds(unitText, 0, unitText.length(), unitTextRectMed);
            Paints.METER_TEXT_SMALL.getTextBounds(unitText, 0, unitText.length(), unitTextRectSmall);

            lcUnitText = unitText.toLowerCase();
            hasChanged = true;
        }
    }

    @Override
    public final String getUnit() {
        return unitText;
    }

    @Override
    public final void setLabel(String label) {
        labelText = label;
        Paints.METER_TEXT.getTextBounds(labelText, 0, labelText.length(), labelTextRect);
        Paints.METER_TEXT_MED.getTextBounds(labelText, 0, labelText.length(), labelTextRectMed);
        Paints.METER_TEXT_SMALL.getTextBounds(labelText, 0, labelText.length(), labelTextRectSmall);
        hasChanged = true;
    }

    @Override
    public String getLabel() {
        return labelText;
    }



    private final void updateSize() {
        // Builds the bitmap first, because every size that follows is read from it.
        scaleFactor = 360 / (exceedMaxValue - exceedMinValue);
        createBitmapForMeter();
        if (meterBackground != null) {
            size = (int) (meterBackground.getWidth() / scale);
            meterCenter = size / 2;
            smallest = (meterBackground.getWidth() / 3);
            smallestB = (meterBackground.getWidth() / 4);

            // Bitmaps of 146 to 154 units are SMALL, 216 to 244 are MEDIUM, and anything else is
            // LARGE; for example a 150-pixel bitmap gives needles of 50 and 37 pixels.
            if (size > 145 && size < 155) {
                smallestC = (meterBackground.getWidth() / 3);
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
                needlePaint = Paints.WHITE_SMALL;
                needlePaintB = Paints.WHITE_SMALL_AVG;
                needlePaintMax = Paints.RED_SMALL_MAX;
            } else if (mSize == MEDIUM) {
                circleSize = 9;
                needlePaint = Paints.WHITE_MEDIUM;
                needlePaintB = Paints.WHITE_MEDIUM_AVG;
                needlePaintMax = Paints.RED_MEDIUM_MAX;
            } else {
                circleSize = 15;
                needlePaint = Paints.WHITE;
                needlePaintB = Paints.WHITE_AVG;
                needlePaintMax = Paints.RED_MAX;
            }
        }
    }


    public final void createBitmapForMeter() {
        // Reset before counting; plusCount starts at -1 because it is incremented once per
        // positive label.
        negCount = 0;
        plusCount = -1;
        synchronized (this) {
            Theme theme = SampleControlSmartWatch.getDisplayTheme();
            float tickRadiusInner = 1.25f;
            float tickRadiusOuter = 1.34f;
            if(theme != null){
                // Tick radii are multiples of the label radius; the theme may override the
                // defaults of 1.25 and 1.34.
                tickRadiusInner = theme.getProperty(Theme.METER_TICK_INNER_RADIUS, tickRadiusInner);
                tickRadiusOuter = theme.getProperty(Theme.METER_TICK_OUTER_RADIUS, tickRadiusOuter);
            }
            int width = 300;
            Paint paint = Paints.METER_TEXT_SMALL;
            // This width only positions the drawing; the bitmap size comes from sourceBackground.
            if (type.equals(TYPE_SMALL)) {
                paint = Paints.METER_TEXT_SMALL;
                width = 150;
            } else if (type.equals(TYPE_MEDIUM)) {
                paint = Paints.METER_TEXT_MED;
                width = 220;
            } else {
                paint = Paints.METER_TEXT;
                width = 300;
            }

            float textSize = paint.getTextSize();
            // The paint is shared, so its text size is enlarged only for this build and restored
            // at the end.
            paint.setTextSize(paint.getTextSize() * graphicScale);
            width = (int) (width * graphicScale * Widget.scale);


            // A fresh copy each time keeps ticks from an earlier range from piling up.
            meterBackground = sourceBackground.copy(Bitmap.Config.ARGB_8888, true);
            if (meterBackground != null) {
                //For negatives
                if (adjustedMin < 0) {
                    // With negatives, one extra division is reserved. For example 0 to 240 with
                    // noSteps 6 gives step 40, while -20 to 240 gives about 37.14.
                    step = (adjustedMax - adjustedMin) / (noSteps + 1);
                } else {
                    step = (adjustedMax - adjustedMin) / (noSteps);
                }

                // When the minimum lies below minus half the maximum, positives take half the
                // positions; for example max 20, min -15 and noSteps 10 give step 4.
                if (adjustedMin < 0 && -adjustedMax / 2 > adjustedMin) {
                    step = (float) (adjustedMax / (noSteps / 2.0d));
                }


                int startDegree = 0;

                NumberFormat snf = NumberFormat.getInstance();
                snf.setMaximumFractionDigits(0);
                if (adjustedMax < 9) {
                    snf.setMaximumFractionDigits(1);
                }

                Canvas canvas = new Canvas(meterBackground);


                // For example width 150 gives a radius of about 45.5 pixels.
                float radius = width / 3.3f;
                Rect r = new Rect();
                // Positions are spread evenly over a full circle, 360/steps degrees apart; noSteps
                // 6 gives 7 positions about 51.4 degrees apart.
                int steps = noSteps + 1;

                // Minor ticks at every half step
                for (double i = 0; i < steps; i += 0.5) {
                    int x = (int) ((Math.sin(((360.0 / steps * (steps - i)) + startDegree) / 180.0d * 3.141)) * (radius * (tickRadiusInner*1.02)) + width / 2.0);
                    int y = (int) ((Math.cos(((360.0 / steps * (steps - i)) + startDegree) / 180.0d * 3.141)) * (radius * (tickRadiusInner*1.02)) + width / 2.0);

                    int xb = (int) ((Math.sin(((360.0 / steps * (steps - i)) + startDegree) / 180.0d * 3.141)) * (radius * tickRadiusOuter) + width / 2.0);
                    int yb = (int) ((Math.cos(((360.0 / steps * (steps - i)) + startDegree) / 180.0d * 3.141)) * (radius * tickRadiusOuter) + width / 2.0);
                    canvas.drawLine(x,y,xb,yb, Paints.WHITE_LINE_THIN);
                }
                // Positive labels and major ticks
                for (int i = 0; i < steps; i++) {

                    String text = snf.format((step * i));

                    // Labels stop once they pass the maximum by more than half a step. In the
                    // 20/-15 example they run 0, 4 and so on up to 20 at index 5, so plusCount is
                    // 5.
                    if ((step * i) > adjustedMax + (step / 2.0d)) { break; }
                    plusCount++;
                    int x = (int) ((Math.sin(((360.0 / steps * (steps - i)) + startDegree) / 180.0d * 3.141)) * radius + width / 2.0);
                    // The vertical radius is 6 percent larger than the horizontal one.
                    int y = (int) ((Math.cos(((360.0 / steps * (steps - i)) + startDegree) / 180.0d * 3.141)) * (radius * 1.06) + width / 2.0);

                    // With 11 or more divisions only every other label is printed, but every major
                    // tick is drawn.
                    if (noSteps < 11 || i % 2 == 0) {
                        paint.getTextBounds(text, 0, text.length(), r);
                        canvas.drawText(text, x - r.width() / 2, y + r.height() / 2, paint);
                    }

                    x = (int) ((Math.sin(((360.0 / steps * (steps - i)) + startDegree) / 180.0d * 3.141)) * (radius * tickRadiusInner) + width / 2.0);
                    y = (int) ((Math.cos(((360.0 / steps * (steps - i)) + startDegree) / 180.0d * 3.141)) * (radius * tickRadiusInner) + width / 2.0);

                    int xb = (int) ((Math.sin(((360.0 / steps * (steps - i)) + startDegree) / 180.0d * 3.141)) * (radius * tickRadiusOuter) + width / 2.0);
                    int yb = (int) ((Math.cos(((360.0 / steps * (steps - i)) + startDegree) / 180.0d * 3.141)) * (radius * tickRadiusOuter) + width / 2.0);
                    canvas.drawLine(x,y,xb,yb, Paints.WHITE_LINE);
                }

                // In the 20/-15 example this is 11 × 4 = 44, so positive values turn 8.18 degrees
                // per unit.
                maxConversion = steps * step;

                snf.setMaximumFractionDigits(0);
                if(adjustedMin > -9){
                    snf.setMaximumFractionDigits(1);
                }

                // Negative labels and major ticks on the remaining positions
                for (int i = -1; i > (plusCount - steps); i--) {
                    // Fills the remaining positions counterclockwise from zero, each worth
                    // adjustedMin/(plusCount - steps + 1). In the 20/-15 example that is 3 per
                    // position, giving -3 down to -15 over five positions, so negCount is 5.
                    String text = snf.format(adjustedMin / (plusCount - (steps - 1.0f)) * i);

                    negCount++;

                    int x = (int) ((Math.sin(((360.0 / steps * (steps - i)) + startDegree) / 180.0d * 3.141)) * radius + width / 2.0);
                    int y = (int) ((Math.cos(((360.0 / steps * (steps - i)) + startDegree) / 180.0d * 3.141)) * (radius * 1.06) + width / 2.0);
                    paint.getTextBounds(text, 0, text.length(), r);
                    canvas.drawText(text, x - r.width() / 2, y + r.height() / 2, paint);

                    x = (int) ((Math.sin(((360.0 / steps * (steps - i)) + startDegree) / 180.0d * 3.141)) * (radius * tickRadiusInner) + width / 2.0);
                    y = (int) ((Math.cos(((360.0 / steps * (steps - i)) + startDegree) / 180.0d * 3.141)) * (radius * tickRadiusInner) + width / 2.0);

                    int xb = (int) ((Math.sin(((360.0 / steps * (steps - i)) + startDegree) / 180.0d * 3.141)) * (radius * tickRadiusOuter) + width / 2.0);
                    int yb = (int) ((Math.cos(((360.0 / steps * (steps - i)) + startDegree) / 180.0d * 3.141)) * (radius * tickRadiusOuter) + width / 2.0);
                    canvas.drawLine(x,y,xb,yb, Paints.WHITE_LINE);
                }
            }
            // Restores the shared paint's text size enlarged above.
            paint.setTextSize(textSize);
        }
    }

}
