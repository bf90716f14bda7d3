package route;

import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.render.manager.common.type.NTGeoJsonMultiLineFeature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A segment of the label layer made from a multi-line feature: the rectangle handed on for a tapped segment
 * spans every line of the feature.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteSegmentTest {

    @Test
    public void theRectangleSpansEveryLineOfTheFeature() {
        NTGeoJsonMultiLineFeature feature = new Gson().fromJson("{\"type\":\"Feature\",\"geometry\":{\"type\":"
                + "\"MultiLineString\",\"coordinates\":[[[139.70,35.68],[139.76,35.69]],[[135.49,34.70],[135.50,34.69]]]}}",
                NTGeoJsonMultiLineFeature.class);

        NTGeoRect rect = new RouteSegment("13", feature).getGeoRect();
        assertTrue(rect.contains(new NTGeoLocation(35.68, 139.70)));
        assertTrue(rect.contains(new NTGeoLocation(34.69, 135.50)));
    }
}
