/*
 * Base behaviour shared by navigation states: each callback logs with the state's type and, in
 * most cases, forwards the event to the NavigationEventListener that the state machine returns for
 * this state. The state machine given at construction is the only route to navigation, the
 * activity driver, task posting and state changes, and subclasses reach it through getStateMachine
 * and changeState. Positioning updates are the one service event handled here, by pushing the fix
 * into the current navigation. Callbacks such as route checks, pause, enter and exit only log, so
 * subclasses override them to add behaviour.
 */
package app.navigation.state;

import com.sysazo.components.navi.navigation.GuidanceSnapshot;
import com.sysazo.components.navi.navigation.NTGuidanceListener;
import com.sysazo.components.navi.navigation.NTNavigation;
import com.sysazo.components.navi.navigation.NTNavigationListener;
import com.sysazo.components.routesearch.route.NTRouteCompareResult;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.components.routesearch.search.RouteSearchRequest;
import com.sysazo.libra.core.LibraService;
import com.sysazo.libra.core.LibraServiceSetting;
import com.sysazo.libra.core.NavigationContext;
import com.sysazo.libra.core.NavigationEventListener;
import com.sysazo.libra.core.RouteSearchSession;
import com.sysazo.libra.core.TimedTask;
import com.sysazo.libra.core.handler.LibraNavigationHandler;
import com.sysazo.libra.core.handler.LibraRouteSearchHandler;
import com.sysazo.libra.exception.LibraServiceException;
import com.sysazo.libra.state.base.StateType;
import com.sysazo.libra.state.base.event.PositioningEvent;
import com.sysazo.libra.state.base.event.StateEvent;

import logging.AppLog;
import util.EventPayloads;

/**
 * ナビゲーションのステートの基底クラス.
 */
public abstract class AbstractNavigationState implements NavigationStateListener {

    private static final String logTag = LibraService.GetLogTag(AbstractNavigationState.class);

    /**
     * Fixed at construction and used as the prefix of every log line.
     */
    private StateType type;
    private NavigationContext stateMachine;

    public AbstractNavigationState(StateType type, NavigationContext stateMachine) {
        this.type = type;
        this.stateMachine = stateMachine;
    }

    @Override
    public StateType getType() {
        return this.type;
    }

    @Override
    public void onRouteCheckFailed(NTRouteSection section) {
        AppLog.debug(logTag, getType() + ":onRouteCheckFailed:" + section);
    }

    @Override
    public void onRouteSearchCompleted(RouteSearchSession session) {
        AppLog.debug(logTag, getType() + ":onRouteSearchCompleted");
        getStateMachine().getActivityDriver(this).notifyRouteSearchCompleted(session.getSection(), session);
    }

    @Override
    public void onCurrentRouteChanged(NTRouteSection newRoute) {
        AppLog.debug(logTag, getType() + ":onCurrentRouteChanged");
        getActivityDriver().notifyCurrentRouteChanged(newRoute);
    }

    @Override
    public void onRouteSearchFailed(NTRouteSection section, LibraRouteSearchHandler.RouteSearchResultType resultType) {
        AppLog.debug(logTag, getType() + ":onRouteSearchFailed:" + resultType);
        getStateMachine().getActivityDriver(this).notifyRouteSearchFailed(section, resultType);
    }

    @Override
    public void onRemovedRoute(RouteSearchSession session) {
        AppLog.debug(logTag, getType() + ":onRemovedRoute");
        getActivityDriver().notifyGuideRouteRemoved(session);
    }

    @Override
    public boolean onServiceEvent(StateEvent event) {
        // A positioning event is reported as handled (true) even when no navigation exists; any
        // other event is logged and returns false.
        if (event.getId() == PositioningEvent.typeId) {
            // The id comparison above identifies the event as a PositioningEvent before this cast.
            final PositioningEvent positioningEvent = (PositioningEvent) EventPayloads.cast(event);
            final NTNavigation navigation = getStateMachine().getNavigation(this);
            // With no navigation for this state, the fix is dropped.
            if(navigation != null) {
                navigation.onPositioningUpdate(positioningEvent.getPositioningData());
            }
            return true;
        }
        AppLog.debug(logTag, "onRecievedServiceEvent event is " + event);
        return false;
    }

    protected void changeState(StateType stateType, StateExtras extras) {
        // A failed transition is only printed, so callers get no signal of the failure.
        try {
            getStateMachine().changeState(stateType, extras);
        } catch (LibraServiceException e) {
            e.printStackTrace();
        }
    }

    protected void changeStateNoParams(StateType stateType) {
        // Shorthand for a transition that carries null extras.
        changeState(stateType, null);
    }

    protected NavigationContext getStateMachine() {
        return this.stateMachine;
    }

    @Override
    public void onEndNavigation(LibraNavigationHandler.EndNavigationReason reason, boolean isPreviewFinish) {
        AppLog.debug(logTag, getType() + ":onEndNavigation follow is " + isPreviewFinish);
        getActivityDriver().notifyEndedNavigation(reason);
    }

    @Override
    public void onFoundNewRoute(final RouteSearchSession session,
                                final NTRouteCompareResult compareResult) {
        AppLog.debug(logTag, getType() + ":onFoundNewRoute");
        final NavigationEventListener activity = getStateMachine().getActivityDriver(this);
        // Captures the driver now but delivers the notification through the state machine's post,
        // so it runs as a separate task rather than inside this callback.
        getStateMachine().post(new TimedTask() {
            @Override
            public void execute(Object payload) {
                activity.notifyFoundNewRoute(session, compareResult);
            }
        });
    }

    @Override
    public void onRequestChangeRoadType(NTRouteSection section) {
        AppLog.debug(logTag, getType() + ":onRequestChangeRoadType");
        getActivityDriver().notifyRoadTypeChangeConfirmation(section);
    }

    @Override
    public void onPauseNavigation(int floorIndex, NTNavigationListener.NTNavigationPauseReason reason) {
        AppLog.debug(logTag, getType() + ":onPauseNavigation:" + reason);
    }

    @Override
    public void onResumeNavigation(int floorIndex) {
        AppLog.debug(logTag, getType() + ":onResumeNavigation floorIndex:" + floorIndex);
        this.getActivityDriver().notifyResumeNavigation(floorIndex);
    }

    @Override
    public void onRouteMatchStatusChanged(LibraNavigationHandler.RouteMatchStatus status) {
        AppLog.debug(logTag, getType() + ":onRouteMatchStatusChanged:" + status);
        this.getActivityDriver().notifyRouteMatchStatusChanged(status);
    }

    @Override
    public boolean onRouteSearchStart(NTRouteSection section) {
        AppLog.debug(logTag, getType() + ":onRouteSearchStart");
        this.getActivityDriver().notifyRouteSearchStart(section);
        return true;
    }

    @Override
    public void onSettingChanged(LibraServiceSetting setting) {
        AppLog.debug(logTag, getType() + ":onSettingChanged");
        this.getActivityDriver().notifyServiceSettingChanged(setting);
    }

    @Override
    public void onUpdate(GuidanceSnapshot snapshot, NTGuidanceListener.NTGuideStatus status) {
        // Forwarded without logging, unlike the other callbacks.
        getStateMachine().getActivityDriver(this).notifyPositionChange(snapshot.getPositioningData());
    }

    @Override
    public void onRequestRouteCheck(RouteSearchRequest request) {
        AppLog.debug(logTag, getType() + ":onRequestRouteCheck");
    }

    @Override
    public void onEnter(StateExtras extras) {
        AppLog.debug(logTag, this.getType() + ":onIn");
    }

    @Override
    public void onExit(StateExtras extras) {
        AppLog.debug(logTag, this.getType() + ":onOut");
    }

    @Override
    public void onPrepareStartNavigationCompleted(boolean isPrepareOnly) {
        AppLog.debug(logTag, getType() + ":onPrepareNavigationCompleted follow is " + isPrepareOnly);
    }

    /**
     * Resolves the driver for this state on every call rather than caching it.
     */
    protected NavigationEventListener getActivityDriver() {
        return this.getStateMachine().getActivityDriver(this);
    }
}
