/*
 * Builds the departure, destination and via markers and one route line per route priority for a
 * route search result, and releases the lines on destroy. The constructor creates the feature list
 * before anything else because createRouteFeature appends to it.
 */
package com.sysazo.map.route.item;

import com.sysazo.libra.core.RouteSearchSession;
import com.sysazo.map.MapContext;
import com.sysazo.map.feature.FeatureUtils;
import com.sysazo.map.feature.widget.RouteResultRouteFeature;
import com.sysazo.map.marker.MapMarkerType;
import com.sysazo.map.marker.MapMarkerUtils;
import com.sysazo.map.marker.widget.RouteSpotMarker;
import com.sysazo.map.route.search.AbstractRouteInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteResultItem {

    private RouteSpotMarker mStartMarker;
    private RouteSpotMarker mGoalMarker;
    private List<RouteSpotMarker> mViaMarkers;
    private List<RouteResultRouteFeature> mRouteResultRouteFeatureList;

    /** Mapオブジェクト. */
    private MapContext mMapContext;

    public RouteResultItem(MapContext mapContext, AbstractRouteInfo routeInfo) {
        mMapContext = mapContext;
        mRouteResultRouteFeatureList = new ArrayList<>();
        createRouteSectionMarker(routeInfo);
        createRouteFeature(routeInfo);
    }

    /**
     * 経路フィーチャー作成
     */
    private void createRouteFeature(AbstractRouteInfo routeInfo) {
        RouteSearchSession routeSearchSession = routeInfo.getLibraGuidanceRoute();
        // Copies the session's priorities into a new list, so reversing them leaves the session's
        // own list unchanged. For example, priorities [1, 2, 3] produce features for 3, 2 and 1 in
        // that order, so index 0 of the feature list holds the last priority.
        List<Integer> priority = new ArrayList(routeSearchSession.getPriorities());
        Collections.reverse(priority);
        for (Integer priorityID : priority) {
            RouteResultRouteFeature feature = FeatureUtils.createRouteResultRouteFeature(mMapContext, routeInfo, priorityID);
            mRouteResultRouteFeatureList.add(feature);
        }
    }

    /**
     * 経路上の各ポイントにマーカー設置
     */
    private void createRouteSectionMarker(AbstractRouteInfo routeInfo) {
        mStartMarker = MapMarkerUtils.createRoutePointMarker(mMapContext, MapMarkerType.DEPARTURE, routeInfo);
        mGoalMarker = MapMarkerUtils.createRoutePointMarker(mMapContext, MapMarkerType.DESTINATION, routeInfo);
        mViaMarkers = MapMarkerUtils.createRouteViaPointMarkers(mMapContext, routeInfo);
    }

    /**
     * データ破棄
     */
    public void destroy() {
        // Destroys every line feature and then empties the list, so a second destroy does nothing
        // and the getter returns an empty list. Markers are not touched here.
        for (RouteResultRouteFeature feature : mRouteResultRouteFeatureList) {
            feature.destroy();
        }
        mRouteResultRouteFeatureList.clear();
    }

    public RouteSpotMarker getGoalMarker() {
        return mGoalMarker;
    }

    public List<RouteResultRouteFeature> getRouteResultRouteFeatureList() {
        return mRouteResultRouteFeatureList;
    }

    public RouteSpotMarker getStartMarker() {
        return mStartMarker;
    }

    public List<RouteSpotMarker> getViaMarkers() {
        return mViaMarkers;
    }
}
