/*
 * Paused state. isNavigating resumes by switching back to NAVIGATE without notifying listeners,
 * and canPause stops navigation. A new route is started with the same flags NavigateState uses,
 * but without the PREPARE notice.
 */
package com.sysazo.components.navi.navigation;

import com.sysazo.components.routesearch.route.RouteResultStore;

class PauseState extends NTNavigationState {
    PauseState(NTNavigation manager) {
        super(manager, NTNavigationStateType.PAUSE);
    }

    @Override
    boolean isNavigating() {
        navigation.changeState(NTNavigationStateType.NAVIGATE);
        return true;
    }


    @Override
    boolean canPause() {
        return stopNavigation();
    }

    @Override
    boolean canStartRoute(RouteResultStore newRoute) {
        if (!startRoute(newRoute, false, true)) {
            return false;
        }
        return true;
    }
}
