/*
 * Draws one numeric gauge readout on an Android canvas at one of three sizes. It shows a label
 * above, a formatted value in the middle and a unit line below. setValue converts each raw reading
 * into the chosen unit, formats it, and caches its text bounds for every size. doDraw reads those
 * cached strings and bounds, and swaps in special text for benchmark, boost-vacuum and
 * trip-fuel-cost pids. For power, torque and timing pids, setValue also rewrites the unit line to
 * hold the maximum or best result seen, while tick eases the drawn rotation toward the target
 * orientation.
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

public final class Readout extends Display {

    private String myLabel;
    private String myUnit;

    private Bitmap background;

    private String type = TYPE_BIG;
    private boolean selected = false;

    /**
     * mSize holds one of these three values and picks which paints and which cached bounds
     * rectangles doDraw uses.
     */
    private final int SMALL = 2;
    private final int MEDIUM = 1;
    private final int LARGE = 0;
    private int mSize = LARGE;

    private RectF rect = new RectF();

    private int xMeterCenter;
    private int yMeterCenter;

    /**
     * Placeholder size until setType replaces it with the size for the chosen type.
     */
    private int width = (int) (100 * Widget.scale);
    private int height = (int) (60 * Widget.scale);

    /**
     * nf formats with exactly one decimal, nfb with none and nfc with exactly two; the constructor
     * turns grouping off on all three so no separators appear.
     */
    private final NumberFormat nf = NumberFormat.getInstance();
    private final NumberFormat nfb = NumberFormat.getInstance();
    private final NumberFormat nfc = NumberFormat.getInstance();

    private float value = Float.MIN_VALUE;
    private float oldValue = Float.MIN_VALUE;
    private String pidUnit;

    private String lcUnitText = "";
    private String unitText = "";
    private final Rect spareRect = new Rect();

    /**
     * Each text has one bounds rectangle per size, so doDraw can centre the text for whichever
     * size is active without measuring again, except for the pids it re-measures itself.
     */
    private final Rect unitTextRect = new Rect();
    private final Rect unitTextRectMed = new Rect();
    private final Rect unitTextRectSmall = new Rect();

    private String labelText = "";
    private final Rect labelTextRect = new Rect();
    private final Rect labelTextRectMed = new Rect();
    private final Rect labelTextRectSmall = new Rect();

    private String valueText = "-";
    private final Rect valueTextRect = new Rect();
    private final Rect valueTextRectMed = new Rect();
    private final Rect valueTextRectSmall = new Rect();
    private String showValue;

    private final float scale;
    private float lastCheckValue;
    private final RectF activityRectSmall;
    private final RectF activityRectMedium;
    private final RectF activityRect;
    private int activityVal = 0;
    private Theme theme;
    /**
     * Only read by getScale and written by setScale; it does not change how doDraw lays out the
     * readout.
     */
    float meterScale = 1F;
    float conversionFactor = 1F;
    float conversionAdjust = 0F;
    /**
     * Time of the last unit check in setValue; starting at 0 makes the first setValue call check
     * at once.
     */
    private long lastTimeUnitCheck = 0;
    private long nowTime = 0;
    private String lastUnit = "";


    /**
     * The activity rectangles get fixed vertical spans per size here; doDraw later moves only
     * their left and right edges next to the label.
     */
    public Readout() {

        scale = Widget.scale;
        lastCheckValue = -9999;
        activityRectSmall = new RectF(16 * scale, -45 * scale, 22 * scale, -49 * scale);
        activityRectMedium = new RectF(20 * scale, -68 * scale, 28 * scale, -74 * scale);
        activityRect = new RectF(25 * scale, -88 * scale, 35 * scale, -96 * scale);

        nf.setMaximumFractionDigits(1);
        nf.setMinimumFractionDigits(1);
        nfb.setMaximumFractionDigits(0);
        nfb.setMinimumFractionDigits(0);

        nf.setGroupingUsed(false);
        nfb.setGroupingUsed(false);

        nfc.setGroupingUsed(false);
        nfc.setMaximumFractionDigits(2);
        nfc.setMinimumFractionDigits(2);

        // Measures the initial "-" at all three value sizes, so the placeholder is centred even if
        // doDraw runs before any setValue.
        Paints.READOUT_TEXT.getTextBounds(valueText, 0, valueText.length(), valueTextRect);
        Paints.READOUT_TEXT_MED.getTextBounds(valueText, 0, valueText.length(), valueTextRectMed);
        Paints.READOUT_TEXT_SMALL.getTextBounds(valueText, 0, valueText.length(), valueTextRectSmall);

    }

    /**
     * Draws in three stages: optional background at the top-left corner, then text in a frame
     * moved to the widget centre and possibly rotated, then the selection box in plain canvas
     * coordinates.
     */
    @Override
    public final void doDraw(Canvas canvas) {

        // activityVal fades from 255 to 0 as the last update ages, losing one step per 6 ms; for
        // example, 600 ms after an update it is 255 - 100 = 155, and from 1530 ms on it stays at
        // 0.
        if (updateTime != 0) {
            activityVal = 255 - (int) ((System.currentTimeMillis() - updateTime) / 6);
            if (activityVal < 0)
                activityVal = 0;
            if (activityVal > 255)
                activityVal = 255;
        }

        // -9999 means no position is set yet, so the widget is centred on the canvas; for example,
        // a 320-pixel-wide canvas and a width of 300 give x = 10.
        if (x == -9999) {
            y = canvas.getHeight() / 2 - height / 2;
            x = canvas.getWidth() / 2 - width / 2;
        }

        // save and restore bracket the rotation and translation, so the selection box drawn after
        // restore is neither rotated nor shifted.
        canvas.save();

        if (currentOrientation != 0F) {
            canvas.rotate(currentOrientation, x + xMeterCenter, y + yMeterCenter);
        }


        if (background != null && !background.isRecycled()) {
            canvas.drawBitmap(background, x, y, null);
        }

        // From here the origin is the widget centre, so text drawn at minus half its width is
        // centred horizontally; negative y places it above the centre.
        canvas.translate(x + xMeterCenter, y + yMeterCenter);

        // These three locals start as the cached texts and may be replaced below for this frame
        // only; the stored fields stay as setValue left them.
        showValue = valueText;
        myUnit = unitText;
        myLabel = labelText;

        // For these pids, a null stat means the status text comes from two flags. The busy flag is
        // checked before the ready flag, and "x" is shown when neither is set.
        if (pid == EXTRA_0_100 || pid == EXTRA_0_200 || pid == EXTRA_0_60 || pid == EXTRA_QUARTER_MILE_TIME || pid == EXTRA_EIGHTH_MILE_TIME) {

            Object status = SampleControlSmartWatch.getStat(pid);
            if (status != null) {
                showValue = valueText;
            } else {
                if (!(Boolean) SampleControlSmartWatch.getStat(EXTRA_BENCHMARK_BUSY)
                        && !(Boolean) SampleControlSmartWatch.getStat(EXTRA_BENCHMARK_READY)) {
                    showValue = "x";
                } else if ((Boolean) SampleControlSmartWatch.getStat(EXTRA_BENCHMARK_BUSY)) {
                    // Animated dots while waiting
                    showValue = ".";
                    // Adds 0, 1 or 2 more dots, moving on every 800 ms, so the text cycles through
                    // one, two and three dots.
                    for (int i = 0; i < (System.currentTimeMillis() / 800) % 3; i++) {
                        showValue += ".";
                    }
                } else if ((Boolean) SampleControlSmartWatch.getStat(EXTRA_BENCHMARK_READY)) {
                    showValue = "Ready";
                } else {
                    showValue = valueText;
                }
            }
            // The status text differs from the cached valueText, so it is measured here at the
            // active size only, before it is centred below.
            if (mSize == MEDIUM) {
                Paints.READOUT_TEXT_MED.getTextBounds(showValue, 0, showValue.length(), valueTextRectMed);
            } else if (mSize == SMALL) {
                Paints.READOUT_TEXT_SMALL.getTextBounds(showValue, 0, showValue.length(), valueTextRectSmall);
            } else {
                Paints.READOUT_TEXT.getTextBounds(showValue, 0, showValue.length(), valueTextRect);
            }
        } else if (pid == EXTRA_BOOST) {

            // A negative boost reading in psi or bar is shown as vacuum: the negated value is
            // divided by a factor chosen by whether the unit mentions bar, and the unit and label
            // change to in/Hg and Vacuum for this frame.
            if (value < 0 && (lcUnitText.contains("psi") || lcUnitText.contains("bar"))) {


                showValue = nf.format(-value / (lcUnitText.contains("bar") ? 0.0338639F : 0.491098F));
                myUnit = "in/Hg";
                myLabel = "Vacuum";
            }
            // Unit, label and value may all have changed above, so all three are measured again at
            // the active size.
            if (mSize == MEDIUM) {
                Paints.READOUT_TEXT_MED_MID.getTextBounds(myUnit, 0, myUnit.length(), unitTextRectMed);
                Paints.READOUT_TEXT_MED_MID.getTextBounds(myLabel, 0, myLabel.length(), labelTextRectMed);
                Paints.READOUT_TEXT_MED.getTextBounds(showValue, 0, showValue.length(), valueTextRectMed);
            } else if (mSize == SMALL) {
                Paints.READOUT_TEXT_SMALL_MID.getTextBounds(myUnit, 0, myUnit.length(), unitTextRectSmall);
                Paints.READOUT_TEXT_SMALL_MID.getTextBounds(myLabel, 0, myLabel.length(), labelTextRectSmall);
                Paints.READOUT_TEXT_SMALL.getTextBounds(showValue, 0, showValue.length(), valueTextRectSmall);
            } else {
                Paints.READOUT_TEXT_MID.getTextBounds(myUnit, 0, myUnit.length(), unitTextRect);
                Paints.READOUT_TEXT_MID.getTextBounds(myLabel, 0, myLabel.length(), labelTextRect);
                Paints.READOUT_TEXT.getTextBounds(showValue, 0, showValue.length(), valueTextRect);
            }
        } else if (pid == EXTRA_TRIP_FUEL_COST) {
            // The trip fuel cost is always shown with two decimals, overriding the one-decimal
            // text that setValue cached.
            showValue = nfc.format(value);
            if (mSize == MEDIUM) {
                Paints.READOUT_TEXT_MED.getTextBounds(showValue, 0, showValue.length(), valueTextRectMed);
            } else if (mSize == SMALL) {
                Paints.READOUT_TEXT_SMALL.getTextBounds(showValue, 0, showValue.length(), valueTextRectSmall);
            } else {
                Paints.READOUT_TEXT.getTextBounds(showValue, 0, showValue.length(), valueTextRect);
            }
        }

        // Each size uses its own unit baseline, label height and value height, all multiplied by
        // scale.
        if (mSize == SMALL) {
            drawUnit(canvas, 55 * scale, Paints.READOUT_TEXT_SMALL_MID, myUnit);
            canvas.drawText(myLabel, -labelTextRectSmall.width() / 2, -40 * scale, Paints.READOUT_TEXT_SMALL_MID);
            canvas.drawText(showValue, -valueTextRectSmall.width() / 2, 20 * scale, Paints.READOUT_TEXT_SMALL_VAL);
            // Moves the activity marker just right of the label's right edge; for example, a small
            // label 60 pixels wide at scale 1 gives left 33 and right 37.
            activityRectSmall.left = (labelTextRectSmall.width() / 2) + 3 * scale;
            activityRectSmall.right = (labelTextRectSmall.width() / 2) + 7 * scale;
        } else if (mSize == MEDIUM) {
            drawUnit(canvas, 80 * scale, Paints.READOUT_TEXT_MED_MID, myUnit);
            canvas.drawText(myLabel, -labelTextRectMed.width() / 2, -50 * scale, Paints.READOUT_TEXT_MED_MID);
            canvas.drawText(showValue, -valueTextRectMed.width() / 2, 30 * scale, Paints.READOUT_TEXT_MED_VAL);
            activityRectMedium.left = (labelTextRectMed.width() / 2) + 3 * scale;
            activityRectMedium.right = (labelTextRectMed.width() / 2) + 9 * scale;
        } else {
            drawUnit(canvas, 110 * scale, Paints.READOUT_TEXT_MID, myUnit);
            canvas.drawText(myLabel, -labelTextRect.width() / 2, -75 * scale, Paints.READOUT_TEXT_MID);
            canvas.drawText(showValue, -valueTextRect.width() / 2, 40 * scale, Paints.READOUT_TEXT_VAL);
            activityRect.left = (labelTextRect.width() / 2) + 3 * scale;
            activityRect.right = (labelTextRect.width() / 2) + 11 * scale;
        }

        canvas.restore();

        // The box uses the absolute x, y, width and height, so it surrounds the widget in screen
        // coordinates whatever the current rotation.
        if (selected) {
            rect.left = x;
            rect.right = x + width;
            rect.top = y;
            rect.bottom = y + height;

            canvas.drawRoundRect(rect, 4, 4, Paints.SELECTED_FILL);
            canvas.drawRoundRect(rect, 4, 4, Paints.SELECTED_OUTLINE);
        }

    }

    /**
     * Draws the unit centred on the vertical position y. Text with a newline is split at the first
     * newline only and drawn as two lines in a smaller paint, with a size-dependent upward shift.
     * For example, at large size and scale 1, with y = 110 and a shift of 16, the first line sits
     * at 79 and the second at 84 plus the first line's height. A paint other than the three known
     * ones keeps its own paint and gets no shift.
     */
    public void drawUnit(Canvas canvas, float y, Paint paint, String myUnit) {
        float move = 0;
        if (myUnit.contains("\n")) {
            String unit1 = myUnit.substring(0, myUnit.indexOf("\n"));
            String unit2 = myUnit.substring(myUnit.indexOf("\n") + 1, myUnit.length());
            if (paint == Paints.READOUT_TEXT_SMALL_MID) {
                paint = Paints.READOUT_TEXT_SMALL_MID_SM;
                move = 0F;
            } else if (paint == Paints.READOUT_TEXT_MED_MID) {
                paint = Paints.READOUT_TEXT_MED_MID_SM;
                move = 7.0F;
            } else if (paint == Paints.READOUT_TEXT_MID) {
                paint = Paints.READOUT_TEXT_MID_SM;
                move = 16.0F;
            }
            paint.getTextBounds(unit1, 0, unit1.length(), spareRect);
            // The first line's height is kept before spareRect is reused to measure the second
            // line, because it sets how far below the first line the second one sits.
            float lsp = spareRect.height();
            canvas.drawText(unit1, -spareRect.width() / 2, y - (15 + move) * scale, paint);
            paint.getTextBounds(unit2, 0, unit2.length(), spareRect);
            canvas.drawText(unit2, -spareRect.width() / 2, y + lsp - (10 + move) * scale, paint);

        } else {
            paint.getTextBounds(myUnit, 0, myUnit.length(), spareRect);
            canvas.drawText(myUnit, -spareRect.width() / 2, y, paint);
        }
    }

    @Override
    public final float getScale() {
        return meterScale;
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
    public final void setScale(float scale) {
        this.meterScale = scale;
    }

    @Override
    public final void setSelected(boolean sel) {
        this.selected = sel;
    }

    /**
     * TYPE_SMALL, TYPE_MEDIUM and TYPE_BIG set a base size of 150, 220 or 300 and pick the size
     * index. The size is then multiplied by Widget.scale and its centre stored for the rotation
     * and translation in doDraw, and the background is copied again through reload.
     */
    @Override
    public final void setType(String type) {

        this.type = type;

        if (type.equals(TYPE_SMALL)) {
            this.height = 150;
            this.width = 150;
            mSize = SMALL;
        } else if (type.equals(TYPE_MEDIUM)) {
            this.height = 220;
            this.width = 220;
            mSize = MEDIUM;
        } else if (type.equals(TYPE_BIG)) {
            this.height = 300;
            this.width = 300;
            mSize = LARGE;
        }

        // For example, TYPE_BIG at scale 1.5 gives 450 × 450.
        width = (int) (width * Widget.scale);
        height = (int) (height * Widget.scale);

        xMeterCenter = width / 2;
        yMeterCenter = height / 2;

        hasChanged = true;

        reload();
    }

    /**
     * Keeps a mutable ARGB_8888 copy of sourceBackground; clearup drops the reference, and doDraw
     * skips drawing while it is null or recycled.
     */
    @Override
    public final void reload() {
        background = sourceBackground.copy(Bitmap.Config.ARGB_8888, true);
    }

    @Override
    public final void clearup() {
        background = null;
    }

    @Override
    public final String getType() {
        return type;
    }

    @Override
    public final void setUnit(String unit) {

        // An unchanged unit returns here, so the text is not measured again and hasChanged is not
        // raised; setValue relies on this because it sets the max and best text on every call.
        if (unitText == unit || unitText.equals(unit)) {
            return;
        }

        unitText = unit;

        Paints.READOUT_TEXT_MID.getTextBounds(unit, 0, unit.length(), unitTextRect);
        Paints.READOUT_TEXT_MED_MID.getTextBounds(unit, 0, unit.length(), unitTextRectMed);
        Paints.READOUT_TEXT_SMALL_MID.getTextBounds(unit, 0, unit.length(), unitTextRectSmall);

        // The lower-case copy lets doDraw find "psi" or "bar" whatever the case.
        lcUnitText = unit.toLowerCase();


        hasChanged = true;

    }

    /**
     * For power, torque and timing pids this returns a fixed placeholder instead of unitText, and
     * setValue passes the result as the target unit when it converts each reading.
     */
    @Override
    public final String getUnit() {
        if (getPid() == EXTRA_HP || getPid() == EXTRA_TORQUE) {
            return "Max: -";
        } else if (getPid() == EXTRA_0_60 || getPid() == EXTRA_0_100 || getPid() == EXTRA_0_200 || getPid() == EXTRA_EIGHTH_MILE_TIME || getPid() == EXTRA_QUARTER_MILE_TIME) {
            return "Best: -";
        } else {
            return unitText;
        }
    }

    @Override
    public final void setLabel(String label) {
        this.labelText = label;

        Paints.READOUT_TEXT_MID.getTextBounds(labelText, 0, labelText.length(), labelTextRect);
        Paints.READOUT_TEXT_MED_MID.getTextBounds(labelText, 0, labelText.length(), labelTextRectMed);
        Paints.READOUT_TEXT_SMALL_MID.getTextBounds(labelText, 0, labelText.length(), labelTextRectSmall);

        hasChanged = true;
    }

    /**
     * An updateTime of 0 means no live data, so a placeholder is stored instead of a number.
     * Otherwise the reading is converted, formatted and measured only when it differs from the
     * last converted value.
     */
    @Override
    public final void setValue(float value, long updateTime) {

        nowTime = System.currentTimeMillis();

        this.updateTime = updateTime;

        // The desired unit is looked up at most once a second, and setUnit runs only when it
        // differs from the last one found.
        if (lastTimeUnitCheck < (nowTime - 1000L)) {  // Check for unit change every 1s
            lastTimeUnitCheck = nowTime;

            if (pidUnit != null) {

                String currentUnit = UnitConverter.getDesiredUnit(pidUnit);

                if (!currentUnit.equals(lastUnit)) {
                    lastUnit = currentUnit;
                    setUnit(currentUnit);
                }
            }

        }


        // Maximum value readouts
        if (getPid() == EXTRA_HP || getPid() == EXTRA_TORQUE) {
            // The rpm stat is read only when a new maximum arrives, so the rpm shown always
            // belongs to the current maximum; for example, the text becomes "Max: 120.5" and
            // "5600rpm" on two lines.
            if (value > maxValueSeen) {
                maxValueSeen = value;
                if (getPid() == EXTRA_HP) {
                    rpmSeen = (Float) SampleControlSmartWatch.getStat(EXTRA_HP_RPM);
                } else {
                    rpmSeen = (Float) SampleControlSmartWatch.getStat(EXTRA_TORQUE_RPM);
                }
            }

            if (rpmSeen > 0) {
                setUnit("Max: " + nf.format(maxValueSeen) + "\n" + nfb.format(rpmSeen) + "rpm");
            } else {
                setUnit("Max: " + nf.format(maxValueSeen));
            }
        }

        // Best time readouts
        if (getPid() == EXTRA_0_100 || getPid() == EXTRA_0_60 || getPid() == EXTRA_QUARTER_MILE_TIME || getPid() == EXTRA_EIGHTH_MILE_TIME) {
            // Readings of 1.0 or below are never taken as a best time; for quarter and eighth mile
            // the trap speed stat is converted from km/h into the desired speed unit.
            if (value > 1.0F && value < bestValueSeen) {
                bestValueSeen = value;
                if (getPid() == EXTRA_QUARTER_MILE_TIME) {
                    speedSeen = (Float) SampleControlSmartWatch.getStat(EXTRA_QUARTER_MILE_SPEED);
                    speedSeen = UnitConverter.convert("km/h", (UnitConverter.getDesiredUnit("km/h")), speedSeen);
                } else if (getPid() == EXTRA_EIGHTH_MILE_TIME) {
                    speedSeen = (Float) SampleControlSmartWatch.getStat(EXTRA_EIGHTH_MILE_SPEED);
                    speedSeen = UnitConverter.convert("km/h", (UnitConverter.getDesiredUnit("km/h")), speedSeen);
                }
            }
            // bestValueSeen still at Float.MAX_VALUE means no best time is stored yet, so the unit
            // line is left as it is.
            if (bestValueSeen != Float.MAX_VALUE) {
                if (speedSeen > 0) {
                    setUnit("Best: " + nf.format(bestValueSeen) + "s" + "\n" + nf.format(speedSeen) + UnitConverter.getDesiredUnit("km/h"));
                } else {
                    setUnit("Best: " + nf.format(bestValueSeen) + "s");
                }
            }
        }


        float newValue = UnitConverter.convert(pidUnit, getUnit(), value);

        if (this.updateTime != 0L) {


            if (newValue != oldValue) {

                // PID_RPM and PID_GPS_HEIGHT, and any magnitude beyond ±9999, are shown as whole
                // numbers; everything else gets one decimal. For example, 12345.6 becomes "12346"
                // and 42.27 becomes "42.3". Grouping is off, so no separators appear.
                if (getPid() == PID_RPM || getPid() == PID_GPS_HEIGHT || newValue > 9999 || newValue < -9999) {
                    valueText = nfb.format(newValue);
                } else {
                    valueText = nf.format(newValue);
                }


                // One-decimal and whole-number formats turn small negatives into "-0.0" or "-0"
                // (for example -0.04 becomes "-0.0"), so the sign is dropped here.
                if ("-0.0".equals(valueText)) {
                    valueText = "0.0";
                } else if ("-0".equals(valueText)) {
                    valueText = "0";
                }

                // All three sizes are measured so that a later setType needs no new measurement.
                Paints.READOUT_TEXT.getTextBounds(valueText, 0, valueText.length(), valueTextRect);
                Paints.READOUT_TEXT_MED.getTextBounds(valueText, 0, valueText.length(), valueTextRectMed);
                Paints.READOUT_TEXT_SMALL.getTextBounds(valueText, 0, valueText.length(), valueTextRectSmall);

                oldValue = newValue;
                hasChanged = true;
            }
            this.value = newValue;

        } else if (this.updateTime == 0L) {

            // The placeholder is chosen only when the converted value changes, so repeated calls
            // without data leave the text alone.
            if (oldValue != newValue) {
                oldValue = newValue;
                this.value = newValue;

                if (isNotReady()) {
                    valueText = "...";
                } else {
                    valueText = "-";
                }

                Paints.READOUT_TEXT.getTextBounds(valueText, 0, valueText.length(), valueTextRect);
                Paints.READOUT_TEXT_MED.getTextBounds(valueText, 0, valueText.length(), valueTextRectMed);
                Paints.READOUT_TEXT_SMALL.getTextBounds(valueText, 0, valueText.length(), valueTextRectSmall);

                hasChanged = true;

            }

        }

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
    public final void tick() {

        tickCount++;
        // Eases currentOrientation toward orientation by a tenth of the gap per tick, and snaps
        // once the gap is under 0.1. For example, a gap of 90 moves it 9. While tickCount is below
        // TICKWAIT it snaps straight away.
        if (currentOrientation != orientation) {
            hasChanged = true;

            // During the first TICKWAIT ticks the rotation is not animated: currentOrientation
            // snaps straight to orientation, the gap then measures 0, and the else branch below
            // snaps again.
            if (tickCount < TICKWAIT) {
                currentOrientation = orientation;
            }

            float diffOrientation = Math.abs(currentOrientation - orientation);

            if (diffOrientation >= 0.1F) {
                if (currentOrientation < orientation) {
                    currentOrientation = currentOrientation + (diffOrientation / 10F);
                } else {
                    currentOrientation = currentOrientation - (diffOrientation / 10F);
                }
            } else {
                currentOrientation = orientation;
            }
        }
    }

    @Override
    public final boolean isSelected() {
        return selected;
    }

    @Override
    public final String getLabel() {
        return labelText;
    }

}
