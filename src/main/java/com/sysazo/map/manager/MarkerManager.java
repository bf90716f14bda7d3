/*
 * Keeps a local list of map markers that mirrors the markers registered with MapManager. Every add
 * and remove updates both the map and the list, while lookups, visibility changes and callout
 * hiding only scan the list in insertion order. All list methods are synchronized on this
 * instance, so their access is serialized. init must set the MapManager before any marker is added
 * or removed.
 */
package com.sysazo.map.manager;

import com.sysazo.map.MapContext;
import com.sysazo.map.marker.MapMarkerType;
import com.sysazo.map.marker.widget.MapMarker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MarkerManager extends AbstractManager {

    private MapManager mMapManager;

    /**
     * Kept in insertion order; the same marker or several markers of one type may appear more than
     * once.
     */
    private List<MapMarker> mMapMarkerList = new ArrayList<>();

    public MarkerManager(MapContext mapContext) {
        super(mapContext);
    }

    /**
     * マーカー追加.
     *
     * @param mapMarker マーカー
     */
    public synchronized void addMarker(MapMarker mapMarker) {
        // The marker goes to the map first; if that call throws, the list is left unchanged.
        mMapManager.addMarker(mapMarker);
        mMapMarkerList.add(mapMarker);
    }

    /**
     * 指定したタイプを持つマーカーを返す.
     *
     * @param mapMarkerType マーカーのタイプ
     * @return マップマーカー
     */
    public synchronized MapMarker getMarker(MapMarkerType mapMarkerType) {
        // Returns the earliest-added marker of the type, or null if none matches.
        for (MapMarker mapMarker : mMapMarkerList) {
            if (mapMarker.getMapMarkerType() == mapMarkerType) {
                return mapMarker;
            }
        }
        return null;
    }

    /**
     * 指定したタイプを持つマーカーリストを返す.
     *
     * @param mapMarkerType マーカーのタイプ
     * @return マップマーカーリスト
     */
    public synchronized List<MapMarker> getMarkerList(MapMarkerType mapMarkerType) {
        // A new list is built on each call, so changes the caller makes to it do not affect
        // mMapMarkerList.
        List<MapMarker> markerList = new ArrayList<>();
        for (MapMarker mapMarker : mMapMarkerList) {
            if (mapMarker.getMapMarkerType() == mapMarkerType) {
                markerList.add(mapMarker);
            }
        }
        return markerList;
    }

    /**
     * 全てのマーカーの吹き出しを非表示にする.
     */
    public synchronized void hideAllCallout() {
        // A null exclusion list means every marker's callout is hidden.
        hideAllCallout(null);
    }

    /**
     * マーカーリストから指定したマーカーを削除.
     *
     * @param mapMarker マーカー
     */
    public synchronized void removeMarker(MapMarker mapMarker) {
        mMapManager.removeMarker(mapMarker);
        // List.remove drops only the first equal occurrence, so a marker added twice stays listed
        // once.
        mMapMarkerList.remove(mapMarker);
    }

    /**
     * マーカーリストから指定したタイプを持つマーカーを削除.
     *
     * @param mapMarkerType マーカーのタイプ
     */
    public synchronized void removeMarkerType(MapMarkerType mapMarkerType) {
        // Removing through the iterator avoids the ConcurrentModificationException that
        // list.remove would cause inside this loop.
        Iterator<MapMarker> iterator = mMapMarkerList.iterator();
        while (iterator.hasNext()) {
            MapMarker mapMarker = iterator.next();
            if (mapMarker.getMapMarkerType() == mapMarkerType) {
                mMapManager.removeMarker(mapMarker);
                iterator.remove();
            }
        }
    }

    /**
     * 指定したタイプを持つマーカーの表示/非表示を設定する.
     *
     * @param isVisible      表示/非表示
     * @param mapMarkerType マーカーのタイプ
     */
    public synchronized void setMarkerVisible(boolean isVisible, MapMarkerType mapMarkerType) {
        for (MapMarker mapMarker : mMapMarkerList) {
            if (mapMarker.getMapMarkerType() == mapMarkerType) {
                mapMarker.setVisible(isVisible);
            }
        }
    }

    /**
     * 指定したタイプ以外のすべてのマーカーの吹き出しを非表示にする.
     *
     * @param mapMarkerTypes マーカーのタイプリスト
     */
    public synchronized void hideAllCallout(List<MapMarkerType> mapMarkerTypes) {
        for (MapMarker mapMarker : mMapMarkerList) {
            // Example: with exclusions [A], markers of type A keep their callouts and markers of
            // every other type hide theirs.
            if (mapMarkerTypes != null && mapMarkerTypes.contains(mapMarker.getMapMarkerType())) {
                continue;
            }
            mapMarker.hideCallout();
        }
    }

    @Override
    public void init() {
        // Add and remove calls before this point would dereference a null MapManager.
        mMapManager = mMapContext.getMapManager();
    }
}
