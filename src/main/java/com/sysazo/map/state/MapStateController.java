/*
 * Drives the map screen as a state machine over four AbstractBaseMapState instances, one per
 * MapStateType, built once in the constructor and reused on every transition. Most public methods
 * forward their call unchanged to whichever state is current, so the same event is handled
 * differently depending on that state. changeState asks the current state to leave through out()
 * and only then enters the target with in(args). The controller starts pointing at the init state
 * without entering it, so init() must be called first; it enters that state, moves on to tracking
 * and loads the map mode.
 */
package com.sysazo.map.state;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.sysazo.components.map3.type.MapCameraState;
import com.sysazo.components.mobilevision.camera.NTMediaInfoType;
import com.sysazo.components.navi.navigation.GuidanceSnapshot;
import com.sysazo.components.navi.navigation.NTGuidanceListener;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.positioning.location.NTPositioningManager;
import com.sysazo.components.routesearch.route.NTRouteCompareResult;
import com.sysazo.components.routesearch.route.NTRouteSpot;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.components.routesearch.search.RouteSearchRequest;
import com.sysazo.extensions.EvvoToErrorType;
import com.sysazo.extensions.manager.EvvoToType;
import com.sysazo.libra.core.RouteSearchSession;
import com.sysazo.libra.core.handler.LibraNavigationHandler;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper;
import com.sysazo.map.MapContext;
import com.sysazo.map.MapDataType;
import com.sysazo.map.manager.MapPartsManager;
import com.sysazo.map.route.search.RouteInfo;
import com.sysazo.map.route.search.RouteSearchType;
import com.sysazo.map.setting.MapSetting;
import com.sysazo.map.state.type.AbstractBaseMapState;
import com.sysazo.map.state.type.InitMapState;
import com.sysazo.map.state.type.NavigationState;
import com.sysazo.map.state.type.PauseNavigationState;
import com.sysazo.map.state.type.TrackingMapState;
import com.sysazo.navi.external.OnNavigationListener;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class MapStateController implements IMapStateController {

    private final MapContext mMapContext;
    /**
     * Keyed by the type each state reports through doGetMapStateType(); holds the single instance
     * changeState switches to, so data a state keeps survives leaving and re-entering it.
     */
    private final HashMap<MapStateType, AbstractBaseMapState> mStateMap;

    /**
     * Receives every forwarded call; the constructor points it at the init state without calling
     * that state's in().
     */
    private AbstractBaseMapState mCurrentState;
    /**
     * Stays null until init() or changeMapMode() sets it; changeState leaves it alone, so the mode
     * carries over across transitions.
     */
    private MapDataType.MapMode mCurrentMapMode;

    public MapStateController(MapContext mapContext) {
        mMapContext = mapContext;
        mStateMap = new HashMap<>();
        // Must run before the lookup below, which reads the map this call fills.
        createStateObject();
        mCurrentState = mStateMap.get(MapStateType.INIT_MAP);
    }

    /**
     * 全てのMapStateTypeのインスタンスを生成する
     */
    private void createStateObject() {
        // Each state receives this controller as well as the shared MapContext, which lets a state
        // request its own transitions through changeState.
        addState(new InitMapState(mMapContext, this, MapStateType.INIT_MAP));
        addState(new TrackingMapState(mMapContext, this, MapStateType.TRAKING_MAP));
        addState(new NavigationState(mMapContext, this, MapStateType.NAVIGATION));
        addState(new PauseNavigationState(mMapContext, this, MapStateType.PAUSE_NAVIGATION));
    }

    /**
     * 地図モード切り替え処理
     *
     * @param mapMode 地図モードの指定
     */
    public void changeMapMode(MapDataType.MapMode mapMode) {
        // The current state applies the mode before it is recorded; getCurrentMapMode later
        // reports this recorded value rather than asking the state.
        mCurrentState.changeMapMode(mapMode);
        mCurrentMapMode = mapMode;
    }

    /**
     * 状態遷移処理
     *
     * @param toState 遷移先の状態
     * @param args    遷移先状態に渡す引数(nullでも良い)
     * @return 常にfalse
     */
    @Override
    public boolean changeState(MapStateType toState, Bundle args) {
        // toState must not be null: the lookup has no fallback, and a null target would make the
        // in() call below throw.
        AbstractBaseMapState targetState = mStateMap.get(toState);
        // When no state is current there is nothing to leave, so the target is entered directly.
        if (mCurrentState != null) {
            // The current state can refuse to leave; then nothing changes, the target is not
            // entered and args are dropped.
            if (!mCurrentState.out()) {
                return false;
            }
        }
        // Assigning before in() means that calls the new state makes back into this controller
        // during in(), such as a further changeState, already see it as current.
        mCurrentState = targetState;
        mCurrentState.in(args);
        return false;
    }

    /**
     * 初期化処理
     */
    @Override
    public void init() {
        // The constructor only selected the init state, so it is entered here with no arguments
        // before anything else.
        mCurrentState.in(null);
        // Immediately leaves the init state; if its out() refuses, the controller stays in the
        // init state and no error is raised.
        changeState(MapStateType.TRAKING_MAP, null);
        // Loaded after both transitions, so during their in() calls getCurrentMapMode still
        // returns null unless changeMapMode ran earlier.
        mCurrentMapMode = MapSetting.getInstance(mMapContext).getMapMode();
    }

    /**
     * 経路探索が完了した場合に呼出し
     *
     * @param routeInfo 経路の情報
     * @param type      経路探索タイプ
     */
    public void onCompleteRouteSearch(RouteInfo routeInfo, RouteSearchType type) {
        // Only Custom goes to the custom handler; every other RouteSearchType is treated as a
        // master route result.
        switch (type) {
            case Custom:
                mCurrentState.onCompleteCustomRouteSearch(routeInfo);
                break;
            default:
                mCurrentState.onCompleteMasterRouteSearch(routeInfo);
                break;
        }
    }

    /**
     * 指定したStateを追加する
     *
     * @param addState 追加するState
     */
    private void addState(AbstractBaseMapState addState) {
        // Uses the type the state reports rather than the one passed to its constructor; a second
        // state reporting the same type replaces the first.
        mStateMap.put(addState.doGetMapStateType(), addState);
    }

    public void arrivedViaPoint(boolean isArrivedDestination,
                                final NTRouteSpot reachedSpot, final NTRouteSpot nextSpot) {
        mCurrentState.arrivedViaDestination(isArrivedDestination, reachedSpot, nextSpot);
    }

    public void cancelRestorationRouteSearch() {
        mCurrentState.cancelRestorationRouteSearch();
    }

    public void cancelSearchRoute() {
        mCurrentState.cancelSearchRoute();
    }

    public void changeMapPartsLayout(MapPartsManager.MapPartsType mapPartsType) {
        mCurrentState.changeMapPartsLayout(mapPartsType);
    }

    public boolean changeRoadType() {
        // The current state's answer is returned directly; the controller keeps no road type of
        // its own, and getRoadType likewise asks the state.
        return mCurrentState.changeRoadType();
    }

    public void clearRestorationRouteSearch() {
        mCurrentState.clearRestorationRouteSearch();
    }

    public void deleteRoute() {
        mCurrentState.deleteRoute();
    }

    @Override
    public MapDataType.MapMode getCurrentMapMode() {
        // Returns the value recorded by init() or changeMapMode(), or null before either has run.
        return mCurrentMapMode;
    }

    public MapContext getMapContext() {
        return mMapContext;
    }

    public GuidanceSnapshot getNavigationLocationInfo() {
        // The controller caches no guidance data; each call asks whichever state is current.
        return mCurrentState.getNavigationLocationInfo();
    }

    public NTPositioningManager.RoadType getRoadType() {
        return mCurrentState.getRoadType();
    }

    /**
     * isDuringNavigation and isPauseNavigation are answered by the current state, not by comparing
     * mCurrentState against a MapStateType.
     */
    public boolean isDuringNavigation() {
        return mCurrentState.isDuringNavigation();
    }

    public boolean isPauseNavigation() {
        return mCurrentState.isPauseNavigation();
    }

    public void onCancelRestorationRouteSearch() {
        mCurrentState.onCancelRestorationRouteSearch();
    }

    public void onCancelRouteSearch() {
        mCurrentState.onCancelRouteSearch();
    }

    public void onChangeMapCopyright(Set<String> copyrightTextSet) {
        mCurrentState.onChangeMapCopyright(copyrightTextSet);
    }

    public void onChangeMapPosition(MapCameraState mapCameraState) {
        mCurrentState.onChangeMapPosition(mapCameraState);
    }

    public void onCompleteFollowRouteSearch(RouteInfo routeInfo) {
        // Follow, multi and restoration results each go to their own state handler; only
        // onCompleteRouteSearch chooses a handler by search type.
        mCurrentState.onCompleteFollowRouteSearch(routeInfo);
    }

    public void onCompleteMultiRouteSearch(List<RouteInfo> routeInfoList) {
        mCurrentState.onCompleteMultiRouteSearch(routeInfoList);
    }

    public void onCompleteRestorationRouteSearch(RouteInfo routeInfo) {
        mCurrentState.onCompleteRestorationRouteSearch(routeInfo);
    }

    public void onConfigurationChanged(Configuration config) {
        mCurrentState.onConfigurationChanged(config);
    }

    public void onDestroy() {
        // Only the current state receives onDestroy; the other registered instances get no call
        // from here.
        mCurrentState.onDestroy();
    }

    public void onEvvoToError(EvvoToErrorType evvoToErrorType) {
        mCurrentState.onEvvoToError(evvoToErrorType);
    }

    public void onEvvoToSaved(NTMediaInfoType ntMediaInfoType, String filePath, EvvoToType evvoToType) {
        mCurrentState.onEvvoToSaved(ntMediaInfoType, filePath, evvoToType);
    }

    public void onEvvoToStarted() {
        mCurrentState.onEvvoToStarted();
    }

    public void onEndedNavigation(LibraNavigationHandler.EndNavigationReason endNavigationReason) {
        mCurrentState.onEndedNavigation(endNavigationReason);
    }

    public void onErrorRestorationRouteSearch() {
        mCurrentState.onErrorRestorationRouteSearch();
    }

    public void onErrorRouteSearch() {
        mCurrentState.onErrorRouteSearch();
    }

    public void onFailureMultiRouteSearch() {
        mCurrentState.onFailureMultiRouteSearch();
    }

    public void onFailureRestorationRouteSearch() {
        mCurrentState.onFailureRestorationRouteSearch();
    }

    public void onFailureRouteSearch() {
        mCurrentState.onFailureRouteSearch();
    }

    public void onFoundNewRoute(RouteSearchSession routeSearchSession, NTRouteCompareResult compareResult) {
        mCurrentState.onFoundNewRoute(routeSearchSession, compareResult);
    }

    public void onGuideViewUpdate(LibraBasicNavigationViewHelper.GuidanceView guideView, NTGuidanceListener.NTGuideStatus ntGuideStatus) {
        mCurrentState.onGuideViewUpdate(guideView, ntGuideStatus);
    }

    public void onLocationChanged(NTPositioningData positioningData, boolean isTunnel) {
        mCurrentState.onLocationChanged(positioningData, isTunnel);
    }

    public void onLocationStopPositioning() {
        mCurrentState.onLocationStopPositioning();
    }

    public boolean onLongPress(float x, float y) {
        // The state's boolean is returned unchanged to the gesture caller, as onSingleTap does
        // below.
        return mCurrentState.onLongPress(x, y);
    }

    public void onMapLayoutChanged(int left, int top) {
        mCurrentState.onMapLayoutChanged(left, top);
    }

    public void onMapSnapshot(Bitmap snapshot) {
        mCurrentState.onMapSnapshot(snapshot);
    }

    public void onNavigationLocationChanged(GuidanceSnapshot guidanceSnapshot, boolean forceUpdateMap) {
        mCurrentState.onNavigationLocationChanged(guidanceSnapshot, forceUpdateMap);
    }

    public void onNewRouteConfirmation(GuidanceSnapshot guidanceSnapshot, LibraNavigationHandler.RouteMatchStatus routeMatchStatus) {
        mCurrentState.onNewRouteConfirmation(guidanceSnapshot, routeMatchStatus);
    }

    public void onPause() {
        // Lifecycle callbacks such as onStart, onResume, onPause and onStop reach only the current
        // state; a state entered later does not get the earlier calls from this controller.
        mCurrentState.onPause();
    }

    public void onPauseNavigation() {
        mCurrentState.onPauseNavigation();
    }

    public void onRemoveViaRerouteWillStart(NTRouteSection nextSection) {
        mCurrentState.onRemoveViaRerouteWillStart(nextSection);
    }

    public void onReportSelroRixFileCreated(String filePath) {
        mCurrentState.onReportSelroRixFileCreated(filePath);
    }

    public void onRequestRouteCheck(RouteSearchRequest routeSearchRequest) {
        mCurrentState.onRequestRouteCheck(routeSearchRequest);
    }

    public void onRerouteCompleted(RouteSearchSession routeSearchSession, OnNavigationListener.RouteSearchType routeSearchType) {
        // This RouteSearchType is the one from OnNavigationListener, not the map route type that
        // onCompleteRouteSearch switches on; both arguments pass through unchanged.
        mCurrentState.onRerouteCompleted(routeSearchSession, routeSearchType);
    }

    public void onRerouteConfirmation(NTRouteSection nextSection) {
        mCurrentState.onRerouteConfirmation(nextSection);
    }

    public void onResume() {
        mCurrentState.onResume();
    }

    public void onResumeNavigation() {
        mCurrentState.onResumeNavigation();
    }

    public boolean onSingleTap(float x, float y) {
        return mCurrentState.onSingleTap(x, y);
    }

    public void onStart() {
        mCurrentState.onStart();
    }

    public void onStartRestorationRouteSearch() {
        mCurrentState.onStartRestorationRouteSearch();
    }

    public void onStartRouteSearch() {
        mCurrentState.onStartRouteSearch();
    }

    public void onStartedNavigation() {
        mCurrentState.onStartedNavigation();
    }

    public void onStop() {
        mCurrentState.onStop();
    }

    public void onTrackingModeStatusChange(boolean isTrackingMode) {
        mCurrentState.onTrackingModeStatusChange(isTrackingMode);
    }

    public void onUpdateRecorderTime(int currentMilliSec, int totalMilliSec) {
        mCurrentState.onUpdateRecorderTime(currentMilliSec, totalMilliSec);
    }

    public void pauseNavigation() {
        mCurrentState.pauseNavigation();
    }

    public void resumeNavigation() {
        mCurrentState.resumeNavigation();
    }

    public void setMapPartsShowMode(MapPartsManager.MapPartsShowMode mapPartsShowMode) {
        mCurrentState.setMapPartsShowMode(mapPartsShowMode);
    }

    public void setNewRoute(RouteSearchSession routeSearchSession) {
        mCurrentState.setNewRoute(routeSearchSession);
    }

    public void setNorthUpStatus(boolean isNorthUpStatus, boolean isMoveLeft, boolean isForce) {
        // All three flags go to the current state unchanged; the controller records none of them.
        mCurrentState.setNorthUpStatus(isNorthUpStatus, isMoveLeft, isForce);
    }

    public void setRouteSimulation(boolean isRouteSimulation) {
        // Like the other setters here, the flag is not stored in the controller, so a later
        // changeState does not replay it to the newly entered state.
        mCurrentState.setRouteSimulation(isRouteSimulation);
    }

    public void setTracking(boolean isTracking, boolean isNavigation) {
        mCurrentState.setTracking(isTracking, isNavigation);
    }

    public void startCustomRouteNavigation() {
        mCurrentState.startCustomRouteNavigation();
    }

    public void startLastRouteNavigation() {
        mCurrentState.startLastRouteNavigation();
    }

    public void startManualReroute() {
        mCurrentState.startManualReroute();
    }

    public void startMasterRouteNavigation() {
        mCurrentState.startMasterRouteNavigation();
    }

    public void startRemoveViaReroute() {
        mCurrentState.startRemoveViaReroute();
    }

    public void startRestorationRouteSearch() {
        mCurrentState.startRestorationRouteSearch();
    }

    public void startUserReroute() {
        mCurrentState.startUserReroute();
    }

    public void stopNavigation() {
        // Any resulting transition has to come from the state itself through changeState; this
        // method does not call it.
        mCurrentState.stopNavigation();
    }

    public void updateFrontWide(boolean isFrontWide) {
        mCurrentState.updateFrontWide(isFrontWide);
    }

    public void updateSkyView(boolean isSkyView) {
        // Both view toggles go only to the current state and are not remembered across
        // transitions.
        mCurrentState.updateSkyView(isSkyView);
    }
}
