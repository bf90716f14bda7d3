package routeengine;

import android.graphics.Point;

import com.sysazo.components.routesearch.route.NTCarRoadCategory;
import com.sysazo.components.routesearch.route.NTNvRouteLink;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native route link (RS6): a straight link of a leg, its two ends, length, time and toll. */
@Implements(value = NTNvRouteLink.class, isInAndroidSdk = false)
public class ShadowNTNvRouteLink {

    private static RouteEngine.Link link(long handle) {
        return RouteEngine.get(handle, RouteEngine.Link.class);
    }

    @Implementation
    protected int ndkNvRouteLinkGetCoordNum(long handle) {
        return link(handle) == null ? 0 : 2;
    }

    @Implementation
    protected boolean ndkNvRouteLinkGetCoord(long handle, int index, Point coord) {
        RouteEngine.Link link = link(handle);
        if (link == null || index < 0 || index > 1) {
            return false;
        }
        // The point handed in is an NTGeoLocation (its set(int, int) takes latitude first): x and y are written.
        coord.x = index == 0 ? link.from.x : link.to.x;
        coord.y = index == 0 ? link.from.y : link.to.y;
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
        RouteEngine.Link link = link(handle);
        return link == null ? 0 : link.length;
    }

    @Implementation
    protected int ndkNvRouteLinkGetTransitTime(long handle) {
        RouteEngine.Link link = link(handle);
        return link == null ? 0 : link.time();
    }

    @Implementation
    protected long ndkNvRouteLinkGetLinkIndex(long handle) {
        return handle;
    }

    @Implementation
    protected boolean ndkNvRouteLinkIsToll(long handle) {
        RouteEngine.Link link = link(handle);
        return link != null && link.leg.toll;
    }

    @Implementation
    protected int ndkNvRouteLinkGetRoadCategory(long handle) {
        RouteEngine.Link link = link(handle);
        return (link != null && link.leg.toll ? NTCarRoadCategory.EXPRESS : NTCarRoadCategory.ORDINARY).getValue();
    }
}
