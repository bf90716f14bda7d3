/*
 * Builds two map route overlays from one route response and adds them to the map through a route
 * helper found from the fragment's activity. showMap turns the shape features into a solid
 * two-layer line and the first navigation item's start and goal into a dashed two-layer segment.
 * It keeps both overlays in fields and adds nothing more while either is held. destroyView removes
 * whatever is held and clears the fields, so a later showMap can draw again. The map helper is
 * looked up on the first showMap that gets past its checks, and then reused.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.result.beltanix;

import android.app.Activity;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.layer.route.LocationsRoute;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLStrokeDashPainter;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLStrokeSolidPainter;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvRoutePaintCreator;
import com.sysazo.contents.data.gson.beltanix.BeltaNixRouteData;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.map.helper.MapFragmentRouteHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class RouteResultBeltaNixRouteHelper {
    /**
     * Shared by both overlays. The colours are ARGB, so the leading ff makes both of them fully
     * opaque.
     */
    private static final int ROUTE_PRIORITY = 5;
    private static final int ROUTE_OUT_COLOR = 0xffc75000;
    private static final int ROUTE_IN_COLOR = 0xfff5a742;
    /**
     * Widths, dash sizes and tolerances are in density-independent units and are multiplied by the
     * screen density each time a painter is created.
     */
    private final float ROUTE_OUT_WIDTH = 12;
    private final float ROUTE_IN_WIDTH = 6;
    private final float DASH_OUT_WIDTH = 12;
    private final float DASH_IN_WIDTH = 6;
    private final float DASH_OUT_HEIGHT = 10;
    private final float DASH_IN_HEIGHT = 8;
    private final float DASH_OUT_TOLERANCE = 1;
    private final float DASH_IN_TOLERANCE = 3;

    private BaseFragment mBaseFragment;
    private MapFragmentRouteHelper mMapRouteHelper;

    private LocationsRoute mShowCarRoute;
    private LocationsRoute mShowWalkRoute;

    RouteResultBeltaNixRouteHelper(BaseFragment baseFragment) {
        mBaseFragment = baseFragment;
    }

    /**
     * Returns null for a null shape. Each coordinate pair is read as longitude then latitude, and
     * NTGeoLocation receives latitude first. Pairs of any other length are skipped, so a feature
     * with no valid pair adds no points.
     */
    private LocationsRoute createCarRouteFromShapBean(BeltaNixRouteData.ShapeBean shapeBean) {
        if (shapeBean == null) {
            return null;
        }

        List<NTGeoLocation> geoLocationList = new ArrayList<>();
        for (BeltaNixRouteData.ShapeBean.FeaturesBean featuresBean : shapeBean.getFeatures()) {
            List<List<Integer>> coordinates = featuresBean.getGeometry().getCoordinates();
            for (List<Integer> coordinate : coordinates) {
                if (coordinate.size() != 2) {
                    continue;
                }

                int lng = coordinate.get(0);
                int lat = coordinate.get(1);
                geoLocationList.add(new NTGeoLocation(lat, lng));
            }
        }

        final float density = mBaseFragment.getActivity().getResources().getDisplayMetrics().density;

        List<NTNvRoutePaintCreator> routePaintCreatorList = new ArrayList<>(1);
        NTNvRoutePaintCreator outerPaint = new NTNvRoutePaintCreator() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter() {
                return new NTNvGLStrokeSolidPainter(ROUTE_OUT_COLOR, ROUTE_OUT_WIDTH * density);
            }
        };

        NTNvRoutePaintCreator innerPaint = new NTNvRoutePaintCreator() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter() {
                return new NTNvGLStrokeSolidPainter(ROUTE_IN_COLOR, ROUTE_IN_WIDTH * density);
            }
        };

        // The outer creator is added before the inner one, and both go into the same route.
        routePaintCreatorList.add(outerPaint);
        routePaintCreatorList.add(innerPaint);

        LocationsRoute carRoute = new LocationsRoute(mBaseFragment.getActivity(), geoLocationList, routePaintCreatorList);
        carRoute.setPriority(ROUTE_PRIORITY);
        return carRoute;
    }

    /**
     * Uses only the first navigation item, and only its summary start and goal coordinates. The
     * walk leg is therefore a single straight dashed segment between those two points rather than
     * a path.
     */
    private LocationsRoute createWalkRouteFromShapBean(BeltaNixRouteData.RouteTotalnaviBean routeTotalnaviBean) {
        BeltaNixRouteData.RouteTotalnaviBean.ItemsBean itemsBean = routeTotalnaviBean.getItems().get(0);
        if (itemsBean == null) {
            return null;
        }

        BeltaNixRouteData.RouteTotalnaviBean.ItemsBean.SummaryBean.StartBean start = itemsBean.getSummary().getStart();
        NTGeoLocation start1 = new NTGeoLocation(start.getCoord().getLat(), start.getCoord().getLon());

        BeltaNixRouteData.RouteTotalnaviBean.ItemsBean.SummaryBean.GoalBean goal = itemsBean.getSummary().getGoal();
        NTGeoLocation end = new NTGeoLocation(goal.getCoord().getLat(), goal.getCoord().getLon());

        // Dash sizes scale like the widths. At density 3.0 the outer dash is 36 px wide and 30 px
        // long, with a 3 px tolerance.
        final float density = mBaseFragment.getActivity().getResources().getDisplayMetrics().density;
        List<NTNvRoutePaintCreator> routePaintCreatorList = new ArrayList<>(1);

        NTNvRoutePaintCreator outerPaint = new NTNvRoutePaintCreator() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter() {
                return new NTNvGLStrokeDashPainter(ROUTE_OUT_COLOR, DASH_OUT_WIDTH * density, DASH_OUT_HEIGHT * density, DASH_OUT_TOLERANCE * density, false);
            }
        };

        NTNvRoutePaintCreator innerPaint = new NTNvRoutePaintCreator() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter() {
                return new NTNvGLStrokeDashPainter(ROUTE_IN_COLOR, DASH_IN_WIDTH * density, DASH_IN_HEIGHT * density, DASH_IN_TOLERANCE * density, false);
            }
        };

        routePaintCreatorList.add(outerPaint);
        routePaintCreatorList.add(innerPaint);

        // Unlike the car route, this overlay is built with the application context.
        LocationsRoute walkRoute = new LocationsRoute(mBaseFragment.getActivity().getApplication().getApplicationContext(), Arrays.asList(start1, end), routePaintCreatorList);
        walkRoute.setPriority(ROUTE_PRIORITY);
        return walkRoute;
    }

    /**
     * Removes each held overlay and clears its field, and skips any field that is already null.
     * showMap sets mMapRouteHelper before it adds the overlays.
     */
    void destroyView() {
        if (mShowCarRoute != null) {
            mMapRouteHelper.removeRoute(mShowCarRoute);
            mShowCarRoute = null;
        }
        if (mShowWalkRoute != null) {
            mMapRouteHelper.removeRoute(mShowWalkRoute);
            mShowWalkRoute = null;
        }
    }

    /**
     * Does nothing when the data or the activity is missing, or while an earlier pair is still
     * held. Call destroyView first to replace the pair.
     */
    void showMap(BeltaNixRouteData routeData) {
        if (routeData == null) {
            return;
        }

        Activity activity = mBaseFragment.getActivity();
        if (activity == null) {
            return;
        }

        if (mShowCarRoute != null || mShowWalkRoute != null) {
            return;
        }

        // Either overlay can be null here, since a null shape gives a null car route. Both are
        // still passed to addRoute.
        mShowCarRoute = createCarRouteFromShapBean(routeData.getShape());
        mShowWalkRoute = createWalkRouteFromShapBean(routeData.geTotalnavitRoute());

        if (mMapRouteHelper == null) {
            mMapRouteHelper = MapFragmentRouteHelper.find(mBaseFragment.getActivity());
        }

        mMapRouteHelper.addRoute(mShowCarRoute);
        mMapRouteHelper.addRoute(mShowWalkRoute);
    }
}
