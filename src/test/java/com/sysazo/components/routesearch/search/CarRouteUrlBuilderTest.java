/*
 * Checks CarRouteUrlBuilder.buildRouteUrlVariant and parseRouteSection on a car section from Tokyo
 * Station toward Shibuya. The first test looks for the car type and the start's road category in
 * the URL text. The second builds a URL and reads it back, then checks the U-turn ban, voice
 * guide, rest spot and UTC offset. Both tests use a RequestConfig with a fixed base URL and no
 * headers.
 */
package com.sysazo.components.routesearch.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.http.RequestConfig;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.routesearch.guidance.NTGuideLanguage;
import com.sysazo.components.routesearch.route.NTCarRoadCategory;
import com.sysazo.components.routesearch.route.NTRouteSpotLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

/**
 * What a car route search sends that the web API stand-in doesn't read, so that RouteJobsTest can't see it: the
 * car type, and the road that the start is on (a reroute from a matched road), as its complement.
 */
@RunWith(RobolectricTestRunner.class)
public class CarRouteUrlBuilderTest {

    @Test
    public void theCarTypeAndTheStartsRoadCategoryAreSent() {
        RequestConfig config = new RequestConfig() {
            @Override
            public String getBaseUrl() {
                return "http://localhost/route";
            }

            @Override
            public Map<String, String> getHeaders() {
                return Collections.emptyMap();
            }
        };
        NTCarSection section = new NTCarSection();
        NTRouteSpotLocation origin = new NTRouteSpotLocation(new NTGeoLocation(35.681236, 139.767125));
        origin.setRoadCategory(NTCarRoadCategory.EXPRESS);
        section.setOriginSpot(origin);
        section.setDestinationSpot(new NTGeoLocation(35.658034, 139.701636));
        section.setCarType(NTCarRouteSearchParam.CarType.SPECIAL_TRUCK);

        // Besides the section, the arguments are null, a NORMAL search, 0, three false flags,
        // Japanese guidance and the Tokyo datum; the second test uses the same call.
        String url = new CarRouteUrlBuilder(config).buildRouteUrlVariant(section, null,
                NTRouteSearcher.SearchType.NORMAL, 0, false, false, false, NTGuideLanguage.JA_JP, NTDatum.TOKYO);
        assertTrue(url, url.contains("cartype:" + NTCarRouteSearchParam.CarType.SPECIAL_TRUCK.getValue()));
        // The road category is sent as the bitwise complement of its value; a value of 2, for
        // example, would appear as ~2 = -3.
        assertTrue(url, url.contains("opos1_rcategory:" + ~NTCarRoadCategory.EXPRESS.getValue()));
    }

    /** A section read back from its URL keeps the start's U-turn ban, the spots' labels and a zone west of Greenwich. */
    @Test
    public void aSectionReadBackFromItsUrlKeepsTheUTurnBanTheLabelsAndAWesternOffset() {
        RequestConfig config = new RequestConfig() {
            @Override
            public String getBaseUrl() {
                return "http://localhost/route";
            }

            @Override
            public Map<String, String> getHeaders() {
                return Collections.emptyMap();
            }
        };
        NTCarSection section = new NTCarSection();
        NTRouteSpotLocation origin = new NTRouteSpotLocation(new NTGeoLocation(35.681236, 139.767125));
        origin.setUTurnPolicy(NTRouteSpotLocation.UTurnPolicy.Illegal);
        section.setOriginSpot(origin);
        // Voice guidance is turned off on the origin after it is set, so the read-back shows it
        // was encoded.
        section.getOriginSpot().setVoiceGuide(false);
        section.setDestinationSpot(new NTGeoLocation(35.658034, 139.701636));
        section.getDestinationSpot().setRestSpot(true);
        // A negative offset is the case under test, since it puts a minus sign into the URL.
        section.setTimeUTCOffset(-300);

        String url = new CarRouteUrlBuilder(config).buildRouteUrlVariant(section, null,
                NTRouteSearcher.SearchType.NORMAL, 0, false, false, false, NTGuideLanguage.JA_JP, NTDatum.TOKYO);
        NTRouteSection read = new CarRouteUrlBuilder(config).parseRouteSection(url);
        // The URL is passed as the failure message, so a failing field shows the full URL that was
        // parsed.
        assertEquals(url, NTRouteSpotLocation.UTurnPolicy.Illegal, read.getOriginSpot().getSpotLocation().getUTurnPolicy());
        assertFalse(url, read.getOriginSpot().hasVoiceGuide());
        assertTrue(url, read.getDestinationSpot().isRestSpot());
        assertEquals(url, Integer.valueOf(-300), read.getTimeUTCOffset());
    }
}
