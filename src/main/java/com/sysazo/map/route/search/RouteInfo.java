/*
 * Holds route info for a fresh search, adding the RouteCondition it was searched with to the
 * session data inherited from AbstractRouteInfo.
 */
package com.sysazo.map.route.search;

import android.content.Context;

import com.sysazo.map.helper.type.RouteSearchTag;

/**
 * ルート情報
 */
public class RouteInfo extends AbstractRouteInfo {

    private final RouteCondition mRouteCondition;

    public RouteInfo(Context context, RouteCondition routeCondition) {
        super(context);
        mRouteCondition = routeCondition;
    }

    private void selectPriority(int priority) {
        getLibraGuidanceRoute().selectPriority(priority);
    }

    public RouteCondition getRouteCondition() {
        return mRouteCondition;
    }

    public RouteSearchTag getRouteSearchTag() {
        // Delegates to the condition, so a null condition passed to the constructor makes this
        // call throw.
        return mRouteCondition.getRouteSearchTag();
    }
}
