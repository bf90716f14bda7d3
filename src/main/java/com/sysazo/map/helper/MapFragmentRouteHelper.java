/*
 * Gives map screens one entry point for route work by forwarding each call to a manager or
 * controller reached through the shared MapContext. It handles searching, selecting, showing,
 * saving and clearing routes, custom routes and guidance data. Several methods prefer the custom
 * route over the master route whenever the route custom manager reports one, so results follow
 * whichever route the user last customised. A few methods do real work here: building a text
 * summary of the route, converting go-home results into display data, collecting the via points
 * not yet passed, saving search results to a directory, and framing the whole route within screen
 * margins.
 */
package com.sysazo.map.helper;

import android.graphics.PointF;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.sysazo.components.common.location.NTCoordinateRegion;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.layer.route.NTAbstractRoute;
import com.sysazo.components.map3.type.FloatBox;
import com.sysazo.components.map3.type.FloatRect;
import com.sysazo.components.map3.type.MapCameraState;
import com.sysazo.components.map3.type.MapViewOptions;
import com.sysazo.components.navi.navigation.GuidanceSnapshot;
import com.sysazo.components.routesearch.route.NTCarRouteSummary;
import com.sysazo.components.routesearch.route.NTNvRouteResult;
import com.sysazo.components.routesearch.route.NTRouteSpot;
import com.sysazo.components.routesearch.route.NTRouteSpotLocation;
import com.sysazo.components.routesearch.route.RouteResultStore;
import com.sysazo.components.routesearch.search.NTCarRouteSearchParam;
import com.sysazo.components.routesearch.search.NTCarSection;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.consts.route.RouteSearchPriority;
import com.sysazo.contents.data.gson.routecustom.CandidateRoadData;
import com.sysazo.contents.data.internal.route.RouteSearchParameter;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.RoutePointCreator;
import com.sysazo.libra.core.RouteSearchSession;
import com.sysazo.libra.core.RouteSessionRegistry;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.map.MapFragment;
import com.sysazo.map.MapContext;
import com.sysazo.map.helper.type.ContentsMargin;
import com.sysazo.map.helper.type.RoutePointDetailData;
import com.sysazo.map.helper.type.RouteResultData;
import com.sysazo.map.helper.type.RouteSearchTag;
import com.sysazo.map.helper.util.RouteSectionUtil;
import com.sysazo.map.manager.MapManager;
import com.sysazo.map.manager.NavigationManager;
import com.sysazo.map.manager.RouteManager;
import com.sysazo.map.route.search.AbstractRouteInfo;
import com.sysazo.map.route.search.RouteCondition;
import com.sysazo.map.route.search.RouteInfo;
import com.sysazo.map.route.search.RouteSearchType;
import com.sysazo.map.util.MapUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** 経路関連のヘルパークラス */
public class MapFragmentRouteHelper {

    /** MapFragmentRouteHelperを抽出する */
    public static MapFragmentRouteHelper find(FragmentActivity activity) {
        // A null activity, or no fragment under map_fragment, gives null rather than an exception;
        // a fragment under that id that is not a MapFragment would fail the cast.
        if (activity == null) return null;
        MapFragment fragment = (MapFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.map_fragment);
        return fragment != null ? fragment.getMapFragmentRouteHelper() : null;
    }

    /**
     * Set once in the constructor; every method reads its managers through it, so the helper holds
     * no route state of its own.
     */
    private MapContext mMapContext;

    public MapFragmentRouteHelper(MapContext mapContext) {
        mMapContext = mapContext;
    }

    public void changeGroupReroute(RouteSearchParameter routeSearchParameter) {
        // The carried-over group section is built the same way as for a normal search, then given
        // to the navi controller to reroute.
        NTCarSection section = RouteSectionUtil.createRouteSection(mMapContext, routeSearchParameter);
        mMapContext.getNaviController().changeGroupReroute(section);
    }

    public void clearRoute() {
        // Removes the master route and then clears the reroute, new, custom and previous-custom
        // route data, so no route of any kind is left to show or restore.
        mMapContext.getRouteManager().removeMasterRouteItem();
        mMapContext.getRouteManager().clearRerouteRouteInfo();
        mMapContext.getRouteManager().clearNewRouteInfo();
        mMapContext.getRouteManager().removeCustomRouteItem(false);
        mMapContext.getRouteManager().clearPreviousCustomRouteInfo();
    }

    /**
     * 経路概要文字列の作成
     *
     * @return 経路概要文字列
     */
    public String createRouteSummaryStr() {
        // Uses the custom route's condition when one exists, so the summary describes the route
        // that is actually on screen.
        final RouteCondition routeCondition = getCurrentRouteCondition();
        if (routeCondition == null || routeCondition.getCarSection() == null) {
            return null;
        }
        // Builds "origin-via1-...-goal"; for example origin "A", one unnamed via and goal "B"
        // gives "A", then the via label from resources, then "B", joined by hyphens.
        final StringBuilder builder = new StringBuilder();

        // 出発地
        final String startSpotStr = mMapContext.getString(R.string.route_report_route_start);
        final NTRouteSpot startSpot = routeCondition.getCarSection().getOriginSpot();
        // A null spot or an empty spot name falls back to the generic start label, so the summary
        // never holds an empty segment.
        builder.append((startSpot == null || TextUtils.isEmpty(startSpot.getSpotName())) ? startSpotStr : startSpot.getSpotName());
        builder.append("-");

        // 経由地
        List<NTRouteSpot> viaSpotList = routeCondition.getCarSection().getViaSpotList();
        if (viaSpotList.size() >= 0) {
            String viaSpotStr;
            for (NTRouteSpot viaSpot : viaSpotList) {
                viaSpotStr = mMapContext.getString(R.string.route_report_route_via);
                // The via label is looked up again for each spot, and that label is used whenever
                // the spot or its name is missing.
                viaSpotStr = (viaSpot == null || TextUtils.isEmpty(viaSpot.getSpotName())) ? viaSpotStr : viaSpot.getSpotName();
                builder.append(viaSpotStr);
                builder.append("-");
            }
        }

        // 目的地
        final String goalSpotStr = mMapContext.getString(R.string.route_report_route_goal);
        final NTRouteSpot goalSpot = routeCondition.getCarSection().getDestinationSpot();
        // No hyphen follows the goal, so the string ends with the destination name or the goal
        // label.
        builder.append((goalSpot == null || TextUtils.isEmpty(goalSpot.getSpotName())) ? goalSpotStr : goalSpot.getSpotName());

        return builder.toString();
    }

    public void deleteRouteSearchResult(String dir) {
        if (dir == null) {
            return;
        }
        // The directory is cleared only when the store recognises it as a route directory, so a
        // null or unrelated path is left alone.
        boolean isValidDirectory = RouteResultStore.isValidRouteDirectory(dir);
        if (isValidDirectory) {
            RouteResultStore.clearRouteDirectory(dir);
        }
    }

    public RouteCondition getCurrentRouteCondition() {
        // Without a master route there is no condition to return, even if custom route data
        // exists.
        if (!mMapContext.getRouteManager().hasMasterRoute()) {
            return null;
        }
        RouteInfo routeInfo;
        // The route custom manager decides whether a custom route exists, but the route info
        // itself comes from the route manager.
        if (mMapContext.getRouteCustomManager().hasCustomRouteInfo()) {
            routeInfo = mMapContext.getRouteManager().getCustomRouteInformation();
        } else {
            routeInfo = mMapContext.getRouteManager().getMasterRouteInformation();
        }
        return routeInfo.getRouteCondition();
    }

    public int getCurrentRoutePriority() {
        AbstractRouteInfo routeInfo = mMapContext.getRouteManager().getMasterRouteInformation();
        if (routeInfo == null) {
            // -1 signals that there is no master route; otherwise the value is the search priority
            // of the master route's guidance route.
            return -1;
        }
        return routeInfo.getLibraGuidanceRoute().getSearchPriority();
    }

    public String getCurrentRouteRequestUrl() {
        RouteManager manager = mMapContext.getRouteManager();
        NavigationManager naviManager = mMapContext.getNavigationManager();
        AbstractRouteInfo routeInfo = null;
        // Same custom-first choice as getCurrentRouteCondition, but there is no master-route
        // check, so only a null route info gives null.
        if (mMapContext.getRouteCustomManager().hasCustomRouteInfo()) {
            routeInfo = manager.getCustomRouteInformation();
        } else {
            routeInfo = manager.getMasterRouteInformation();
        }
        if (routeInfo == null) {
            return null;
        }
        return naviManager.getRouteRequestUrl(routeInfo.getLibraGuidanceRoute());
    }

    public List<CandidateRoadData> getCurrentShownCandidateRoadList() {
        return mMapContext.getRouteCustomManager().getCurrentShownCandidateRoadList();
    }

    @Nullable
    public List<RouteResultData> getGoHomeRouteDataList() {

        SparseArray<RouteResultStore> routeResultList = mMapContext.getRouteSearchManager().
                getGoHomeRecommendHandler().getGoHomeRouteResultList();

        // Null for a missing or empty result list, so callers never receive an empty list from
        // this method.
        if (null == routeResultList || routeResultList.size() <= 0) {
            return null;
        }

        int routeCount = routeResultList.size();
        List<RouteResultData> routeResultDataList = new ArrayList<RouteResultData>();

        // Produces one RouteResultData per entry in SparseArray index order, which follows
        // ascending key order.
        for (int i = 0; i < routeCount; i++) {
            RouteResultData resultData = new RouteResultData();
            resultData.startTime = routeResultList.valueAt(i).getRouteResult().getRouteSummary().getDepartureTime();
            resultData.goalTime = routeResultList.valueAt(i).getRouteResult().getRouteSummary().getArrivalTime();
            // 秒を分に変換し、端数は切り上げる
            resultData.totalTime = (int) TimeUnit.MINUTES.convert(routeResultList.valueAt(i).getRouteResult().getSummary().getTime(), TimeUnit.SECONDS)
                    + ((routeResultList.valueAt(i).getRouteResult().getSummary().getTime() % 60 != 0) ? 1 : 0);
            // The cast assumes each summary is a car route summary, since only that type exposes
            // the toll charge.
            resultData.totalToll = ((NTCarRouteSummary) routeResultList.valueAt(i).getRouteResult().getSummary()).getCharge();
            routeResultDataList.add(resultData);
        }

        return routeResultDataList;
    }

    public NTRouteSpot getGoalPoint() {
        // Reads the destination from the session currently under guidance, not from the master
        // route; null at any step gives null.
        RouteSearchSession routeSearchSession = mMapContext.getNaviController().getCurrentGuidanceRoute();
        if (null == routeSearchSession) {
            return null;
        }

        NTRouteSection section = routeSearchSession.getSection();
        if (null == section) {
            return null;
        }

        return section.getDestinationSpot();
    }

    public int getLastSelectedRoadId() {
        return mMapContext.getRouteCustomManager().getLastSelectedRoadId();
    }

    public boolean getLastSelectedUsed() {
        return mMapContext.getRouteCustomManager().getLastSelectedUsed();
    }

    public List<NTGeoLocation> getRouteLocationList() {
        // Walks the navigating route, its stored search result and that result's route data, and
        // returns null as soon as any of them is missing.
        AbstractRouteInfo info = getNavigationRouteInfo();
        if (info == null) {
            return null;
        }
        RouteResultStore store = info.getSearchResult();
        if (store == null) {
            return null;
        }
        NTNvRouteResult routeResult = store.getRouteResult();
        if (routeResult == null) {
            return null;
        }
        return routeResult.getRouteLocationList();
    }


    public ArrayList<IRoutePoint> getTargetViaPointList() {

        RouteSearchSession routeSearchSession = mMapContext.getNaviController().getCurrentGuidanceRoute();
        if (null == routeSearchSession) {
            return null;
        }

        NTRouteSection section = routeSearchSession.getSection();
        if (null == section) {
            return null;
        }

        List<NTRouteSpot> viaSpotList = section.getViaSpotList();
        // An empty via list gives null, but a non-empty list whose spots are all skipped gives an
        // empty list.
        if (viaSpotList.size() <= 0) {

            return null;
        }

        ArrayList<IRoutePoint> resultList = new ArrayList<IRoutePoint>();
        for (NTRouteSpot spot : viaSpotList) {
            // Spots without a location cannot be turned into route points, so they are dropped.
            if (null == spot || spot.getSpotLocation() == null) {
                continue;
            }
            NTRouteSpotLocation location = spot.getSpotLocation();
            IRoutePoint routePoint = RoutePointCreator.create(spot.getSpotName(), location.getLatitudeMillSec(), location.getLongitudeMillSec());
            // Points already passed during guidance are left out, so only via points still ahead
            // are returned.
            if (routePoint.isPassedPoint()) {
                continue;
            }
            resultList.add(routePoint);
        }

        return resultList;
    }

    public boolean hasPriorityRouteData(RouteSearchPriority priority) {
        boolean result = mMapContext.getRouteManager().hasPriorityRouteData(priority.PRIORITY);
        return result;
    }

    public boolean hasRoute() {
        return mMapContext.getRouteManager().hasMasterRoute();
    }

    public void restoreCustomRoute() {
        mMapContext.getRouteCustomManager().undoCustomRoute();
    }

    public String saveRouteSearchResult() {
        AbstractRouteInfo routeInfo = mMapContext.getRouteManager().getNavigatingRouteInformation();
        File filesDir = mMapContext.getExternalFilesDir(null);
        // Results go to a "SearchResult" folder beside the app's external files directory; no
        // external storage means no directory and a null result.
        String dir = filesDir == null ? null : filesDir.getParentFile().toString() + "/SearchResult";

        if (routeInfo == null || dir == null) {
            return null;
        }
        // 出力フォルダにすでにルート情報が有る場合には削除を試みる
        boolean isValidDirectory = RouteResultStore.isValidRouteDirectory(dir);
        if (isValidDirectory) {
            RouteResultStore.clearRouteDirectory(dir);
        }
        try {
            boolean result = routeInfo.getSearchResult().saveToDirectory(dir);
            // Returns the directory path only on a successful save; a false result or an
            // IOException both end in null.
            if (result) {
                return dir;
            }
        } catch (IOException e) {
        }
        return null;
    }

    public void searchMultiRoute(List<RouteSearchParameter> routeSearchParamList) {
        // Gathers every parameter's section into one registry so that all routes are searched
        // together in a single request, in list order.
        RouteSessionRegistry registry = new RouteSessionRegistry();
        for (RouteSearchParameter parameter : routeSearchParamList) {
            NTCarSection section = RouteSectionUtil.createRouteSection(mMapContext, parameter);
            // Wrapping the section in a RouteCondition pairs it with its search tag before the
            // section is registered.
            RouteCondition routeCondition = new RouteCondition(parameter.getRouteSearchTag(), section);
            registry.addSection(routeCondition.getCarSection());
        }
        mMapContext.getRouteSearchManager().startMultiRouteSearch(registry);
    }

    public void searchRoute(RouteSearchParameter routeSearchParameter, RouteSearchType type) {
        NTCarSection section = RouteSectionUtil.createRouteSection(mMapContext, routeSearchParameter);
        // The condition keeps the parameter's search tag with the built section so that the result
        // can be matched to this request.
        RouteCondition condition = new RouteCondition(routeSearchParameter.getRouteSearchTag(), section);
        mMapContext.getRouteSearchManager().startRouteSearch(condition, type);
    }

    public void selectRouteIndex(RoutePointDetailData data) {
        MapManager mapManager = mMapContext.getMapManager();
        RouteManager routeManager = mMapContext.getRouteManager();
        NTGeoLocation location = new NTGeoLocation(data.latitudeMs, data.longitudeMs);
        // Centres the map on the selected point with animation before updating the guide arrow.
        mapManager.setCenterLocation(location, true);
        // For point types 1, 2 and 38 the guide arrow is hidden; for all other types it is shown.
        // The target index is set in both cases.
        if (data.targetPointType == 1
                || data.targetPointType == 2
                || data.targetPointType == 38) {
            routeManager.setGuidanceGuideArrowFeatureVisible(false);
        } else {
            routeManager.setGuidanceGuideArrowFeatureVisible(true);
        }
        routeManager.setGuidanceGuideArrowFreatureTargetIndex(data.subRouteIndex, data.linkIndex);
    }

    public void selectRoutePriority(RouteSearchPriority priority) {
        RouteManager manager = mMapContext.getRouteManager();
        // Selecting a priority with no route data clears every route instead of leaving the old
        // master route selected.
        boolean existRoute = manager.hasPriorityRouteData(priority.PRIORITY);
        if (existRoute) {
            manager.selectMasterRouteInformation(priority.PRIORITY);
        } else {
            clearRoute();
        }
    }

    public void selectRouteResultPriority(RouteSearchPriority priority) {
        RouteManager manager = mMapContext.getRouteManager();
        manager.selectRouteResultItem(priority.PRIORITY);
    }

    public void setCustomRouteWithCheck(RouteInfo routeInfo) {
        mMapContext.getRouteCustomManager().setCustomRouteWithCheck(routeInfo);
    }

    public void setLastSelectedRoad(int road, boolean used) {
        mMapContext.getRouteCustomManager().setLastSelectedRoad(road, used);
    }

    public void showCurrentOverallRoute(ContentsMargin margin) {
        RouteManager routeManager = mMapContext.getRouteManager();
        MapManager mapManager = mMapContext.getMapManager();
        AbstractRouteInfo abstractRouteInfo = routeManager.getMasterRouteInformation();
        NTCoordinateRegion region = abstractRouteInfo.getRouteRegion();
        // A north-up, untilted camera anchored at the departure spot keeps the whole-route view
        // flat and upright.
        MapCameraState cameraState = MapCameraState.builder().setRotation(0.0F).setLocation(abstractRouteInfo.getDepatureSpot().getLocation()).setTilt(0.0F).build();
        FloatBox box = MapUtils.createMarkerPadding(mMapContext);
        // The view rectangle is made from the caller's margins, so the region is fitted inside the
        // visible area left free by overlaying UI.
        FloatRect rect = new FloatRect(0 + margin.left, 0 + margin.top, 0 + margin.right, 0 + margin.bottom);
        MapViewOptions options = MapViewOptions.builder().setHeight(0.0F).setViewRect(rect).setPadding(box).setCamera(cameraState).build(); // height: tilt
        // Fits the whole route region into the view with marker padding, without animation.
        mapManager.setRegion(region, options, false, null);

        // If the centre stayed on the departure spot, that spot is moved to the middle of the
        // margin-inset area, not the middle of the full map.
        if (mapManager.getCenterLocation().equals(abstractRouteInfo.getDepatureSpot().getLocation())) {
            int width = mapManager.getMapWidth();
            int height = mapManager.getMapHeight();
            // For example a width of 1080 with left margin 100 and right margin 0 gives (1080 - 0
            // - 100) / 2 + 100 = 590.
            int centerX = (width - margin.right - margin.left) / 2 + margin.left;
            int centerY = (height - margin.top - margin.bottom) / 2 + margin.top;
            mapManager.setSpecifyLocation(new PointF(centerX, centerY), mapManager.getCenterLocation(), false);
        }
    }

    public void startNavigation() {
        // Starts guidance on the custom route when one exists, otherwise on the master route.
        if (mMapContext.getRouteCustomManager().hasCustomRouteInfo()) {
            mMapContext.getMapStateController().startCustomRouteNavigation();
        } else {
            mMapContext.getMapStateController().startMasterRouteNavigation();
        }
    }

    public boolean hasRoute(RouteSearchTag tag) {
        return mMapContext.getRouteManager().hasMasterRoute(tag);
    }

    public RouteSearchSession getCurrentGuidanceRoute() {
        return mMapContext.getNaviController().getCurrentGuidanceRoute();
    }

    public void addDriveLogRoute(String fileName) {
        mMapContext.getDriveLogRouteManager().addDriveLogRoute(fileName);
    }

    public void addRoute(NTAbstractRoute routeFeature) {
        mMapContext.getFeatureManager().addRouteFeature(routeFeature);
    }

    public void cancelDownloadRouteCustomCandidateRoadFile() {
        mMapContext.getRouteCustomManager().cancelDownloadCandidateRoadFile();
    }

    public void cancelSearchRoute() {
        mMapContext.getRouteSearchManager().cancelRouteSearch();
    }

    public void deleteRoute() {
        mMapContext.getMapStateController().deleteRoute();
    }

    public void downloadRouteCustomCandidateRoadFile() {
        mMapContext.getRouteCustomManager().downloadCandidateRoadFile();
    }

    public RouteResultData getCustomMasterRouteResultData() {
        return mMapContext.getRouteCustomManager().getCustomMasterResultData();
    }

    public RouteResultData getCustomRouteResultData() {
        return mMapContext.getRouteCustomManager().getCustomRouteResultData();
    }

    public int getDistanceToGuidePoint(int endIndex) {
        return mMapContext.getNaviController().getDistanceToGuidePoint(endIndex);
    }

    public GuidanceSnapshot getNavigationLocationInfo() {
        return mMapContext.getMapStateController().getNavigationLocationInfo();
    }

    public AbstractRouteInfo getNavigationRouteInfo() {
        return mMapContext.getRouteManager().getNavigatingRouteInformation();
    }

    public AbstractRouteInfo getNewRouteInfo() {
        return mMapContext.getRouteManager().getNewRouteInformation();
    }

    public int getNextGuidePointIndex() {
        return mMapContext.getNaviController().getNextGuidePointIndex();
    }

    public boolean hasCustomRouteInfo() {
        return mMapContext.getRouteCustomManager().hasCustomRouteInfo();
    }

    public boolean hasDriveLogRoute() {
        return mMapContext.getDriveLogRouteManager().hasDriveLogRoute();
    }

    public boolean hasPreviousCustomRouteInfo() {
        return mMapContext.getRouteCustomManager().hasPreviousCustomRouteInfo();
    }

    public boolean isCompletePrepareCandidateRoad() {
        return mMapContext.getRouteCustomManager().isCompletePrepareCandidateRoad();
    }

    public boolean isDuringNavigation() {
        return mMapContext.getNavigationManager().isDuringNavigation();
    }

    public boolean isRouteSimulating() {
        return mMapContext.getRouteSimulationManager().isRouteSimulating();
    }

    public boolean isShowingRoute() {
        return mMapContext.getRouteManager().isShowingRoute();
    }

    public void removeDriveLogRoute() {
        mMapContext.getDriveLogRouteManager().removeDriveLogRoute();
    }

    public void removeRoute(NTAbstractRoute routeFeature) {
        mMapContext.getFeatureManager().removeRouteFeature(routeFeature);
    }

    public void removeRouteResultItem() {
        mMapContext.getRouteManager().removeRouteResultItem();
    }

    public void setCandidateRoadUnSelected() {
        mMapContext.getRouteCustomManager().setCandidateRoadUnSelected();
    }

    public void setRouteResultMarkerVisible(boolean isVisible) {
        mMapContext.getRouteManager().setRouteResultMarkerVisible(isVisible);
    }

    public void setRouteTrafficJamEnable(boolean visible) {
        mMapContext.getRouteManager().setEnableTrafficJamMaster(visible);
    }

    public void showRouteResultItem(List<NTCarRouteSearchParam.NTCarRouteSearchPriority> priorityList) {
        mMapContext.getRouteManager().addRouteResutItem(priorityList);
    }

    public void stopNavigation() {
        mMapContext.getMapStateController().stopNavigation();
    }
}
