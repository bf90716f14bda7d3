package com.sysazo.components.map3.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Codes from map data turned into the engine's types: unknown codes fall back to a default, and
 * car types match restriction bit sets.
 */
public class NTMapDataTypeTest {

    @Test
    public void carTypeMatchesOnlyItsOwnBitAndNoneMatchesNothing() {
        int standardAndBike = 0b101;
        assertTrue(NTMapDataType.NTTurnRestrictionCarType.STANDARD.isCarTypeIncludedInValue(standardAndBike));
        assertTrue(NTMapDataType.NTTurnRestrictionCarType.STANDARD_BIKE.isCarTypeIncludedInValue(standardAndBike));
        assertFalse(NTMapDataType.NTTurnRestrictionCarType.SPECIAL_TRUCK.isCarTypeIncludedInValue(standardAndBike));
        assertFalse(NTMapDataType.NTTurnRestrictionCarType.NONE.isCarTypeIncludedInValue(0b111));
    }

    @Test
    public void unknownCodesFallBackToTheDefaultType() {
        assertEquals(NTMapDataType.NTTurnRestrictionType.GENERAL, NTMapDataType.NTTurnRestrictionType.convert(99));
        assertEquals(NTMapDataType.NTTrafficRoadType.ORDINARY, NTMapDataType.NTTrafficRoadType.convert(42));
    }
}
