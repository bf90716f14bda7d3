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

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/**
 * A car route search is sent as a URL and a route check reads the section back from it.
 */
@RunWith(RobolectricTestRunner.class)
public class CarRouteUrlBuilderTest {

    private static final RequestConfig CONFIG = new RequestConfig() {
        @Override
        public String getBaseUrl() {
            return "http://localhost/route";
        }

        @Override
        public Map<String, String> getHeaders() {
            return Collections.emptyMap();
        }
    };

    private static String build(NTCarSection section, NTDatum datum) {
        return new CarRouteUrlBuilder(CONFIG).buildRouteUrlVariant(section, null,
                NTRouteSearcher.SearchType.NORMAL, 0, false, false, false, NTGuideLanguage.JA_JP, datum);
    }

    private static NTCarSection carSection() {
        NTCarSection section = new NTCarSection();
        NTRouteSpotLocation origin = new NTRouteSpotLocation(new NTGeoLocation(35.681236, 139.767125));
        origin.setRoadCategory(NTCarRoadCategory.EXPRESS);
        section.setOriginSpot(origin);
        section.setDestinationSpot(new NTGeoLocation(35.658034, 139.701636));
        return section;
    }

    @Test
    public void searchUrlCarriesTheConditionsThatTheRouteCheckReadsBack() {
        NTCarSection section = carSection();
        section.setPriorityList(Arrays.asList(
                NTCarRouteSearchParam.NTCarRouteSearchPriority.EXPRESS,
                NTCarRouteSearchParam.NTCarRouteSearchPriority.ECO));
        section.setCarType(NTCarRouteSearchParam.CarType.SPECIAL_TRUCK);
        section.setTollSegment(NTCarRouteSearchParam.TollSegment.LARGE);

        String url = build(section, NTDatum.WGS84);
        assertTrue(url, url.startsWith("http://localhost/route?"));
        assertTrue(url, url.contains("datum=wgs84"));

        NTCarSection parsed = (NTCarSection) new CarRouteUrlBuilder(CONFIG).parseRouteSection(url);
        assertEquals(section.getPriorityList(), parsed.getPriorityList());
        assertEquals(NTCarRouteSearchParam.CarType.SPECIAL_TRUCK, parsed.getCarType());
        assertEquals(NTCarRouteSearchParam.TollSegment.LARGE, parsed.getTollSegment());
        // The road category goes as its complement and comes back as the same category.
        assertEquals(NTCarRoadCategory.EXPRESS,
                parsed.getOriginSpot().getSpotLocation().getRoadCategory());
    }

    @Test
    public void unsetConditionsStayOutAndUnknownCodesFallBack() {
        NTCarSection section = carSection();
        section.setCarType(NTCarRouteSearchParam.CarType.UNDEF);
        section.setTollSegment(NTCarRouteSearchParam.TollSegment.UNDEF);
        String url = build(section, NTDatum.TOKYO);
        assertFalse(url, url.contains("cartype"));
        assertFalse(url, url.contains("segmenttoll"));
        assertFalse(url, url.contains("datum="));

        // A priority or road category code that this version does not know reads as the default.
        assertTrue(url, url.contains("_rcategory:"));
        String unknown = url.replaceFirst("priority:[0-9_]+", "priority:99")
                .replaceFirst("_rcategory:-?[0-9]+", "_rcategory:-100");
        NTCarSection parsed = (NTCarSection) new CarRouteUrlBuilder(CONFIG).parseRouteSection(unknown);
        assertEquals(Collections.singletonList(NTCarRouteSearchParam.NTCarRouteSearchPriority.DEFAULT),
                parsed.getPriorityList());
        assertEquals(NTCarRoadCategory.EMPTY,
                parsed.getOriginSpot().getSpotLocation().getRoadCategory());
    }

    @Test
    public void tandemIsSentOnlyForTwoWheelers() {
        NTCarSection bike = carSection();
        bike.setCarType(NTCarRouteSearchParam.CarType.STANDARD_BIKE);
        bike.setTandem(true);
        assertTrue(build(bike, NTDatum.TOKYO).contains("tandem"));

        NTCarSection car = carSection();
        car.setCarType(NTCarRouteSearchParam.CarType.STANDARD);
        car.setTandem(true);
        assertFalse(build(car, NTDatum.TOKYO).contains("tandem"));
    }
}
