/*
 * State for paused guidance, entered from NavigateState with a floor index and a pause reason in
 * its extras. On entry those values, or defaults when there are no extras, are logged and passed
 * to the activity driver, and guidance updates keep reaching the UI while paused. Ending
 * navigation leads to Normal and resuming leads to Navigate, each after the base class has run.
 * Integer-parameter events resume navigation, empty events cancel road following, and
 * route-section events request a reroute.
 */
package app.navi.state;

import com.sysazo.components.navi.navigation.GuidanceSnapshot;
import com.sysazo.components.navi.navigation.NTGuidanceListener;
import com.sysazo.components.navi.navigation.NTNavigation;
import com.sysazo.components.navi.navigation.NTNavigationListener;
import com.sysazo.libra.core.LibraService;
import com.sysazo.libra.core.NavigationContext;
import com.sysazo.libra.core.RouteSearchSession;
import com.sysazo.libra.core.handler.LibraNavigationHandler;
import com.sysazo.libra.state.base.StateType;
import com.sysazo.libra.state.base.event.EmptyEvent;
import com.sysazo.libra.state.base.event.IntParamEvent;
import com.sysazo.libra.state.base.event.RouteSectionEvent;
import com.sysazo.libra.state.base.event.StateEvent;

import app.navigation.state.AbstractNavigationState;
import app.navigation.state.NavigationActions;
import app.navigation.state.StateExtras;
import logging.AppLog;
import util.EventPayloads;

public class PauseState extends AbstractNavigationState {

    public static final String LOG_TAG = LibraService.GetLogTag(PauseState.class);

    public PauseState(NavigationContext context) {
        super(StateType.Pause, context);
    }

    /**
     * Keys into StateExtras, filled by NavigateState.onPauseNavigation.
     */
    public static final int KEY_FLOOR_INDEX = StateExtras.allocateKey();
    public static final int KEY_PAUSE_REASON = StateExtras.allocateKey();

    @Override
    public void onEnter(StateExtras extras) {
        // Base entry runs before the extras are read, whereas NavigateState notifies the driver
        // before its base entry.
        super.onEnter(extras);

        // Defaults used when entering without extras: floor index 0 and the user-control pause
        // reason.
        int floorIndex = 0;
        NTNavigationListener.NTNavigationPauseReason reason = NTNavigationListener.NTNavigationPauseReason.PAUSE_REASON_USERCONTROL;
        if (extras != null) {
            floorIndex = (Integer)extras.get(KEY_FLOOR_INDEX);
            reason = (NTNavigationListener.NTNavigationPauseReason) EventPayloads.cast(extras.get(KEY_PAUSE_REASON));
        }

        AppLog.log(LOG_TAG, "PauseState onIn floorIndex:" + floorIndex + " reason:" + reason);

        getActivityDriver().notifyPauseNavigation(floorIndex, reason);
    }

    @Override
    public void onUpdate(GuidanceSnapshot snapshot, NTGuidanceListener.NTGuideStatus guide) {
        // Looks up the driver through the state machine for this state, where the other methods
        // call getActivityDriver().
        getStateMachine().getActivityDriver(this).notifyGuideViewUpdate(getStateMachine().getNavigation(this), snapshot, guide);
    }

    @Override
    public void onEndNavigation(LibraNavigationHandler.EndNavigationReason reason, boolean serviceTransfered) {

        // Here the base class runs before the switch to Normal, the reverse of the order in
        // NavigateState.
        super.onEndNavigation(reason, serviceTransfered);

        changeState(StateType.Normal, null);
    }

    @Override
    public void onResumeNavigation(int floorChanged) {

        super.onResumeNavigation(floorChanged);

        changeState(StateType.Navigate, null);
    }

    @Override
    public boolean onServiceEvent(StateEvent event) {

        final NTNavigation navigation = getStateMachine().getNavigation(this);

        int id = event.getId();
        // The event is handed to resumeNavigation and is always reported as consumed.
        if (id == IntParamEvent.typeId) {
            NavigationActions.resumeNavigation((IntParamEvent) EventPayloads.cast(event), this);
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

    @Override
    public void onRemovedRoute(RouteSearchSession target) {
        // As in NavigateState, road following stops before the base class handles the removed
        // route.
        getStateMachine().getNavigation(this).cancelFollowRoad();

        super.onRemovedRoute(target);
    }
}
