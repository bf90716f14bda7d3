/*
 * Places a marker at a route spot's location; only the location is read from the spot data, which
 * is not kept.
 */
package com.sysazo.map.marker.widget;

import com.sysazo.map.MapContext;
import com.sysazo.map.marker.MapMarkerType;
import com.sysazo.map.value.MapRouteSpotData;

public class RouteSpotMarker extends MapMarker {
    public RouteSpotMarker(final MapContext mapContext, final MapMarkerType markerType, final int resId,
                           final MapRouteSpotData mapRouteSpotData) {
        super(mapContext, markerType, resId, mapRouteSpotData.getLocation());
    }
}
