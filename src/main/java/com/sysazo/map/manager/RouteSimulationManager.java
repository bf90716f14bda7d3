/*
 * Turns route simulation on and off through the navigation manager and forwards speed and skip
 * requests to it, keeping its own flag of whether simulation is on. The handler is created in the
 * constructor, but the navigation manager is looked up in init, so every method except the handler
 * getter needs init first.
 */
package com.sysazo.map.manager;

import com.sysazo.map.MapContext;
import com.sysazo.map.handler.RouteSimulationHandler;

/**
 * ルートシミュレーション管理クラス.
 */
public class RouteSimulationManager extends AbstractManager {

    /**
     * Update interval in milliseconds that is applied on every toggle.
     */
    private static final int DEFAULT_INTERVAL = 1000;

    private RouteSimulationHandler mRouteSimulationHandler;

    private NavigationManager mNavigationManager;
    /**
     * Mirrors only the last value passed to setRouteSimulation.
     */
    private boolean mIsRouteSimulating = false;

    public RouteSimulationManager(MapContext mapContext) {
        super(mapContext);
        mRouteSimulationHandler = new RouteSimulationHandler(mapContext);
    }

    @Override
    public void init() {
        mNavigationManager = mMapContext.getNavigationManager();
    }

    public boolean isRouteSimulating() {
        return mIsRouteSimulating;
    }

    public void setRouteSimulation(boolean enabled) {
        mIsRouteSimulating = enabled;

        mNavigationManager.setRouteSimulationEnabled(enabled);

        // ルートシミュレーション中は現在のルート区間を保存しない
        mNavigationManager.setSaveCurrentRouteSectionEnabled(!enabled);

        // ルートシミュレーション中はリアルタイム再ルートを通知しない
        mNavigationManager.setNotifyRealTimeRerouteEnabled(!enabled);

        // Each toggle, including switching off, resets the interval to 1000 ms and discards any
        // speed set earlier through changeRouteSimulationInterval.
        changeRouteSimulationInterval(DEFAULT_INTERVAL);
    }

    /**
     * ルートシミュレーションの更新速度を変更する.
     *
     * @param intervalMillisec 更新間隔
     */
    public void changeRouteSimulationInterval(int intervalMillisec) {
        mNavigationManager.changeRouteSimulationInterval(intervalMillisec);
    }

    /**
     * ルートシミュレーションの進行を進める.
     *
     * @param advancedPct 進行量
     */
    public void skipSimulatingNavigationPosition(int advancedPct) {
        mNavigationManager.skipSimulatingNavigationPosition(advancedPct);
    }

    public RouteSimulationHandler getRouteSimulationHandler() {
        return mRouteSimulationHandler;
    }

}
