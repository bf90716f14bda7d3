/*
 * Wraps the base location marker with the map context and a marker type, setting position, icon
 * and drawing priority once in the constructor and keeping the type for later lookup.
 */
package com.sysazo.map.marker.widget;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.layer.marker.LocationMarker2;
import com.sysazo.map.MapContext;
import com.sysazo.map.marker.LocationMarkerType;

public class LocationMarker extends LocationMarker2 {

    protected final MapContext mMapContext;
    private final LocationMarkerType mMapMarkerType;

    public LocationMarker(final MapContext mapContext,
                          final LocationMarkerType markerType,
                          final int resId,
                          final NTGeoLocation location) {
        super(mapContext);
        mMapContext = mapContext;
        setLocation(location);
        setIconId(resId);
        // The priority comes from the type, so all markers of one type share it.
        setPriority(markerType.priority);
        mMapMarkerType = markerType;
    }

    public LocationMarkerType getLocationMarkerType() {
        return mMapMarkerType;
    }
}
