/*
 * Checks how NTGPSLogInformationUtils.buildLogData turns a positioning fix, an optional route
 * store and route id, the on-route state, an altitude and a flag into a GpsLogRecord. With a route
 * present the route fields are filled from it. Without one they hold unset markers: -1, bytes of
 * 0xFF, or UNKNOWN or NONE. A missing state or raw GPS fix yields null. A missing positioning
 * object throws.
 */
package com.sysazo.components.navilog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.routesearch.guidance.NTGuidanceRouteMatchResult.ONROUTE_STATE;
import com.sysazo.components.routesearch.route.RouteResultStore;
import com.sysazo.components.routesearch.search.NTRouteSearcher;
import com.sysazo.components.sensor.gps.NTGPSData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Each positioning fix becomes one GPS log record, with the route fields only while on a route.
 */
@RunWith(RobolectricTestRunner.class)
public class NTGPSLogInformationUtilsTest {

    /**
     * The matched position and the raw GPS point differ, so the assertions can tell which one each
     * record field is taken from.
     */
    private static NTPositioningData fix() {
        NTGPSData gps = new NTGPSData(new NTGeoLocation(128452449, 503161650));
        gps.setTime(1700000000000L);
        NTPositioningData data = new NTPositioningData();
        data.setPosition(128452000, 503161000);
        data.setDirection(370);
        data.setOrgGpsData(gps);
        return data;
    }

    @Test
    public void fixOnARerouteIsLoggedWithItsRoute() {
        // A REROUTE search is what gives the USER_DRIVING cause asserted below; only the search
        // type and datum are set.
        RouteResultStore reroute = new RouteResultStore(null, null, null, NTRouteSearcher.SearchType.REROUTE, NTDatum.TOKYO);
        // A 16-byte id filled with 7s, compared by content and not by identity.
        byte[] routeId = new byte[16];
        Arrays.fill(routeId, (byte) 7);

        GpsLogRecord record = NTGPSLogInformationUtils.buildLogData(reroute, routeId,
                ONROUTE_STATE.ONROUTE_STATUS_MMVALID_ONROUTE, fix(), 120, false);

        // valid is true here because a route store was passed.
        assertTrue(record.valid);
        assertEquals(120, record.altitude);
        // lat and lon come from the matched position, while sensorLat comes from the raw GPS
        // point.
        assertEquals(128452000, record.lat);
        assertEquals(503161000, record.lon);
        assertEquals(128452449, record.sensorLat);
        // The record's start time stamp is the raw GPS time.
        assertEquals(1700000000000L, record.startTimeStamp);
        assertEquals(10, record.roadType);
        assertArrayEquals(routeId, record.routeUniqId);
        assertEquals(NTGPSLogDefinition.RerouteCauseType.USER_DRIVING, record.rerouteCauseType);
        // Without a map format version the version fields read as unset.
        assertEquals(-1, record.distance);
        assertEquals((byte) 0xFF, record.mfProvider[0]);
    }

    @Test
    public void withoutRouteOrStateTheRouteFieldsAreUnset() {
        // The same altitude of 120 is passed as above, but without a route it reads back as -1.
        GpsLogRecord free = NTGPSLogInformationUtils.buildLogData(null, null,
                ONROUTE_STATE.ONROUTE_STATUS_MMVALID_ONROUTE, fix(), 120, true);
        assertFalse(free.valid);
        assertEquals(-1, free.altitude);
        // With no route id, the id bytes are filled with 0xFF; the last byte is checked.
        assertEquals((byte) 0xFF, free.routeUniqId[15]);
        assertEquals(NTGPSLogDefinition.RerouteCauseType.UNKNOWN, free.rerouteCauseType);
        assertEquals(NTGPSLogDefinition.RouteSearchDeviceType.UNKNOWN, free.routeSearchDeviceType);
        // enabled reflects the last argument, which is true only in this call.
        assertTrue(free.enabled);

        // A matching error has no route, and no state or no raw GPS fix gives no record.
        GpsLogRecord error = NTGPSLogInformationUtils.buildLogData(null, null,
                ONROUTE_STATE.ONROUTE_STATUS_ERROR, fix(), 0, false);
        // On a matching error the device type is NONE, while an on-route fix without a route gives
        // UNKNOWN.
        assertEquals(NTGPSLogDefinition.RouteSearchDeviceType.NONE, error.routeSearchDeviceType);
        assertNull(NTGPSLogInformationUtils.buildLogData(null, null, null, fix(), 0, false));
        // A positioning object without a raw GPS fix gives null, not an exception.
        assertNull(NTGPSLogInformationUtils.buildLogData(null, null,
                ONROUTE_STATE.ONROUTE_STATUS_MMVALID_ONROUTE, new NTPositioningData(), 0, false));
        try {
            // A null positioning object throws even in the error state, so this check comes before
            // any state handling.
            NTGPSLogInformationUtils.buildLogData(null, null, ONROUTE_STATE.ONROUTE_STATUS_ERROR, null, 0, false);
            fail();
        } catch (IllegalArgumentException expected) {
            // 測位データは必須
        }
    }
}
