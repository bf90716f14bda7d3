/*
 * Thin MapMarker subclass that adds nothing: type, icon and location are all passed straight to
 * the parent constructor.
 */
package com.sysazo.map.marker.widget;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.map.MapContext;
import com.sysazo.map.marker.MapMarkerType;

public class StopSignMarker extends MapMarker {
    public StopSignMarker(final MapContext mapContext, final MapMarkerType markerType, final int resId,
                          final NTGeoLocation location) {
        super(mapContext, markerType, resId, location);
    }
}
