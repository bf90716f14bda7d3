/*
 * Map state that is active while route guidance runs. Guidance callbacks drive the map parts
 * layout, the guide arrow, the signal and stop-sign markers, auto zoom, screen brightness, flood
 * guidance and arrival-time updates. Location callbacks feed the my-location display and several
 * trackers. in() starts the eco-mode brightness handling and flood guidance, and builds a new
 * stop-sign helper. out() and onEndedNavigation destroy that helper. mLastMapPartsType outlives
 * out(), so the next in() can restore the layout chosen during the previous stay. Ending
 * navigation cleans up markers, routes and saved data, then switches to the tracking map state.
 */
package com.sysazo.map.state.type;

import android.os.Bundle;

import com.sysazo.components.navi.navigation.GuidanceSnapshot;
import com.sysazo.components.navi.navigation.NTGuidanceListener;
import com.sysazo.components.routesearch.route.NTRouteCompareResult;
import com.sysazo.components.routesearch.route.NTRouteSpot;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.components.routesearch.search.RouteSearchRequest;
import com.sysazo.contents.action.mileage.MileageOfWeekHandler;
import com.sysazo.extensions.manager.AnalyzeManager;
import com.sysazo.libra.core.RouteSearchSession;
import com.sysazo.libra.core.handler.LibraNavigationHandler;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper;
import com.sysazo.map.MapContext;
import com.sysazo.map.MapDataType;
import com.sysazo.map.MapIconDataType;
import com.sysazo.map.dialog.MapDialogType;
import com.sysazo.map.handler.AutoZoomNaviHandler;
import com.sysazo.map.handler.ScreenBrightnessHandler;
import com.sysazo.map.helper.contents.FloodGuideHelper;
import com.sysazo.map.helper.contents.StopSignGuideHelper;
import com.sysazo.map.manager.MapPartsManager;
import com.sysazo.map.mapparts.data.DataDeleteEntryType;
import com.sysazo.map.marker.MapMarkerType;
import com.sysazo.map.marker.MapMarkerUtils;
import com.sysazo.map.marker.widget.GuidePointMarker;
import com.sysazo.map.state.IMapStateController;
import com.sysazo.map.state.MapStateType;
import com.sysazo.navi.external.OnNavigationListener;
import com.sysazo.setting.ScreenOrientationController;
import com.sysazo.util.member.MemberStateManager;

import java.util.Calendar;
import java.util.Date;

import app.garvato.GarvaToManager;

public class NavigationState extends AbstractBaseMapState {

    /**
     * Null until the first guidance update that has a current guide point. While it is null, the
     * next such update applies a road-type-based layout.
     */
    private LibraBasicNavigationViewHelper.RoadType mLastRoadType = null;
    /**
     * Records every layout passed to changeMapPartsLayout. out() does not clear it, so it carries
     * over to the next in().
     */
    private MapPartsManager.MapPartsType mLastMapPartsType;
    /**
     * A new helper is created on each in(). It is set to null after out() or the end of
     * navigation, which is why every use checks for null first.
     */
    private StopSignGuideHelper mStopSignGuideHelper;
    /**
     * These initializers run once, after the base constructor returns. They keep the handler
     * instances that mNavigationManager returns at construction time.
     */
    private AutoZoomNaviHandler mAutoZoomHelper = mNavigationManager.getAutoZoomNaviHandler();
    private ScreenBrightnessHandler mScreenBrightnessHandler = mNavigationManager.getScreenBrightnessHandler();
    private FloodGuideHelper mFloodGuideHelper = mNavigationManager.getFloodAnnounceNaviHelper();
    /**
     * The latest snapshot from onNavigationLocationChanged. It stays null until the first location
     * update.
     */
    private GuidanceSnapshot mNavigationLocationInfo;

    /**
     * Taken from the map activity in in(), and only when that activity is non-null. Otherwise it
     * keeps its previous value.
     */
    private GarvaToManager mGarvaToManager;

    public NavigationState(MapContext mapContext, IMapStateController stateController, MapStateType stateType) {
        super(mapContext, stateController, stateType);
    }

    @Override
    public void changeMapMode(MapDataType.MapMode mapMode) {
        super.changeMapMode(mapMode);
        // The mode-specific setup below and the setMapMode call run only when the requested mode
        // differs from the controller's current mode.
        if (mapMode.equals(mStateController.getCurrentMapMode())) {
            return;
        }
        switch (mapMode) {
            case SATELLITE:
                mMapManager.setBuildingEnabled(false);
                break;
            case RAINFALL:
                mMapContext.getRainfallManager().getRainfallHandler().showRainfall();
                break;
            case SNOW_COVER:
                mMapContext.getSnowCoverManager().getSnowCoverHandler().showSnowCover();
                break;
            case TYPHOON:
                mMapContext.getTyphoonManager().getTyphoonHandler().showTyphoon();
                break;
            default:
                break;
        }
        mMapManager.setMapMode(mapMode.ntMapMode);
    }

    @Override
    public void changeMapPartsLayout(MapPartsManager.MapPartsType mapPartsType) {
        super.changeMapPartsLayout(mapPartsType);
        // Saved so that in() can put this layout back when the state is entered again.
        mLastMapPartsType = mapPartsType;
    }

    @Override
    public boolean in(Bundle args) {
        mIsArrive = true;
        mMapContext.post(new Runnable() {
            @Override
            public void run() {
                // On first entry the layout is MAP_MODE. If a route simulation is running and the
                // last layout was SIMPLE_MODE, it is also MAP_MODE. In every other case the last
                // recorded layout is restored.
                if (mLastMapPartsType == null) {
                    changeMapPartsLayout(MapPartsManager.MapPartsType.MAP_MODE);
                } else if (mRouteSimulationManager.isRouteSimulating()
                        && mLastMapPartsType == MapPartsManager.MapPartsType.SIMPLE_MODE) {
                    changeMapPartsLayout(MapPartsManager.MapPartsType.MAP_MODE);
                } else {
                    changeMapPartsLayout(mLastMapPartsType);
                }
            }
        });
        mScreenBrightnessHandler.startEcoMode();
        mFloodGuideHelper.start();
        mStopSignGuideHelper = new StopSignGuideHelper(mMapContext, mMarkerManager);
        // Stop-sign points are loaded from the route currently under guidance.
        mStopSignGuideHelper.initStopSignPointList(mNavigationManager.getCurrentGuidanceRoute());

        if(mMapContext.getMapActivity() != null) {
            mGarvaToManager =  mMapContext.getMapActivity().getGarvaToManager();
        }

        return true;
    }

    @Override
    public boolean out() {
        // Tears down what in() started. The stop-sign helper is destroyed and set to null so later
        // guidance callbacks skip it.
        mScreenBrightnessHandler.stopEcoMode();
        mFloodGuideHelper.stop();
        mIsArrive = false;
        if (mStopSignGuideHelper != null) {
            mStopSignGuideHelper.onDestroy();
            mStopSignGuideHelper = null;
        }
        return true;
    }

    @Override
    public void onEndedNavigation(LibraNavigationHandler.EndNavigationReason reason) {
        RouteSearchSession route = mNavigationManager.getCurrentGuidanceRoute();

        // フラグが立っているルートの場合は何もしない
        if (route != null && route.isFlagged()) {
            return;
        }

        NTRouteSpot destinationSpot = null;
        if (route != null) {
            // destinationSpot stays null when there is no current guidance route. That null is
            // passed on to notifyEndedNavigation.
            destinationSpot = route.getSection().getDestinationSpot();
        }
        mContentsManager.notifyEndedNavigation(destinationSpot, reason);
        mDialogManager.closeDialog(MapDialogType.NAVIGATION_SETTING);
        mMyLocationManager.clearGoalLineNavigator();

        mMarkerManager.removeMarkerType(MapMarkerType.SIGNAL);
        if (mStopSignGuideHelper != null) {
            mStopSignGuideHelper.onDestroy();
            mStopSignGuideHelper = null;
        }

        if (mNavigationManager.getOverallRouteHandler().isOverallRouteMode()) {
            mNavigationManager.getOverallRouteHandler().hideOverallRoute();
        }

        mNavigationManager.deleteRestoredRouteSection();
        mAutoZoomHelper.clearAutoZoomMode();
        // After the markers, overall route, restored section and auto zoom are cleared, the state
        // moves to the tracking map.
        changeState(MapStateType.TRAKING_MAP);
        mMapPartsManager.deleteMapPartsSaveData(DataDeleteEntryType.NAVI_END);
        mContentsManager.sendNaviEvent(new AnalyzeManager.NaviEvent.END(reason.toString()));
        // The go-home recommendation only happens for a real arrival at the destination, never
        // during a route simulation, and only for members.
        if (reason == LibraNavigationHandler.EndNavigationReason.ArriveAtDestination
                && !mRouteSimulationManager.isRouteSimulating()) {
            if (MemberStateManager.isMember(mMapContext)) {
                mMapPartsManager.setIsShowGoHomeRecommend(true);
                // 帰宅ルート探索
                mRouteSearchManager.getGoHomeRecommendHandler().startGoHomeRouteSearch(Calendar.getInstance());
            }
        }
        // オービス・取締りスポットの追加
        mMapIconManager.addMapSpotIfNeeded(MapIconDataType.SpotIconCategory.ORBIS, MapIconDataType.SpotIconCategory.POLICE_TRAP);
        mDiagnosisManager.stopDriveDiagnosis();
    }

    @Override
    public void onGuideViewUpdate(LibraBasicNavigationViewHelper.GuidanceView ntGuideViewInformation, NTGuidanceListener.NTGuideStatus guideStatus) {
        if(guideStatus == NTGuidanceListener.NTGuideStatus.GUIDE_STATUS_PASSVIAPOINT) {
            mNavigationManager.saveCurrentRouteSection();
        }

        // currentInfo is null-checked below but guideInfo is not. So the target index must always
        // give a guidance entry.
        LibraBasicNavigationViewHelper.GuidanceInfo currentInfo = ntGuideViewInformation.getGuidanceInfo(ntGuideViewInformation.getCurrentIndex());
        int signalIndex = ntGuideViewInformation.getGuideDistance(65543);
        int nextTurnIndex = ntGuideViewInformation.getTargetIndex();
        // A signal entry is used only when the signal lies ahead of the next turn target. For
        // example, signalIndex 3 with nextTurnIndex 5 uses entry 3. signalIndex 5 with
        // nextTurnIndex 5, or signalIndex -1, gives null.
        final LibraBasicNavigationViewHelper.GuidanceInfo signalGuideInfo = signalIndex >= 0 && nextTurnIndex > signalIndex ? ntGuideViewInformation.getGuidanceInfo(signalIndex) : null;
        LibraBasicNavigationViewHelper.GuidanceInfo guideInfo = ntGuideViewInformation.getGuidanceInfo(ntGuideViewInformation.getTargetIndex());

        // 道路種類に応じて画面表示を変更します。
        if (currentInfo != null) {
            LibraBasicNavigationViewHelper.RoadType roadType = currentInfo.getGuidePoint().getRoadType();
            // 小さいマップで表示するときはマップパーツを変更しない
            if ((mLastRoadType == null || (mMapPartsManager.isAutoExpressMode() && roadType != mLastRoadType))
                    && mMapPartsManager.getMapPartsType() != MapPartsManager.MapPartsType.SIMPLE_MODE) {
                if (roadType == LibraBasicNavigationViewHelper.RoadType.Local) {
                    changeMapPartsLayout(MapPartsManager.MapPartsType.MAP_MODE);
                } else if (roadType == LibraBasicNavigationViewHelper.RoadType.Highway) {
                    changeMapPartsLayout(MapPartsManager.MapPartsType.GUIDE_MODE);
                }
            }
            // This is updated on every update that has a current entry, even when the layout was
            // not changed.
            mLastRoadType = roadType;
        }

        int guidePointType = guideInfo.getGuidePoint().getGuidePointType();
        // Guide point types 1 and 2 hide the guide arrow. Every other type moves the arrow to the
        // target's sub-route and link before showing it.
        if (guidePointType == 1 || guidePointType == 2) {
            mRouteManager.setGuidanceGuideArrowFeatureVisible(false);
        } else {
            mRouteManager.setGuidanceGuideArrowFreatureTargetIndex(guideInfo.getGuidePoint().getSubRouteIndex(), guideInfo.getGuidePoint().getLinkIndex());
            mRouteManager.setGuidanceGuideArrowFeatureVisible(true);
        }

        // 信号アイコンの表示
        if (signalGuideInfo != null) {
            LibraBasicNavigationViewHelper.GuidePoint guidePoint = signalGuideInfo.getGuidePoint();
            GuidePointMarker guidePointMarker = (GuidePointMarker) mMarkerManager.getMarker(MapMarkerType.SIGNAL);
            if (guidePoint.getLaneInfo() != null && guidePoint.hasSignal()) {
                // The marker is replaced only when none exists or the existing one belongs to an
                // earlier guide point. For example, a marker at index 4 is replaced by point 6,
                // but a marker already at 6 is kept.
                if (guidePointMarker == null || guidePointMarker.getGuidePointIndex() < guidePoint.getGuidePointIndex()) {
                    mMarkerManager.removeMarkerType(MapMarkerType.SIGNAL);
                    mMarkerManager.addMarker(MapMarkerUtils.createGuidePointMarker(mMapContext, MapMarkerType.SIGNAL, guidePoint));
                }
            } else if (guidePointMarker != null) {
                mMarkerManager.removeMarkerType(MapMarkerType.SIGNAL);
            }
        } else {
            // No signal lies before the next turn, so the signal marker is cleared.
            mMarkerManager.removeMarkerType(MapMarkerType.SIGNAL);
        }

        // 一時停止ガイド更新
        if(mStopSignGuideHelper != null){
            mStopSignGuideHelper.updateStopSignGuide(ntGuideViewInformation);
        }

        // 休憩推奨の登録
        if (mRouteSearchManager.getRestRecommendHandler().isRecommend(ntGuideViewInformation)) {
            mMapContext.getMapPartsManager().setIsShowRestRecommend(true);
            mRouteSearchManager.getRestRecommendHandler().routeSearchRestRecommend(ntGuideViewInformation);
        }
        // マップパーツのガイド情報を更新します。
        mMapPartsManager.updateGuideView(ntGuideViewInformation);
        // The front-wide view is reset on every guidance update.
        updateFrontWideInternal(true);
        mAutoZoomHelper.updateGuide(guideInfo.getGuidePoint());
        mScreenBrightnessHandler.updateGuide(guideInfo.getGuidePoint(), mNavigationManager.getLastRouteMatchStatus());
        mFloodGuideHelper.updateGuide(ntGuideViewInformation);

        // Arrival time is sent only when a manager was obtained in in(), it has saved credentials,
        // and there is a current guidance entry.
        if (mGarvaToManager!=null && mGarvaToManager.hasSavedCredentials() && currentInfo != null) {
            Date arrivalDate = ntGuideViewInformation.getGuidanceInfo(ntGuideViewInformation.getCurrentIndex()).getRoute().getArrivalDate();
            mGarvaToManager.updateArrivalTime(arrivalDate);
        }

    }

    @Override
    public void onNavigationLocationChanged(GuidanceSnapshot navigationLocationInfo, boolean isTracking) {
        mMyLocationManager.setIsGpsGot(MapMarkerUtils.isMyLocationVisible(navigationLocationInfo.getPositioningData(), isTracking));

        // This starting bearing is kept when the GPS bearing equals -1.0 or the GPS data chain is
        // missing.
        float bearing = -2.1474836E09F;
        try {
            float gpsBearing = navigationLocationInfo.getPositioningData().getOrgGpsData().getBearing();
            if (gpsBearing != -1.0F) {
                bearing = gpsBearing;
            }
        } catch (NullPointerException e) {
            // GPSデータが無い場合は既定値のまま
        }
        // Stored before the updates below, so getNavigationLocationInfo returns this snapshot from
        // now on.
        mNavigationLocationInfo = navigationLocationInfo;
        mMyLocationManager.updatePosition(navigationLocationInfo.getPositioningData(), navigationLocationInfo.getLocation(),
                navigationLocationInfo.getSequence(), bearing);
        mPositioningManager.getCheckWhileDrivingHandler().updateVelocity(navigationLocationInfo.getPositioningData().getVelocity());
        ScreenOrientationController.getInstance().onMapContextChanged(mMapContext, navigationLocationInfo.getPositioningData().getIsUseCradle());
        MileageOfWeekHandler mileageOfWeekHandler = MileageOfWeekHandler.getInstance(mMapContext);
        mileageOfWeekHandler.onLocationUpdate(navigationLocationInfo.getLocation(),
                navigationLocationInfo.getPositioningData().getOrgGpsData() != null
                        && navigationLocationInfo.getPositioningData().getOrgGpsData().isMockLocation());
        mContentsManager.notifyLocationChangedInNavigation(navigationLocationInfo, isTracking);
        mContentsManager.notifyLocationChanged(navigationLocationInfo.getPositioningData());
    }

    @Override
    public void onPauseNavigation() {
        mAutoZoomHelper.clearAutoZoomMode();
        mContentsManager.sendNaviEvent(AnalyzeManager.NaviEvent.PauseEvent.INSTANCE);
        changeState(MapStateType.PAUSE_NAVIGATION);
    }

    @Override
    public void onRerouteCompleted(RouteSearchSession route, OnNavigationListener.RouteSearchType searchType) {
        super.onRerouteCompleted(route, searchType);
        if (mStopSignGuideHelper != null) {
            mStopSignGuideHelper.onDestroy();
            // The same helper instance is destroyed and then re-initialized with the new route, so
            // its stop-sign points follow the reroute.
            mStopSignGuideHelper.initStopSignPointList(route);
        }
        // Any signal marker from the old route is removed. The next guidance update adds one again
        // if needed.
        GuidePointMarker signalMarker = (GuidePointMarker) mMarkerManager.getMarker(MapMarkerType.SIGNAL);
        if (signalMarker != null) {
            mMarkerManager.removeMarkerType(MapMarkerType.SIGNAL);
        }

        // グループドライブのゴール地点であればゴールラインを更新する
        if (route != null && route.getSection() != null) {
            // The goal-line update runs only when the manager reports the new destination as its
            // goal spot. Member updates are then stopped, and the goal line is set if the spot has
            // a location.
            GarvaToManager garvaToManager = mGarvaToManager;
            if (garvaToManager != null && garvaToManager.isGoalSpot(route.getSection().getDestinationSpot())) {
                mGarvaToManager.stopMemberUpdates();

                if (route.getSection().getDestinationSpot().getSpotLocation() != null) {
                    mMapContext.getMyLocationManager()
                            .setGoalLineNavigator(route.getSection().getDestinationSpot().getSpotLocation().getLocation());
                }
            }
        }

        mMapPartsManager.deleteMapPartsSaveData(DataDeleteEntryType.NAVI_REROUTE);
    }

    @Override
    public void stopNavigation() {
        // The overall route view, rest recommendation and auto zoom are cleared before the
        // navigation manager is told to stop.
        if (mNavigationManager.getOverallRouteHandler().isOverallRouteMode()) {
            mNavigationManager.getOverallRouteHandler().hideOverallRoute();
        }
        mRouteSearchManager.getRestRecommendHandler().onStopNavigation();
        mMapPartsManager.setIsShowRestRecommend(false);
        mAutoZoomHelper.clearAutoZoomMode();
        mNavigationManager.stopNavigation();
    }

    @Override
    public GuidanceSnapshot getNavigationLocationInfo() {
        return mNavigationLocationInfo;
    }

    @Override
    public boolean isDuringNavigation() {
        // Always true, because this state only exists while guidance is running.
        return true;
    }

    @Override
    public void onFoundNewRoute(RouteSearchSession newRoute, NTRouteCompareResult comparison) {
        mRouteManager.showRealTimeNewRouteItem(newRoute, comparison);
    }

    @Override
    public void onNewRouteConfirmation(GuidanceSnapshot info, LibraNavigationHandler.RouteMatchStatus routeMatchStatus) {
        mRouteManager.updateNewRouteDisplay(info, routeMatchStatus);
    }

    @Override
    public void onRemoveViaRerouteWillStart(NTRouteSection routeSection) {
        mContentsManager.notifyRemoveViaRerouteWillStart(routeSection);
    }

    @Override
    public void onRequestRouteCheck(RouteSearchRequest request) {
        mNavigationManager.startFindNewRoute(request);
    }

    @Override
    public void onRerouteConfirmation(NTRouteSection routeSection) {
        mNavigationManager.startAutoReroute(routeSection);
    }

    @Override
    public void pauseNavigation() {
        mNavigationManager.pauseNavigation();
    }

    @Override
    public void setNewRoute(RouteSearchSession routeSearchSession) {
        mNavigationManager.setNewRoute(routeSearchSession);
    }
}
