package routeengine;

import android.graphics.Point;

import com.sysazo.components.routesearch.route.NTCarRoadCategory;
import com.sysazo.components.routesearch.route.NTNvRouteLink;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native route link (RS6): the straight link of one leg, its two ends, length, time and toll. */
@Implements(value = NTNvRouteLink.class, isInAndroidSdk = false)
public class ShadowNTNvRouteLink {

    private static RouteEngine.Leg leg(long handle) {
        return RouteEngine.get(handle, RouteEngine.Leg.class);
    }

    @Implementation
    protected int ndkNvRouteLinkGetCoordNum(long handle) {
        return leg(handle) == null ? 0 : 2;
    }

    @Implementation
    protected boolean ndkNvRouteLinkGetCoord(long handle, int index, Point coord) {
        RouteEngine.Leg leg = leg(handle);
        if (leg == null || index < 0 || index > 1) {
            return false;
        }
        coord.set(index == 0 ? leg.from.x : leg.to.x, index == 0 ? leg.from.y : leg.to.y);
        return true;
    }

    @Implementation
    protected boolean ndkNvRouteLinkGetStartNodeLocation(long handle, Point point) {
        return ndkNvRouteLinkGetCoord(handle, 0, point);
    }

    @Implementation
    protected int ndkNvRouteLinkGetAltitude(long handle, int index) {
        return Integer.MAX_VALUE;
    }

    @Implementation
    protected int ndkNvRouteLinkGetLength(long handle) {
        RouteEngine.Leg leg = leg(handle);
        return leg == null ? 0 : leg.length;
    }

    @Implementation
    protected int ndkNvRouteLinkGetTransitTime(long handle) {
        RouteEngine.Leg leg = leg(handle);
        return leg == null ? 0 : leg.time;
    }

    @Implementation
    protected long ndkNvRouteLinkGetLinkIndex(long handle) {
        return handle;
    }

    @Implementation
    protected boolean ndkNvRouteLinkIsToll(long handle) {
        RouteEngine.Leg leg = leg(handle);
        return leg != null && leg.toll;
    }

    @Implementation
    protected int ndkNvRouteLinkGetRoadCategory(long handle) {
        RouteEngine.Leg leg = leg(handle);
        return (leg != null && leg.toll ? NTCarRoadCategory.EXPRESS : NTCarRoadCategory.ORDINARY).getValue();
    }
}
