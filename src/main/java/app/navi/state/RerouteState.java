/*
 * State that computes or applies a new route during navigation and then returns to a remembered
 * state. Entry picks one of three paths from its extras: search a given section, apply an already
 * found route, or go straight to error handling. Results are checked against the ended flag set by
 * onEndNavigation, so a reroute that finishes after navigation ended is reported as cancelled and
 * leads to Normal. nextState, Navigate by default, may become Pause during the reroute and is
 * where the state goes once the route is ready.
 */
package app.navi.state;

import com.sysazo.components.navi.navigation.GuidanceSnapshot;
import com.sysazo.components.navi.navigation.NTFixedGuideType;
import com.sysazo.components.navi.navigation.NTGuidanceListener;
import com.sysazo.components.navi.navigation.NTNavigation;
import com.sysazo.components.navi.navigation.NTNavigationListener;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.libra.core.LibraService;
import com.sysazo.libra.core.NavigationContext;
import com.sysazo.libra.core.NavigationEventListener;
import com.sysazo.libra.core.RouteSearchSession;
import com.sysazo.libra.core.TimedTask;
import com.sysazo.libra.core.handler.LibraNavigationHandler;
import com.sysazo.libra.core.handler.LibraRouteSearchHandler;
import com.sysazo.libra.state.base.StateType;
import com.sysazo.libra.state.base.event.EmptyEvent;
import com.sysazo.libra.state.base.event.PlainEvent;
import com.sysazo.libra.state.base.event.RouteSectionEvent;
import com.sysazo.libra.state.base.event.StateEvent;

import app.navigation.state.AbstractNavigationState;
import app.navigation.state.NavigationActions;
import app.navigation.state.StateExtras;
import logging.AppLog;
import util.EventPayloads;

public class RerouteState extends AbstractNavigationState {

    public static final String LOG_TAG = LibraService.GetLogTag(RerouteState.class);

    public RerouteState(NavigationContext context) {
        super(StateType.Reroute, context);
    }

    /**
     * Extras keys; onEnter reads a section to search, a found route and the state to return to.
     */
    public static final int KEY_ROUTE_SECTION = StateExtras.allocateKey();
    public static final int KEY_ROUTE_TYPE = StateExtras.allocateKey();
    public static final int KEY_ROUTE = StateExtras.allocateKey();
    public static final int KEY_STATE_TYPE = StateExtras.allocateKey();

    /**
     * State entered when the reroute finishes; onEnter, onPauseNavigation and
     * onPrepareStartNavigationCompleted can change it.
     */
    private StateType nextState = StateType.Navigate;
    /**
     * True once navigation has ended during this reroute. It is cleared on entry and on exit so it
     * never carries over to the next reroute.
     */
    private boolean ended = false;

    @Override
    public void onEnter(StateExtras params) {
        // params is dereferenced without a null check, so entry requires extras. A missing
        // KEY_STATE_TYPE falls back to Navigate.
        nextState = (StateType) EventPayloads.cast(params.get(KEY_STATE_TYPE));
        if (nextState == null) {
            // デフォルトは走行状態へ戻る
            nextState = StateType.Navigate;
        }
        AppLog.log(LOG_TAG, "reroute return state type is " + nextState);
        ended = false;
        // A section takes priority over a route; when both are present, only the section is
        // searched.
        if (params.get(KEY_ROUTE_SECTION) != null) {

            NTRouteSection section = (NTRouteSection) EventPayloads.cast(params.get(KEY_ROUTE_SECTION));
            getStateMachine().searchRoute(section);

        } else if (params.get(KEY_ROUTE) != null) {

            final RouteSearchSession newRoute = (RouteSearchSession) EventPayloads.cast(params.get(KEY_ROUTE));
            // The found route is marked not usable, announced to the UI as a reroute start and
            // made current, then applied in a posted task.
            newRoute.clearUsable();

            onRouteSearchStart(newRoute.getSection());

            getStateMachine().setCurrentRoute(newRoute);
            getStateMachine().post(new TimedTask() {
                @Override
                public void execute(Object arg) {
                    // ended is read when the task runs, so an end of navigation between posting
                    // and running turns this into a cancellation.
                    if (ended) {
                        rerouteCancelled(newRoute.getSection());
                    } else {
                        applyNewRoute(newRoute);
                    }
                }
            });
        } else {
            // With neither a section nor a route there is nothing to search, so the error handling
            // runs from a posted task.
            getStateMachine().post(new TimedTask() {
                @Override
                public void execute(Object arg) {
                    retryRerouteOrStop();
                }
            });
        }

        super.onEnter(params);
    }

    @Override
    public void onExit(StateExtras params) {
        ended = false;
        super.onExit(params);
    }

    @Override
    public boolean onRouteSearchStart(NTRouteSection param) {
        getActivityDriver().notifyStartReroute(param);
        AppLog.log(LOG_TAG, getType() + ":onRouteSearchStart:" + param);
        return true;
    }

    @Override
    public void onRouteSearchCompleted(RouteSearchSession session) {
        AppLog.log(LOG_TAG, getType() + ":onRouteSearchCompleted:" + session);

        // A completion that arrives after navigation ended is reported as cancelled and leads to
        // Normal instead of applying the route.
        if (ended) {
            rerouteCancelled(session.getSection());
        } else {
            applyNewRoute(session);
        }
    }

    @Override
    public void onRouteSearchFailed(NTRouteSection section, LibraRouteSearchHandler.RouteSearchResultType code) {
        AppLog.log(LOG_TAG, getType() + ":onRouteSearchFailed:" + code);

        if (ended) {
            rerouteCancelled(section);
        } else {
            // The failure is reported to the UI before deciding whether to keep navigating or
            // stop.
            getStateMachine().getActivityDriver(this).notifyRerouteFailed(section, code);
            retryRerouteOrStop();
        }
    }

    @Override
    public void onUpdate(GuidanceSnapshot snapshot, NTGuidanceListener.NTGuideStatus guide) {

        getActivityDriver().notifyGuideViewUpdate(getStateMachine().getNavigation(this), snapshot, guide);
    }

    @Override
    public void onEndNavigation(LibraNavigationHandler.EndNavigationReason reason, boolean serviceTransfered) {
        ended = true;

        // ended is set before the search is cancelled, so any completion or failure callback that
        // arrives afterward sees it.
        getStateMachine().cancelSearchRoute();

        super.onEndNavigation(reason, serviceTransfered);
    }

    @Override
    public void onPrepareStartNavigationCompleted(boolean rerouteAll) {
        if (ended) {
            AppLog.log(LOG_TAG, "already ended navigation.");
            // Overrides the remembered return state: once navigation has ended, this path always
            // leads to Normal.
            nextState = StateType.Normal;
        }
        changeState(nextState, null);

        super.onPrepareStartNavigationCompleted(rerouteAll);
    }

    @Override
    public void onPauseNavigation(int reason, NTNavigationListener.NTNavigationPauseReason type) {

        // A pause during active navigation makes the reroute return to Pause instead of Navigate.
        if (getStateMachine().isDuringNavigation()) {
            nextState = StateType.Pause;
        }

        super.onPauseNavigation(reason, type);
    }

    @Override
    public boolean onServiceEvent(StateEvent event) {

        int id = event.getId();
        if (id == EmptyEvent.typeId) {
            getStateMachine().getNavigation(this).cancelFollowRoad();
            return true;
        }
        if (id == PlainEvent.typeId) {
            getStateMachine().getNavigation(this).isIdleState();
            return true;
        }
        // A second reroute request during this one is rejected. The UI receives a start and then
        // an AlreadyRerouteError failure for that section, and the event is consumed.
        if (id == RouteSectionEvent.typeId) {
            AppLog.log(LOG_TAG, "notify AlreadyRerouteError");
            NTRouteSection section = NavigationActions.getRouteSection((RouteSectionEvent) EventPayloads.cast(event));
            NavigationEventListener driver = getActivityDriver();
            driver.notifyStartReroute(section);
            driver.notifyRerouteFailed(section, LibraRouteSearchHandler.RouteSearchResultType.AlreadyRerouteError);
            return true;
        }

        return super.onServiceEvent(event);
    }

    @Override
    public void onRouteMatchStatusChanged(LibraNavigationHandler.RouteMatchStatus status) {
        super.onRouteMatchStatusChanged(status);
        NavigationActions.handleRouteMatchStatus(status, this);
    }

    protected void applyNewRoute(final RouteSearchSession newRoute) {
        NTNavigation navigation = getStateMachine().getNavigation(this);
        // Order: guide notice, then the route swap in the navigation, then the UI notification.
        navigation.notifyFixedGuideDefault(NTFixedGuideType.UPDATE_ROUTE);

        final NavigationEventListener activityDriver = getActivityDriver();
        // nav
        navigation.resetAndSetRoute(newRoute.getSelectedRoute());
        // UI
        activityDriver.notifyRerouteCompleted(newRoute);

        // ポーズ中または案内停止中なら戻り先の状態へ遷移する
        if (getStateMachine().isPauseNavigation() || !getStateMachine().isDuringNavigation()) {
            // Leaves only when paused or not navigating. For example, with nextState Pause and
            // navigation paused, this goes to Pause; otherwise this method keeps the state as
            // Reroute.
            changeStateNoParams(nextState);
        }
    }

    protected final void stopNavigation() {
        getStateMachine().getNavigation(this).cancelFollowRoad();
    }

    protected void rerouteCancelled(NTRouteSection section) {
        getActivityDriver().notifyRerouteFailed(section, LibraRouteSearchHandler.RouteSearchResultType.Cancel);

        changeStateNoParams(StateType.Normal);
    }

    protected void handleRerouteError() {
        // With the continue setting on, navigation carries on in nextState without a new route.
        // Otherwise road following is cancelled and no state change happens here.
        if (getStateMachine().getSetting().getContinueNaviWhenRerouteErrorOn()) {
            changeStateNoParams(nextState);
        } else {
            stopNavigation();
        }
    }

    private void retryRerouteOrStop() {
        handleRerouteError();
    }
}
