package org.soltetec.liveview.widgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * This is the base for gauge widgets. It holds the shared position, scale, value ranges, scroll
 * offset and readiness state, plus the table of PID codes. Subclasses supply drawing and the
 * per-widget accessors.
 */
public abstract class Display
{

	/**
	 * Widget types are kept as strings, not ints, so compare them with equals() against these
	 * constants.
	 */
	public static final String TYPE_SMALL = "7";
	public static final String TYPE_BIG = "8";
	public static final String TYPE_MEDIUM = "11";



	/**
	 * The PID that this widget represents
	 */
	public int pid;

	/**
	 * Custom PID
	 */
	public static final int EXTRA_CUSTOM = 0xff9000;
	/**
	 * MPG
	 */
	public static final int EXTRA_MPG = 0xff1201;
	/**
	 * Boost
	 */
	public static final int EXTRA_BOOST = 0xff1202;
	/**
	 * KPL
	 */
	public static final int EXTRA_KPL = EXTRA_MPG + 2;
	/**
	 * Trip distance
	 */
	public static final int EXTRA_TRIP_DISTANCE = EXTRA_MPG + 3;
	/**
	 * Trip based
	 */
	public static final int EXTRA_TRIP_MPG = EXTRA_MPG + 4;
	/**
	 * Trip based
	 */
	public static final int EXTRA_TRIP_KPL = EXTRA_MPG + 5;
	/**
	 * LPK
	 */
	public static final int EXTRA_LPK = EXTRA_MPG + 6;
	/**
	 * Trip based
	 */
	public static final int EXTRA_TRIP_LPK = EXTRA_MPG + 7;

	/**
	 * Fuel consumed (this trip)
	 */
	public static final int EXTRA_FUEL_CONSUMED = EXTRA_MPG + 8;

	/**
	 * Vacuum
	 */
	public static final int EXTRA_VACUUM = EXTRA_MPG + 9;

	/**
	 * Trip Distance (GPS)
	 */
	public static final int EXTRA_TRIP_DISTANCE_GPS = EXTRA_MPG + 10;

	/**
	 * Trip Distance (profile)
	 */
	public static final int EXTRA_TRIP_DISTANCE_PROFILE = EXTRA_MPG + 11;

	/**
	 * O2 sensor readings
	 */
	public static final int EXTRA_O2_SENSOR1x1 = EXTRA_MPG + 0x13;
	/**
	 * Each entry is EXTRA_MPG plus a hex offset. Sensor 1x1 is 0xff1201 + 0x13 = 0xff1214, so this
	 * one is 0xff1215. Offsets 0x0c to 0x12 are left unassigned.
	 */
	public static final int EXTRA_O2_SENSOR1x2 = EXTRA_MPG + 0x14;
	public static final int EXTRA_O2_SENSOR1x3 = EXTRA_MPG + 0x15;
	public static final int EXTRA_O2_SENSOR1x4 = EXTRA_MPG + 0x16;
	public static final int EXTRA_O2_SENSOR2x1 = EXTRA_MPG + 0x17;
	public static final int EXTRA_O2_SENSOR2x2 = EXTRA_MPG + 0x18;
	public static final int EXTRA_O2_SENSOR2x3 = EXTRA_MPG + 0x19;
	public static final int EXTRA_O2_SENSOR2x4 = EXTRA_MPG + 0x1a;

	/**
	 * Accelerometer readings
	 */
	public static final int EXTRA_ACCEL_X = EXTRA_MPG + 0x1f;
	/**
	 * Y is 0xff1201 + 0x20 = 0xff1221. Offsets 0x1b to 0x1e, between the O2 sensors and X, have no
	 * constant.
	 */
	public static final int EXTRA_ACCEL_Y = EXTRA_MPG + 0x20;
	public static final int EXTRA_ACCEL_Z = EXTRA_MPG + 0x21;
	/**
	 * Accelerometer total
	 */
	public static final int EXTRA_ACCEL_TOTAL = EXTRA_MPG + 0x22;

	/**
	 * Torque value
	 */
	public static final int EXTRA_TORQUE = EXTRA_MPG + 0x24;

	/**
	 * Horsepower calculated
	 */
	public static final int EXTRA_HP = EXTRA_MPG + 0x25;

	/**
	 * Raw A data of the readyness for drive cycle
	 */
	public static final int EXTRA_READYNESS_DRIVE_CYCLE_RAW_A = EXTRA_MPG + 0x26;
	/**
	 * Raw B data of the readyness for drive cycle
	 */
	public static final int EXTRA_READYNESS_DRIVE_CYCLE_RAW_B = EXTRA_MPG + 0x27;
	/**
	 * Raw C data of the readyness for drive cycle
	 */
	public static final int EXTRA_READYNESS_DRIVE_CYCLE_RAW_C = EXTRA_MPG + 0x28;
	/**
	 * Raw D data of the readyness for drive cycle
	 */
	public static final int EXTRA_READYNESS_DRIVE_CYCLE_RAW_D = EXTRA_MPG + 0x29;

	/**
	 * Raw fuel status data
	 */
	public static final int EXTRA_FUEL_STATUS_RAW_A = EXTRA_MPG + 0x2a;

	/**
	 * Raw air status data
	 */
	public static final int EXTRA_AIR_STATUS_RAW_A = EXTRA_MPG + 0x2b;

	/**
	 * 0-60mph time
	 */
	public static final int EXTRA_0_60 = EXTRA_MPG + 0x2c;

	/**
	 * 0-100kph time
	 */
	public static final int EXTRA_0_100 = EXTRA_MPG + 0x2d;

	/**
	 * Quarter mile time
	 */
	public static final int EXTRA_QUARTER_MILE_TIME = EXTRA_MPG + 0x2e;

	/**
	 * Eighth mile time
	 */
	public static final int EXTRA_EIGHTH_MILE_TIME = EXTRA_MPG + 0x2f;

	/**
	 * Readyness since DTC clear code
	 */
	public static final int EXTRA_READYNESS_SINCE_DTC_RAW_A = EXTRA_MPG + 0x30;
	/**
	 * The since-DTC readiness codes (+0x30 to +0x33) have no entry in getNameForPID, so it returns
	 * null for them.
	 */
	public static final int EXTRA_READYNESS_SINCE_DTC_RAW_B = EXTRA_MPG + 0x31;
	public static final int EXTRA_READYNESS_SINCE_DTC_RAW_C = EXTRA_MPG + 0x32;
	public static final int EXTRA_READYNESS_SINCE_DTC_RAW_D = EXTRA_MPG + 0x33;

	/**
	 * ECO Value (current)
	 */
	public static final int EXTRA_ECO_VALUE = EXTRA_MPG + 0x34;

	/**
	 * ECO Value (avg)
	 */
	public static final int EXTRA_ECO_VALUE_AVG = EXTRA_MPG + 0x35;

	/**
	 * GPS vs OBD speed difference
	 */
	public static final int EXTRA_GPS_OBD_DIFFERENCE = EXTRA_MPG + 0x36;

	/**
	 * Battery "voltage"
	 */
	public static final int EXTRA_VOLTAGE = EXTRA_MPG + 0x37;

	/**
	 * GPS precision in meters
	 */
	public static final int EXTRA_GPS_HDOP = EXTRA_MPG + 0x38;

	/**
	 * Number of GPS satellites locked
	 */
	public static final int EXTRA_GPS_SATELLITES = EXTRA_MPG + 0x39;

	/**
	 * The users bearing taken from GPS
	 */
	public static final int EXTRA_GPS_BEARING = EXTRA_MPG + 0x3a;

	/**
	 * Knock retard
	 */
	public static final int EXTRA_KNOCK_RETARD = EXTRA_MPG + 0x3b;

	/**
	 * O2 Sensor 1 Equivelance ratio
	 */
	public static final int EXTRA_O2S1_EQR = EXTRA_MPG + 0x3f;
	/**
	 * O2 Sensor 2 Equivelance ratio
	 */
	public static final int EXTRA_O2S2_EQR = EXTRA_MPG + 0x40;
	/**
	 * O2 Sensor 3 Equivelance ratio
	 */
	public static final int EXTRA_O2S3_EQR = EXTRA_MPG + 0x41;
	/**
	 * O2 Sensor 4 Equivelance ratio
	 */
	public static final int EXTRA_O2S4_EQR = EXTRA_MPG + 0x42;
	/**
	 * O2 Sensor 5 Equivelance ratio
	 */
	public static final int EXTRA_O2S5_EQR = EXTRA_MPG + 0x43;
	/**
	 * O2 Sensor 6 Equivelance ratio
	 */
	public static final int EXTRA_O2S6_EQR = EXTRA_MPG + 0x44;
	/**
	 * O2 Sensor 7 Equivelance ratio
	 */
	public static final int EXTRA_O2S7_EQR = EXTRA_MPG + 0x45;
	/**
	 * O2 Sensor 8 Equivelance ratio
	 */
	public static final int EXTRA_O2S8_EQR = EXTRA_MPG + 0x46;

	/**
	 * AFR reading
	 */
	public static final int EXTRA_AFR = EXTRA_MPG + 0x48;

	/**
	 * Tilt calculation for X PID
	 */
	public static final int EXTRA_TILT_X = EXTRA_MPG + 0x49;
	/**
	 * Tilt calculation for Y PID
	 */
	public static final int EXTRA_TILT_Y = EXTRA_MPG + 0x4a;
	/**
	 * Tilt calculation for Z PID
	 */
	public static final int EXTRA_TILT_Z = EXTRA_MPG + 0x4b;

	/**
	 * AFR reading (alt)
	 */
	public static final int EXTRA_AFRC = EXTRA_MPG + 0x4c;

	/**
	 * Compass bearing (GPS)
	 */
	public static final int EXTRA_COMPASS_BEARING = EXTRA_MPG + 0x4d;

	/**
	 * 0-200kph time
	 */
	public static final int EXTRA_0_200 = EXTRA_MPG + 0x4e;

	public static final int EXTRA_ACCEL_X_FILTERED = EXTRA_MPG + 0x4f;
	public static final int EXTRA_ACCEL_Y_FILTERED = EXTRA_MPG + 0x50;
	public static final int EXTRA_ACCEL_Z_FILTERED = EXTRA_MPG + 0x51;

	/**
	 * Speed at 1/4 mile
	 */
	public static final int EXTRA_QUARTER_MILE_SPEED = EXTRA_MPG + 0x52;

	/**
	 * Speed at 1/8 mile
	 */
	public static final int EXTRA_EIGHTH_MILE_SPEED = EXTRA_MPG + 0x53;

	/**
	 * Torque RPM - rpm at which max torque occurs
	 */
	public static final int EXTRA_TORQUE_RPM = EXTRA_MPG + 0x54;

	/**
	 * HP RPM - rpm at which max hp occurs
	 */
	public static final int EXTRA_HP_RPM = EXTRA_MPG + 0x55;

	/**
	 * CO2/km
	 */
	public static final int EXTRA_G_KM = EXTRA_MPG + 0x56;

	/**
	 * CO2/km (avg)
	 */
	public static final int EXTRA_G_KM_AVG = EXTRA_MPG + 0x57;

	/**
	 * GPS time between position updates
	 */
	public static final int PID_GPS_UPDATE_SPEED = EXTRA_MPG + 0x58;

	/**
	 * Fuel rate
	 */
	public static final int EXTRA_FUEL_RATE = EXTRA_MPG + 0x59;

	/**
	 * Total fuel used (this trip)
	 */
	public static final int EXTRA_TRIP_FUEL_USED = EXTRA_MPG + 0x5a;

	/**
	 * Total fuel cost (trip)
	 */
	public static final int EXTRA_TRIP_FUEL_COST = EXTRA_MPG + 0x5b;

	/**
	 * MPG (average)
	 */
	public static final int EXTRA_MPG_AVG = EXTRA_MPG + 0x4000;
	/**
	 * The averages jump to offset 0x4000 (0xff1201 + 0x4000 = 0xff5201). That is far past the
	 * sequential block ending at +0x5b and still below EXTRA_CUSTOM at 0xff9000.
	 */
	public static final int EXTRA_KPL_AVG = EXTRA_MPG + 0x4001;
	public static final int EXTRA_LPK_AVG = EXTRA_MPG + 0x4002;

	/**
	 * Benchmark flags
	 */
	public static final int EXTRA_BENCHMARK_READY = EXTRA_MPG + 0x4003;
	/**
	 * The benchmark flags follow the averages at +0x4003 and +0x4004, which gives 0xff5204 and
	 * 0xff5205.
	 */
	public static final int EXTRA_BENCHMARK_BUSY = EXTRA_MPG + 0x4004;

	/**
	 * GPS values
	 */
	public static final int PID_GPS_SPEED = 0xff1001;
	/**
	 * The GPS codes sit below EXTRA_MPG (0xff1201) and are not contiguous; height is 0xff1010.
	 * PID_GPS_HEIGHT has no entry in getNameForPID.
	 */
	public static final int PID_GPS_LON = 0xff1005;
	public static final int PID_GPS_LAT = 0xff1006;
	public static final int PID_GPS_BEARING = 0xff1007;
	public static final int PID_GPS_HEIGHT = 0xff1010;

	/**
	 * These are the PIDs as a straight number.
	 */
	public static final int PID_READYNESS_SINCE_DTC = 0x01;
	/**
	 * Standard PIDs are single-byte values, the largest here being 0xb4. They can never equal the
	 * GPS and EXTRA codes from 0xff1001 up that share the pid field. getNameForPID returns null
	 * for all of them.
	 */
	public static final int PID_FUEL_STATUS = 0x03;
	public static final int PID_ENGINE_LOAD = 0x04;
	public static final int PID_COOLANT_TEMP = 0x05;
	public static final int PID_STFT1 = 0x06;
	public static final int PID_LTFT1 = 0x07;
	public static final int PID_STFT2 = 0x08;
	public static final int PID_LTFT2 = 0x09;
	public static final int PID_FUEL_PRES = 0x0a;
	public static final int PID_MAP = 0x0b;
	public static final int PID_RPM = 0x0c;
	public static final int PID_SPEED = 0x0d;
	public static final int PID_TIMING_ADV = 0x0e;
	public static final int PID_IAT = 0x0f;
	public static final int PID_MAF = 0x10;
	public static final int PID_THROTTLE_POSITION = 0x11;
	public static final int PID_AIR_STATUS = 0x12;
	public static final int PID_FUEL_TRIM1x1 = 0x14;
	public static final int PID_FUEL_TRIM1x2 = 0x15;
	public static final int PID_FUEL_TRIM1x3 = 0x16;
	public static final int PID_FUEL_TRIM1x4 = 0x17;
	public static final int PID_FUEL_TRIM2x1 = 0x18;
	public static final int PID_FUEL_TRIM2x2 = 0x19;
	public static final int PID_FUEL_TRIM2x3 = 0x1a;
	public static final int PID_FUEL_TRIM2x4 = 0x1b;
	public static final int PID_READYNESS_DRIVE_CYCLE = 0x41;
	public static final int PID_EGR_COMMANDED = 0x2c;
	public static final int PID_EGR_ERR = 0x2d;
	public static final int PID_FUEL = 0x2f;
	public static final int PID_EVAP = 0x32;
	public static final int PID_BAROMETRIC_PRESSURE = 0x33;
	public static final int PID_O2S1_LAMBDA_CUR = 0x34;
	
	/**
	 * The catalyst names do not follow value order: B1S2 is 0x3e and B2S1 is 0x3d.
	 */
	public static final int PID_CAT_TEMP_B1S1 = 0x3c;
	public static final int PID_CAT_TEMP_B1S2 = 0x3e;
	public static final int PID_CAT_TEMP_B2S1 = 0x3d;
	public static final int PID_CAT_TEMP_B2S2 = 0x3f;
	
	public static final int PID_FUEL_RAIL_PRESS_MAN = 0x22;
	public static final int PID_FUEL_PRES_DIESEL = 0x23;

	public static final int PID_O2S1_LAMBDA = 0x24;
	public static final int PID_O2S2_LAMBDA = 0x25;
	public static final int PID_O2S3_LAMBDA = 0x26;
	public static final int PID_O2S4_LAMBDA = 0x27;
	public static final int PID_O2S5_LAMBDA = 0x28;
	public static final int PID_O2S6_LAMBDA = 0x29;
	public static final int PID_O2S7_LAMBDA = 0x2a;
	public static final int PID_O2S8_LAMBDA = 0x2b;

	// The equivelance ratio
	public static final int PID_EQUIV_COMMAND = 0x44;

	public static final int PID_RELATIVE_THROTTLE_POS = 0x45;
	public static final int PID_AMBIENT_AIR = 0x46;
	public static final int PID_ABSOLUTE_THROTTLE_POS_B = 0x47;
	public static final int PID_ACCEL_D = 0x49;
	public static final int PID_ACCEL_E = 0x4a;
	public static final int PID_ACCEL_F = 0x4b;
	public static final int PID_RELATIVE_ACCELERATOR_POS = 0x5a;
	public static final int PID_ENGINE_OIL_TEMP = 0x5c;
	/**
	 * This has the same value (0x5c) as PID_ENGINE_OIL_TEMP, so the two names are interchangeable.
	 * A single switch can use only one of them as a case label.
	 */
	public static final int PID_OIL = 0x5c;
	public static final int PID_FUEL_INJ_TIMING = 0x5d;
	public static final int PID_ENGINE_FUEL_RATE = 0x5e;
	public static final int PID_EGT_1 = 0x78;
	public static final int PID_EGT_2 = 0x79;
	public static final int PID_TRANS_TEMP = 0xb4;

	// Not technically a PID
	public static final int TICKWAIT = 0x37;

	// The following fields index the columns of the PID log.
	// The mode, 01, 02, 03 etc.
	public static final int LOC_MODE = 0;
	// The PID, 1,2,3 etc.
	public static final int LOC_PID = 1;
	// The short name for the pid such as 'RPM', 'SPEED'
	public static final int LOC_NAME = 2;
	// Represents if this PID is main data or extra data
	public static final int LOC_VARTYPE = 3;
	// The longer name for the pid such as "Engine RPM"
	public static final int LOC_READABLE_NAME = 4;
	// The minimum value of this PID
	public static final int LOC_MINVALUE = 5;
	// The maximum value of this PID
	public static final int LOC_MAXVALUE = 6;
	// The units of this PID
	public static final int LOC_UNITS = 7;
	// The scale value of this PID
	public static final int LOC_SCALE = 8;
	// The protocol of this PID
	public static final int LOC_PROTOCOL = 9;
	// The log file header
	public static final int LOG_HEADER = 10;

	/**
	 * This starts at -9999 rather than 0, so an unset position cannot be confused with the
	 * top-left corner.
	 */
	public int x = -9999;

	public int y = -9999;

	public long updateTime = 0;
	/**
	 * This starts true so a new widget counts as changed before its first draw. setOrientation
	 * sets it again.
	 */
	public boolean hasChanged = true;

	/**
	 * If this item has been zoomed above scale 1, and if the item should be the
	 * centre of the view, this flag should be set true. Only the widget knows
	 * what part of itself is interesting. The theme will look at this flag to
	 * see if it needs to scroll to center on this widget.
	 */
	public boolean moveToCenterInterestArea = false;

	/**
	 * Should be set to the current orientation, if necessary implementations
	 * should call super.setOrientation(int orientation)
	 */
	protected int orientation;
	protected float graphicScale = 1;

	/**
	 * The current maximum data value
	 */
	protected float maxValue = 0;
	/**
	 * The current minimum data value
	 */
	protected float minValue = 0;
	/**
	 * The current maximum possible displayable value (upper end of scales)
	 */
	protected float forcedMaximum = 0;
	/**
	 * The current minimum possible displayable value (lower end of scales)
	 */
	protected float forcedMinimum = Float.MAX_VALUE;
	/**
	 * Records maximum RPM seen
	 */
	protected float rpmSeen = 0;

	/**
	 * Records maximum SPEED seen
	 */
	protected float speedSeen = 0;

	protected float maxMeterValue = 0;

	/**
	 * Number of waits
	 */
	public int tickCount = 0;

	
    protected float scrollOffset;

    /**
     * This field is public as well as behind setNotReady, so it can change without going through
     * the setter.
     */
    public boolean notReady = false;


    /**
     * x and y are public fields above, but setX, getX, setY and getY are abstract. Each subclass
     * decides whether they read or write those fields.
     */
    public abstract void doDraw(Canvas c);

    public abstract void setX(int x);

    public abstract void setY(int y);

    public abstract void setValue(float value, long elapsedTime);

    public abstract int getX();

    public abstract int getY();

    public abstract void setScale(float scale);

    public abstract float getScale();

    public abstract String getLabel();

    public abstract void setLabel(String label);

    public abstract boolean isSelected();

    public abstract void setSelected(boolean selected);

    public abstract String getUnit();

    public abstract void setUnit(String value);

    public abstract String getType();

    public abstract void setType(String value);

    public abstract void tick();

    public float getForcedMaximum() {
        return forcedMaximum;
    }

    /**
     * resetGraph is ignored here and only the limit is stored. A subclass has to override this for
     * the flag to have any effect.
     */
    public void setForcedMaximum(float forcedMaximum, boolean resetGraph) {
        this.forcedMaximum = forcedMaximum;
    }

    /**
     * This starts at Float.MAX_VALUE while forcedMaximum starts at 0. Until both are set, the
     * minimum exceeds the maximum and max - min is negative.
     */
    public float getForcedMinimum() {
        return forcedMinimum;
    }

    /**
     * As with setForcedMaximum, resetGraph has no effect in this base version.
     */
    public void setForcedMinimum(float forcedMinimum, boolean resetGraph) {
        this.forcedMinimum = forcedMinimum;
    }

	/**
	 * A widget may not be ready to draw anything despite it being visible on
	 * screen. If this item is set then the stub defined in the theme can be
	 * shown instead.
	 * 
	 * @return boolean if this widget needs to be replaced by its stub
	 */
	public boolean isNotReady() {
		return notReady;
	}

	public void setNotReady(boolean notReady) {
		this.notReady = notReady;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	/**
	 * This is final, so callers see the field exactly as setPid left it, even when setPid is
	 * overridden.
	 */
	public final int getPid() {
		return pid;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
		// This marks the widget changed so the new orientation is picked up on the next redraw.
		// Overrides that skip super lose this.
		hasChanged = true;
	}

	public final float getMaxValue() {
		return maxValue;
	}

	// Also resets the exceed limit to the new maximum
	public final void setMaxValue(float maxValue) {
		this.maxValue = maxValue;
		exceedMaxValue = maxValue;
	}

	public final float getMinValue() {
		return minValue;
	}

	// Also resets the exceed limit to the new minimum
	public final void setMinValue(float minValue) {
		this.minValue = minValue;
		exceedMinValue = minValue;
	}

	public final void setGraphicScale(float graphicScale) {
		this.graphicScale = graphicScale;
	}

	public final void setMoveToCenterInterestArea(boolean moveToCenterInterestArea) {
		this.moveToCenterInterestArea = moveToCenterInterestArea;
	}

	protected Bitmap sourceBackground;

    /**
     * This keeps the caller's Bitmap reference without copying it, so later changes to that bitmap
     * show through getBackground.
     */
    public void setBackground(Bitmap b){
        sourceBackground = b;

    }

    /**
     * -Integer.MAX_VALUE is int arithmetic, -2147483647, which becomes about -2.15e9 as a float.
     * The minimum starts at +2.15e9 the same way. So these bounds start near ±2.15e9, not at the
     * float limit that bestValueSeen uses.
     */
    protected float maxValueSeen = -Integer.MAX_VALUE;
    protected float minValueSeen = Integer.MAX_VALUE;
    protected float bestValueSeen = Float.MAX_VALUE;


    /**
     * Base widgets report no scroll support, yet scrollOffset is still stored and summed when this
     * returns false.
     */
    public boolean supportsScroll() {
        return false;
    }

    /**
     * clearup, reload and destroyWidget are empty here. Calling them on a subclass that does not
     * override them does nothing.
     */
    public void clearup() {
    }

    public void reload() {
    }

    public Bitmap getBackground() {
        return sourceBackground;
    }

    /**
     * exceedMaxValue and exceedMinValue start at 0 and are reset whenever setMaxValue or
     * setMinValue runs.
     */
    protected float minx = 0, miny = 0, maxx = 0, maxy = 0, maxxx = 0, minxx = 0, minyy = 0, maxyy = 0, exceedMaxValue = 0, exceedMinValue = 0;
    /**
     * This is a float kept apart from the int orientation field, and setOrientation updates only
     * the int one.
     */
    protected float currentOrientation = 0;

    public final void setScrollOffset(float scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    /**
     * This adds to the current offset with no bound, so repeated calls accumulate. setScrollOffset
     * replaces the offset outright.
     */
    public final void addScrollOffset(float scrollOffset) {
        this.scrollOffset += scrollOffset;
    }

    public final float getScrollOffset() {
        return scrollOffset;
    }


    public void destroyWidget() {

    }

    /**
     * Get the name associated with this PID (the long name)
     *
     * @param pid the PID to use
     * @return the name for the pid, or null if not supported
     */
    public static final String getNameForPID(int pid) {
        // Case labels must be distinct compile-time constants, so two constants with the same
        // value in this switch would not compile. Any code not listed falls through to null. That
        // includes EXTRA_CUSTOM, EXTRA_LPK, PID_GPS_HEIGHT and every standard PID.
        switch (pid) {
            case PID_GPS_SPEED:
                return "GPS Speed";
            case PID_GPS_LON:
                return "GPS Longitude";
            case PID_GPS_LAT:
                return "GPS Latitude";
            case PID_GPS_BEARING:
                return "GPS Bearing";
            case EXTRA_MPG:
                return "MPG";
            case EXTRA_BOOST:
                return "Boost";
            case EXTRA_KPL:
                return "KPL";
            case EXTRA_TRIP_DISTANCE:
                return "Trip Distance";
            case EXTRA_TRIP_MPG:
                return "Trip mpg";
            case EXTRA_TRIP_KPL:
                return "Trip kpl";
            case EXTRA_TRIP_LPK:
                return "Trip LPK";
            case EXTRA_FUEL_CONSUMED:
                return "Fuel Consumed (This trip)";
            case EXTRA_VACUUM:
                return "Vacuum";
            case EXTRA_TRIP_DISTANCE_GPS:
                return "Trip Distance(GPS)";
            case EXTRA_O2_SENSOR1x1:
                return "O2 Sensor 1x1";
            case EXTRA_O2_SENSOR1x2:
                return "O2 Sensor 1x2";
            case EXTRA_O2_SENSOR1x3:
                return "O2 Sensor 1x3";
            case EXTRA_O2_SENSOR1x4:
                return "O2 Sensor 1x4";
            case EXTRA_O2_SENSOR2x1:
                return "O2 Sensor 2x1";
            case EXTRA_O2_SENSOR2x2:
                return "O2 Sensor 2x2";
            case EXTRA_O2_SENSOR2x3:
                return "O2 Sensor 2x3";
            case EXTRA_O2_SENSOR2x4:
                return "O2 Sensor 2x4";
            case EXTRA_ACCEL_X:
                return "Accelerometer (X)";
            case EXTRA_ACCEL_Y:
                return "Accelerometer (Y)";
            case EXTRA_ACCEL_Z:
                return "Accelerometer (Z)";
            case EXTRA_ACCEL_TOTAL:
                return "Accelerometer (Total)";
            case EXTRA_TORQUE:
                return "Torque";
            case EXTRA_HP:
                return "HP";
            case EXTRA_READYNESS_DRIVE_CYCLE_RAW_A:
                return "Drive Cycle RAW data (A)";
            case EXTRA_READYNESS_DRIVE_CYCLE_RAW_B:
                return "Drive Cycle RAW data (B)";
            case EXTRA_READYNESS_DRIVE_CYCLE_RAW_C:
                return "Drive Cycle RAW data (C)";
            case EXTRA_READYNESS_DRIVE_CYCLE_RAW_D:
                return "Drive Cycle RAW data (D)";
            case EXTRA_FUEL_STATUS_RAW_A:
                return "Fuel Status RAW data(A)";
            case EXTRA_AIR_STATUS_RAW_A:
                return "Air Status RAW data(A)";
            case EXTRA_0_60:
                return "0-60mph time";
            case EXTRA_0_100:
                return "0-100kph time";
            case EXTRA_QUARTER_MILE_TIME:
                return "Quarter mile time";
            case EXTRA_EIGHTH_MILE_TIME:
                return "Eighth mile time";
            case EXTRA_ECO_VALUE:
                return "ECO Value";
            case EXTRA_ECO_VALUE_AVG:
                return "ECO Value (Avg)";
            case EXTRA_GPS_OBD_DIFFERENCE:
                return "GPS vs OBD speed difference";
            case EXTRA_VOLTAGE:
                return "Voltage";
            case EXTRA_GPS_HDOP:
                return "GPS Precision (meters)";
            case EXTRA_GPS_SATELLITES:
                return "GPS Satellite lock count";
            // PID_GPS_BEARING and EXTRA_GPS_BEARING are different codes with the same label, so a
            // name cannot be mapped back to a single PID.
            case EXTRA_GPS_BEARING:
                return "GPS Bearing";
            case EXTRA_O2S1_EQR:
                return "O2S1 Equiv Ratio";
            case EXTRA_O2S2_EQR:
                return "O2S2 Equiv Ratio";
            case EXTRA_O2S3_EQR:
                return "O2S3 Equiv Ratio";
            case EXTRA_O2S4_EQR:
                return "O2S4 Equiv Ratio";
            case EXTRA_O2S5_EQR:
                return "O2S5 Equiv Ratio";
            case EXTRA_O2S6_EQR:
                return "O2S6 Equiv Ratio";
            case EXTRA_O2S7_EQR:
                return "O2S7 Equiv Ratio";
            case EXTRA_O2S8_EQR:
                return "O2S8 Equiv Ratio";
            case EXTRA_AFR:
                return "Air Fuel Ratio";
            case EXTRA_TILT_X:
                return "Tilt (X)";
            case EXTRA_TILT_Y:
                return "Tilt (Y)";
            case EXTRA_TILT_Z:
                return "Tilt (Z)";
            case EXTRA_AFRC:
                return "Air Fuel Ratio (alt)";
            case EXTRA_COMPASS_BEARING:
                return "Compass Bearing(GPS)";
            case EXTRA_0_200:
                return "0-200kph time";
            case EXTRA_ACCEL_X_FILTERED:
                return "Acceleromter (X) Filtered";
            case EXTRA_ACCEL_Y_FILTERED:
                return "Acceleromter (Y) Filtered";
            case EXTRA_ACCEL_Z_FILTERED:
                return "Acceleromter (Z) Filtered";
            case EXTRA_QUARTER_MILE_SPEED:
                return "Quarter mile speed";
            case EXTRA_EIGHTH_MILE_SPEED:
                return "Eighth mile speed";
            case EXTRA_TORQUE_RPM:
                return "Max Torque RPM";
            case EXTRA_HP_RPM:
                return "Max HP RPM";
            case EXTRA_G_KM:
                return "CO2/km";
            case EXTRA_G_KM_AVG:
                return "CO2/km (avg)";
            case PID_GPS_UPDATE_SPEED:
                return "GPS time between position updates";
            case EXTRA_MPG_AVG:
                return "MPG Average";
            case EXTRA_KPL_AVG:
                return "KPL Average";
            case EXTRA_LPK_AVG:
                return "LPK Average";
            case EXTRA_BENCHMARK_READY:
                return "Benchmart ready for start flag";
            case EXTRA_BENCHMARK_BUSY:
                return "Benchmark Calculating flag(1/4m time, 0-60,etc)";
        }
        // This is reached for every unlisted code, so callers must handle null before showing a
        // label.
        return null;
    }



}
