/*
 * Feeds positioning data through the map state controller's onLocationChanged and reads the result
 * back from the my-location manager's last location data. The helper builds data whose position
 * and raw GPS fix share the same coordinates, with the direction fixed at 90; the second test
 * leaves the raw GPS data out entirely.
 */
package com.sysazo.map.manager;

import static org.junit.Assert.assertEquals;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.sensor.gps.NTGPSData;
import com.sysazo.map.MapContext;
import com.sysazo.map.MapHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A position from positioning moves the my-location marker while tracking, turned by the positioning
 * direction; a GPS accuracy of -1 leaves the marker's accuracy unset.
 */
@RunWith(RobolectricTestRunner.class)
public class MyLocationManagerTest {

    /**
     * Builds positioning data with direction 90 and a raw GPS fix at the same point that carries
     * the given accuracy.
     */
    private static NTPositioningData position(int latMs, int lonMs, float gpsAccuracy) {
        NTGPSData gps = new NTGPSData(new NTGeoLocation(latMs, lonMs));
        gps.setAccuracy(gpsAccuracy);
        NTPositioningData data = new NTPositioningData();
        data.setPosition(latMs, lonMs);
        data.setDirection(90);
        data.setOrgGpsData(gps);
        return data;
    }

    @Test
    public void trackedPositionMovesTheMarker() {
        MapContext map = MapHost.start();
        MyLocationManager myLocation = map.getMyLocationManager();

        // Every call here passes true as the second argument.
        map.getMapStateController().onLocationChanged(position(128_520_000, 503_160_000, 12f), true);
        assertEquals(new NTGeoLocation(128_520_000, 503_160_000), myLocation.getLastLocationData().getLocation());
        // As read back, the positioning direction 90 is found in getTilt and the GPS accuracy 12
        // in getBearing.
        assertEquals(90f, myLocation.getLastLocationData().getTilt(), 0f);
        assertEquals(12f, myLocation.getLastLocationData().getBearing(), 0f);

        map.getMapStateController().onLocationChanged(position(128_521_000, 503_161_000, -1f), true);
        assertEquals(new NTGeoLocation(128_521_000, 503_161_000), myLocation.getLastLocationData().getLocation());
        // A GPS accuracy of -1 is stored as Float.MIN_VALUE, the smallest positive float, not as
        // -1 or 0.
        assertEquals(Float.MIN_VALUE, myLocation.getLastLocationData().getBearing(), 0f);
    }

    @Test
    public void aPositionWithoutRawGpsDataStillMovesTheMarker() {
        MapContext map = MapHost.start();
        NTPositioningData data = new NTPositioningData();
        // No setOrgGpsData call here, so the raw GPS data stays unset; the marker location must
        // still follow the position.
        data.setPosition(128_520_000, 503_160_000);

        map.getMapStateController().onLocationChanged(data, true);
        assertEquals(new NTGeoLocation(128_520_000, 503_160_000), map.getMyLocationManager().getLastLocationData().getLocation());
    }
}
