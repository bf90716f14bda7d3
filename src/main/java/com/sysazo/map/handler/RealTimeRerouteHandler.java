/*
 * Shows a candidate new route during guidance as a clickable route line with comparison balloon
 * markers, and removes them again. showNewRouteItems builds the feature and markers and hands them
 * to the MapContext managers. deleteNewRouteItems closes the confirmation dialog, removes the
 * markers and feature, and releases the route matcher. initRouteMatch sets up a separate
 * NTNvRouteMatch, which getRouteMatchState queries with the current positioning data. A stored
 * preference flag decides whether a click on the new route asks for confirmation or switches to it
 * at once.
 */
package com.sysazo.map.handler;

import android.content.Context;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.layer.route.NTAbstractRoute;
import com.sysazo.components.navi.navigation.GuidanceSnapshot;
import com.sysazo.components.positioning.location.NTNvRouteMatch;
import com.sysazo.components.positioning.location.NTPositioningManager;
import com.sysazo.components.routesearch.route.NTNvRouteResult;
import com.sysazo.components.routesearch.route.NTRouteCompareResult;
import com.sysazo.libra.core.RouteSearchSession;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchUtils;
import com.sysazo.map.MapContext;
import com.sysazo.map.dialog.MapDialogType;
import com.sysazo.map.feature.FeatureUtils;
import com.sysazo.map.marker.MapMarkerType;
import com.sysazo.map.marker.MapMarkerUtils;
import com.sysazo.map.marker.widget.RouteComparedBalloonMarker;
import com.sysazo.map.route.search.RouteInfo;
import com.sysazo.util.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * リルート用のハンドラークラス
 */
public class RealTimeRerouteHandler {

    /**
     * 新ルート分岐点に近いと判定する距離
     */
    private final int DISTANCE_TO_DISABLE_BALOON_GENERAL = 100;
    /**
     * isClosedBranchPoint picks this threshold on expressways and the 100 m one on general roads.
     */
    private final int DISTANCE_TO_DISABLE_BALOON_EXPRESS = 300;

    /**
     * バルーンのズームレベル範囲を設定するための定数
     */
    // 最小ズームレベル
    private static final double BALOON_MIN_ZOOM_LEVEL = 17.48;
    // 最大ズームレベル
    private static final double BALOON_MAX_ZOOM_LEVEL = 18.48;
    // ズームレベル範囲を下げる幅の初期値
    private static final double BALOON_RENCH_LEVEL = 0.7;

    /**
     * 新規ルート分岐点の座標からバルーン設置地点の距離を設定するための定数
     */
    private static final double BRANCH_POINT_DISTANCE = 50.0;
    /**
     * Each pass of the balloon placement loop multiplies the branch distance by this, giving 50,
     * 75, 112.5 and so on.
     */
    private final double DISTANCE_MAGNIFICATION = 1.5;

    /**
     * ズームレベルの変化量を決めるための定数
     */
    private final double RENCH_LEVEL_VARIABLE = 0.05;

    /**
     * リルート情報を設定したプリファレンスキー.
     */
    private static final String PREFERENCES_KEY_CHANGING_NEW_ROUTE_CHECKED = "changing_new_route_checked";

    /**
     * 比較バルーンのLevelクラス
     */
    private class MarkerLevel {
        /**
         * Null for the last entry of the placement list, because the loop stops on the first spot
         * where no location was found.
         */
        NTGeoLocation location;
        double minLevel;
        double maxLevel;

        MarkerLevel(NTGeoLocation location, double minLevel, double maxLevel) {
            this.location = location;
            this.minLevel = minLevel;
            this.maxLevel = maxLevel;
        }
    }


    private MapContext mMapContext;
    /**
     * Non-null only while the new route items are shown; deleteNewRouteItems returns early when it
     * is null.
     */
    private NTAbstractRoute mNewRouteFeature;
    // 新ルートのマッチング
    private NTNvRouteMatch mRouteMatch;

    public RealTimeRerouteHandler(MapContext mapContext) {
        mMapContext = mapContext;
    }

    /**
     * 新ルートとのマッチング状態を取得する。
     */
    public NTNvRouteMatch.RouteMatchState getRouteMatchState(GuidanceSnapshot snapshot) {
        // The matcher is null before initRouteMatch runs and after deleteNewRouteItems, so callers
        // must handle a null state.
        if (mRouteMatch == null) {
            return null;
        }

        return mRouteMatch.matchPosition(snapshot.getPositioningData()).getState();
    }

    public void initRouteMatch(RouteSearchSession routeSearchSession) {
        // The previous matcher is released before it is replaced, so calling this again does not
        // leave the old one unreleased.
        if (mRouteMatch != null) {
            mRouteMatch.release();
        }

        // Matches against the route currently selected in the search session.
        mRouteMatch = new NTNvRouteMatch();
        mRouteMatch.setRoute(routeSearchSession.getSelectedRoute());
    }

    /**
     * 新ルート分岐点に近いか判定する。
     */
    public boolean isClosedBranchPoint(GuidanceSnapshot snapshot, RouteInfo newRouteInfo) {
        int distance = mMapContext.getNavigationManager().getDistanceToNewRouteBranch(snapshot, newRouteInfo);
        // For any road type other than GENERAL or EXPRESS this stays 0, so the result is true only
        // for a negative distance.
        int judgeDistance = 0;
        NTPositioningManager.RoadType roadType = mMapContext.getMapStateController().getRoadType();
        switch (roadType) {
            case GENERAL:
                judgeDistance = DISTANCE_TO_DISABLE_BALOON_GENERAL;
                break;
            case EXPRESS:
                judgeDistance = DISTANCE_TO_DISABLE_BALOON_EXPRESS;
                break;
        }
        // On an expressway, a distance of 250 gives true; on a general road the same distance
        // gives false.
        return distance < judgeDistance;
    }

    /**
     * 新ルートのFeature/Markerの生成・追加。
     */
    public void showNewRouteItems(RouteInfo routeInfo,
                                  NTRouteCompareResult routeCompareResult) {
        mNewRouteFeature = createNewRouteFeature(routeInfo);
        mMapContext.getFeatureManager().addRouteFeature(mNewRouteFeature);

        List<RouteComparedBalloonMarker> routeChangeMarkerList;
        routeChangeMarkerList = createComparedBalloonMarkerList(routeInfo, routeCompareResult);
        // The list is null when the comparison has no branch info, and then only the route line is
        // added.
        if (routeChangeMarkerList != null && !routeChangeMarkerList.isEmpty()) {
            for (RouteComparedBalloonMarker marker : routeChangeMarkerList) {
                mMapContext.getMarkerManager().addMarker(marker);
            }

        }

    }

    /**
     * 新ルートのFeature/Markerの削除。
     */
    public void deleteNewRouteItems() {
        if (mNewRouteFeature == null) {
            return;
        }
        // The dialog opened by a route click is closed together with the route it refers to.
        mMapContext.getDialogManager().closeDialog(MapDialogType.CHANGE_NEW_ROUTE_CONFIRM);

        // Removes every marker of this type from the marker manager.
        mMapContext.getMarkerManager().removeMarkerType(MapMarkerType.NEW_ROUTE_INFO_BALOON);
        mMapContext.getFeatureManager().removeRouteFeature(mNewRouteFeature);
        // The feature is destroyed only after it has left the feature manager, and the reference
        // is cleared so later calls return early.
        mNewRouteFeature.destroy();
        mNewRouteFeature = null;

        // After this, getRouteMatchState returns null until initRouteMatch runs again.
        if (mRouteMatch != null) {
            mRouteMatch.release();
            mRouteMatch = null;
        }
    }

    /**
     * 新ルートのFeatureを生成。
     */
    private NTAbstractRoute createNewRouteFeature(RouteInfo routeInfo) {
        NTAbstractRoute newRouteFeature = FeatureUtils.createNewRouteFeature(mMapContext, routeInfo);
        newRouteFeature.setOnRouteClickListener(new NTAbstractRoute.OnRouteClickListener() {
            @Override
            public void onRouteClick(NTAbstractRoute route, float screenX, float screenY) {
                // Until checkChangingNewRoute has stored the flag, a click asks for confirmation;
                // after that it switches routes at once.
                if (!isCheckedChangingNewRoute(mMapContext)) {
                    mMapContext.getDialogManager().showDialog(MapDialogType.CHANGE_NEW_ROUTE_CONFIRM);
                } else {
                    mMapContext.getRouteManager().switchToNewRoute();
                }
            }

            @Override
            public void onRouteLongPress(NTAbstractRoute route, float screenX, float screenY) {
                //ロングプレスは対応しない。
            }
        });
        newRouteFeature.setClickable(true);
        return newRouteFeature;
    }

    /**
     * 比較部分のバルーンリストの生成。
     */
    private List<RouteComparedBalloonMarker> createComparedBalloonMarkerList(
            RouteInfo routeInfo,
            NTRouteCompareResult routeCompareResult) {

        List<RouteComparedBalloonMarker> markerList = new ArrayList<>();

        NTRouteCompareResult.RouteBranchInfo routeBranchInfo
                = routeCompareResult.getRouteChangeBranch();
        // Null here, not an empty list, tells the caller that no branch exists.
        if (routeBranchInfo == null) {
            return null;
        }

        // インデックス番号を取得
        int predIndex = routeBranchInfo.getPrimaryIndex();
        int succIndex = routeBranchInfo.getSecondaryIndex();

        NTNvRouteResult routeResult = routeInfo.getSearchResult().getRouteResult();

        double minLevel = BALOON_MIN_ZOOM_LEVEL;
        double maxLevel = BALOON_MAX_ZOOM_LEVEL;
        double rench = BALOON_RENCH_LEVEL;
        double branchPointDistanceTmp = BRANCH_POINT_DISTANCE;

        // ズームレベルごとに座標を取得しどこにバルーンを置くかを設定する。
        List<MarkerLevel> markerLevelList = new ArrayList<>();
        // Pass 1 uses 50 m with zoom 17.48–18.48. Pass 2 uses 75 m with max 17.47 and min 16.78,
        // and the step becomes 0.75. Pass 3 uses 112.5 m with max 16.77 and min 16.03. Each band
        // sits just below the one before it.
        while (true) {
            NTGeoLocation branchPointLocationTmp = SpotSearchUtils.getLocationComparedBaloon(mMapContext,
                    branchPointDistanceTmp,
                    predIndex,
                    succIndex);
            markerLevelList.add(new MarkerLevel(branchPointLocationTmp, minLevel, maxLevel));
            branchPointDistanceTmp *= DISTANCE_MAGNIFICATION;
            // The new maximum is set 0.01 below the previous minimum, so the bands do not overlap.
            maxLevel = minLevel - 0.01;
            minLevel -= rench;
            rench += RENCH_LEVEL_VARIABLE;
            // The null location is checked after it is added, so the list always ends with one
            // entry that has no location.
            if (branchPointLocationTmp == null) {
                break;
            }
        }

        if (!markerLevelList.isEmpty()) {
            // Only entries 0 to size/2 that have a location become markers. For 5 entries, indexes
            // 0, 1 and 2 are used. A single entry has no location, so it gives no marker.
            int centerIndex = markerLevelList.size() / 2;
            for (int i = 0; i <= centerIndex; i++) {
                MarkerLevel ml = markerLevelList.get(i);
                if (ml.location == null) {
                    continue;
                }
                // The band's zoom limits are passed as floats, together with the comparison and
                // route result, to build this marker.
                RouteComparedBalloonMarker routeChangeMarker
                        = MapMarkerUtils.createComparedBalloonMarker(mMapContext,
                        ml.location,
                        routeCompareResult,
                        routeResult,
                        (float) ml.minLevel,
                        (float) ml.maxLevel);
                markerList.add(routeChangeMarker);
            }
        }

        return markerList;
    }

    /**
     * 新ルートの確認をしたか設定する。
     *
     * @param context コンテキスト
     */
    public static void checkChangingNewRoute(Context context) {
        // Stored as true in the "app_info" preferences; nothing in this class sets it back.
        SharedPrefsHelper.setBooleanPreference(context,
                "app_info",
                PREFERENCES_KEY_CHANGING_NEW_ROUTE_CHECKED, true);
    }

    /**
     * 新ルートの確認をしたか確認する。
     *
     * @param context コンテキスト
     * @return true 新ルート確認済み, false 新ルート確認未設定
     */
    public static boolean isCheckedChangingNewRoute(Context context) {
        // Defaults to false, so a new route click asks for confirmation until the flag is set.
        return SharedPrefsHelper.getBooleanPreference(context,
                "app_info",
                PREFERENCES_KEY_CHANGING_NEW_ROUTE_CHECKED, false);
    }
}
