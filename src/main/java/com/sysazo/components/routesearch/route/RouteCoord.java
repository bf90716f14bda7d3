/*
 * Pairs a route position with an index, setting the location into a field-owned NTGeoLocation
 * rather than keeping the reference.
 */
package com.sysazo.components.routesearch.route;

import com.sysazo.components.common.location.NTGeoLocation;

public class RouteCoord {
    private NTGeoLocation location = new NTGeoLocation();
    private int index = Integer.MAX_VALUE;

    RouteCoord(NTGeoLocation loc, int idx) {
        location.set(loc);
        index = idx;
    }
}
