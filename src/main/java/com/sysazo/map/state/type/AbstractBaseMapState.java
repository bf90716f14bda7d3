/*
 * Base class for every map screen state. It bundles the managers that a state works through, and
 * each subclass overrides the hooks it needs. The constructor copies manager references out of
 * MapContext into final fields once, and the subclasses share those references. Entering and
 * leaving a state goes through the abstract in and out methods, and moves to another state go
 * through mStateController. Most callbacks either do nothing here or pass the event to
 * ContentsManager or MapPartsManager and then redraw the map parts. updateFrontWideInternal is
 * called after north-up, tracking and layout changes, and recomputes where the vehicle sits on the
 * map by working out the map-center offset ratios.
 */
package com.sysazo.map.state.type;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.type.MapCameraState;
import com.sysazo.components.mobilevision.camera.NTMediaInfoType;
import com.sysazo.components.navi.navigation.NTGuidanceListener;
import com.sysazo.components.navi.navigation.GuidanceSnapshot;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.positioning.location.NTPositioningManager;
import com.sysazo.components.routesearch.route.NTRouteCompareResult;
import com.sysazo.components.routesearch.route.NTRouteSpot;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.components.routesearch.search.RouteSearchRequest;
import com.sysazo.contents.action.mileage.MileageOfWeekHandler;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.RoutePointCreator;
import com.sysazo.extensions.EvvoToErrorType;
import com.sysazo.extensions.manager.EvvoToType;
import com.sysazo.libra.core.RouteSearchSession;
import com.sysazo.libra.core.handler.LibraNavigationHandler;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.route.top.parts.RoutePointDisplayListHandler;
import com.sysazo.map.MapContext;
import com.sysazo.map.MapDataType;
import com.sysazo.map.dialog.MapDialogType;
import com.sysazo.map.handler.RouteSimulationHandler;
import com.sysazo.map.manager.ContentsManager;
import com.sysazo.map.manager.DiagnosisManager;
import com.sysazo.map.manager.DialogManager;
import com.sysazo.map.manager.FeatureManager;
import com.sysazo.map.manager.IntersectionMapManager;
import com.sysazo.map.manager.MapIconManager;
import com.sysazo.map.manager.MapManager;
import com.sysazo.map.manager.MapPartsManager;
import com.sysazo.map.manager.MarkerManager;
import com.sysazo.map.manager.MyLocationManager;
import com.sysazo.map.manager.NavigationManager;
import com.sysazo.map.manager.PositioningManager;
import com.sysazo.map.manager.RouteCustomManager;
import com.sysazo.map.manager.RouteManager;
import com.sysazo.map.manager.RouteSearchManager;
import com.sysazo.map.manager.RouteSimulationManager;
import com.sysazo.map.manager.ScrollCursorManager;
import com.sysazo.map.manager.TrafficInformationManager;
import com.sysazo.map.route.search.RerouteInfo;
import com.sysazo.map.route.search.RouteInfo;
import com.sysazo.map.setting.MapSetting;
import com.sysazo.map.state.IMapStateController;
import com.sysazo.map.state.MapStateType;
import com.sysazo.map.value.MapRouteSpotData;
import com.sysazo.navi.external.OnNavigationListener;
import com.sysazo.util.RoutePointCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import analytics.AnalyticsHub;

import analytics.event.ReportEvent;

/**
 * 各状態が継承する抽象クラス.
 */
public abstract class AbstractBaseMapState {

    // スカイビューの最大角度.
    protected static final float SKY_VIEW_MAX_SLANT = 65.0f;
    // スカイビューの最小角度.
    protected static final float SKY_VIEW_MIN_SLANT = 0.0f;

    // 交通情報の更新設定のデフォルトレベル.
    protected static final int DEFAULT_RATE = 0;

    // 状態変更を行う為のクラス参照.
    protected IMapStateController mStateController;
    // 地図アプリのメインコンテキスト.
    protected final MapContext mMapContext;

    // ダイアログの管理クラス.
    protected final DialogManager mDialogManager;
    // 地図描画の管理クラス.
    protected final MapManager mMapManager;
    // スクロールカーソルの管理クラス.
    protected final ScrollCursorManager mScrollCursorManager;
    // 自車位置の管理クラス.
    protected final MyLocationManager mMyLocationManager;
    // マーカーの管理クラス.
    protected final MarkerManager mMarkerManager;
    // ステートマップのアイコン管理クラス.
    protected final MapIconManager mMapIconManager;
    // 地図アプリの必要な機能のラップの管理クラス.
    protected final FeatureManager mFeatureManager;
    // ルートの管理クラス.
    protected final RouteManager mRouteManager;
    // ルート探索の管理クラス.
    protected final RouteSearchManager mRouteSearchManager;
    // 交通情報の管理クラス.
    protected final TrafficInformationManager mTrafficInfomationManager;
    // 詳細地図の管理クラス.
    protected final IntersectionMapManager mIntersectionMapManager;

    // ●画面UI系での受け取り.
    // 地図上部品の管理クラス.
    protected final MapPartsManager mMapPartsManager;
    // コンテンツ系の管理クラス.
    protected final ContentsManager mContentsManager;

    // ●機能部分での受け取り.
    // ルートカスタムの管理クラス.
    protected final RouteCustomManager mRouteCustomManager;
    // ナビ処理全般の管理クラス.
    protected final NavigationManager mNavigationManager;
    // ルートシミュレーション機能のラップの管理クラス.
    protected final RouteSimulationManager mRouteSimulationManager;
    // 測位処理の管理クラス.
    protected final PositioningManager mPositioningManager;
    // 診断処理の管理クラス.
    protected final DiagnosisManager mDiagnosisManager;
    // 地図設定の管理クラス.
    protected final MapSetting mMapSetting;

    /**
     * The state type given at construction and returned unchanged by doGetMapStateType;
     * changeState does not update it.
     */
    protected MapStateType mMapStateType;
    protected boolean mIsArrive = false;

    /**
     * Each manager is read from the context once and cached here. The exceptions are deleteRoute,
     * changeMapMode and isGuideModeOffsetY, which ask the context or MapSetting again on every
     * call.
     */
    public AbstractBaseMapState(MapContext mapContext, IMapStateController stateController, MapStateType stateType) {
        mMapContext = mapContext;
        mStateController = stateController;
        mMapStateType = stateType;

        // 地図アプリでよく使う制御クラス.
        mDialogManager = mapContext.getDialogManager();
        mMapManager = mapContext.getMapManager();
        mScrollCursorManager = mapContext.getScrollCursorManager();
        mMyLocationManager = mapContext.getMyLocationManager();
        mMarkerManager = mapContext.getMarkerManager();
        mMapIconManager = mapContext.getMapIconManager();
        mFeatureManager = mapContext.getFeatureManager();
        mRouteManager = mapContext.getRouteManager();
        mRouteSearchManager = mapContext.getRouteSearchManager();
        mTrafficInfomationManager = mapContext.getTrafficInformationManager();
        mIntersectionMapManager = mapContext.getIntersectionMapManager();
        // ●画面UIの制御クラス.
        mMapPartsManager = mapContext.getMapPartsManager();
        mContentsManager = mapContext.getContentsManager();
        // ●機能部分での制御クラス.
        mRouteCustomManager = mapContext.getRouteCustomManager();
        mNavigationManager = mapContext.getNavigationManager();
        mRouteSimulationManager = mapContext.getRouteSimulationManager();
        mPositioningManager = mapContext.getPositioningManager();
        mDiagnosisManager = mapContext.getDiagnosisManager();
        // 地図設定クラスのファクトリメソッドを呼び出す.
        mMapSetting = MapSetting.getInstance(mapContext);
    }

    //--------------------------------------------------------------------------------
    // 状態制御.

    /**
     * 状態遷移時に呼び出されるメソッド.
     *
     * @param args     : 前状態から引数.
     * @return true->遷移 false->遷移なし.
     */
    public abstract boolean in(final Bundle args);

    /**
     * 状態から出る時に呼び出されるメソッド.
     *
     * @return true->退行 false->遷移なし.
     */
    public abstract boolean out();

    /**
     * 状態から状態へと変更.
     *
     * @param mapStateType : 遷移状態.
     */
    protected void changeState(MapStateType mapStateType) {
        // Convenience overload for transitions that carry no arguments; passes null as the Bundle.
        changeState(mapStateType, null);
    }

    /**
     * 状態から状態へと変更.
     *
     * @param mapStateType : 遷移状態.
     * @param args         : 引数.
     */
    protected void changeState(MapStateType mapStateType, Bundle args) {
        // The controller performs the actual transition, including calling out and in on the
        // states involved.
        mStateController.changeState(mapStateType, args);
    }

    /**
     * 地図モードの変更.
     *
     * @param mapMode : 遷移モード
     */
    public void changeMapMode(final MapDataType.MapMode mapMode) {
        // When the requested mode equals the current one, nothing happens. Otherwise only the
        // effects of the mode being left are undone; this base method does not apply the new mode
        // itself.
        final MapDataType.MapMode currentMapMode = mStateController.getCurrentMapMode();
        if (mapMode.equals(currentMapMode)) {
            return;
        }
        // 雨雲レーダーを停止.
        if (currentMapMode == MapDataType.MapMode.RAINFALL && mapMode != MapDataType.MapMode.RAINFALL) {
            mMapContext.getRainfallManager().getRainfallHandler().stopRainfall();
        }
        // 降雪を停止.
        if (currentMapMode == MapDataType.MapMode.SNOW_COVER && mapMode != MapDataType.MapMode.SNOW_COVER) {
            mMapContext.getSnowCoverManager().getSnowCoverHandler().stopSnowCover();
        }
        // 航空写真の終了時は建物表示を戻す.
        if (currentMapMode == MapDataType.MapMode.SATELLITE && mapMode != MapDataType.MapMode.SATELLITE) {
            // Leaving satellite view turns building display back on.
            mMapManager.setBuildingEnabled(true);
        }
        // 台風情報を停止.
        if (currentMapMode == MapDataType.MapMode.TYPHOON && mapMode != MapDataType.MapMode.TYPHOON) {
            mMapContext.getTyphoonManager().getTyphoonHandler().hideTyphoon();
        }
    }

    //--------------------------------------------------------------------------------
    // 共通機能.

    /**
     * 経由地到着時に、到着した経由地を完了済みにする.
     */
    public void arrivedViaDestination(boolean isArrived, NTRouteSpot source, NTRouteSpot target) {
        // Passes the source spot's latitude and longitude, in its millisecond units, to the
        // activity's route-search parameter so the via point at that location is marked complete.
        mMapContext.getMapActivity().getDataManager().getRouteSearchParameter().completeViaFirstByLocation(
                source.getSpotLocation().getLatitudeMillSec(),
                source.getSpotLocation().getLongitudeMillSec());
    }

    /**
     * ルート探索のキャンセル.
     */
    public void cancelSearchRoute() {
        mNavigationManager.cancelSearchRoute();
    }

    /**
     * 復元ルート探索のキャンセル.
     */
    public void cancelRestorationRouteSearch() {
    }

    /**
     * 復元ルート情報の破棄.
     */
    public void clearRestorationRouteSearch() {
        // Restored route data and the drive diagnosis are released together, so no diagnosis is
        // left behind for a route that no longer exists.
        mNavigationManager.deleteRestoredRouteSection();
        mDiagnosisManager.releaseDriveDiagnosis();
    }

    /**
     * ルート削除.
     */
    public void deleteRoute() {
        // Navigation is stopped before any route data is cleared; in the base class stopNavigation
        // does nothing, and subclasses that are navigating override it.
        stopNavigation();
        // ルートデータの破棄.
        mMapContext.getRouteManager().removeMasterRouteItem();
        // The reroute, new and custom route info is cleared along with the master item, which
        // leaves no route of any kind in the route manager.
        mMapContext.getRouteManager().clearRerouteRouteInfo();
        mMapContext.getRouteManager().clearNewRouteInfo();
        mMapContext.getRouteManager().clearCustomRouteInfo(false);
        mMapContext.getRouteManager().clearPreviousCustomRouteInfo();
    }

    /**
     * 地図上部品の種別を変更.
     *
     * @param type 表示される地図上部品の種別
     */
    public void changeMapPartsLayout(MapPartsManager.MapPartsType type) {
        mMapPartsManager.changeMapPartsLayout(type);
    }

    /**
     * ルート探索の結果.
     *
     * @param info : ルート情報.
     */
    public void onCompleteMasterRouteSearch(RouteInfo info) {
        // The master route is stored in the route manager before contents are notified of
        // completion.
        mRouteManager.setMasterRouteInformation(info);
        mContentsManager.notifyRouteSearchComplete(info);
    }

    public void onErrorRouteSearch() {
        mContentsManager.notifyRouteSearchError();
    }

    /**
     * ルート探索開始時の処理
     */
    public void onStartRouteSearch() {
        mContentsManager.notifyRouteSearchStart();
        // A go-home recommendation that is showing is hidden when a search starts, and the map
        // parts are redrawn only in that case.
        if (mMapPartsManager.isShowGoHomeRecommend()) {
            mMapPartsManager.setIsShowGoHomeRecommend(false);
            mMapPartsManager.updateMapParts();
        }
    }

    /**
     * ルート更新時のコールバック.
     *
     * @param parcel : ルート探索セッション.
     * @param type   : 再探索タイプ.
     */
    public void onRerouteCompleted(RouteSearchSession parcel, OnNavigationListener.RouteSearchType type) {

        // Whichever route is currently being navigated, master or custom, is removed along with
        // any new-route items before the reroute info is built. The old route lines are therefore
        // gone even when the method returns early below.
        if (mRouteManager.isMasterRouteNavigation()) {
            mRouteManager.removeMasterRouteItem();
        }
        if (mRouteManager.isCustomRouteNavigation()) {
            mRouteManager.clearCustomRouteInfo(false);
        }
        mRouteManager.removeNewRouteItems();

        // リルート情報を生成.
        RerouteInfo rerouteInfo = mRouteManager.createRerouteInformation(parcel);

        // リルート情報が取得できない場合は終了.
        if (rerouteInfo == null) {
            // When no reroute info can be built, the session is not committed, the layout is not
            // refreshed and the point cache is left as it was.
            return;
        }

        // The info must be set before addRerouteRouteItem, which draws the reroute item from the
        // route manager's current state.
        mRouteManager.setRerouteInformation(rerouteInfo);
        mRouteManager.addRerouteRouteItem();

        // リルート情報が検出されたらレイアウトを更新する.
        mMapPartsManager.refreshLayout(true);

        // 現在ルートの保存.
        mNavigationManager.saveCurrentRouteSection();

        // 探索セッションを確定.
        parcel.commit();

        // 出発地.
        MapRouteSpotData departure = rerouteInfo.getDepatureSpot();
        // Each route point is rebuilt from a spot's name and millisecond coordinates; create may
        // return null, which is handled below.
        IRoutePoint departurePoint = RoutePointCreator.create(departure.getSpotName(),
                departure.getLocation().getLatitudeMillSec(), departure.getLocation().getLongitudeMillSec());
        // 目的地.
        MapRouteSpotData arrival = rerouteInfo.getArrivalSpot();
        IRoutePoint arrivalPoint = RoutePointCreator.create(arrival.getSpotName(),
                arrival.getLocation().getLatitudeMillSec(), arrival.getLocation().getLongitudeMillSec());
        // 経由地.
        List<MapRouteSpotData> vias = rerouteInfo.getViaSpotList();
        List<IRoutePoint> viaPointList = new ArrayList<IRoutePoint>();
        for (final MapRouteSpotData via : vias) {
            IRoutePoint viaPoint = RoutePointCreator.create(via.getSpotName(),
                    via.getLocation().getLatitudeMillSec(), via.getLocation().getLongitudeMillSec());
            viaPointList.add(viaPoint);
        }
        // The list order is departure, then the via points in rerouteInfo order, then arrival.
        // With two via points the list holds four entries, at indexes 0 to 3.
        List<IRoutePoint> points = new ArrayList<IRoutePoint>();
        // 出発地.
        points.add(departurePoint);
        // 経由地.
        points.addAll(viaPointList);
        // 目的地.
        points.add(arrivalPoint);
        // 生成できなかった地点は空の地点で置き換える.
        for (int i = 0; i < points.size(); i++) {
            IRoutePoint point = points.get(i);
            // A null point is replaced in place by an empty point, so the list keeps its length
            // and positions. If via index 1 failed, the list still has four entries, with an empty
            // point at index 1.
            if (point == null) {
                point = RoutePointDisplayListHandler.createEmptyRoutePoint();
                points.set(i, point);
            }
        }

        // The cleaned point list is stored alongside the reroute info in the route point cache.
        RoutePointCache.save(mMapContext, points, rerouteInfo);
    }

    /**
     * The simulation status is reset to a fresh object on both enable and disable. Only then are
     * the map parts told the new flag.
     */
    public void setRouteSimulation(boolean enable) {
        mRouteSimulationManager.setRouteSimulation(enable);
        mRouteSimulationManager.getRouteSimulationHandler()
                .setSimulationStatus(new RouteSimulationHandler.SimulationStatus());
        mMapPartsManager.setRouteSimulationEnabled(enable);
    }

    //--------------------------------------------------------------------------------
    // メニュー共通機能.

    /**
     * 道路種別変更.
     *
     * @return 変更結果.
     */
    public boolean changeRoadType() {
        // Any multi-route search still running is cancelled before the road type is changed. The
        // result comes from the navigation manager.
        mRouteSearchManager.cancelMultiRouteSearch();
        return mNavigationManager.changeRoadType();
    }

    /**
     * 録画時間の更新通知.
     */
    public void onUpdateRecorderTime(int timeId, int i) {
        // A recorder time update only needs the map parts redrawn.
        mMapPartsManager.updateMapParts();
    }

    /**
     * Each recorder event is first passed to contents, then the map parts are redrawn to reflect
     * the recorder state.
     */
    public void onEvvoToError(EvvoToErrorType errorType) {
        mContentsManager.onEvvoToError(errorType);
        mMapPartsManager.updateMapParts();
    }

    public void onEvvoToSaved(NTMediaInfoType mediaInfoType, String path, EvvoToType recorderType) {
        mContentsManager.onEvvoToSaved(mediaInfoType, path, recorderType);
        mMapPartsManager.updateMapParts();
    }

    public void onEvvoToStarted() {
        mContentsManager.onEvvoToStarted();
        mMapPartsManager.updateMapParts();
    }

    /**
     * 追従ルート探索完了時に案内を開始.
     */
    public void onCompleteFollowRouteSearch(RouteInfo routeInfo) {
        // Guidance starts directly on the guidance route held inside the completed follow-route
        // info.
        mNavigationManager.startNavigation(routeInfo.getLibraGuidanceRoute());
    }

    public void onCancelRouteSearch() {
        mContentsManager.notifyRouteSearchCancel();
    }

    public void onFailureRouteSearch() {
        mContentsManager.notifyRouteSearchFailure();
    }

    /**
     * 復元ルート探索開始.
     */
    public void onStartRestorationRouteSearch() {
        // The restore progress dialog opened here is closed on completion or cancel. Failure and
        // error both show the same failed dialog.
        mDialogManager.showDialog(MapDialogType.RESTORE_ROUTE_PROGRESS);
    }

    /**
     * 探索完了.
     */
    public void onCompleteRestorationRouteSearch(RouteInfo routeInfo) {
        mDialogManager.closeDialog(MapDialogType.RESTORE_ROUTE_PROGRESS);
    }

    public void onCancelRestorationRouteSearch() {
        mDialogManager.closeDialog(MapDialogType.RESTORE_ROUTE_PROGRESS);
    }

    public void onFailureRestorationRouteSearch() {
        mDialogManager.showDialog(MapDialogType.RESTORE_ROUTE_FAILED);
    }

    /**
     * 測位ログファイル作成時の通知.
     */
    public void onReportSelroRixFileCreated(String zipFilePath) {
        mContentsManager.notifyReportSelroRixFileCreated(zipFilePath);
    }

    public void onErrorRestorationRouteSearch() {
        mDialogManager.showDialog(MapDialogType.RESTORE_ROUTE_FAILED);
    }

    public void onCompleteCustomRouteSearch(RouteInfo routeInfo) {
        // Unlike the master route search result, a custom route result is only reported to
        // contents; the route manager is not updated here.
        mContentsManager.notifyRouteSearchComplete(routeInfo);
    }

    /**
     * 案内開始時.
     */
    public void startCustomRouteNavigation() {
    }

    /**
     * A route check request cancels any multi-route search in progress; everything else is left to
     * subclasses.
     */
    public void onRequestRouteCheck(RouteSearchRequest request) {
        mRouteSearchManager.cancelMultiRouteSearch();
    }

    /**
     * 最後に設定したルートを探索して案内開始.
     */
    public void startLastRouteNavigation() {
    }

    /**
     * 案内開始時.
     */
    public void startMasterRouteNavigation() {
    }

    /**
     * 復元ルート探索の開始.
     */
    public void startRestorationRouteSearch() {
    }

    /**
     * 新ルートの設定.
     *
     * @param routeSearchParcel : ルートデータ.
     */
    public void setNewRoute(RouteSearchSession routeSearchParcel) {}

    /**
     * 新ルートの確認.
     */
    public void onFoundNewRoute(RouteSearchSession routeSearchParcel, NTRouteCompareResult routeCompareResult) {}

    /**
     * 地図描画モード切替.
     *
     * @param northUp            北方.
     * @param isUpdateMapOverlay 地図描画モード変更.
     * @param animate            アニメーション有無.
     */
    public void setNorthUpStatus(boolean northUp, boolean isUpdateMapOverlay, boolean animate) {
        // Subclasses can override this public method and still reach the shared behaviour through
        // the protected one.
        setNorthUpStatusInternal(northUp, isUpdateMapOverlay, animate);
    }

    /**
     * The camera is switched first because updateFrontWideInternal reads isNorthUp to choose its
     * offset formula. The parts update comes last, so the mode button shows the new state.
     */
    protected void setNorthUpStatusInternal(boolean northUp, boolean isUpdateMapOverlay, boolean animate) {
        // 北方⇔進行方向.
        mMapManager.setNorthUp(northUp, animate);
        // 地図ボタンのオフセット値更新.
        updateFrontWideInternal(animate);
        // 地図モードボタンの表示が変更されるため更新を呼ぶ.
        mMapPartsManager.updateMapParts();
    }

    /**
     * 地図追従モードの設定.
     *
     * @param onAndOff 追従モード設定
     */
    public void setTracking(boolean onAndOff, boolean animate) {
        // Public entry point; subclasses override it and can call setTrackingInternal for the
        // common steps.
        setTrackingInternal(onAndOff, animate);
    }

    /**
     * The tracking mode is captured before setTracking changes it, so the offset animation below
     * can depend on whether the map was following before the call.
     */
    protected void setTrackingInternal(boolean onAndOff, boolean animate) {
        // 全体ルート表示中であれば解除.
        if (onAndOff && mNavigationManager.getOverallRouteHandler().isOverallRouteMode()) {
            // Overall-route display is hidden only when tracking is being turned on; turning
            // tracking off leaves it as it is.
            mNavigationManager.getOverallRouteHandler().hideOverallRoute();
        }

        // 変更前の地図追従モードの取得.
        NTMapDataType.NTTrackingMode trackingMode = mMapManager.getTrackingMode();

        // 地図の追従機能ON/OFF.
        mMapManager.setTracking(onAndOff, animate);

        // スクロールスキン変更.
        mMapPartsManager.setScrollStatus(!mMapManager.isTrackingMode());

        // 前方広域に変更する.
        if (trackingMode == NTMapDataType.NTTrackingMode.NONE) {
            // When the map was not tracking before, the offset is applied without animation;
            // otherwise it is animated. If tracking is now off, updateFrontWideInternal returns
            // without doing anything.
            updateFrontWideInternal(false);
        } else {
            updateFrontWideInternal(true);
        }
    }

    public void setMapPartsShowMode(MapPartsManager.MapPartsShowMode mode) {
        mMapPartsManager.setMapPartsShowMode(mode);
    }

    public void onTrackingModeStatusChange(boolean isTracking) {
        // Both the map parts and the scroll cursor receive the inverse of the tracking flag, so
        // scroll mode is on exactly when tracking is off.
        mMapPartsManager.setScrollStatus(!isTracking);
        // スクロールカーソル変更.
        mScrollCursorManager.setScrollStatus(!isTracking);
    }

    public void updateSkyView(boolean isFollow) {
        updateSkyViewInternal(isFollow);
    }

    protected void updateSkyViewInternal(boolean isFollow) {
        // A follow view tilts to the 65 degree maximum and any other view returns flat to 0; both
        // changes are animated.
        if (isFollow) {
            mMapManager.setTilt(SKY_VIEW_MAX_SLANT, true);
        } else {
            mMapManager.setTilt(SKY_VIEW_MIN_SLANT, true);
        }
    }

    public void updateFrontWide(boolean isFollow) {
        updateFrontWideInternal(isFollow);
    }

    /**
     * Sets the map-center offset as whole-number percentages, which moves where the user's
     * location sits on screen. The result depends on orientation, north-up versus heading-up, and
     * the map parts type. isFollow is passed through as the animation flag. The method is final,
     * so every state shares the same layout rules.
     */
    protected final void updateFrontWideInternal(boolean isFollow) {
        // 追従が解除された場合.
        if (!mMapManager.isTrackingMode()) {
            // When the map is not tracking, the offset is left as it is, so callers can invoke
            // this at any time.
            return;
        }

        Resources resources = mMapContext.getResources();
        int mapWidth = mMapManager.getMapWidth();
        int mapHeight = mMapManager.getMapHeight();

        // A zero size means the map has not been laid out yet. Returning here also prevents
        // division by zero in the ratio formulas below.
        if (mapWidth == 0 || mapHeight == 0) {
            return;
        }

        // Dimensions are truncated to whole pixels before they are used in the integer ratio
        // arithmetic.
        int heightOffset = (int) resources.getDimension(R.dimen.map_user_location_bottom_margin);
        int footerHeight = (int) resources.getDimension(R.dimen.map_subparts_menu_footer_height);

        // オフセット値を計算.
        int offsetX = 0;
        // Both ratios default to 0, which keeps the location centered when no branch below sets
        // them. offsetX is only ever set in landscape.
        int offsetY = 0;
        // 縦/横切り替え.
        if (mMapContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 縦表示.
            int routeInformationHeight = (int) resources.getDimension(R.dimen.navi_parts_common_route_info_layout_height);
            // In portrait north-up, map mode shifts the location only while the signboard layout
            // is shown; guide mode always shifts it.
            if (mMapManager.isNorthUp()) {
                if (isMapModeOffsetY()) {
                    if (mMapPartsManager.isShowSignboardLayout()) {
                        // Example: with mapHeight 1000, route info 200 and footer 100, the result
                        // is (500 - 300) * 100 / 1000 = 20. Integer division truncates toward
                        // zero.
                        offsetY = (mapHeight / 2 - (routeInformationHeight + footerHeight)) * 100 / mapHeight;
                    }
                } else if (isGuideModeOffsetY()) {
                    offsetY = (mapHeight / 2 - (routeInformationHeight + footerHeight)) * 100 / mapHeight;
                }
            } else {
                int halfHeight = mapHeight / 2;
                // Heading-up uses half the height as the divisor and also subtracts the bottom
                // margin. Example: with height 1000, margin 100, route info 200 and footer 100,
                // the result is (500 - 400) * 100 / 500 = 20.
                offsetY = (halfHeight - (heightOffset + routeInformationHeight + footerHeight)) * 100 / halfHeight;
            }
        } else {
            // 横表示.
            int buttonBlockWidth = (int) resources.getDimension(R.dimen.map_parts_controller_width);
            // The horizontal shift is the same for map mode and guide mode. Example: with
            // controller width 300, parts width 100 and mapWidth 1000, the result is 20. It turns
            // negative when the parts block is wider than the controller.
            if (isMapModeOffsetY()) {
                int blockMapParts = (int) resources.getDimension(R.dimen.navi_parts_map_main_parts_layout_width);
                offsetX = (buttonBlockWidth - blockMapParts) * 100 / mapWidth;
            } else if (isGuideModeOffsetY()) {
                int blockMapParts = (int) resources.getDimension(R.dimen.navi_parts_map_main_parts_layout_width);
                offsetX = (buttonBlockWidth - blockMapParts) * 100 / mapWidth;
            }
            if (mMapManager.isNorthUp()) {
                if (isMapModeOffsetY()) {
                    int offsetBaseY = (int) resources.getDimension(R.dimen.navi_parts_map_target_guide_point_layout_height);
                    // Example: with guide-point height 300, footer 100 and mapHeight 1000, the
                    // result is (300 - 100) * 100 / 1000 = 20. In landscape north-up, guide mode
                    // leaves offsetY at 0.
                    offsetY = (offsetBaseY - footerHeight) * 100 / mapHeight;
                }
            } else {
                int halfHeight = mapHeight / 2;
                // Landscape heading-up works like portrait heading-up but leaves out the route
                // info height.
                offsetY = (halfHeight - (heightOffset + footerHeight)) * 100 / halfHeight;
            }
        }

        int centerOffsetRatioX = mMapManager.getCenterOffsetRatioX();
        int centerOffsetRatioY = mMapManager.getCenterOffsetRatioY();
        // The map manager is called only when a ratio actually changes, which avoids redundant
        // camera updates and animations.
        if (offsetX != centerOffsetRatioX || offsetY != centerOffsetRatioY) {
            mMapManager.setCenterOffsetRatio(offsetX, offsetY, isFollow);
        }
    }

    private boolean isMapModeOffsetY() {
        // True only for MAP_MODE; it is used for both the X and the Y calculations.
        return mMapPartsManager.getMapPartsType() == MapPartsManager.MapPartsType.MAP_MODE;
    }

    private boolean isGuideModeOffsetY() {
        // GUIDE_MODE always counts as guide mode. FOLLOW_GUIDE_MODE counts only while the follow
        // guidance list setting is enabled, which is read fresh from MapSetting on each call.
        if (mMapPartsManager.getMapPartsType() == MapPartsManager.MapPartsType.GUIDE_MODE) {
            return true;
        }
        if (mMapPartsManager.getMapPartsType() == MapPartsManager.MapPartsType.FOLLOW_GUIDE_MODE
                && MapSetting.getInstance(mMapContext).isMapFollowGuidanceListEnabled()) {
            return true;
        }
        return false;
    }

    /**
     * ポーズ時の処理.
     */
    public void onPause() {
        // 帰宅推奨の表示中はＯＦＦにする.
        if (mMapPartsManager.isShowGoHomeRecommend()) {
            // Pausing only clears the go-home flag and does not redraw; onResume refreshes the
            // layout and redraws the parts.
            mMapPartsManager.setIsShowGoHomeRecommend(false);
        }
    }

    /**
     * レジューム時の処理.
     */
    public void onResume() {
        mMapPartsManager.refreshLayout();
        mMapPartsManager.updateMapParts();
    }

    public void onLocationStopPositioning() {
        // The weekly mileage is saved whenever positioning stops.
        MileageOfWeekHandler handler = MileageOfWeekHandler.getInstance(mMapContext);
        handler.saveMileage();
    }

    public boolean isPauseNavigation() {
        // By default a state is neither paused nor navigating, and has no guidance snapshot
        // (null). Navigating states override these methods.
        return false;
    }

    public boolean isDuringNavigation() {
        return false;
    }

    public void stopNavigation() {
    }

    public void pauseNavigation() {
    }

    public void resumeNavigation() {
    }

    public void onPauseNavigation() {
    }

    public void onResumeNavigation() {
    }

    public GuidanceSnapshot getNavigationLocationInfo() {
        return null;
    }

    public NTPositioningManager.RoadType getRoadType() {
        // The road type is taken from the navigation manager even in states that are not
        // navigating.
        return mNavigationManager.getRoadType();
    }

    public void onEndedNavigation(LibraNavigationHandler.EndNavigationReason endNavigationReason) {
        // An analytics event is sent only when navigation ends by arriving at the destination;
        // other end reasons send nothing.
        if (endNavigationReason.equals(LibraNavigationHandler.EndNavigationReason.ArriveAtDestination)) {
            // 目的地到着時のイベント送信.
            ReportEvent.Builder builder = new ReportEvent.Builder("【完了】ルート案内終了");
            AnalyticsHub.trackEvents(mMapContext, builder.build());
        }
    }

    public void onStartedNavigation() {
    }

    public void startUserReroute() {
        mRouteSearchManager.cancelMultiRouteSearch();
        // A user reroute is computed from the current map center, not from the vehicle position,
        // after any multi-route search is cancelled.
        NTGeoLocation geoLocation = mMapManager.getCenterLocation();
        mNavigationManager.startUserReroute(geoLocation);

    }

    public void startManualReroute() {
        // Manual and via-removal reroutes also cancel any multi-route search before they start,
        // like the other reroute entry points.
        mRouteSearchManager.cancelMultiRouteSearch();
        mNavigationManager.startManualReroute();
    }

    public void startRemoveViaReroute() {
        mRouteSearchManager.cancelMultiRouteSearch();
        mNavigationManager.startRemoveViaReroute();
    }

    //--------------------------------------------------------------------------------
    // 実装インターフェース.

    public void onLocationChanged(NTPositioningData positioningData, boolean isTracking) {
    }

    public void onNavigationLocationChanged(GuidanceSnapshot position, boolean isTracking) {
    }

    public void onNewRouteConfirmation(GuidanceSnapshot guideSnapshot,
            LibraNavigationHandler.RouteMatchStatus routeMatchStatus) {
    }

    public void onGuideViewUpdate(LibraBasicNavigationViewHelper.GuidanceView viewData,
            NTGuidanceListener.NTGuideStatus guideStatus) {
    }

    public void onRerouteConfirmation(NTRouteSection section) {
    }

    public void onRemoveViaRerouteWillStart(NTRouteSection section) {
    }

    public void onMapSnapshot(Bitmap bitmap) {
        // Map snapshots are passed on to contents unchanged.
        mContentsManager.notifyMapSnapshot(bitmap);
    }

    public void onChangeMapPosition(MapCameraState mapCameraState) {
        // Every camera move redraws the map parts and re-evaluates the traffic information
        // conditions.
        mMapPartsManager.updateMapParts();
        mTrafficInfomationManager.updateTrafficInfoCondition();
    }

    public void onCompleteMultiRouteSearch(final List<RouteInfo> routeInfoList) {
        // The map parts are redrawn after multi-route results only while the go-home
        // recommendation is showing.
        if (mMapPartsManager.isShowGoHomeRecommend()) {
            mMapPartsManager.updateMapParts();
        }
    }

    public void onFailureMultiRouteSearch() {
        // On failure both recommendation flags are cleared. No redraw is requested here.
        if (mMapPartsManager.isShowGoHomeRecommend()) {
            mMapPartsManager.setIsShowGoHomeRecommend(false);
        }
        if (mMapPartsManager.isShowRestRecommend()) {
            mMapPartsManager.setIsShowRestRecommend(false);
        }
    }

    public void onConfigurationChanged(Configuration config) {
        mMapPartsManager.onConfigurationChanged(config);
    }

    public void onChangeMapCopyright(Set<String> copyrightSet) {
        mMapPartsManager.setCopyright(copyrightSet);
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public boolean onSingleTap(float x, float y) {
        // Single taps are not consumed in the base state.
        return false;
    }

    public boolean onLongPress(float x, float y) {
        // The long-press screen point is converted to a world location and reported. The event is
        // always consumed.
        NTGeoLocation mapTapLocation = mMapManager.clientToWorld(x, y);
        mContentsManager.notifyMapLongPressed(mapTapLocation);
        return true;
    }

    /**
     * @param event キーイベント
     * @return true:イベント消費,false:他クラスに処理を回す
     */
    public boolean onDispatchKeyEvent(KeyEvent event) {
        // Key events are passed on to other handlers unless a subclass consumes them.
        return false;
    }

    public void onMapLayoutChanged(int mapWidth, int mapHeight) {
        // The offset is reapplied without animation only while the map is tracking. The sizes
        // themselves are read from the map manager.
        if (mMapManager.isTrackingMode()) {
            updateFrontWideInternal(false);
        }
    }

    public MapStateType doGetMapStateType() {
        return mMapStateType;
    }
}
