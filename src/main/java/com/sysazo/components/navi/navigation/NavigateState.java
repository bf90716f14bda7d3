/*
 * Active-guidance state. Each positioning fix is matched against the route and handed to the
 * current mode. The mode's result decides whether guidance continues, pauses for an indoor
 * arrival, returns to IDLE at arrival, or stops. The state also pauses on request, restarts on a
 * new route, and applies guidance results while a route exists.
 */
package com.sysazo.components.navi.navigation;

import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.routesearch.guidance.NTGuidanceRouteMatchResult;
import com.sysazo.components.routesearch.guidance.NTNvGuidanceResult;
import com.sysazo.components.routesearch.route.RouteResultStore;

import app.util.NTLog;

class NavigateState extends NTNavigationState {
    NavigateState(NTNavigation manager) {
        super(manager, NTNavigationStateType.NAVIGATE);
    }

    @Override
    boolean isGuiding() {
        return true;
    }

    @Override
    boolean isPaused() {
        // The resume index is read before switching to PAUSE and sent to the listener with a
        // user-control reason; the method always returns true.
        int resumeIndex = navigation.getResumeIndex();
        navigation.changeState(NTNavigationStateType.PAUSE);
        NTNavigationListener listener = navigation.getNavigationListener();
        if (listener != null) {
            listener.onPauseNavigation(
                    resumeIndex,
                    NTNavigationListener.NTNavigationPauseReason.PAUSE_REASON_USERCONTROL);
        }
        return true;
    }

    @Override
    boolean canPause() {
        return stopNavigation();
    }

    @Override
    boolean canStartRoute(RouteResultStore newRoute) {
        // The new route starts with started=false and the true flag, and then listeners receive
        // PREPARE. A failed start changes nothing here.
        if (!startRoute(newRoute, false, true)) {
            return false;
        }

        NTNavigationListener listener = navigation.getNavigationListener();
        if (null != listener) {
            listener.onNavigationStatusChanged(NTNavigationListener.NTNavigationStatus.NAVIGATION_STATUS_PREPARE);
        }
        return true;
    }

    @Override
    boolean updateLocation(NTPositioningData posData) {
        // The route lock covers matching, snapshot creation, logging and the mode's
        // updateGuidance, and is released on each early return. Dispatch runs after the lock is
        // released.
        navigation.lockRoute();

        NTGuidanceRouteMatchResult guidanceResult = navigation.matchRouteGuidance(posData);
        if (guidanceResult == null) {
            navigation.unlockRoute();
            return false;
        }

        GuidanceSnapshot guidanceSnapshot = createMatchedLocation(posData);

        navigation.logGpsPosition(guidanceSnapshot);

        NTNavigationMode navigationMode = navigation.getNavigationMode();
        if (navigationMode == null) {
            navigation.unlockRoute();
            return false;
        }

        navigationMode.updateGuidance(guidanceResult, guidanceSnapshot, posData.toString());
        navigation.unlockRoute();

        // updateGuidance must run before dispatch, because the handlers play the phrase it
        // prepared.
        NTNavigationMode.NTNavigationModeResult result = navigationMode.dispatchRouteMatch(guidanceResult, guidanceSnapshot);
        NTLog.verbose(getClass().getSimpleName(), "" + result);
        switch (result) {
            case ARRIVAL_INDOOR:
                // Indoor arrival pauses with the index taken before the state change, then reports
                // arrival.
                int resumeIndex = navigation.getResumeIndex();
                navigation.changeState(NTNavigationStateType.PAUSE);
                navigationMode.onPause(resumeIndex);
                navigation.notifyGuidanceUpdate(guidanceSnapshot, NTGuidanceListener.NTGuideStatus.GUIDE_STATUS_ARRIVAL);
                break;
            case ARRIVAL:
                // Arrival switches to IDLE before onStart, and the route is cleared only after
                // onStart has played its phrase.
                navigation.changeState(NTNavigationStateType.IDLE);
                navigationMode.onStart();
                navigation.clearRoute();
                navigation.notifyGuidanceUpdate(guidanceSnapshot, NTGuidanceListener.NTGuideStatus.GUIDE_STATUS_ARRIVAL);
                break;
            case STOP:
                // STOP ends navigation through canPause, which calls stopNavigation, and then
                // reports no guide status.
                canPause();
                navigation.notifyGuidanceUpdate(guidanceSnapshot, NTGuidanceListener.NTGuideStatus.GUIDE_STATUS_NONE);
                break;
            case CONTINUE:
            default:
                break;
        }

        // True means the fix was matched and a mode handled it, whatever the result.
        return true;
    }

    @Override
    boolean handleGuidanceResult(NTNvGuidanceResult result) {
        // Uses the acquire/release lock pair. Without a route the result is false and nothing is
        // updated.
        navigation.acquireRouteLock();
        boolean ret = navigation.getRoute() != null ? navigation.updateGuidanceResult(result) : false;
        navigation.releaseRouteLock();
        return ret;
    }
}
