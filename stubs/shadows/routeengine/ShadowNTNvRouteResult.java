package routeengine;

import android.graphics.Point;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.routesearch.route.NTNvRouteResult;
import com.sysazo.components.routesearch.route.NTRoutePosition;
import com.sysazo.components.routesearch.search.NTCarSection;
import com.sysazo.components.routesearch.search.NTRouteSection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

/**
 * Stand-in for the native route search result (RS6/NvSearcher): the route is read from the route data of a
 * search answer ({@link RouteEngine.Route}); its query is the section through the route's points.
 */
@Implements(value = NTNvRouteResult.class, isInAndroidSdk = false)
public class ShadowNTNvRouteResult {

    @Implementation
    protected static NTNvRouteResult ndkCreateNvRouteResultFromBinary(byte[] data, String className) {
        RouteEngine.Route route;
        try {
            route = new RouteEngine.Route(data);
        } catch (RuntimeException unreadable) {
            return null;
        }
        NTNvRouteResult result = ReflectionHelpers.callConstructor(NTNvRouteResult.class,
                ClassParameter.from(long.class, route.handle));
        NTRouteSection section;
        try {
            section = (NTRouteSection) Class.forName(className.replace('/', '.')).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(className, e);
        }
        List<NTGeoLocation> points = route.points();
        section.setOriginSpot(points.get(0));
        for (int i = 1; i < points.size() - 1; i++) {
            section.addViaSpot(points.get(i));
        }
        section.setDestinationSpot(points.get(points.size() - 1));
        result.setRouteSection(section);
        return result;
    }

    @Implementation
    protected static NTNvRouteResult ndkNvRouteResultDeserialize(byte[] data) {
        return ndkCreateNvRouteResultFromBinary(data, NTCarSection.class.getName());
    }

    @Implementation
    protected long ndkNvRouteResultGetRoutePointer(long pointer) {
        return pointer;
    }

    @Implementation
    protected long ndkNvRouteResultGetRouteResultPointer(long pointer) {
        return pointer;
    }

    /** The whole route is one outdoor floor: entered on the first sub-route's link, left on the last one's. */
    @Implementation
    protected int[] ndkNvRouteResultGetFloorSubRouteIndexes(long pointer) {
        RouteEngine.Route route = RouteEngine.get(pointer, RouteEngine.Route.class);
        return route == null ? new int[0] : new int[] {0, route.legs.size() - 1};
    }

    @Implementation
    protected int[] ndkNvRouteResultGetFloorInLinkIndexes(long pointer) {
        RouteEngine.Route route = RouteEngine.get(pointer, RouteEngine.Route.class);
        return route == null ? new int[0] : new int[] {0, route.legs.get(route.legs.size() - 1).links.size() - 1};
    }

    @Implementation
    protected byte[] ndkNvRouteResultSerialize(long pointer) {
        RouteEngine.Route route = RouteEngine.get(pointer, RouteEngine.Route.class);
        return route == null ? null : route.data.clone();
    }

    @Implementation
    protected boolean ndkNvRouteResultGetRegion(long pointer, Point northWest, Point southEast) {
        RouteEngine.Route route = RouteEngine.get(pointer, RouteEngine.Route.class);
        if (route == null) {
            return false;
        }
        northWest.set(Integer.MAX_VALUE, Integer.MIN_VALUE);
        southEast.set(Integer.MIN_VALUE, Integer.MAX_VALUE);
        for (NTGeoLocation point : route.legs.stream().flatMap(leg -> leg.shape.stream()).toArray(NTGeoLocation[]::new)) {
            northWest.set(Math.min(northWest.x, point.x), Math.max(northWest.y, point.y));
            southEast.set(Math.max(southEast.x, point.x), Math.min(southEast.y, point.y));
        }
        return true;
    }

    @Implementation
    protected boolean ndkNvRouteResultIsInMesh(long pointer, int maxLatitude, int minLongitude, int minLatitude,
            int maxLongitude, long mode) {
        Point northWest = new Point();
        Point southEast = new Point();
        return ndkNvRouteResultGetRegion(pointer, northWest, southEast)
                && northWest.x <= maxLongitude && southEast.x >= minLongitude
                && southEast.y <= maxLatitude && northWest.y >= minLatitude;
    }

    @Implementation
    protected NTRoutePosition ndkNvRouteResultSearchRoutePosition(long pointer, int distance) {
        RouteEngine.Route route = RouteEngine.get(pointer, RouteEngine.Route.class);
        NTRoutePosition position = new NTRoutePosition();
        if (route != null && distance >= 0 && distance <= route.distance) {
            int[] at = route.positionAt(distance);
            position.set(at[0], at[1], at[2]);
        }
        return position;
    }

    @Implementation
    protected boolean ndkNvRouteResultDestroy(long pointer) {
        RouteEngine.Route route = RouteEngine.get(pointer, RouteEngine.Route.class);
        if (route == null) {
            return false;
        }
        for (RouteEngine.Leg leg : route.legs) {
            RouteEngine.release(leg.handle);
            for (RouteEngine.Link link : leg.links) {
                RouteEngine.release(link.handle);
            }
        }
        RouteEngine.release(pointer);
        return true;
    }
}
