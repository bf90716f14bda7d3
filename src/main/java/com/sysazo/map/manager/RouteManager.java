/*
 * Holds the route states a map screen works with (a master route, a custom route with a one-step
 * backup, a reroute, a candidate new route from real-time rerouting, and a search-result display)
 * and puts their markers and route lines on the main map and the intersection map. Route
 * information objects are stored first through setMasterRouteInformation, setCustomInformation and
 * setRerouteInformation. Separate add and remove calls then build a display item from the stored
 * information and hand its markers and features to the marker, feature and intersection-map
 * managers. init must run before any display call, because it fetches those managers and creates
 * the real-time reroute handler. The route being navigated is chosen by precedence: reroute over
 * custom over master. Only the three setters are synchronized; the other methods take no lock.
 */
package com.sysazo.map.manager;

import com.sysazo.audio.TtsController;
import com.sysazo.components.map3.render.layer.marker.AbstractMarker;
import com.sysazo.components.map3.render.layer.route.NTAbstractRoute;
import com.sysazo.components.map3.render.layer.route.NTRs6Route;
import com.sysazo.components.navi.navigation.GuidanceSnapshot;
import com.sysazo.components.positioning.location.NTNvRouteMatch;
import com.sysazo.components.routesearch.route.NTRouteCompareResult;
import com.sysazo.components.routesearch.search.NTCarRouteSearchParam;
import com.sysazo.libra.core.RouteSearchSession;
import com.sysazo.libra.core.handler.LibraNavigationHandler;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.MapContext;
import com.sysazo.map.feature.widget.RouteResultRouteFeature;
import com.sysazo.map.handler.RealTimeRerouteHandler;
import com.sysazo.map.helper.type.RouteSearchTag;
import com.sysazo.map.marker.widget.GuidePointMarker;
import com.sysazo.map.marker.widget.RouteSpotMarker;
import com.sysazo.map.route.item.RouteItem;
import com.sysazo.map.route.item.RouteResultItem;
import com.sysazo.map.route.search.AbstractRouteInfo;
import com.sysazo.map.route.search.RerouteInfo;
import com.sysazo.map.route.search.RouteInfo;

import app.routeguide.RouteArrowLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ルートを管理する
 */
public class RouteManager extends AbstractManager {

    /**
     * Shows, matches and deletes the candidate new route; it is created in init, not in the
     * constructor.
     */
    private RealTimeRerouteHandler mRealTimeRerouteHandler;

    private MarkerManager mMarkerManager;
    private FeatureManager mFeatureManager;
    private IntersectionMapManager mIntersectionMapManager;

    /**
     * Candidate route built by showRealTimeNewRouteItem from a real-time search, kept apart from
     * the master and replaced on each such call.
     */
    private RouteInfo mNewRouteInfo;
    private RouteInfo mMasterRouteInfo;
    private RouteInfo mCustomRouteInfo;
    /**
     * One-step backup of the custom route, filled by clearCustomRouteInfo(true) and restored by
     * undoCustomRoute; nothing here destroys it.
     */
    private RouteInfo mPreviousCustomRouteInfo;
    private RerouteInfo mRerouteRouteInfo;

    private RouteItem mMasterRouteItem;
    private RouteItem mCustomRouteItem;
    private RouteItem mPreviousCustomRouteItem;
    private RouteItem mRerouteRouteItem;
    /**
     * Rebuilt from the master info each time a master is set; its markers and features reach the
     * map only through addRouteResutItem.
     */
    private RouteResultItem mRouteResultItem;

    /**
     * Set by every add of a route item and cleared by every removal, so it reflects only the
     * latest such call; showing or removing the result item does not touch it.
     */
    private boolean mIsAddRoute;
    /**
     * True after switchToNewRoute until the next new route is shown or cleared; it decides whether
     * showRealTimeNewRouteItem speaks and whether it destroys the previous new-route info.
     */
    private boolean mIsHandingNewRoute = false;

    public RouteManager(MapContext mapContext) {
        super(mapContext);
    }

    /**
     * Adds every non-null part of a full route item: spot markers, orbis and police-trap markers,
     * the route lines and the guide arrow on the main map, plus a second set of markers and a
     * route on the intersection map. The orbis and police-trap lists are looped without a null
     * check, so the item must supply lists, which may be empty.
     */
    private void addRouteItem(RouteItem routeItem) {
        mIsAddRoute = true;

        final RouteSpotMarker startMarker = routeItem.getStartMarker();
        final RouteSpotMarker goalMarker = routeItem.getGoalMarker();
        final List<RouteSpotMarker> viaMarker = routeItem.getViaMarker();
        final List<GuidePointMarker> orbisMarkerList = routeItem.getOrbisMarkerList();
        final List<GuidePointMarker> policeTrapMarkerList = routeItem.getPoliceTrapMarkerList();
        final NTAbstractRoute goalInterpolationRouteFeature = routeItem.getGoalInterpolationRouteFeature();
        final NTAbstractRoute routeFeature = routeItem.getRouteFeature();
        final RouteArrowLayer guideArrowFeature = routeItem.getGuidanceGuideArrowFeature();

        // start
        if (startMarker != null) {
            mMarkerManager.addMarker(startMarker);
        }
        // goal
        if (goalMarker != null) {
            mMarkerManager.addMarker(goalMarker);
        }
        // via
        if (viaMarker != null) {
            for (RouteSpotMarker marker : viaMarker) {
                mMarkerManager.addMarker(marker);
            }
        }
        // orbis
        for (GuidePointMarker marker : orbisMarkerList) {
            mMarkerManager.addMarker(marker);
        }
        // policeTrap
        for (GuidePointMarker marker : policeTrapMarkerList) {
            mMarkerManager.addMarker(marker);
        }
        // goalInterpolation
        if (goalInterpolationRouteFeature != null) {
            mFeatureManager.addRouteFeature(goalInterpolationRouteFeature);
        }
        // route
        if (routeFeature != null) {
            mFeatureManager.addRouteFeature(routeFeature);
        }
        // navi
        if (guideArrowFeature != null) {
            // The arrow is registered hidden; setGuidanceGuideArrowFeatureVisible turns it on
            // later.
            guideArrowFeature.setVisible(false);
            mFeatureManager.setGuidanceGuideArrowFeature(guideArrowFeature);
        }


        // The intersection map gets its own marker and route objects, separate from the main-map
        // ones added above.
        final RouteSpotMarker intersectionMapStartMarker = routeItem.getIntersectionStartMarker();
        final RouteSpotMarker intersectionMapGoalMarker = routeItem.getIntersectionGoalMarker();
        final List<RouteSpotMarker> intersectionMapViaMarker = routeItem.getIntersectionViaMarkers();
        final NTRs6Route intersectionMapRoute = routeItem.getIntersectionRouteFeature();

        // start
        if (intersectionMapStartMarker != null) {
            mIntersectionMapManager.addMarker(intersectionMapStartMarker);
        }
        // goal
        if (intersectionMapGoalMarker != null) {
            mIntersectionMapManager.addMarker(intersectionMapGoalMarker);
        }
        // via
        if (intersectionMapViaMarker != null) {
            for (RouteSpotMarker marker : intersectionMapViaMarker) {
                mIntersectionMapManager.addMarker(marker);
            }
        }
        // route
        if (intersectionMapRoute != null) {
            mIntersectionMapManager.addRouteFeature(intersectionMapRoute);
        }
    }

    /**
     * Reduced variant used by the addSimple methods: only start, goal and via markers and the two
     * route lines go on the main map, with no orbis or police-trap markers, guide arrow or
     * intersection-map parts.
     */
    private void addSimpleRouteItem(RouteItem routeItem) {
        mIsAddRoute = true;

        final RouteSpotMarker startMarker = routeItem.getStartMarker();
        final RouteSpotMarker goalMarker = routeItem.getGoalMarker();
        final List<RouteSpotMarker> viaMarker = routeItem.getViaMarker();
        final NTAbstractRoute goalInterpolationRouteFeature = routeItem.getGoalInterpolationRouteFeature();
        final NTAbstractRoute routeFeature = routeItem.getRouteFeature();

        // start
        if (startMarker != null) {
            mMarkerManager.addMarker(startMarker);
        }
        // goal
        if (goalMarker != null) {
            mMarkerManager.addMarker(goalMarker);
        }
        // via
        if (viaMarker != null) {
            for (RouteSpotMarker marker : viaMarker) {
                mMarkerManager.addMarker(marker);
            }
        }
        // goalInterpolation
        if (goalInterpolationRouteFeature != null) {
            mFeatureManager.addRouteFeature(goalInterpolationRouteFeature);
        }
        // route
        if (routeFeature != null) {
            mFeatureManager.addRouteFeature(routeFeature);
        }
    }

    private void backupCustomRouteInfo() {
        // A null current info leaves an existing backup in place rather than overwriting it with
        // null.
        if (mCustomRouteInfo == null) {
            return;
        }
        mPreviousCustomRouteInfo = mCustomRouteInfo;
    }

    private void backupCustomRouteItem() {
        if (mCustomRouteItem == null) {
            return;
        }
        mPreviousCustomRouteItem = mCustomRouteItem;
    }

    /**
     * The item is taken off the map and destroyed before the info it was built from is destroyed.
     */
    private void clearMasterRouteInfo() {
        if (mMasterRouteItem != null) {
            removeMasterRouteItem();
        }

        if (mMasterRouteInfo != null) {
            mMasterRouteInfo.destroy();
            mMasterRouteInfo = null;
        }
    }

    /**
     * removeRouteResultItem only detaches markers and features and keeps the field set, so the
     * item is still non-null at the second check and is destroyed there.
     */
    private void clearRouteResultItem() {
        if (mRouteResultItem != null) {
            removeRouteResultItem();
        }

        if (mRouteResultItem != null) {
            mRouteResultItem.destroy();
            mRouteResultItem = null;
        }
    }

    /**
     * Replaces any existing result item with one built from the current master info; with no
     * master the field stays null and addRouteResutItem then does nothing.
     */
    private void createRouteResultItem() {
        if (mRouteResultItem != null) {
            removeRouteResultItem();
            mRouteResultItem.destroy();
            mRouteResultItem = null;
        }

        if (mMasterRouteInfo == null) {
            return;
        }
        mRouteResultItem = new RouteResultItem(mMapContext, mMasterRouteInfo);
    }

    /**
     * Undoes addRouteItem part for part on both maps and clears mIsAddRoute. It also serves items
     * added by addSimpleRouteItem, where it issues removals for the parts the simple add skipped.
     * It never destroys the item; each caller decides that.
     */
    private void removeRouteItems(RouteItem routeItem) {
        mIsAddRoute = false;
        final RouteSpotMarker startMarker = routeItem.getStartMarker();
        final RouteSpotMarker goalMarker = routeItem.getGoalMarker();
        final List<RouteSpotMarker> viaMarker = routeItem.getViaMarker();
        final List<GuidePointMarker> orbisMarker = routeItem.getOrbisMarkerList();
        final List<GuidePointMarker> policeTrapMarker = routeItem.getPoliceTrapMarkerList();
        final NTAbstractRoute goalInterpolationRouteFeature = routeItem.getGoalInterpolationRouteFeature();
        final NTAbstractRoute routeFeature = routeItem.getRouteFeature();
        final RouteArrowLayer guideArrowFeature = routeItem.getGuidanceGuideArrowFeature();


        // start
        if (startMarker != null) {
            mMarkerManager.removeMarker(startMarker);
        }
        // goal
        if (goalMarker != null) {
            mMarkerManager.removeMarker(goalMarker);
        }
        // via
        if (viaMarker != null) {
            for (RouteSpotMarker marker : viaMarker) {
                mMarkerManager.removeMarker(marker);
            }
        }
        // orbis
        for (GuidePointMarker marker : orbisMarker) {
            mMarkerManager.removeMarker(marker);
        }
        // policeTrap
        for (GuidePointMarker marker : policeTrapMarker) {
            mMarkerManager.removeMarker(marker);
        }
        // goalInterpolation
        if (goalInterpolationRouteFeature != null) {
            mFeatureManager.removeRouteFeature(goalInterpolationRouteFeature);
        }
        // route
        if (routeFeature != null) {
            mFeatureManager.removeRouteFeature(routeFeature);
        }
        // navi
        if (guideArrowFeature != null) {
            mFeatureManager.deleteGuidanceGuideArrowFeature(guideArrowFeature);
        }


        final RouteSpotMarker intersectionMapStartMarker = routeItem.getIntersectionStartMarker();
        final RouteSpotMarker intersectionMapGoalMarker = routeItem.getIntersectionGoalMarker();
        final List<RouteSpotMarker> intersectionMapViaMarker = routeItem.getIntersectionViaMarkers();
        final NTRs6Route intersectionMapRoute = routeItem.getIntersectionRouteFeature();

        // start
        if (intersectionMapStartMarker != null) {
            mIntersectionMapManager.removeMarker(intersectionMapStartMarker);
        }
        // goal
        if (intersectionMapGoalMarker != null) {
            mIntersectionMapManager.removeMarker(intersectionMapGoalMarker);
        }
        // via
        if (intersectionMapViaMarker != null) {
            for (RouteSpotMarker marker : intersectionMapViaMarker) {
                mIntersectionMapManager.removeMarker(marker);
            }
        }
        // route
        if (intersectionMapRoute != null) {
            mIntersectionMapManager.removeRouteFeature(intersectionMapRoute);
        }
    }

    /**
     * カスタムルートのルート情報を表示します.
     */
    public void addCustomRouteItem() {
        // Passing true keeps the old custom item as the backup before it is replaced.
        if (mCustomRouteItem != null) {
            removeCustomRouteItem(true);
        }

        // The master item is only taken off the map, not destroyed or cleared, so mMasterRouteItem
        // still references it while the custom route is shown.
        if (mMasterRouteItem != null) {
            removeRouteItems(mMasterRouteItem);
        }

        // mCustomRouteInfo is expected to be set already by setCustomInformation; it is not
        // checked for null here.
        mCustomRouteItem = new RouteItem(mMapContext, mCustomRouteInfo);
        addRouteItem(mCustomRouteItem);
    }

    /**
     * マスタールートのルート情報を表示します.
     */
    public void addMasterRouteItem() {
        // Unlike a replaced custom item, an old master item is destroyed as well as removed.
        if (mMasterRouteItem != null) {
            removeRouteItems(mMasterRouteItem);
            mMasterRouteItem.destroy();
            mMasterRouteItem = null;
        }

        mMasterRouteItem = new RouteItem(mMapContext, mMasterRouteInfo);
        addRouteItem(mMasterRouteItem);
    }

    /**
     * リルートルートのルート情報を表示します.
     */
    public void addRerouteRouteItem() {
        if (mRerouteRouteItem != null) {
            removeRouteItems(mRerouteRouteItem);
            mRerouteRouteItem.destroy();
            mRerouteRouteItem = null;
        }

        // Built from mRerouteRouteInfo as stored by setRerouteInformation, without a null check.
        mRerouteRouteItem = new RouteItem(mMapContext, mRerouteRouteInfo);
        addRouteItem(mRerouteRouteItem);
    }

    /**
     * ルート検索結果を表示します.
     */
    public void addRouteResutItem(List<NTCarRouteSearchParam.NTCarRouteSearchPriority> priorities) {
        // Does nothing until setMasterRouteInformation has built a result item.
        if (mRouteResultItem == null) {
            return;
        }
        // marker
        final RouteSpotMarker startMarker = mRouteResultItem.getStartMarker();
        final RouteSpotMarker goalMarker = mRouteResultItem.getGoalMarker();
        final List<RouteSpotMarker> viaMarker = mRouteResultItem.getViaMarkers();
        final List<RouteResultRouteFeature> resultRouteFeatures = mRouteResultItem.getRouteResultRouteFeatureList();
        // start
        if (startMarker != null) {
            mMarkerManager.addMarker(startMarker);
        }
        // goal
        if (goalMarker != null) {
            mMarkerManager.addMarker(goalMarker);
        }
        // via
        if (viaMarker != null) {
            for (RouteSpotMarker marker : viaMarker) {
                mMarkerManager.addMarker(marker);
            }
        }

        // route
        if (!resultRouteFeatures.isEmpty()) {
            // Priorities are walked in reverse, so the features for the first listed priority are
            // added last. For the list [A, B, C], addRouteFeature receives C's features, then B's,
            // then A's. A feature whose priority is not in the list is never added, and a priority
            // listed twice adds its features twice.
            List<NTCarRouteSearchParam.NTCarRouteSearchPriority> reversePriority = new ArrayList<>(priorities);
            Collections.reverse(reversePriority);
            for (NTCarRouteSearchParam.NTCarRouteSearchPriority priority : reversePriority) {
                for (RouteResultRouteFeature feature : resultRouteFeatures) {
                    if (priority.getValue() == feature.getSearchPriority()) {
                        mFeatureManager.addRouteFeature(feature);
                    }
                }
            }
        }
    }

    /**
     * カスタムルートのルート情報を表示します, ポリゴン非表示.
     */
    public void addSimpleCustomRouteItem() {
        // Same replacement steps as addCustomRouteItem, but the new item goes through
        // addSimpleRouteItem.
        if (mCustomRouteItem != null) {
            removeCustomRouteItem(true);
        }

        if (mMasterRouteItem != null) {
            removeRouteItems(mMasterRouteItem);
        }

        mCustomRouteItem = new RouteItem(mMapContext, mCustomRouteInfo);
        addSimpleRouteItem(mCustomRouteItem);
    }

    /**
     * マスタールートのルート情報を表示します, ポリゴン非表示.
     */
    public void addSimpleMasterRouteItem() {
        // Same replacement as addMasterRouteItem, with the new item added through
        // addSimpleRouteItem.
        if (mMasterRouteItem != null) {
            removeRouteItems(mMasterRouteItem);
            mMasterRouteItem.destroy();
            mMasterRouteItem = null;
        }

        mMasterRouteItem = new RouteItem(mMapContext, mMasterRouteInfo);
        addSimpleRouteItem(mMasterRouteItem);
    }

    /**
     * カスタムルートのルート情報のクリア.
     *
     * @param needBackup バックアップ.
     */
    public void clearCustomRouteInfo(boolean needBackup) {
        // The item is removed first, backed up when asked, and then the info is backed up the same
        // way. With needBackup false the current pair is dropped and any earlier backup stays as
        // it was. The info is not destroyed here.
        if (mCustomRouteItem != null) {
            removeCustomRouteItem(needBackup);
        }

        if (mCustomRouteInfo != null) {
            if (needBackup) {
                backupCustomRouteInfo();
            }
            mCustomRouteInfo = null;
        }
    }

    /**
     * 新ルートのルート情報クリア.
     */
    public void clearNewRouteInfo() {
        // Deletes the displayed new-route parts through the handler, destroys the info and resets
        // the switch flag, so the next showRealTimeNewRouteItem call will speak.
        removeNewRouteItems();

        if (mNewRouteInfo != null) {
            mNewRouteInfo.destroy();
            mNewRouteInfo = null;
        }

        mIsHandingNewRoute = false;
    }

    /**
     * バックアップルートのルート情報クリア.
     */
    public void clearPreviousCustomRouteInfo() {
        // Only drops the references; neither backup is destroyed or taken off the map.
        if (mPreviousCustomRouteItem != null) {
            mPreviousCustomRouteItem = null;
        }
        if (mPreviousCustomRouteInfo != null) {
            mPreviousCustomRouteInfo = null;
        }
    }

    /**
     * ルート情報のクリアを行います.
     */
    public void clearRerouteRouteInfo() {

        // Item first, then the info it was built from, in the same order as clearMasterRouteInfo.
        if (mRerouteRouteItem != null) {
            removeRerouteRouteItem();
        }

        if (mRerouteRouteInfo != null) {
            mRerouteRouteInfo.destroy();
            mRerouteRouteInfo = null;
        }
    }

    /**
     * リルート情報を作成します.
     *
     * @param searchSession 新しいルートの検索結果.
     * @return リルート情報.
     */
    public RerouteInfo createRerouteInformation(RouteSearchSession searchSession) {
        // Returns null when there is no master route, leaving the session unchanged.
        if (mMasterRouteInfo == null) {
            return null;
        }

        // Check機能を無効にします.
        searchSession.setCheckEnabled(false);
        // Pairs the current master info with the session, whose check has just been switched off.
        return new RerouteInfo(mMapContext, mMasterRouteInfo, searchSession);
    }

    /**
     * Picks the route being navigated by precedence: reroute, then custom, then master, else null.
     * isCustomRouteNavigation and isMasterRouteNavigation follow the same order, so at most one of
     * them is true.
     */
    public AbstractRouteInfo getNavigatingRouteInformation() {
        if (mRerouteRouteInfo != null) {
            return mRerouteRouteInfo;
        } else if (mCustomRouteInfo != null) {
            return mCustomRouteInfo;
        } else if (mMasterRouteInfo != null) {
            return mMasterRouteInfo;
        }
        return null;
    }

    /**
     * マスタールート情報を持っているかを取得します.
     *
     * @return マスタールート情報.
     */
    public boolean hasMasterRoute() {
        return mMasterRouteInfo != null;
    }

    /**
     * Asks the master's guidance route whether it holds data for the priority's value; false when
     * there is no master.
     */
    public boolean hasPriorityRouteData(NTCarRouteSearchParam.NTCarRouteSearchPriority priority) {
        if (mMasterRouteInfo == null) {
            return false;
        }
        if (mMasterRouteInfo.getLibraGuidanceRoute().hasPriority(priority.getValue())) {
            return true;
        }
        return false;
    }

    /**
     * Must run before any add, remove or new-route method, because the collaborating managers and
     * the reroute handler are obtained only here; the constructor sets none of them.
     */
    @Override
    public void init() {
        mIsAddRoute = false;
        mMarkerManager = mMapContext.getMarkerManager();
        mFeatureManager = mMapContext.getFeatureManager();
        mIntersectionMapManager = mMapContext.getIntersectionMapManager();
        mRealTimeRerouteHandler = new RealTimeRerouteHandler(mMapContext);
    }

    /**
     * ルート案内(カスタムルート)かどうかを判断します.
     *
     * @return <code>True</code>ならルート案内中、逆の場合にはルート案内中ではありません.
     */
    public boolean isCustomRouteNavigation() {
        // A reroute takes precedence, so a custom route stored alongside one does not count.
        if (mRerouteRouteInfo != null) {
            return false;
        }
        return mCustomRouteInfo != null;
    }

    /**
     * ルート案内(マスタールート)かどうかを判断します.
     *
     * @return <code>True</code>ならルート案内中、逆の場合にはルート案内中ではありません.
     */
    public boolean isMasterRouteNavigation() {
        if (mRerouteRouteInfo != null) {
            return false;
        }
        if (mCustomRouteInfo != null) {
            return false;
        }
        return mMasterRouteInfo != null;
    }

    /**
     * Clears every route state, each item before the info it was built from. The custom route is
     * dropped without backup, and the backup is cleared right after; the base class is torn down
     * last.
     */
    @Override
    public void onDestroy() {

        // maser
        clearMasterRouteInfo();
        // new
        clearNewRouteInfo();
        // reroute
        clearRerouteRouteInfo();
        // result
        clearRouteResultItem();
        // custom
        clearCustomRouteInfo(false);
        // previous
        clearPreviousCustomRouteInfo();

        super.onDestroy();
    }

    /**
     * カスタムルートを削除します.
     *
     * @param needBackup バックアップ.
     */
    public void removeCustomRouteItem(boolean needBackup) {
        // The item is taken off the map but not destroyed, so a backed-up reference stays usable
        // by undoCustomRoute. Passing false drops the item and leaves any existing backup as it
        // was.
        if (mCustomRouteItem == null) {
            return;
        }

        if (needBackup) {
            backupCustomRouteItem();
        }
        removeRouteItems(mCustomRouteItem);
        mCustomRouteItem = null;
    }

    /**
     * マスタールートのルート情報を削除します.
     */
    public void removeMasterRouteItem() {
        // Unlike the custom item, the master item is destroyed once it is off the map.
        if (mMasterRouteItem == null) {
            return;
        }

        removeRouteItems(mMasterRouteItem);
        mMasterRouteItem.destroy();
        mMasterRouteItem = null;
    }

    /**
     * リルート検索ルートのルート情報を削除します.
     */
    public void removeRerouteRouteItem() {
        if (mRerouteRouteItem == null) {
            return;
        }

        removeRouteItems(mRerouteRouteItem);
        mRerouteRouteItem.destroy();
        mRerouteRouteItem = null;
    }

    /**
     * ルート検索結果を削除します.
     */
    public void removeRouteResultItem() {
        // Detaches markers and features but neither destroys nor clears mRouteResultItem, so
        // addRouteResutItem can show it again.
        if (mRouteResultItem == null) {
            return;
        }

        // marker
        final RouteSpotMarker startMarker = mRouteResultItem.getStartMarker();
        final RouteSpotMarker goalMarker = mRouteResultItem.getGoalMarker();
        final List<RouteSpotMarker> viaMarkers = mRouteResultItem.getViaMarkers();
        List<RouteResultRouteFeature> routeResultRouteFeatureList = mRouteResultItem.getRouteResultRouteFeatureList();
        // start
        if (startMarker != null) {
            mMarkerManager.removeMarker(startMarker);
        }
        // goal
        if (goalMarker != null) {
            mMarkerManager.removeMarker(goalMarker);
        }
        // via
        if (viaMarkers != null) {
            for (RouteSpotMarker marker : viaMarkers) {
                mMarkerManager.removeMarker(marker);
            }
        }

        // route
        for (RouteResultRouteFeature feature : routeResultRouteFeatureList) {
            mFeatureManager.removeRouteFeature(feature);
        }
    }

    /**
     * マスタールート情報のルート条件を設定します.
     *
     * @param priority 優先順位.
     */
    public void selectMasterRouteInformation(NTCarRouteSearchParam.NTCarRouteSearchPriority priority) {
        // Requires a master route. The priority is selected on the guidance route first, and then
        // the master item is rebuilt so the map reflects the selection.
        mMasterRouteInfo.getLibraGuidanceRoute().selectPriority(priority.getValue());
        addMasterRouteItem();
    }

    /**
     * 検索結果で選択されたルートを選択状態にします.
     * @param priority 優先順位.
     */
    public void selectRouteResultItem(NTCarRouteSearchParam.NTCarRouteSearchPriority priority){
        // Requires a result item. Removing and re-adding a displayed feature moves it to the end
        // of the feature manager's order, the position addRouteResutItem gives the first priority.
        // A feature that is not currently added is left alone, and only the first feature matching
        // the priority is considered.
        List<RouteResultRouteFeature> routeResultRouteFeatureList = mRouteResultItem.getRouteResultRouteFeatureList();
        for(RouteResultRouteFeature feature:routeResultRouteFeatureList){
            if(priority.getValue() == feature.getSearchPriority()){
                if(mFeatureManager.hasRouteFeature(feature)){
                    mFeatureManager.removeRouteFeature(feature);
                    mFeatureManager.addRouteFeature(feature);
                }
                break;
            }
        }
    }

    /**
     * カスタムルート情報を設定します.
     * 既にカスタムルート情報を設定している場合は、古い方のカスタムルート情報を破棄します.
     *
     * @param routeInfo ルート情報.
     */
    public synchronized void setCustomInformation(RouteInfo routeInfo) {
        // A null info is ignored and the current custom route stays. An existing custom route,
        // item and info alike, is moved into the backup rather than destroyed, and that backup is
        // what undoCustomRoute restores. The new info is only stored; addCustomRouteItem or
        // addSimpleCustomRouteItem puts it on the map.
        if (routeInfo == null) {
            return;
        }

        if (mCustomRouteInfo != null) {
            clearCustomRouteInfo(true);
        }

        mCustomRouteInfo = routeInfo;
    }

    /**
     * カスタムルートのトラフィック表示を無効にします.
     *
     * @param isEnable 未使用.
     */
    public void setEnableTrafficJamCustom(boolean isEnable) {
        // The argument is not read, so traffic is always turned off. The route feature must be an
        // NTRs6Route for the cast to succeed.
        if (mCustomRouteItem != null) {
            ((NTRs6Route) mCustomRouteItem.getRouteFeature()).setTrafficEnabled(false);
        }
    }

    /**
     * マスタールートのトラフィック表示を無効にします.
     *
     * @param isEnable 未使用.
     */
    public void setEnableTrafficJamMaster(boolean isEnable) {
        // Same as the custom variant, applied to the master item.
        if (mMasterRouteItem != null) {
            ((NTRs6Route) mMasterRouteItem.getRouteFeature()).setTrafficEnabled(false);
        }
    }

    /**
     * 進行方向に表示される矢印の表示/非表示を設定します.
     *
     * @param isVisible <code>true</code>表示する,<code>false</code>なら非表示にします.
     */
    public void setGuidanceGuideArrowFeatureVisible(boolean isVisible) {
        // Acts on the arrow last registered with the feature manager and does nothing when none is
        // held.
        RouteArrowLayer guideArrowFeature = mFeatureManager.getGuidanceGuideArrowFeature();
        if (guideArrowFeature == null) {
            return;
        }
        guideArrowFeature.setVisible(isVisible);
    }

    /**
     * 進行方向に表示される矢印フィーチャの表示座標を設定します.
     *
     * @param startIndex      開始点.
     * @param guideTargetMode ガイドポイント.
     */
    public void setGuidanceGuideArrowFreatureTargetIndex(int startIndex, int guideTargetMode) {
        // Passes both values to the arrow unchanged and does nothing when no arrow is registered.
        RouteArrowLayer guideArrowFeature = mFeatureManager.getGuidanceGuideArrowFeature();
        if (guideArrowFeature == null) {
            return;
        }
        guideArrowFeature.updatePosition(startIndex, guideTargetMode);
    }

    /**
     * マスタールート情報を設定します.
     * 既にマスタールート情報を設定している場合は、古い方のマスタールート情報を破棄します.
     *
     * @param routeInfo ルート情報.
     */
    public synchronized void setMasterRouteInformation(RouteInfo routeInfo) {
        // A null info is ignored. The old master item and info are destroyed together with the
        // result item. A candidate new route, which showRealTimeNewRouteItem built from the old
        // master's route condition, is cleared too. A fresh result item is then built from the new
        // master, but nothing appears until addMasterRouteItem or addRouteResutItem is called.
        if (routeInfo == null) {
            return;
        }

        if (mMasterRouteInfo != null) {
            clearMasterRouteInfo();
            clearRouteResultItem();
        }
        if (mNewRouteInfo != null) {
            clearNewRouteInfo();
        }

        mMasterRouteInfo = routeInfo;
        createRouteResultItem();
    }

    /**
     * リルート情報を設定します.
     *
     * @param rerouteInfo リルート情報.
     */
    public synchronized void setRerouteInformation(RerouteInfo rerouteInfo) {
        // A null reroute is ignored; an existing one is removed from the map and destroyed before
        // the new one is stored.
        if (rerouteInfo == null) {
            return;
        }

        if (mRerouteRouteInfo != null) {
            clearRerouteRouteInfo();
        }

        mRerouteRouteInfo = rerouteInfo;
    }

    /**
     * ルート検索結果のマーカーの表示/非表示を行います
     *
     * @param isVisible <code>true</code>表示する,<code>false</code>なら非表示にします.
     */
    public void setRouteResultMarkerVisible(boolean isVisible) {
        // Requires a result item, and its via list is looped without a null check, so the list
        // must be non-null.
        AbstractMarker startMarker = mRouteResultItem.getStartMarker();
        AbstractMarker goalMarker = mRouteResultItem.getGoalMarker();
        List<RouteSpotMarker> viaMarkers = mRouteResultItem.getViaMarkers();
        if (startMarker != null) {
            startMarker.setVisible(isVisible);
        }
        if (goalMarker != null) {
            goalMarker.setVisible(isVisible);
        }
        for (RouteSpotMarker viaMarker : viaMarkers) {
            viaMarker.setVisible(isVisible);
        }
    }

    /**
     * 新しいルートを表示します.
     * 既にルート表示を行っている場合は、古い方のデータをクリアして新しいルートを表示します.
     *
     * @param searchSession 新しいルートの検索結果.
     * @param compareResult ルート比較結果.
     */
    public void showRealTimeNewRouteItem(RouteSearchSession searchSession, NTRouteCompareResult compareResult) {
        // Speech is suppressed when a new route is already stored and has not been switched to.
        // After switchToNewRoute, or when no new route is stored, the incoming route is announced.
        boolean isSpeak = true;
        if (mNewRouteInfo != null && !mIsHandingNewRoute) {
            // 新ルートが表示されている場合は音声アナウンスをしません.
            isSpeak = false;
        }

        // The master supplies the route condition; without it the method returns before changing
        // any state.
        if (mMasterRouteInfo == null) {
            return;
        }

        // 保持している情報があればクリアする
        if (!mIsHandingNewRoute) {
            // Not switched to: the old new route is fully cleared and its info destroyed.
            clearNewRouteInfo();
        } else if (mNewRouteInfo != null) {
            // Switched to: only the old route's map parts are deleted, and its info object is then
            // replaced without being destroyed.
            removeNewRouteItems();
        }

        // The new route reuses the master's route condition and takes its guidance route from the
        // session, whose check is disabled first; the handler then initialises route matching
        // against this same session.
        mNewRouteInfo = new RouteInfo(mMapContext, mMasterRouteInfo.getRouteCondition());
        searchSession.setCheckEnabled(false);
        mNewRouteInfo.setLibraGuidanceRoute(searchSession);
        mRealTimeRerouteHandler.initRouteMatch(searchSession);

        // Reset so that a later call sees this route as shown but not yet switched to.
        mIsHandingNewRoute = false;

        // 新ルートを地図上に表示する.
        mRealTimeRerouteHandler.showNewRouteItems(mNewRouteInfo, compareResult);

        if (isSpeak) {
            //音声アナウンス実行
            int speakDiff = compareResult.getDiffTime() / 60;
            String announceMessage;
            if (speakDiff < 0) {
                announceMessage = mMapContext.getString(R.string.map_speak_change_new_route_earlier, Math.abs(speakDiff));
            } else {
                announceMessage = mMapContext.getString(R.string.map_speak_change_new_route_later);
            }
            // Speech is requested with the map activity after the new route is already on the map.
            TtsController.getInstance().synthesizePlainText(mMapContext.getMapActivity(), announceMessage);
        }
    }

    /**
     * 新しいルートに切り替えを行います.
     */
    public void switchToNewRoute() {
        // Requires a candidate new route; the navigation controller is told to adopt it, and the
        // flag marks it as switched to.
        if (mNewRouteInfo == null) {
            return;
        }

        mMapContext.getNaviController().setNewGuidanceroute();
        mIsHandingNewRoute = true;
    }

    /**
     * プレビューを実行する前のカスタムルート情報に戻します.
     */
    public void undoCustomRoute() {
        // Drops the current custom info and takes its item off the map without destroying it. The
        // backup is restored only when both its info and its item exist; otherwise the custom
        // route stays empty and a partial backup is kept. The restored item is assigned but not
        // added to the map here.
        if (mCustomRouteInfo != null) {
            mCustomRouteInfo = null;
        }
        if (mCustomRouteItem != null) {
            removeRouteItems(mCustomRouteItem);
            mCustomRouteItem = null;
        }

        if (mPreviousCustomRouteInfo == null || mPreviousCustomRouteItem == null) {
            mCustomRouteInfo = null;
            mCustomRouteItem = null;
            return;
        }

        mCustomRouteInfo = mPreviousCustomRouteInfo;
        mPreviousCustomRouteInfo = null;

        mCustomRouteItem = mPreviousCustomRouteItem;
        mPreviousCustomRouteItem = null;
    }

    /**
     * 新ルート表示の更新を行います。
     * 新ルートをオフルートした場合は新ルートをクリアし、
     * 現在オフルートで新ルートにオンルートしている場合は新ルートへ切り替えます.
     *
     * @param guidanceSnapshot 案内状態スナップショット(現在地情報)
     * @param curMatchState    現在のマップマッチ状態
     */
    public void updateNewRouteDisplay(GuidanceSnapshot guidanceSnapshot, LibraNavigationHandler.RouteMatchStatus curMatchState) {
        // Acts only while a candidate new route exists, and skips the update when the handler
        // cannot report a match state.
        if (mNewRouteInfo == null) {
            return;
        }

        NTNvRouteMatch.RouteMatchState matchState = mRealTimeRerouteHandler.getRouteMatchState(guidanceSnapshot);
        if (matchState == null) {
            //マップマッチの状態が取れない場合
            return;
        }


        // Leaving the new route discards it, while being off the current route and on the new one
        // switches to it. Any other combination, such as being on both routes, changes nothing.
        if (matchState == NTNvRouteMatch.RouteMatchState.OffRoute) {
            // 新ルートをオフルートした場合
            clearNewRouteInfo();
        } else {
            if (curMatchState == LibraNavigationHandler.RouteMatchStatus.OffRoute
                    && matchState == NTNvRouteMatch.RouteMatchState.OnRoute) {
                // 現在オフルートしてるので新ルートへスイッチ
                switchToNewRoute();
            }
        }
    }

    /**
     * マスタールートを持っているか判別します.
     *
     * @param tag 判定用タグ.
     * @return <code>true</code> 持っている,<code>false</code>持っていない.
     */
    public boolean hasMasterRoute(RouteSearchTag tag) {
        // True only when a master exists and its search tag equals the given tag; tag must not be
        // null because equals is called on it.
        if (mMasterRouteInfo == null) {
            return false;
        }

        if (tag.equals(mMasterRouteInfo.getRouteSearchTag())) {
            return true;
        }

        return false;
    }

    /**
     * カスタムルート情報を取得します.
     *
     * @return カスタムルート情報.
     */
    public RouteInfo getCustomRouteInformation() {
        return mCustomRouteInfo;
    }

    /**
     * マスタールート情報を取得します.
     *
     * @return マスタールート情報.
     */
    public RouteInfo getMasterRouteInformation() {
        return mMasterRouteInfo;
    }

    /**
     * 新ルート情報を取得します.
     *
     * @return 新ルート情報.
     */
    public AbstractRouteInfo getNewRouteInformation() {
        // Behaves the same as returning mNewRouteInfo directly, null included.
        if(mNewRouteInfo!=null) {
            return mNewRouteInfo;
        }else{
            return null;
        }
    }

    /**
     * バックアップカスタムルート情報を取得します.
     *
     * @return バックアップカスタムルート情報.
     */
    public RouteInfo getPreviousCustomRouteInformation() {
        return mPreviousCustomRouteInfo;
    }

    /**
     * リルート情報を取得します.
     *
     * @return リルート情報.
     */
    public RerouteInfo getRerouteInformation() {
        return mRerouteRouteInfo;
    }

    /**
     * ルートを表示しているかを取得します.
     *
     * @return <code>true</code> 表示している,<code>false</code>表示していない.
     */
    public boolean isShowingRoute() {
        // Reports mIsAddRoute, which follows only the latest add or remove of a route item; for
        // example, addCustomRouteItem first removes the master (false) and then adds the custom
        // route (true).
        return mIsAddRoute;
    }

    /**
     * 比較ルートの表示をクリアします。
     */
    public void removeNewRouteItems() {
        // Deletes the candidate's map parts through the handler but keeps mNewRouteInfo, so
        // switchToNewRoute and updateNewRouteDisplay still see the route.
        mRealTimeRerouteHandler.deleteNewRouteItems();
    }
}
