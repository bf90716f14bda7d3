package com.sysazo.components.sensor.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.sysazo.components.common.location.NTGeoLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A platform fix becomes the app's GPS data, which positioning accepts only with a valid place.
 */
@RunWith(RobolectricTestRunner.class)
public class NTGPSDataTest {

    @Test
    public void fixKeepsItsPlaceSpeedAndBearing() {
        Location location = new Location("gps");
        location.setLatitude(35.681236);
        location.setLongitude(139.767125);
        location.setSpeed(12.5f);
        location.setBearing(90f);
        location.setAccuracy(10f);

        NTGPSData data = new NTGPSData(location);
        assertEquals(new NTGeoLocation(35.681236, 139.767125), data.getGeoLocation());
        assertEquals(12.5f, data.getSpeed(), 0f);
        assertEquals(90f, data.getBearing(), 0f);
        assertEquals(0, data.getAccuracyLevel());
        assertFalse(data.isInitial());
        assertTrue(NTGPSData.isValidLocation(data));
    }

    @Test
    public void missingOrOutOfRangePlacesAreNotValid() {
        assertFalse(NTGPSData.isValidLocation(null));
        assertFalse(NTGPSData.isValidLocation(new NTGPSData(new NTGeoLocation())));
        assertFalse(NTGPSData.isValidLocation(new NTGPSData(new NTGeoLocation(91.0, 139.0))));
        assertFalse(NTGPSData.isValidLocation(new NTGPSData(new NTGeoLocation(35.0, 181.0))));
        assertTrue(NTGPSData.isValidLocation(new NTGPSData(new NTGeoLocation(-90.0, -180.0))));
    }
}
