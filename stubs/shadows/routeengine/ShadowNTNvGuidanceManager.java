package routeengine;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.routesearch.guidance.NTGuidanceRouteMatchResult;
import com.sysazo.components.routesearch.guidance.NTNvGuidanceManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the native guidance manager (GuidanceManager): it keeps the route and guidance that navigation
 * hands it and, for each position matched to that route, works out the next guide point (the next via or the
 * goal), the distance and time to it and to the goal, and whether the goal is reached.
 */
@Implements(value = NTNvGuidanceManager.class, isInAndroidSdk = false)
public class ShadowNTNvGuidanceManager {

    /** Metres before the goal at which it counts as reached. */
    private static final int GOAL_REACHED = 30;

    private RouteEngine.Route route;
    private RouteEngine.Guidance guidance;

    @Implementation
    protected int setRouteAndGuideDataPath(int transport, int datumCode, long routeResultPointer,
            long guidanceResultHandle, boolean useDlData, String logFileName, boolean useScenicSpot) {
        route = RouteEngine.get(routeResultPointer, RouteEngine.Route.class);
        guidance = RouteEngine.get(guidanceResultHandle, RouteEngine.Guidance.class);
        return route != null && guidance != null ? 0 : -1;
    }

    @Implementation
    protected int resetRouteAndGuideDataPath() {
        route = null;
        guidance = null;
        return 0;
    }

    @Implementation
    protected boolean updateGuideData(int datumCode, long guidanceHandle, String logFileName) {
        RouteEngine.Guidance updated = RouteEngine.get(guidanceHandle, RouteEngine.Guidance.class);
        if (updated != null) {
            guidance = updated;
        }
        return guidance != null;
    }

    @Implementation
    protected int setRouteMatchPosition(int subRouteIndex, int linkIndex, int coordIndex) {
        return route == null ? -1 : 0;
    }

    /**
     * The position comes as the positioning data's and the route match's CSV lines (NTPositioningData and
     * NTRouteMatchResult toString); the result is written into the guidance route match.
     */
    @Implementation
    protected int setCurrentPosition(String positioningCsv, String routeMatchCsv, NTGuidanceRouteMatchResult out) {
        out.clearResult();
        String[] match = routeMatchCsv.split(",");
        if (route == null || guidance == null || guidance.points.isEmpty() || match.length < 13
                || Long.parseLong(match[1]) != route.handle) {
            return -1;
        }
        int onRouteState = Integer.parseInt(match[2]);
        int subRoute = Integer.parseInt(match[3]);
        int latitude = Integer.parseInt(match[8]);
        int longitude = Integer.parseInt(match[9]);
        int remain = Integer.parseInt(match[12]);
        int metres = Math.max(0, route.distance - remain);
        RouteEngine.GuidePoint next = guidance.points.get(guidance.points.size() - 1);
        int passedVias = 0;
        for (RouteEngine.GuidePoint point : guidance.points) {
            if (point.fromStart > metres) {
                next = point;
                break;
            }
            passedVias += point.type == 2 ? 1 : 0;
        }
        int secondsHere = secondsAt(metres);
        RouteEngine.GuidePoint goal = guidance.points.get(guidance.points.size() - 1);
        boolean toll = subRoute >= 0 && subRoute < route.legs.size() && route.legs.get(subRoute).toll;
        set(out, "mOnRouteState", NTGuidanceRouteMatchResult.ONROUTE_STATE.valueOf(onRouteState));
        set(out, "mSubRouteIndex", subRoute);
        set(out, "mLinkArrayIndex", Integer.parseInt(match[4]));
        set(out, "mCoordIndex", 1);
        set(out, "mRouteMatchLatitude", latitude);
        set(out, "mRouteMatchLongitude", longitude);
        set(out, "mRouteMatchLocation", new NTGeoLocation(latitude, longitude));
        int[] at = route.positionAt(metres);
        set(out, "mDirection", route.legs.get(at[0]).direction(at[3]));
        set(out, "mRemainDistance", remain);
        // Read back by NTNavigation.getRoadType, where 0 stands for a toll road.
        set(out, "mIsHighWay", toll ? 0 : 1);
        set(out, "mNextGpIndex", next.index);
        set(out, "mNextGpDistance", Math.max(0, next.fromStart - metres));
        set(out, "mNextGpTransitTime", Math.max(0, next.time - secondsHere));
        set(out, "mTargetGpIndex", next.index);
        set(out, "mTargetGpDistance", Math.max(0, next.fromStart - metres));
        set(out, "mPassingViaNum", passedVias);
        set(out, "mIsPassingGp", 0);
        set(out, "mIsArrivedVia", 0);
        set(out, "mIsPassingGoal", remain <= GOAL_REACHED ? 1 : 0);
        set(out, "mGoalDistance", remain);
        set(out, "mGoalTransitTime", Math.max(0, goal.time - secondsHere));
        return 0;
    }

    /** Seconds of travel from the start to the metres along the route. */
    private int secondsAt(int metres) {
        int seconds = 0;
        int passed = 0;
        for (RouteEngine.Leg leg : route.legs) {
            if (metres <= passed + leg.length) {
                return seconds + (int) Math.round(leg.speed() == 0 ? 0 : (metres - passed) / leg.speed());
            }
            seconds += leg.time;
            passed += leg.length;
        }
        return seconds;
    }

    private static void set(NTGuidanceRouteMatchResult out, String field, Object value) {
        ReflectionHelpers.setField(out, field, value);
    }
}
