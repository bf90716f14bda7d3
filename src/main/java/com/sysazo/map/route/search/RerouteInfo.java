/*
 * Holds route info for a reroute. Arrival, via and region come from the new session, while the
 * departure spot and save flag are copied from the original RouteInfo when this object is
 * constructed.
 */
package com.sysazo.map.route.search;

import android.content.Context;

import com.sysazo.libra.core.RouteSearchSession;
import com.sysazo.map.value.MapRouteSpotData;

public class RerouteInfo extends AbstractRouteInfo {

    private MapRouteSpotData mDepatureMapRouteSpotData;

    public RerouteInfo(Context context, RouteInfo routeInfo, RouteSearchSession routeSearchSession) {
        super(context);
        setLibraGuidanceRoute(routeSearchSession);
        mDepatureMapRouteSpotData = routeInfo.getDepatureSpot();
        setIsSaveRoutePoint(routeInfo.isSaveRoutePoint());
    }

    @Override
    public MapRouteSpotData getDepatureSpot() {
        // Builds a new holder on every call from the stored location and name.
        return new MapRouteSpotData(mDepatureMapRouteSpotData.getLocation(), mDepatureMapRouteSpotData.getSpotName());
    }
}
