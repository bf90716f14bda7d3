/*
 * Listener for the route search lifecycle: start, failure, error, cancel, a completed RouteInfo
 * result, and the chosen search priority.
 */
package com.sysazo.local.navitimedrive.ui.activity;

import com.sysazo.consts.route.RouteSearchPriority;
import com.sysazo.map.route.search.RouteInfo;

public interface IRouteResult {
    void onStartRouteSearch();
    void onFailureRouteSearch();
    void onErrorRouteSearch();
    void onCancelRouteSearch();
    void onCompleteRouteResult(RouteInfo info);

    void onSelectRoute(RouteSearchPriority routeSearchPriority);
}
