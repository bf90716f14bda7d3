/*
 * Builds a my-spot marker from favorite data that cannot be dragged and that reports taps, with
 * that data, to the contents manager.
 */
package com.sysazo.map.icon.widget;

import com.sysazo.components.map3.render.layer.marker.Marker;
import com.sysazo.map.MapContext;
import com.sysazo.map.MapIconDataType;
import com.sysazo.map.helper.type.MapFavoriteData;
import com.sysazo.map.icon.MapIconType;
import com.sysazo.map.setting.MapSetting;

/**
 * 地図上に表示されるマイスポットのアイコン。
 */
public class MySpotIcon extends MapIcon {

    /** マイスポットのデータ */
    private MapFavoriteData mMapMySpotData;

    public MySpotIcon(final MapContext mapContext, MapFavoriteData mapMySpotData) {
        // Whether the icon is used is taken from settings at construction time; a later change
        // must be pushed in with setUseMode.
        super(mapContext, MapIconType.MY_SPOT, mapMySpotData.getResId(), mapMySpotData.getLocation(),
                MapSetting.getInstance(mapContext).isMapIconEnabled(MapIconType.MY_SPOT));
        mMapMySpotData = mapMySpotData;

        setDragable(false);
        setZoomRange(MapIconDataType.SpotIconCategory.MY_SPOT.ZOOM_RANGE);
        // All four drag hooks do nothing, since setDragable(false) is called just above; the click
        // hook is the only active one.
        setOnMarkerClickListener(new MarkerClickListener() {

            @Override
            public void onMarkerDragStart(Marker marker) {
            }

            @Override
            public void onMarkerDrag(Marker marker, float x, float y) {
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
            }

            @Override
            public void onMarkerDragCancel(Marker marker) {
            }

            @Override
            public void onMarkerClick(Marker marker) {
                // Sends the stored data object, the same one getMapMySpotData returns.
                mapContext.getContentsManager().notifyMySpotClicked(mMapMySpotData);
            }
        });
    }

    /**
     * 地図上の表示データを取得する。
     */
    public MapFavoriteData getMapMySpotData() {
        return mMapMySpotData;
    }

}
