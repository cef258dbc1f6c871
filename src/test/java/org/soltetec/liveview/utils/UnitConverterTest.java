/*
 * Checks UnitConverter's arithmetic in both directions for each unit pair, the cases where the
 * value passes through unchanged, and the fallback when no OBD service is connected.
 */
package org.soltetec.liveview.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnitConverterTest {

    @Test
    public void convertsBetweenMetricAndImperialBothWays() {
        // The tolerances allow for float rounding in the factors: 100 km/h / 1.609344 ≈ 62.137
        // mph.
        assertEquals(62.137f, UnitConverter.convert("km/h", "mph", 100), 0.001f);
        assertEquals(100f, UnitConverter.convert("mph", "km/h", 62.137f), 0.001f);
        assertEquals(6.2137f, UnitConverter.convert("km", "miles", 10), 0.0001f);
        assertEquals(16.0934f, UnitConverter.convert("miles", "km", 10), 0.0001f);
        assertEquals(212f, UnitConverter.convert("\u00b0C", "\u00b0F", 100), 0.001f);
        // -40 is the one temperature that reads the same in °C and °F, so this checks the offset
        // as well as the factor.
        assertEquals(-40f, UnitConverter.convert("\u00b0F", "\u00b0C", -40), 0.001f);
        assertEquals(14.5038f, UnitConverter.convert("kPa", "psi", 100), 0.0001f);
        assertEquals(100f, UnitConverter.convert("psi", "kPa", 14.5038f), 0.001f);
        // bar and psi share kPa as their base, so 1 bar goes to 100 kPa and then to 14.5038 psi.
        assertEquals(14.5038f, UnitConverter.convert("bar", "psi", 1), 0.0001f);
        assertEquals(1f, UnitConverter.convert("psi", "bar", 14.5038f), 0.0001f);
    }

    @Test
    public void leavesTheValueForEqualUnknownNullOrUnrelatedUnits() {
        assertEquals(90f, UnitConverter.convert("\u00b0C", "\u00b0C", 90), 0f);
        // Neither unit is in the table, so the value passes straight through.
        assertEquals(3000f, UnitConverter.convert("rpm", "Max: -", 3000), 0f);
        assertEquals(55f, UnitConverter.convert(null, "mph", 55), 0f);
        assertEquals(55f, UnitConverter.convert("km/h", null, 55), 0f);
        assertEquals(55f, UnitConverter.convert("km/h", "psi", 55), 0f);
    }

    @Test
    public void desiredUnitIsTheUnitItselfWhileNoServiceIsConnected() {
        // Nothing binds an OBD service in this test, so the unit comes back as given.
        assertEquals("km/h", UnitConverter.getDesiredUnit("km/h"));
    }
}
