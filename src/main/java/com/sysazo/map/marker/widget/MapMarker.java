/*
 * Places a plain marker and sets its icon resource, taking its priority from the MapMarkerType,
 * which subclasses pass in and can read back through getMapMarkerType.
 */
package com.sysazo.map.marker.widget;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.layer.marker.Marker;
import com.sysazo.map.MapContext;
import com.sysazo.map.marker.MapMarkerType;

public class MapMarker extends Marker {

    /**
     * Kept so subclass callbacks can reach managers, resources and the activity.
     */
    protected final MapContext mMapContext;
    private final MapMarkerType mMapMarkerType;

    public MapMarker(final MapContext mapContext,
                     final MapMarkerType markerType,
                     final int resId,
                     final NTGeoLocation location) {
        super(mapContext);
        mMapContext = mapContext;
        setLocation(location);
        setIconId(resId);
        setPriority(markerType.priority);
        mMapMarkerType = markerType;
    }

    public MapMarkerType getMapMarkerType() {
        return mMapMarkerType;
    }
}
