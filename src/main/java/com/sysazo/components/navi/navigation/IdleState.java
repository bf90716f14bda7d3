/*
 * Starts navigation from idle. canReroute hands the route to startRoute with the current mode's
 * started flag. On success it clears toll ids, switches to NAVIGATE, and only then lets the mode
 * announce itself.
 */
package com.sysazo.components.navi.navigation;

import com.sysazo.components.routesearch.route.RouteResultStore;

class IdleState extends NTNavigationState {

    IdleState(NTNavigation manager) {
        super(manager, NTNavigationStateType.IDLE);
    }

    @Override
    boolean canReroute(RouteResultStore newRoute) {
        NTNavigationMode mode = navigation.getNavigationMode();
        // Without a mode nothing starts and the state stays IDLE.
        if (null == mode) {
            return false;
        }
        if (!startRoute(newRoute, mode.isStarted(), false)) {
            return false;
        }
        navigation.clearTollIds();
        navigation.changeState(NTNavigationStateType.NAVIGATE);
        mode.onEnterMode();
        return true;
    }
}
