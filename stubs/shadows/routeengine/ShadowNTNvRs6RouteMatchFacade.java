package routeengine;

import com.sysazo.components.positioning.location.NTNvRs6RouteMatchFacade;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/** Stand-in for the native route match of positioning (Positioning): it keeps the route that positions are matched to. */
@Implements(value = NTNvRs6RouteMatchFacade.class, isInAndroidSdk = false)
public class ShadowNTNvRs6RouteMatchFacade {

    private static volatile long route;

    /** The route that positions are matched to, or null. */
    static RouteEngine.Route route() {
        return RouteEngine.get(route, RouteEngine.Route.class);
    }

    @Implementation
    protected static void ndkNvRs6RouteMatchFacadeSetRoute(long pointer) {
        route = pointer;
    }

    @Implementation
    protected static void ndkNvRs6RouteMatchFacadeSetForwardRoute(long pointer) {
        route = pointer;
    }

    @Implementation
    protected static void ndkNvRs6RouteMatchFacadeDeleteRoute() {
        route = 0;
    }

    @Resetter
    public static void reset() {
        route = 0;
    }
}
