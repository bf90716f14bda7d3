package com.sysazo.components.sensor.gps;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sysazo.components.common.location.NTGeoLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Positioning accepts GPS data only with a valid place.
 */
@RunWith(RobolectricTestRunner.class)
public class NTGPSDataTest {

    @Test
    public void missingOrOutOfRangePlacesAreNotValid() {
        assertFalse(NTGPSData.isValidLocation(null));
        assertFalse(NTGPSData.isValidLocation(new NTGPSData(new NTGeoLocation())));
        assertFalse(NTGPSData.isValidLocation(new NTGPSData(new NTGeoLocation(91.0, 139.0))));
        assertFalse(NTGPSData.isValidLocation(new NTGPSData(new NTGeoLocation(35.0, 181.0))));
        assertTrue(NTGPSData.isValidLocation(new NTGPSData(new NTGeoLocation(-90.0, -180.0))));
    }
}
