package routeengine;

import android.graphics.Point;

import com.sysazo.components.map3.render.ndk.gl.route.NTNvRoute;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the map renderer's native route object (NvRenderer): the bounds of the lines that a GeoJSON route
 * loaded ({@link ShadowNTNvGeoJsonRoute}); other routes keep answering nothing.
 */
@Implements(value = NTNvRoute.class, isInAndroidSdk = false)
public class ShadowNTNvMapRoute {

    @Implementation
    protected boolean ndkGetBoundingBox(long instance, Point swMin, Point neMax) {
        ShadowNTNvGeoJsonRoute.Lines lines = RouteEngine.get(instance, ShadowNTNvGeoJsonRoute.Lines.class);
        if (lines == null || lines.points.isEmpty()) {
            return false;
        }
        // The points handed in are NTGeoLocations (their set(int, int) takes latitude first): x and y are written.
        swMin.x = lines.points.stream().mapToInt(point -> point[0]).min().getAsInt();
        swMin.y = lines.points.stream().mapToInt(point -> point[1]).min().getAsInt();
        neMax.x = lines.points.stream().mapToInt(point -> point[0]).max().getAsInt();
        neMax.y = lines.points.stream().mapToInt(point -> point[1]).max().getAsInt();
        return true;
    }
}
