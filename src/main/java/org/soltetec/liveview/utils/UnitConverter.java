/*
 * Converts a reading between two units by passing it through the base unit they share, and asks
 * the connected OBD service which unit the user prefers.
 */
package org.soltetec.liveview.utils;

import org.soltetec.liveview.DebugConfig;
import org.soltetec.liveware.SampleControlSmartWatch;
import org.soltetec.torque.remote.ITorqueService;

/**
 * Converts values between the metric and imperial units the OBD service offers.
 */
public class UnitConverter {

	/**
	 * Each unit, the base unit it converts through, and how: base = value * FACTORS + OFFSETS.
	 */
	private static final String[] UNITS = { "km/h", "mph", "km", "miles", "\u00b0C", "\u00b0F", "kPa", "psi", "bar" };
	private static final String[] BASES = { "km/h", "km/h", "km", "km", "\u00b0C", "\u00b0C", "kPa", "kPa", "kPa" };
	private static final float[] FACTORS = { 1, 1.609344f, 1, 1.609344f, 1, 5f / 9, 1, 6.894757f, 100 };
	private static final float[] OFFSETS = { 0, 0, 0, 0, 0, -160f / 9, 0, 0, 0 };

	/**
	 * The value in toUnit; unchanged when either unit is null or unknown, or they measure
	 * different things.
	 */
	public static float convert(String fromUnit, String toUnit, float value) {
		int from = indexOf(fromUnit);
		int to = indexOf(toUnit);
		// indexOf also returns -1 for null, because a table entry's equals never matches null.
		if (from < 0 || to < 0 || from == to || !BASES[from].equals(BASES[to])) {
			return value;
		}
		// The value goes into the base unit and then out again: 100 °C to °F is (100 + 160/9) /
		// (5/9) = 212, and 1 bar to psi is 100 / 6.894757 ≈ 14.5038.
		return (value * FACTORS[from] + OFFSETS[from] - OFFSETS[to]) / FACTORS[to];
	}

	private static int indexOf(String unit) {
		for (int i = 0; i < UNITS.length; i++) {
			if (UNITS[i].equals(unit)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The unit the connected OBD service prefers for this unit, or the unit itself while none is
	 * connected.
	 */
	public static String getDesiredUnit(String unit) {
		ITorqueService torqueService = SampleControlSmartWatch.getTorqueService();
		if (torqueService != null) {
			try {
				return torqueService.getPreferredUnit(unit);
			} catch (Throwable t) {
				DebugConfig.debug(t);
			}
		}
		return unit;
	}
}
