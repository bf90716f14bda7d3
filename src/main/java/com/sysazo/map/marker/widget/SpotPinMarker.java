/*
 * Places a non-draggable spot pin whose icon, location, gravity and scale all come from its
 * MapSpotPinData, and reports a click by passing that data to the contents manager; the drag
 * callbacks are left empty.
 */
package com.sysazo.map.marker.widget;

import com.sysazo.components.map3.render.layer.marker.Marker;
import com.sysazo.map.MapContext;
import com.sysazo.map.helper.type.MapSpotPinData;
import com.sysazo.map.marker.MapMarkerType;

public class SpotPinMarker extends MapMarker {
    /**
     * Set once in the constructor and returned by getMapSpotPinData and the click handler, so
     * listeners get the object the marker was built from.
     */
    private MapSpotPinData mMapSpotPinData;

    public SpotPinMarker(final MapContext mapContext, final MapSpotPinData mapSpotPinData) {
        super(mapContext, MapMarkerType.SPOT_PIN, mapSpotPinData.getResId(), mapSpotPinData.getLocation());
        mMapSpotPinData = mapSpotPinData;
        // 表示位置設定
        setGravity(mapSpotPinData.getGravity());
        // 表示サイズ割合
        setScale(mapSpotPinData.getScale());
        // Dragging is off, so only the click callback below carries code.
        setDragable(false);

        setOnMarkerClickListener(new MarkerClickListener() {
            @Override
            public void onMarkerClick(final Marker marker) {
                mMapContext.getContentsManager().notifySpotPinClicked(mMapSpotPinData);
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

    public MapSpotPinData getMapSpotPinData() {
        return mMapSpotPinData;
    }
}
