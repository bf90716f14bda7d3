/*
 * Holds the search tag and car section that describe a route search. Both are set only in the
 * constructor and returned as given.
 */
package com.sysazo.map.route.search;

import com.sysazo.components.routesearch.search.NTCarSection;
import com.sysazo.map.helper.type.RouteSearchTag;

/**
 * ルート条件情報
 */
public class RouteCondition {
    private RouteSearchTag mRouteSearchTag;
    private final NTCarSection mCarSection;

    public RouteCondition(final RouteSearchTag routeSearchTag,
                          final NTCarSection carSection) {
        mRouteSearchTag = routeSearchTag;
        mCarSection = carSection;
    }

    /**
     * ルートの車情報を取得
     *
     * @return 車の情報
     */
    public NTCarSection getCarSection() {
        return mCarSection;
    }

    public RouteSearchTag getRouteSearchTag() {
        return mRouteSearchTag;
    }
}
