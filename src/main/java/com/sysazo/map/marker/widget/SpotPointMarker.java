/*
 * Places a non-draggable spot point whose icon, location and gravity come from its
 * MapSpotPointData; unlike the spot pin, it sets no scale. A click passes that data to the
 * contents manager, and the drag callbacks do nothing.
 */
package com.sysazo.map.marker.widget;

import com.sysazo.components.map3.render.layer.marker.Marker;
import com.sysazo.map.MapContext;
import com.sysazo.map.helper.type.MapSpotPointData;
import com.sysazo.map.marker.MapMarkerType;

public class SpotPointMarker extends MapMarker {
    /**
     * Set once in the constructor; the click handler and getMapSpotPointData both hand out this
     * same object.
     */
    private MapSpotPointData mMapSpotPointData;

    public SpotPointMarker(final MapContext mapContext, final MapSpotPointData mapSpotPointData) {
        super(mapContext, MapMarkerType.SPOT_POINT, mapSpotPointData.getResId(), mapSpotPointData.getLocation());
        mMapSpotPointData = mapSpotPointData;
        // 表示位置設定
        setGravity(mapSpotPointData.getGravity());
        // With dragging disabled, only onMarkerClick below has a body.
        setDragable(false);

        setOnMarkerClickListener(new MarkerClickListener() {
            @Override
            public void onMarkerClick(final Marker marker) {
                mMapContext.getContentsManager().notifySpotPointClicked(mMapSpotPointData);
            }

            @Override
            public void onMarkerDrag(Marker marker, float distanceX, float distanceY) {
            }

            @Override
            public void onMarkerDragCancel(Marker marker) {
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
            }

            @Override
            public void onMarkerDragStart(Marker marker) {
            }
        });
    }

    public MapSpotPointData getMapSpotPointData() {
        return mMapSpotPointData;
    }
}
