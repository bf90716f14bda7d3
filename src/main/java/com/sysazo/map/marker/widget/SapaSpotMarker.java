/*
 * Places a non-draggable marker for a service or parking area, with icon, location and gravity
 * taken from the point data and a zoom range chosen by area type. A click passes the same data
 * object to the contents manager, and the drag callbacks do nothing.
 */
package com.sysazo.map.marker.widget;

import com.sysazo.components.map3.render.layer.marker.Marker;
import com.sysazo.components.map3.type.NTZoomRange;
import com.sysazo.map.MapConfig;
import com.sysazo.map.MapContext;
import com.sysazo.map.helper.type.MapSapaPointData;
import com.sysazo.map.marker.MapMarkerType;

/**
 * サパスポットマーカー
 */
public class SapaSpotMarker extends MapMarker {
    /**
     * SAのマーカーを表示する最低ズーム
     */
    private static final float SA_MIN_ZOOM_LEVEL = MapConfig.ZOOM_TABLE[3];

    /**
     * PAのマーカーを表示する最低ズーム
     */
    private static final float PA_MIN_ZOOM_LEVEL = MapConfig.ZOOM_TABLE[4];

    /**
     * マーカーを表示する最大ズーム
     */
    private static final float MAX_ZOOM_LEVEL = MapConfig.ZOOM_TABLE[MapConfig.MAX_ZOOM_INDEX];

    /**
     * Kept so the click handler and getMapSapaPointData return the data this marker was built
     * from.
     */
    private MapSapaPointData mMapSapaPointData;
    public SapaSpotMarker(final MapContext mapContext, final MapSapaPointData mapSapaPointData) {
        super(mapContext, MapMarkerType.SAPA, mapSapaPointData.getSapaPointResId(), mapSapaPointData.getLocation());
        mMapSapaPointData = mapSapaPointData;
        // 表示位置の設定
        setGravity(mapSapaPointData.getGravity());
        // ドラッグ可否設定
        setDragable(false);
        // 表示ズームの設定
        if (mapSapaPointData.getType() == MapSapaPointData.SAPAType.SERVICE) {
            // Only SERVICE uses the SA minimum; every other type, including a null type, falls to
            // the PA minimum, and both ranges end at the table entry for MAX_ZOOM_INDEX.
            setZoomRange(new NTZoomRange(SA_MIN_ZOOM_LEVEL, MAX_ZOOM_LEVEL));
        } else {
            setZoomRange(new NTZoomRange(PA_MIN_ZOOM_LEVEL, MAX_ZOOM_LEVEL));
        }

        // マーカクリック時のイベントを設定
        setOnMarkerClickListener(new MarkerClickListener() {
            // Required by the listener interface; with dragging turned off these are left empty.
            @Override
            public void onMarkerDragStart(Marker marker) {

            }

            @Override
            public void onMarkerDrag(Marker marker, float distanceX, float distanceY) {

            }

            @Override
            public void onMarkerDragEnd(Marker marker) {

            }

            @Override
            public void onMarkerClick(Marker marker) {
                mMapContext.getContentsManager().notifyMapSapaSpotClicked(mMapSapaPointData);
            }

            @Override
            public void onMarkerDragCancel(Marker marker) {

            }
        });
    }

    public MapSapaPointData getMapSapaPointData() {
        return mMapSapaPointData;
    }
}
