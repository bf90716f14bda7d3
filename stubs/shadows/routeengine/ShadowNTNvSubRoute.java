package routeengine;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.routesearch.route.NTNvSubRoute;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native sub-route (RS6): one leg of the route data, a single link from one target to the next. */
@Implements(value = NTNvSubRoute.class, isInAndroidSdk = false)
public class ShadowNTNvSubRoute {

    @Implementation
    protected int ndkNvSubRouteGetLinkNum(long handle) {
        return RouteEngine.get(handle, RouteEngine.Leg.class) == null ? 0 : 1;
    }

    @Implementation
    protected long ndkNvSubRouteGetLink(long handle, int index) {
        return index == 0 ? handle : 0;
    }

    @Implementation
    protected NTGeoLocation ndkNvSubRouteCalculateCenterLocation(long handle, int startIndex, int endIndex) {
        RouteEngine.Leg leg = RouteEngine.get(handle, RouteEngine.Leg.class);
        return leg == null ? null : leg.pointAt(leg.length / 2.0);
    }
}
