/*
 * Checks GeoJsonRouteResult.fromStream, which reads a GeoJSON FeatureCollection of LineString
 * features into an NTNvRouteResult in the datum passed. The tests look at the first and last
 * points, the bounding region across all points and the shift in the Tokyo datum. Empty or cut-off
 * text throws JSONException, and an empty feature list gives a result whose first point has no
 * value.
 */
package com.sysazo.components.routesearch.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.sysazo.components.common.location.NTCoordinateRegion;
import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The shape of a public transport route comes as GeoJSON and is read into a route result.
 */
@RunWith(RobolectricTestRunner.class)
public class GeoJsonRouteResultTest {

    /**
     * Coordinates are in GeoJSON order, longitude then latitude, while NTGeoLocation takes
     * latitude first; the two lines share their middle point.
     */
    private static final String LINE = "{\"type\":\"FeatureCollection\",\"features\":["
            + "{\"type\":\"Feature\",\"geometry\":{\"type\":\"LineString\","
            + "\"coordinates\":[[139.767125,35.681236],[139.745433,35.658581]]}},"
            + "{\"type\":\"Feature\",\"geometry\":{\"type\":\"LineString\","
            + "\"coordinates\":[[139.745433,35.658581],[139.701636,35.658034]]}}]}";

    private static InputStream stream(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void shapeGivesTheFirstAndLastPointOfTheRoute() throws Exception {
        NTNvRouteResult result = GeoJsonRouteResult.fromStream(stream(LINE), NTDatum.WGS84);
        // The first point is the first coordinate of the first feature, with its order swapped.
        assertEquals(new NTGeoLocation(35.681236, 139.767125), result.getFirstCoord());
        // The last point is the last coordinate of the second feature, so the features are read in
        // order.
        assertEquals(new NTGeoLocation(35.658034, 139.701636), result.getLastCoord());
    }

    @Test
    public void regionSpansEveryPointOfTheRoute() throws Exception {
        NTCoordinateRegion region = GeoJsonRouteResult.fromStream(stream(LINE), NTDatum.WGS84).getRegion();
        NTGeoLocation northWest = new NTGeoLocation();
        NTGeoLocation southEast = new NTGeoLocation();
        region.getCorner(NTCoordinateRegion.CornerType.CORNER_NORTH_WEST, northWest);
        region.getCorner(NTCoordinateRegion.CornerType.CORNER_SOUTH_EAST, southEast);
        // North-west takes the highest latitude (from the first point) and the lowest longitude
        // (from the last point); south-east takes the other two extremes, so no single point is a
        // corner.
        NTGeoLocation expectedNorthWest = new NTGeoLocation(35.681236, 139.701636);
        NTGeoLocation expectedSouthEast = new NTGeoLocation(35.658034, 139.767125);
        // 度からミリ秒への切り捨ての分だけずれてよい
        assertEquals(expectedNorthWest.getLatitudeMillSec(), northWest.getLatitudeMillSec(), 2.0);
        assertEquals(expectedNorthWest.getLongitudeMillSec(), northWest.getLongitudeMillSec(), 2.0);
        assertEquals(expectedSouthEast.getLatitudeMillSec(), southEast.getLatitudeMillSec(), 2.0);
        assertEquals(expectedSouthEast.getLongitudeMillSec(), southEast.getLongitudeMillSec(), 2.0);
    }

    @Test
    public void tokyoDatumMovesThePointsByTheDatumShift() throws Exception {
        NTGeoLocation wgs = GeoJsonRouteResult.fromStream(stream(LINE), NTDatum.WGS84).getFirstCoord();
        NTGeoLocation tokyo = GeoJsonRouteResult.fromStream(stream(LINE), NTDatum.TOKYO).getFirstCoord();
        // Around Tokyo a point reads about 11.6" further south and east in the old datum.
        assertEquals(-11.6, (tokyo.getLatitudeMillSec() - wgs.getLatitudeMillSec()) / 1000.0, 0.5);
        assertEquals(11.6, (tokyo.getLongitudeMillSec() - wgs.getLongitudeMillSec()) / 1000.0, 0.5);
    }

    @Test
    public void emptyOrBrokenDocumentsAreJsonErrorsAndMissingShapesGiveNoPoint() throws Exception {
        // The empty string and a document cut off after "geometry": are both tried.
        for (String text : new String[]{"", "{\"features\":[{\"geometry\":"}) {
            try {
                GeoJsonRouteResult.fromStream(stream(text), NTDatum.WGS84);
                fail("accepted: " + text);
            } catch (JSONException expected) {
                // 空の応答も壊れた応答も JSONException になる
            }
        }
        // A well-formed document with no features parses without error.
        NTNvRouteResult noFeatures = GeoJsonRouteResult.fromStream(stream("{\"features\":[]}"), NTDatum.WGS84);
        assertFalse(noFeatures.getFirstCoord().existValue());
    }
}
