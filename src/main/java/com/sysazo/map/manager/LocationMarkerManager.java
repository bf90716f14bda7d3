/*
 * Tracks the location markers placed on the main map through MapManager and lets callers find,
 * hide, show or remove them by LocationMarkerType. Every add and remove goes both to MapManager
 * and to the local list, so the two stay matched. init must run first because it assigns
 * mMapManager. All list access is synchronized on this object.
 */
package com.sysazo.map.manager;

import com.sysazo.map.MapContext;
import com.sysazo.map.marker.LocationMarkerType;
import com.sysazo.map.marker.widget.LocationMarker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocationMarkerManager extends AbstractManager {

    private List<LocationMarker> mMapMarkerList = new ArrayList<>();
    private MapManager mMapManager;

    public LocationMarkerManager(MapContext mapContext) {
        super(mapContext);
    }

    @Override
    public void init() {
        mMapManager = mMapContext.getMapManager();
    }

    /**
     * マーカーの追加
     *
     * @param marker マーカー
     */
    public synchronized void addMarker(LocationMarker marker) {
        mMapManager.addLocationMarker(marker);
        mMapMarkerList.add(marker);
    }

    /**
     * マーカーの削除
     *
     * @param marker マーカー
     */
    public synchronized void removeMarker(LocationMarker marker) {
        mMapManager.removeLocationMarker(marker);
        mMapMarkerList.remove(marker);
    }

    /**
     * マーカーの取得
     *
     * @param type マーカー種別
     */
    public synchronized LocationMarker getMarker(LocationMarkerType type) {
        // Returns the first match in insertion order, or null when no marker of this type was
        // added.
        for (LocationMarker marker : mMapMarkerList) {
            if (marker.getLocationMarkerType() == type) {
                return marker;
            }
        }
        return null;
    }

    /**
     * 同じマーカー種別のマーカーリストの取得
     *
     * @param type マーカー種別
     * @return リスト
     */
    public synchronized List<LocationMarker> getMarkerList(LocationMarkerType type) {
        // A new list is built on each call and is empty when nothing matches, so changes to it do
        // not affect the tracked markers.
        List<LocationMarker> list = new ArrayList<>();
        for (LocationMarker marker : mMapMarkerList) {
            if (marker.getLocationMarkerType() == type) {
                list.add(marker);
            }
        }
        return list;
    }

    /**
     * 指定したマーカー種別のマーカーの削除
     *
     * @param type マーカー種別
     */
    public synchronized void removeMarkerType(LocationMarkerType type) {
        // Removes through the iterator so that matching markers can be dropped mid-loop without a
        // ConcurrentModificationException; each one is also taken off the map.
        Iterator<LocationMarker> iterator = mMapMarkerList.iterator();
        while (iterator.hasNext()) {
            LocationMarker marker = iterator.next();
            if (marker.getLocationMarkerType() == type) {
                mMapManager.removeLocationMarker(marker);
                iterator.remove();
            }
        }
    }

    /**
     * マーカーの表示設定
     *
     * @param visible マーカー表示有無
     * @param type    マーカー種別
     */
    public synchronized void setMarkerVisible(boolean visible, LocationMarkerType type) {
        for (LocationMarker marker : mMapMarkerList) {
            if (marker.getLocationMarkerType() == type) {
                // Only the visibility changes; the markers stay on the map and in the list.
                marker.setVisible(visible);
            }
        }
    }
}
