/*
 * MapMarkerUtils carries the last GPS state between calls, so the asserts form one sequence in
 * which each result depends on the call before it. clearLastGpsEnabled resets that state first, so
 * nothing from earlier tests leaks into the sequence.
 */
package com.sysazo.map.marker;

import static org.junit.Assert.assertEquals;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.sensor.gps.NTGPSData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The my-location marker stays up for one more update after the GPS fix is lost, and positioning search
 * being off counts as no fix.
 */
@RunWith(RobolectricTestRunner.class)
public class MapMarkerUtilsTest {

    /**
     * Wraps a raw GPS reading in otherwise empty positioning data; a GPS object built without a
     * location stands for a lost fix.
     */
    private static NTPositioningData data(NTGPSData gps) {
        NTPositioningData data = new NTPositioningData();
        data.setOrgGpsData(gps);
        return data;
    }

    @Test
    public void markerShowsOnceMoreAfterTheFixIsLost() {
        MapMarkerUtils.clearLastGpsEnabled();
        NTPositioningData fix = data(new NTGPSData(new NTGeoLocation(35.681, 139.767)));
        NTPositioningData lost = data(new NTGPSData());

        // With no earlier fix, a lost fix hides the marker at once.
        assertEquals(false, MapMarkerUtils.isMyLocationVisible(lost, true));
        assertEquals(true, MapMarkerUtils.isMyLocationVisible(fix, true));
        assertEquals(true, MapMarkerUtils.isMyLocationVisible(fix, true));
        // The first lost update after a fix still shows the marker; the next lost update hides it.
        assertEquals(true, MapMarkerUtils.isMyLocationVisible(lost, true));
        assertEquals(false, MapMarkerUtils.isMyLocationVisible(lost, true));

        assertEquals(true, MapMarkerUtils.isMyLocationVisible(fix, true));
        // Search being off counts as no fix. This call still shows the marker because the call
        // before had a fix; the repeat on the next line hides it.
        assertEquals(true, MapMarkerUtils.isMyLocationVisible(fix, false));
        assertEquals(false, MapMarkerUtils.isMyLocationVisible(fix, false));
        // Null positioning data hides the marker.
        assertEquals(false, MapMarkerUtils.isMyLocationVisible(null, true));
    }
}
