/*
 * Declares the operations that navigation states and event listeners use to act on navigation:
 * route search and rerouting, settings and the route search handler, state changes, pause and
 * navigation queries, and posting TimedTask work. LoggingNavigationListener, for one, reads
 * getSetting and calls startFindNewRoute and startReroute on it.
 */
package com.sysazo.libra.core;

import app.gpslog.GpsLogStageChain;
import app.navigation.state.NavigationStateListener;
import app.navigation.state.StateExtras;

import com.sysazo.components.navi.navigation.NTNavigation;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.components.routesearch.search.RouteSearchRequest;
import com.sysazo.libra.core.handler.LibraRouteSearchHandler;
import com.sysazo.libra.exception.LibraServiceException;
import com.sysazo.libra.state.base.StateType;

/**
 * ナビゲーションのコンテキスト。
 * ステートパターンにおけるContextに当てはまる。
 * 各ナビゲーションの状態から、このインターフェースを使い処理を行う。
 */
public interface NavigationContext {

    NTNavigation getNavigation(NavigationStateListener stateListener);

    NavigationEventListener getActivityDriver(NavigationStateListener stateListener);

    void cancelSearchRoute();

    void setCurrentRoute(RouteSearchSession session);

    void searchRoute(NTRouteSection request);

    void startFindNewRoute(RouteSearchRequest request);

    /**
     * Rerouting has two entry points: one takes a finished search session, the other only a
     * section.
     */
    void startReroute(RouteSearchSession session);

    void startReroute(NTRouteSection section);

    LibraServiceSetting getSetting();

    LibraRouteSearchHandler getRouteSearchHandler();

    /**
     * A state change can fail with a LibraServiceException as well as report its outcome through
     * the boolean result.
     */
    boolean changeState(StateType type, StateExtras sharedData)
            throws LibraServiceException;

    public boolean isPauseNavigation();

    public boolean isDuringNavigation();

    public void post(TimedTask timedTask);

    public GpsLogStageChain createStagingHandler();

}
