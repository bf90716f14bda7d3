package routeengine;

import com.sysazo.components.routesearch.route.NTNvRoute;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native route (RS6): its sub-routes are the legs of the route data, its summary the route's totals. */
@Implements(value = NTNvRoute.class, isInAndroidSdk = false)
public class ShadowNTNvRoute {

    @Implementation
    protected int ndkNvRouteGetSubRouteNum(long handle) {
        RouteEngine.Route route = RouteEngine.get(handle, RouteEngine.Route.class);
        return route == null ? 0 : route.legs.size();
    }

    @Implementation
    protected long ndkNvRouteGetSubRoute(long handle, int index) {
        RouteEngine.Route route = RouteEngine.get(handle, RouteEngine.Route.class);
        return route == null || index < 0 || index >= route.legs.size() ? 0 : route.legs.get(index).handle;
    }

    @Implementation
    protected long ndkNvRouteGetRouteSummary(long handle) {
        return RouteEngine.get(handle, RouteEngine.Route.class) == null ? 0 : handle;
    }

    @Implementation
    protected long ndkNvRouteGetRouteId(long handle) {
        return handle;
    }
}
