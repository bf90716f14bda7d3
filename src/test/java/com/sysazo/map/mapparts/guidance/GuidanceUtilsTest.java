package com.sysazo.map.mapparts.guidance;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * How the guidance parts write distances and times: metres rounded to 10 m, one truncated decimal below
 * 10 km, whole km above, a fixed cap; times as hours and minutes, minutes, seconds, or dashes.
 */
public class GuidanceUtilsTest {

    @Test
    public void distancesAreRoundedAndChangeUnit() {
        assertEquals("20m", GuidanceUtils.displayMeter(15, false));
        assertEquals("990m", GuidanceUtils.displayMeter(994, false));
        assertEquals("1.2㎞", GuidanceUtils.displayMeter(1234, false));
        assertEquals("1.9\n㎞", GuidanceUtils.displayMeter(1949, true));
        assertEquals("10㎞", GuidanceUtils.displayMeter(9995, false));
        assertEquals("123㎞", GuidanceUtils.displayMeter(123456, false));
        assertEquals("9999㎞", GuidanceUtils.displayMeter(10_000_000, true));
    }

    @Test
    public void timesPickTheirFormByRange() {
        assertEquals("1h 2m", GuidanceUtils.displayGuideTime(null, 3725));
        assertEquals("40m", GuidanceUtils.displayGuideTime(null, 40 * 60 + 59));
        assertEquals("25s", GuidanceUtils.displayGuideTime(null, 25));
        assertEquals("---", GuidanceUtils.displayGuideTime(null, 0));
        String[] formats = {"%d時間%02d分", "%d分", "%d秒", "--%d"};
        assertEquals("2時間05分", GuidanceUtils.displayGuideTime(formats, 2 * 3600 + 5 * 60));
        assertEquals("--0", GuidanceUtils.displayGuideTime(formats, -30));
        assertEquals("1h 5mins", GuidanceUtils.displayHour(3900));
        assertEquals("5 mins", GuidanceUtils.displayHour(300));
    }
}
