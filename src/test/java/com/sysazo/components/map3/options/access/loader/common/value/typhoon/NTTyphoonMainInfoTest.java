package com.sysazo.components.map3.options.access.loader.common.value.typhoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sysazo.components.map3.config.NTMapDataType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Typhoon data as the typhoon loader parses it, and the forecast circles kept for a forecast span.
 */
@RunWith(RobolectricTestRunner.class)
public class NTTyphoonMainInfoTest {

    private static final String JSON = "{\"typhoons\":[{\"name\":\"T1\",\"class\":\"TYPHOON\","
            + "\"center\":[503000000,100000000],\"storm_area\":{\"center\":[503000000,100000000],\"radius\":90000},"
            + "\"swept_path\":[[502000000,99000000],[503000000,100000000]],"
            + "\"forecasts\":[{\"hours\":24,\"center_area\":{\"center\":[504000000,101000000],\"radius\":50000}},"
            + "{\"hours\":120}]},{\"name\":\"T2\"}]}";

    @Test
    public void typhoonJsonGivesClassCenterPathAndForecastsWithinTheSpan() {
        NTTyphoonMainInfo info = NTTyphoonMainInfo.createFromJson(JSON);

        NTTyphoonMainInfo.Typhoon typhoon = info.getTyphoons().get(0);
        assertEquals(NTMapDataType.NTTyphoonClass.TYPHOON, typhoon.getTyphoonClass());
        assertTrue(typhoon.hasCenter());
        assertEquals(90000, typhoon.getStormArea().getRadius());
        assertNull(typhoon.getGaleArea());
        assertEquals(2, typhoon.getSweptPath().size());
        assertEquals(2, typhoon.getForecasts().size());
        // three days keeps the 24 h circle and drops the 120 h one
        assertEquals(1, typhoon.getForecasts(NTMapDataType.NTTyphoonForecastType.THREE_DAYS.hours).size());
    }

    @Test
    public void typhoonWithoutCenterIsKeptButMarkedAndBadJsonGivesNothing() {
        NTTyphoonMainInfo.Typhoon noCenter = NTTyphoonMainInfo.createFromJson(JSON).getTyphoons().get(1);
        assertFalse(noCenter.hasCenter());
        assertTrue(noCenter.getForecasts().isEmpty());

        assertNull(NTTyphoonMainInfo.createFromJson(""));
        assertNull(NTTyphoonMainInfo.createFromJson("{\"typhoons\":["));
        assertTrue(NTTyphoonMainInfo.createFromJson("{}").getTyphoons().isEmpty());
    }
}
