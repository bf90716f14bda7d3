package routeengine;

import com.sysazo.components.navi.navigation.NTRouteSimulation;
import com.sysazo.components.positioning.location.NTPositioningData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native route simulation (RouteSimulation): it moves along the route of the route data, each
 * step one second of travel at the leg's speed, and hands the point reached on as the position, matched to the
 * route.
 */
@Implements(value = NTRouteSimulation.class, isInAndroidSdk = false)
public class ShadowNTRouteSimulation {

    private RouteEngine.Route route;
    private double metres;
    private long velocity;

    @Implementation
    protected long create() {
        return 1;
    }

    @Implementation
    protected void setRoute(long thiz, long result, long info) {
        route = RouteEngine.get(result, RouteEngine.Route.class);
        metres = 0;
    }

    @Implementation
    protected void setRoutePos(long thiz, int subIndex, int linkIndex, int coordIndex) {
        if (route != null && subIndex >= 0 && subIndex < route.legs.size()) {
            RouteEngine.Leg leg = route.legs.get(subIndex);
            RouteEngine.Link link = leg.links.get(Math.max(0, Math.min(linkIndex, leg.links.size() - 1)));
            metres = route.distanceThrough(subIndex - 1) + link.start + (coordIndex > 0 ? link.length : 0);
        }
    }

    @Implementation
    protected boolean forwardPos(long thiz, int baseRate) {
        if (route == null) {
            return false;
        }
        int[] at = route.positionAt((int) metres);
        double speed = route.legs.get(at[0]).speed();
        metres = Math.min(route.distance, metres + speed * baseRate / 1000.0);
        velocity = Math.round(speed * 10);
        return true;
    }

    @Implementation
    protected boolean isGoal(long thiz) {
        return route != null && metres >= route.distance;
    }

    @Implementation
    protected void getPosResult(long thiz, NTPositioningData positioningData) {
        if (route == null) {
            return;
        }
        int[] at = route.positionAt((int) metres);
        RouteEngine.Leg leg = route.legs.get(at[0]);
        RouteEngine.position(positioningData, leg.pointAt(at[3]), leg.direction(at[3]), velocity);
        positioningData.setRouteMatchResult(RouteEngine.routeMatch(route, (int) metres, 0));
    }

    @Implementation
    protected boolean resetPos(long thiz) {
        metres = 0;
        return true;
    }

    @Implementation
    protected void releaseRoute(long thiz) {
        route = null;
    }
}
