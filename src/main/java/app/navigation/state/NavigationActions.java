/*
 * Static helpers that act on navigation events on behalf of a given AbstractNavigationState:
 * picking a route section, requesting a reroute, resuming or switching floors, confirming an
 * off-route reroute, and starting guidance. They reach NTNavigation and the activity driver only
 * through that state's machine. They change state only through the state's changeState.
 */
package app.navigation.state;

import com.sysazo.components.navi.navigation.NTNavigation;
import com.sysazo.components.routesearch.guidance.NTNavigationExtensionGuidance;
import com.sysazo.components.routesearch.route.NTRouteSummary;
import com.sysazo.components.routesearch.route.RouteResultStore;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.libra.core.LibraService;
import com.sysazo.libra.core.NavigationEventListener;
import com.sysazo.libra.core.RouteSearchSession;
import com.sysazo.libra.core.handler.LibraNavigationHandler;
import com.sysazo.libra.state.base.StateType;
import com.sysazo.libra.state.base.event.GuidanceEvent;
import com.sysazo.libra.state.base.event.IntParamEvent;
import com.sysazo.libra.state.base.event.RouteSectionEvent;

import app.navi.state.RerouteState;
import logging.AppLog;

/**
 * ナビゲーションのアクション.
 */
public class NavigationActions {

    private static final String logTag = LibraService.GetLogTag(NavigationActions.class);

    /**
     * イベントからルートセクションを取得する.
     */
    public static NTRouteSection getRouteSection(final RouteSectionEvent event) {
        // A guidance route takes priority over a bare route section; the result is null when the
        // event carries neither.
        if (event.getGuidanceRoute() != null) {
            return event.getGuidanceRoute().getSection();
        } else if (event.getRouteSection() != null) {
            return event.getRouteSection();
        }
        return null;
    }

    /**
     * ナビ状態のリルートを要求する.
     */
    public static boolean requestReroute(final RouteSectionEvent event, final StateType type, AbstractNavigationState state) {
        // Uses the same priority as getRouteSection. Returns true once a change is requested.
        // changeState catches LibraServiceException, so true does not prove the state changed.
        if (event.getGuidanceRoute() != null) {
            // The reroute state receives the guidance route itself, plus the asking state's type
            // under KEY_STATE_TYPE.
            state.changeState(StateType.Reroute, new StateExtras()
                    .put(RerouteState.KEY_ROUTE, event.getGuidanceRoute())
                    .put(RerouteState.KEY_STATE_TYPE, type));
        } else if (event.getRouteSection() != null) {
            // Fallback when only a section is known, stored under a different key.
            state.changeState(StateType.Reroute, new StateExtras()
                    .put(RerouteState.KEY_ROUTE_SECTION, event.getRouteSection())
                    .put(RerouteState.KEY_STATE_TYPE, type));
        } else {
            AppLog.error(logTag, "invalid RerouteRequestEvent");
            return false;
        }
        return true;
    }

    public static void resumeNavigation(final IntParamEvent event, AbstractNavigationState state) {
        final NTNavigation navigation = state.getStateMachine().getNavigation(state);
        // Integer.MAX_VALUE marks an event with no floor: a value of 2 switches to floor 2, while
        // MAX_VALUE resumes navigation.
        final int index = event.getValue();
        // フロア情報が存在する場合はフロア情報を更新、存在しない場合は再開
        if (index != Integer.MAX_VALUE) {
            AppLog.debug(logTag, "resumeNavigation floor index:" + index);
            navigation.changeFloor(index);
        } else {
            AppLog.debug(logTag, "resumeNavigation no floor index");
            navigation.resumeNavigation();
        }
    }

    public static void handleRouteMatchStatus(final LibraNavigationHandler.RouteMatchStatus routeMatchStatus, AbstractNavigationState state) {
        final NavigationEventListener activity = state.getStateMachine().getActivityDriver(state);
        // Only OffRoute asks for reroute confirmation, passing the current route; other statuses
        // are ignored here.
        if (LibraNavigationHandler.RouteMatchStatus.OffRoute == routeMatchStatus) {
            activity.notifyRerouteConfirmation(state.getStateMachine().getNavigation(state).getRoute());
        }
    }

    /**
     * 誘導を開始する.
     */
    public static boolean startNavigation(final GuidanceEvent event, AbstractNavigationState state) {
        final RouteSearchSession session = event.getRoute();
        // Both a session and a selected route are required before anything is started.
        if (session == null || session.getSelectedRoute() == null) {
            AppLog.error(logTag, "not found starting navigation route data");
            return false;
        }

        final NTNavigation navigation = state.getStateMachine().getNavigation(state);
        final RouteResultStore routeResult = session.getSelectedRoute();
        final NTNavigationExtensionGuidance guidance = event.getGuidance();
        // A floor start needs both a guidance object and an index other than -1: with guidance but
        // index -1, the route starts by identifier alone.
        final int floorIndex = event.getIndex();
        // フラグが立っている場合は識別子を使わずに誘導を開始する
        if (session.isFlagged()) {
            // Flagged sessions skip the identifier and floor checks entirely.
            return navigation.startRoute(routeResult);
        }
        final NTRouteSummary.RouteSearchIdentifier identifier = session.getSelectedIdentifier();
        if (identifier == null) {
            AppLog.debug(logTag, "startNavigation with invalid Identifier");
            return false;
        }
        // フロア情報がある場合、フロア情報を基に誘導を開始する
        if (guidance != null && floorIndex != -1) {
            AppLog.debug(logTag, "startNavigation with floorIndex:" + floorIndex);
            return navigation.startRouteAtPosition(routeResult, guidance, floorIndex, identifier);
        }
        // Each start path returns NTNavigation's own result unchanged.
        return navigation.startRouteWithId(routeResult, identifier);
    }
}
