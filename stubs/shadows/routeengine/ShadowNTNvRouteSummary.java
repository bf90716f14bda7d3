package routeengine;

import com.sysazo.components.routesearch.route.NTNvRouteSummary;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native route summary (RS6): the totals of the route data, departure and arrival in seconds. */
@Implements(value = NTNvRouteSummary.class, isInAndroidSdk = false)
public class ShadowNTNvRouteSummary {

    private static RouteEngine.Route route(long handle) {
        return RouteEngine.get(handle, RouteEngine.Route.class);
    }

    @Implementation
    protected int ndkNvRouteSummaryGetTransitTime(long handle) {
        RouteEngine.Route route = route(handle);
        return route == null ? 0 : route.time;
    }

    @Implementation
    protected int ndkNvRouteSummaryGetDistance(long handle) {
        RouteEngine.Route route = route(handle);
        return route == null ? 0 : route.distance;
    }

    @Implementation
    protected long ndkNvRouteSummaryGetDepartureTime(long handle) {
        RouteEngine.Route route = route(handle);
        return route == null ? -1 : route.departure;
    }

    @Implementation
    protected long ndkNvRouteSummaryGetArrivalTime(long handle) {
        RouteEngine.Route route = route(handle);
        return route == null ? -1 : route.arrival;
    }

    @Implementation
    protected int ndkNvRouteSummaryGetTollRoadDistance(long handle) {
        RouteEngine.Route route = route(handle);
        int metres = 0;
        if (route != null) {
            for (RouteEngine.Leg leg : route.legs) {
                metres += leg.toll ? leg.length : 0;
            }
        }
        return metres;
    }
}
