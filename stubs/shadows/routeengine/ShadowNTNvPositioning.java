package routeengine;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.positioning.location.NTNvPositioning;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.sensor.gps.NTGPSData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native positioning engine (Positioning): dead reckoning starts at once, and each GPS fix is
 * handed on as the position (heading and speed from the fix), matched to the route that navigation set, if any.
 * Map matching against map data is not stood in for.
 */
@Implements(value = NTNvPositioning.class, isInAndroidSdk = false)
public class ShadowNTNvPositioning {

    /** The engine's state after dead reckoning started (NTPositioningManager.PositioningState.DR). */
    private static final int STATE_DR = 1;

    private boolean started;

    @Implementation
    protected boolean ndkPositioningInitDR(double latitude, double longitude, int limit2DFlag, String sssFile) {
        started = true;
        return true;
    }

    @Implementation
    protected int ndkPositioningGetOperationState() {
        return started ? STATE_DR : 0;
    }

    @Implementation
    protected boolean ndkPositioningTerminate() {
        started = false;
        return true;
    }

    @Implementation
    protected boolean ndkPositioningSetTransCar() {
        return true;
    }

    @Implementation
    protected boolean ndkPositioningSetGPSData(String previousSensors, NTPositioningData positioningData,
            byte[] mfVersion, String[] gpfData, int size, String[] gpfData2, int size2, String[] gpfData3, int size3) {
        NTGPSData fix = positioningData.getOrgGpsData();
        if (fix == null || fix.getGeoLocation() == null || !fix.getGeoLocation().existValue()) {
            return false;
        }
        NTGeoLocation location = fix.getGeoLocation();
        float bearing = fix.getBearing();
        int direction = bearing >= 0 && bearing <= 360 ? Math.round(bearing) % 360 : 0xFFFF;
        RouteEngine.position(positioningData, location, direction, Math.round(Math.max(0, fix.getSpeed()) * 10));
        RouteEngine.Route route = ShadowNTNvRs6RouteMatchFacade.route();
        if (route != null) {
            int[] match = route.match(location);
            positioningData.setRouteMatchResult(RouteEngine.routeMatch(route, match[1], match[2]));
        }
        return true;
    }
}
