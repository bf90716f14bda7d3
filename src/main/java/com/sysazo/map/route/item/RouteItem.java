/*
 * Builds and holds every map object for one searched route: the departure, destination and via
 * markers, the guide-point markers, the main route line, the guide arrows and the goal
 * interpolation line, plus a second set of spot markers and a line for the intersection view. The
 * constructor fills all of them at once from an AbstractRouteInfo and a MapContext through the
 * marker and feature factory classes, and the getters hand them to callers for display. destroy
 * releases and nulls only the route and arrow features, so the markers and marker lists stay
 * reachable through the getters afterwards.
 */
package com.sysazo.map.route.item;

import app.routeguide.RouteArrowLayer;

import com.sysazo.components.map3.render.layer.route.NTAbstractRoute;
import com.sysazo.components.map3.render.layer.route.NTRs6Route;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper;
import com.sysazo.map.MapContext;
import com.sysazo.map.feature.FeatureUtils;
import com.sysazo.map.feature.IntersectionFeatureUtils;
import com.sysazo.map.marker.MapMarkerType;
import com.sysazo.map.marker.MapMarkerUtils;
import com.sysazo.map.marker.widget.GuidePointMarker;
import com.sysazo.map.marker.widget.RouteSpotMarker;
import com.sysazo.map.route.search.AbstractRouteInfo;

import java.util.ArrayList;
import java.util.List;

public class RouteItem {

    private RouteSpotMarker mStartMarker;
    private RouteSpotMarker mGoalMarker;
    private List<RouteSpotMarker> mViaMarkers;
    private NTAbstractRoute mMainRouteFeature;
    private RouteArrowLayer mGuidanceGuideArrowFeature;
    private NTAbstractRoute mGoalInterpolationRouteFeature;
    private RouteSpotMarker mIntersectionStartMarker;
    private RouteSpotMarker mIntersectionGoalMarker;
    private List<RouteSpotMarker> mIntersectionViaMarkers;
    private NTRs6Route mIntersectionRouteFeature;
    /**
     * Markers for guide points that carry speed camera info, built as ORBIS markers in
     * createMarker.
     */
    private List<GuidePointMarker> mOrbisMarkerList;
    /**
     * Markers for guide points that have police trap info but no speed camera info.
     */
    private List<GuidePointMarker> mPoliceTrapMarkerList;

    private MapContext mMapContext;

    /**
     * mMapContext is assigned first because every helper passes it to the factories. The helpers
     * then run in this order: spot and guide-point markers, route features, intersection markers,
     * and the intersection line, all from the same routeInfo.
     */
    public RouteItem(MapContext mapContext, AbstractRouteInfo routeInfo) {
        mMapContext = mapContext;
        createMarker(routeInfo);
        createRouteFeature(routeInfo);
        createIntersectionMarker(routeInfo);
        createIntersectionRouteFeature(routeInfo);
    }

    private void createIntersectionMarker(AbstractRouteInfo routeInfo) {
        // Uses the same factory calls as createMarker, but the results are kept in their own
        // fields, so the intersection view's markers are stored apart from the main ones.
        mIntersectionStartMarker = MapMarkerUtils.createRoutePointMarker(mMapContext, MapMarkerType.DEPARTURE, routeInfo);
        mIntersectionGoalMarker = MapMarkerUtils.createRoutePointMarker(mMapContext, MapMarkerType.DESTINATION, routeInfo);
        mIntersectionViaMarkers = MapMarkerUtils.createRouteViaPointMarkers(mMapContext, routeInfo);
    }

    private void createMarker(AbstractRouteInfo routeInfo) {
        mStartMarker = MapMarkerUtils.createRoutePointMarker(mMapContext, MapMarkerType.DEPARTURE, routeInfo);
        mGoalMarker = MapMarkerUtils.createRoutePointMarker(mMapContext, MapMarkerType.DESTINATION, routeInfo);
        mViaMarkers = MapMarkerUtils.createRouteViaPointMarkers(mMapContext, routeInfo);
        mOrbisMarkerList = new ArrayList<>();
        mPoliceTrapMarkerList = new ArrayList<>();
        // Guide points are read from the route's search session, and each point yields at most one
        // marker.
        List<LibraBasicNavigationViewHelper.GuidePoint> guidePointList = LibraBasicNavigationViewHelper.getAllGuidePoints(routeInfo.getLibraGuidanceRoute());
        for (LibraBasicNavigationViewHelper.GuidePoint guidePoint : guidePointList) {
            // Speed camera info takes precedence. A point with both camera and police trap info
            // adds one ORBIS marker and no police trap marker, and a point with neither adds
            // nothing.
            if (guidePoint.getSpeedCameraInfo() != null) {
                mOrbisMarkerList.add(MapMarkerUtils.createGuidePointMarker(mMapContext, MapMarkerType.ORBIS, guidePoint));
            } else if (guidePoint.getPoliceTrapInfo() != null) {
                mPoliceTrapMarkerList.add(MapMarkerUtils.createGuidePointMarker(mMapContext, MapMarkerType.POLICE_TRAP, guidePoint));
            }
        }
    }

    private void createRouteFeature(AbstractRouteInfo routeInfo) {
        mMainRouteFeature = FeatureUtils.createMainRouteFeature(mMapContext, routeInfo);
        mGuidanceGuideArrowFeature = FeatureUtils.createGuideArrowFeature(mMapContext, routeInfo);
        mGoalInterpolationRouteFeature = FeatureUtils.createGoalInterpolationRouteFeature(mMapContext, routeInfo);
    }

    /**
     * Checking for null and then nulling each field means a feature is destroyed at most once. A
     * second call does nothing, and afterwards the feature getters return null.
     */
    public void destroy() {
        if (mGoalInterpolationRouteFeature != null) {
            mGoalInterpolationRouteFeature.destroy();
            mGoalInterpolationRouteFeature = null;
        }
        if (mMainRouteFeature != null) {
            mMainRouteFeature.destroy();
            mMainRouteFeature = null;
        }
        if (mGuidanceGuideArrowFeature != null) {
            mGuidanceGuideArrowFeature.destroy();
            mGuidanceGuideArrowFeature = null;
        }
        if (mIntersectionRouteFeature != null) {
            mIntersectionRouteFeature.destroy();
            mIntersectionRouteFeature = null;
        }
    }

    /**
     * The intersection line comes from IntersectionFeatureUtils rather than from FeatureUtils,
     * which builds the main route features.
     */
    private void createIntersectionRouteFeature(AbstractRouteInfo routeInfo) {
        mIntersectionRouteFeature = IntersectionFeatureUtils.createGoalInterpolationRouteFeature(mMapContext, routeInfo);
    }

    public NTAbstractRoute getGoalInterpolationRouteFeature() {
        return mGoalInterpolationRouteFeature;
    }

    public RouteSpotMarker getGoalMarker() {
        return mGoalMarker;
    }

    public RouteArrowLayer getGuidanceGuideArrowFeature() {
        return mGuidanceGuideArrowFeature;
    }

    public RouteSpotMarker getIntersectionGoalMarker() {
        return mIntersectionGoalMarker;
    }

    public NTRs6Route getIntersectionRouteFeature() {
        return mIntersectionRouteFeature;
    }

    public RouteSpotMarker getIntersectionStartMarker() {
        return mIntersectionStartMarker;
    }

    public List<RouteSpotMarker> getIntersectionViaMarkers() {
        return mIntersectionViaMarkers;
    }

    public List<GuidePointMarker> getOrbisMarkerList() {
        return mOrbisMarkerList;
    }

    public List<GuidePointMarker> getPoliceTrapMarkerList() {
        return mPoliceTrapMarkerList;
    }

    public NTAbstractRoute getRouteFeature() {
        return mMainRouteFeature;
    }

    public RouteSpotMarker getStartMarker() {
        return mStartMarker;
    }

    /**
     * Returns the list instance held by this item, so changes a caller makes to it are visible
     * through this item.
     */
    public List<RouteSpotMarker> getViaMarker() {
        return mViaMarkers;
    }
}
