package routeengine;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvGeoJsonRoute;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map renderer's native GeoJSON route (NvRenderer): it reads the GeoJSON that the app loads (the
 * custom page's candidate roads: lines in degrees of the JSON's datum) and keeps its points, in milliseconds of
 * arc, and the first feature's properties.
 */
@Implements(value = NTNvGeoJsonRoute.class, isInAndroidSdk = false)
public class ShadowNTNvGeoJsonRoute extends ShadowNTNvMapRoute {

    /** What a GeoJSON route loaded: its points [lon, lat] and the first feature's properties. */
    static final class Lines {
        final List<int[]> points = new ArrayList<>();
        String properties;
    }

    @Implementation
    protected static long ndkCreate() {
        return RouteEngine.register(new Lines());
    }

    /** The caller hands the coordinates' unit (degrees here) and the JSON's and the map's datum, both Tokyo. */
    @Implementation
    protected static boolean ndkLoadWithBaseDatum(long instance, byte[] buff, int unit, int datum, int mapDatum) {
        return ndkLoad(instance, buff, unit, datum);
    }

    @Implementation
    protected static boolean ndkLoad(long instance, byte[] buff, int offset, int length) {
        Lines lines = RouteEngine.get(instance, Lines.class);
        if (lines == null || buff == null) {
            return false;
        }
        try {
            JsonObject json = JsonParser.parseString(new String(buff, StandardCharsets.UTF_8)).getAsJsonObject();
            lines.points.clear();
            for (JsonElement feature : json.getAsJsonArray("features")) {
                if (lines.properties == null && feature.getAsJsonObject().has("properties")) {
                    lines.properties = feature.getAsJsonObject().get("properties").toString();
                }
                for (JsonElement point : feature.getAsJsonObject().getAsJsonObject("geometry").getAsJsonArray("coordinates")) {
                    JsonArray degrees = point.getAsJsonArray();
                    lines.points.add(new int[] {(int) Math.round(degrees.get(0).getAsDouble() * 3600000),
                            (int) Math.round(degrees.get(1).getAsDouble() * 3600000)});
                }
            }
            return true;
        } catch (RuntimeException unreadable) {
            return false;
        }
    }

    @Implementation
    protected String ndkGetProperties(long instance) {
        Lines lines = RouteEngine.get(instance, Lines.class);
        return lines == null ? null : lines.properties;
    }
}
