package routeengine;

import com.sysazo.components.routesearch.route.NTNvRoutePassedRoad;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native passed road of a sub-route (RS6): a road that the leg runs along, from the route data. */
@Implements(value = NTNvRoutePassedRoad.class, isInAndroidSdk = false)
public class ShadowNTNvRoutePassedRoad {

    private static int[] road(long handle, int index) {
        RouteEngine.Leg leg = RouteEngine.get(handle, RouteEngine.Leg.class);
        return leg == null || index < 0 || index >= leg.roads.size() ? null : leg.roads.get(index);
    }

    @Implementation
    protected int ndkNvRoutePassedRoadGetRoadIndex(long handle, int index) {
        int[] road = road(handle, index);
        return road == null ? -1 : road[0];
    }

    @Implementation
    protected int ndkNvRoutePassedRoadGetRoadDistance(long handle, int index) {
        int[] road = road(handle, index);
        return road == null ? 0 : road[1];
    }

    @Implementation
    protected int ndkNvRoutePassedRoadGetRoadLinkCount(long handle, int index) {
        RouteEngine.Leg leg = RouteEngine.get(handle, RouteEngine.Leg.class);
        return leg == null ? 0 : leg.links.size();
    }

    @Implementation
    protected int ndkNvRoutePassedRoadGetStartLinkIndex(long handle, int index) {
        return 0;
    }

    @Implementation
    protected int ndkNvRoutePassedRoadGetEndLinkIndex(long handle, int index) {
        RouteEngine.Leg leg = RouteEngine.get(handle, RouteEngine.Leg.class);
        return leg == null ? 0 : leg.links.size() - 1;
    }
}
