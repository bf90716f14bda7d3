package routeengine;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.routesearch.route.NTNvSubRoute;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native sub-route (RS6): one leg of the route data, from one target to the next, with its links
 * and the roads it runs along.
 */
@Implements(value = NTNvSubRoute.class, isInAndroidSdk = false)
public class ShadowNTNvSubRoute {

    private static RouteEngine.Leg leg(long handle) {
        return RouteEngine.get(handle, RouteEngine.Leg.class);
    }

    @Implementation
    protected int ndkNvSubRouteGetLinkNum(long handle) {
        RouteEngine.Leg leg = leg(handle);
        return leg == null ? 0 : leg.links.size();
    }

    @Implementation
    protected long ndkNvSubRouteGetLink(long handle, int index) {
        RouteEngine.Leg leg = leg(handle);
        return leg == null || index < 0 || index >= leg.links.size() ? 0 : leg.links.get(index).handle;
    }

    @Implementation
    protected int ndkNvSubRouteGetPassedRoadNum(long handle) {
        RouteEngine.Leg leg = leg(handle);
        return leg == null ? 0 : leg.roads.size();
    }

    /** The middle of the leg (a leg runs along each of its roads from its first link to its last). */
    @Implementation
    protected NTGeoLocation ndkNvSubRouteCalculateCenterLocation(long handle, int startIndex, int endIndex) {
        RouteEngine.Leg leg = leg(handle);
        return leg == null ? null : leg.pointAt(leg.length / 2.0);
    }
}
