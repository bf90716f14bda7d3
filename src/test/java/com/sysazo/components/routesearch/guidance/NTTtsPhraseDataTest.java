package com.sysazo.components.routesearch.guidance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A spoken guidance phrase keeps its place in WGS84, whatever datum the route used.
 */
@RunWith(RobolectricTestRunner.class)
public class NTTtsPhraseDataTest {

    // Tokyo station in the Tokyo datum, in milliseconds of arc.
    private static final int TOKYO_LAT = 128440812;
    private static final int TOKYO_LON = 503173214;

    @Test
    public void tokyoDatumPlaceIsStoredInWgs84() {
        NTGeoLocation location = new NTTtsPhraseData("付近です。", TOKYO_LAT, TOKYO_LON, NTDatum.TOKYO).getLocation();
        // The datum shift around Tokyo is about 11.6" north and west.
        assertEquals(11.6, (location.getLatitudeMillSec() - TOKYO_LAT) / 1000.0, 0.5);
        assertEquals(-11.6, (location.getLongitudeMillSec() - TOKYO_LON) / 1000.0, 0.5);

        NTGeoLocation wgs = new NTTtsPhraseData("付近です。", TOKYO_LAT, TOKYO_LON, NTDatum.WGS84).getLocation();
        assertEquals(new NTGeoLocation(TOKYO_LAT, TOKYO_LON), wgs);
    }

    @Test
    public void datumCodesFromTheEngineAndMissingPlaces() {
        // The engine's datum codes: 1 is Tokyo, 2 is WGS84.
        assertEquals(new NTTtsPhraseData("a", TOKYO_LAT, TOKYO_LON, NTDatum.TOKYO).getLocation(),
                new NTTtsPhraseData("a", TOKYO_LAT, TOKYO_LON, 1).getLocation());
        assertEquals(new NTGeoLocation(TOKYO_LAT, TOKYO_LON),
                new NTTtsPhraseData("a", TOKYO_LAT, TOKYO_LON, 2).getLocation());
        // No place needs no datum; a place with an unknown datum is refused.
        assertNull(new NTTtsPhraseData("a", 0, 0, 9).getLocation());
        try {
            new NTTtsPhraseData("a", TOKYO_LAT, TOKYO_LON, 9);
            fail();
        } catch (IllegalStateException expected) {
            // 測地系が不明な座標は変換できない
        }
    }
}
