/*
 * Factory for location markers; its one method builds the route-simulation marker.
 */
package com.sysazo.map.marker;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.MapContext;
import com.sysazo.map.marker.widget.LocationMarker;

public class LocationMarkerUtils {

    public static LocationMarker createRouteSimulationMarker(MapContext mapContext) {
        // Starts at whatever position a no-argument NTGeoLocation holds, with the ROUTE_SIMULATION
        // priority and the seek pin drawable.
        return new LocationMarker(mapContext, LocationMarkerType.ROUTE_SIMULATION, R.drawable.route_simulation_seek_marker_pin, new NTGeoLocation());
    }
}
