/*
 * State active while route guidance runs. It moves to Normal when navigation ends and to Pause
 * when navigation pauses. On entry the activity driver is told that navigation started, and
 * guidance updates and route-check requests are forwarded to that driver. Plain, empty and
 * route-section service events are handled here, the last turned into a reroute request; other
 * events go to the base class.
 */
package app.navi.state;

import com.sysazo.components.navi.navigation.GuidanceSnapshot;
import com.sysazo.components.navi.navigation.NTGuidanceListener;
import com.sysazo.components.navi.navigation.NTNavigation;
import com.sysazo.components.navi.navigation.NTNavigationListener;
import com.sysazo.components.routesearch.search.RouteSearchRequest;
import com.sysazo.libra.core.NavigationContext;
import com.sysazo.libra.core.RouteSearchSession;
import com.sysazo.libra.core.handler.LibraNavigationHandler;
import com.sysazo.libra.state.base.StateType;
import com.sysazo.libra.state.base.event.EmptyEvent;
import com.sysazo.libra.state.base.event.PlainEvent;
import com.sysazo.libra.state.base.event.RouteSectionEvent;
import com.sysazo.libra.state.base.event.StateEvent;

import app.navigation.state.AbstractNavigationState;
import app.navigation.state.NavigationActions;
import app.navigation.state.StateExtras;
import util.EventPayloads;

public class NavigateState extends AbstractNavigationState {
    public NavigateState(NavigationContext context) {
        super(StateType.Navigate, context);
    }

    @Override
    public void onEnter(StateExtras params) {

        getActivityDriver().notifyStartedNavigation();

        super.onEnter(params);
    }

    @Override
    public void onUpdate(GuidanceSnapshot snapshot, NTGuidanceListener.NTGuideStatus status) {

        getActivityDriver().notifyGuideViewUpdate(getStateMachine().getNavigation(this), snapshot, status);
    }

    @Override
    public void onEndNavigation(LibraNavigationHandler.EndNavigationReason reason, boolean serviceTrasfered) {

        // Switches to Normal before the base class handles the end.
        changeState(StateType.Normal, null);

        super.onEndNavigation(reason, serviceTrasfered);
    }

    @Override
    public void onRouteMatchStatusChanged(LibraNavigationHandler.RouteMatchStatus status) {
        super.onRouteMatchStatusChanged(status);
        // Base handling runs first, then the shared route-match handling with this state as
        // context.
        NavigationActions.handleRouteMatchStatus(status, this);
    }

    @Override
    public void onPauseNavigation(int reason, NTNavigationListener.NTNavigationPauseReason type) {

        // Builds the extras that PauseState.onEnter reads back. The int reason is stored under
        // KEY_FLOOR_INDEX and read there as the floor index, and the pause type is stored under
        // KEY_PAUSE_REASON.
        StateExtras extras = new StateExtras();
        extras.put(PauseState.KEY_FLOOR_INDEX, reason);
        extras.put(PauseState.KEY_PAUSE_REASON, type);
        changeState(StateType.Pause, extras);

        super.onPauseNavigation(reason, type);
    }

    @Override
    public void onRequestRouteCheck(RouteSearchRequest param) {
        getActivityDriver().notifyRequestRouteCheck(param);
        super.onRequestRouteCheck(param);
    }

    @Override
    public void onRemovedRoute(RouteSearchSession target) {
        // Road following is cancelled before the base class processes the removed route.
        getStateMachine().getNavigation(this).cancelFollowRoad();

        super.onRemovedRoute(target);
    }

    @Override
    public boolean onServiceEvent(StateEvent event) {
        final NTNavigation navigation = getStateMachine().getNavigation(this);

        int id = event.getId();
        // Plain and empty events are always reported as consumed. A route-section event reports
        // whatever requestReroute returns, given this state's type.
        if (id == PlainEvent.typeId) {
            navigation.isIdleState();
            return true;
        }
        if (id == EmptyEvent.typeId) {
            navigation.cancelFollowRoad();
            return true;
        }
        if (id == RouteSectionEvent.typeId) {
            RouteSectionEvent sectionEvent = (RouteSectionEvent) EventPayloads.cast(event);
            return NavigationActions.requestReroute(sectionEvent, getType(), this);
        }

        return super.onServiceEvent(event);
    }
}
