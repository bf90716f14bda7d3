/*
 * Map state for navigation that is paused. Entering it sets mIsArrive, takes the GarvaToManager
 * from the map activity and resets map parts to the default layout; out() clears mIsArrive.
 * Guidance callbacks still arrive here: position and guide-view updates keep the marker and map
 * parts current, and route checks, reroutes and new-route proposals are passed on to the
 * navigation and route managers. The state is left only through changeState: onResumeNavigation
 * switches to NAVIGATION, and onEndedNavigation tears down navigation extras and switches to
 * TRAKING_MAP. The reroute and guide-view handlers share the GarvaToManager and skip their extra
 * work when it is null.
 */
package com.sysazo.map.state.type;

import android.os.Bundle;

import com.sysazo.components.navi.navigation.NTGuidanceListener;
import com.sysazo.components.navi.navigation.GuidanceSnapshot;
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
import com.sysazo.map.manager.MapPartsManager;
import com.sysazo.map.mapparts.data.DataDeleteEntryType;
import com.sysazo.map.marker.MapMarkerType;
import com.sysazo.map.marker.MapMarkerUtils;
import com.sysazo.map.state.IMapStateController;
import com.sysazo.map.state.MapStateType;
import com.sysazo.navi.external.OnNavigationListener;
import com.sysazo.setting.ScreenOrientationController;

import java.util.Date;

import app.garvato.GarvaToManager;

public class PauseNavigationState extends AbstractBaseMapState {

    /**
     * Read from the map activity in in(). It stays null when there is no activity, and then
     * onRerouteCompleted and onGuideViewUpdate skip their goal and arrival-time updates.
     */
    private GarvaToManager mGarvaToManager;

    public PauseNavigationState(MapContext mapContext, IMapStateController stateController, MapStateType stateType) {
        super(mapContext, stateController, stateType);
    }

    @Override
    public boolean in(Bundle param) {
        // Set on entry and cleared in out(), so it tracks whether this state has been entered and
        // not yet left.
        mIsArrive = true;
        if (mMapContext.getMapActivity() != null) {
            mGarvaToManager = mMapContext.getMapActivity().getGarvaToManager();
        }
        // The layout change is deferred through mMapContext.post instead of being run inside in().
        mMapContext.post(new Runnable() {
            @Override
            public void run() {
                changeMapPartsLayout(MapPartsManager.MapPartsType.DEFAULT);
            }
        });
        return true;
    }

    @Override
    public boolean out() {
        mIsArrive = false;
        return true;
    }

    @Override
    public boolean isDuringNavigation() {
        return true;
    }

    @Override
    public boolean isPauseNavigation() {
        return true;
    }

    @Override
    public void onRequestRouteCheck(RouteSearchRequest request) {
        mNavigationManager.startFindNewRoute(request);
    }

    @Override
    public void onFoundNewRoute(RouteSearchSession newRouteSearchSession, NTRouteCompareResult compareResult) {
        mRouteManager.showRealTimeNewRouteItem(newRouteSearchSession, compareResult);
    }

    @Override
    public void onNewRouteConfirmation(GuidanceSnapshot snapShot, LibraNavigationHandler.RouteMatchStatus matchStatus) {
        mRouteManager.updateNewRouteDisplay(snapShot, matchStatus);
    }

    @Override
    public void onRerouteConfirmation(NTRouteSection reroutePoint) {
        mNavigationManager.startAutoReroute(reroutePoint);
    }

    @Override
    public void onRerouteCompleted(RouteSearchSession rerouteSearchSession, OnNavigationListener.RouteSearchType searchType) {
        super.onRerouteCompleted(rerouteSearchSession, searchType);
        // Removes any signal marker left from the route before the reroute. The null check only
        // skips the removal when no signal marker exists.
        if (mMarkerManager.getMarker(MapMarkerType.SIGNAL) != null) {
            mMarkerManager.removeMarkerType(MapMarkerType.SIGNAL);
        }
        // Runs only when the reroute's destination spot is the one GarvaToManager treats as its
        // goal. In that case member updates stop and the goal line is aimed at that spot. A null
        // session, section or manager skips the whole block, while a missing spot location skips
        // only the goal line.
        if (rerouteSearchSession != null && rerouteSearchSession.getSection() != null
                && mGarvaToManager != null && mGarvaToManager.isGoalSpot(rerouteSearchSession.getSection().getDestinationSpot())) {
            mGarvaToManager.stopMemberUpdates();
            if (rerouteSearchSession.getSection().getDestinationSpot().getSpotLocation() != null) {
                mMapContext.getMyLocationManager().setGoalLineNavigator(rerouteSearchSession.getSection().getDestinationSpot().getSpotLocation().getLocation());
            }
        }
        // Deletes the map parts data saved under NAVI_REROUTE, after super and the marker and goal
        // updates have run.
        mMapPartsManager.deleteMapPartsSaveData(DataDeleteEntryType.NAVI_REROUTE);
    }

    @Override
    public void setNewRoute(RouteSearchSession routeSearchSession) {
        mNavigationManager.setNewRoute(routeSearchSession);
    }

    @Override
    public void changeMapMode(MapDataType.MapMode mapMode) {
        super.changeMapMode(mapMode);
        // super.changeMapMode always runs first. The extra setup below is skipped when the
        // requested mode equals the controller's current mode.
        if (mapMode.equals(mStateController.getCurrentMapMode())) {
            return;
        }
        // Only these four modes need extra setup: satellite turns buildings off, and each weather
        // mode shows its overlay. Any other mode falls through to setMapMode alone.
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
        }
        mMapManager.setMapMode(mapMode.ntMapMode);
    }

    @Override
    public void onNavigationLocationChanged(GuidanceSnapshot snapShot, boolean isSpecialArea) {
        mMyLocationManager.setIsGpsGot(MapMarkerUtils.isMyLocationVisible(snapShot.getPositioningData(), isSpecialArea));
        // Integer.MIN_VALUE, widened to float, is the fallback accuracy. It is kept when the
        // original GPS data reports -1 or is null.
        float accuracy = Integer.MIN_VALUE;
        // A null original GPS data throws NullPointerException at getAccuracy. The exception is
        // swallowed, so the fallback accuracy is kept.
        try {
            float orgAccuracy = snapShot.getPositioningData().getOrgGpsData().getAccuracy();
            if (orgAccuracy != -1) {
                accuracy = orgAccuracy;
            }
        } catch (NullPointerException e) {
        }
        mMyLocationManager.updatePosition(snapShot.getPositioningData(), snapShot.getLocation(), snapShot.getSequence(), accuracy);
        mPositioningManager.getCheckWhileDrivingHandler().updateVelocity(snapShot.getPositioningData().getVelocity());

        ScreenOrientationController.getInstance().onMapContextChanged(mMapContext, snapShot.getPositioningData().getIsUseCradle());

        // The mock flag is true only when original GPS data exists and reports a mock location.
        MileageOfWeekHandler.getInstance(mMapContext).onLocationUpdate(
                snapShot.getLocation(),
                snapShot.getPositioningData().getOrgGpsData() != null
                        && snapShot.getPositioningData().getOrgGpsData().isMockLocation());
        mContentsManager.notifyLocationChanged(snapShot.getPositioningData());
    }

    @Override
    public void onGuideViewUpdate(LibraBasicNavigationViewHelper.GuidanceView guideView, NTGuidanceListener.NTGuideStatus status) {
        mMapPartsManager.updateGuideView(guideView);
        updateFrontWideInternal(true);
        LibraBasicNavigationViewHelper.GuidanceInfo currentInfo = guideView.getGuidanceInfo(guideView.getCurrentIndex());
        // The arrival time of the current guidance entry is pushed only when the manager exists,
        // holds saved credentials and the entry is not null.
        if (mGarvaToManager != null && mGarvaToManager.hasSavedCredentials() && currentInfo != null){
            Date date = currentInfo.getArrivalInfo().getArrivalTime();
            mGarvaToManager.updateArrivalTime(date);
        }
    }

    @Override
    public void onEndedNavigation(LibraNavigationHandler.EndNavigationReason why) {
        // The destination is read before teardown and is null when there is no guidance route.
        RouteSearchSession guidanceSession = mNavigationManager.getCurrentGuidanceRoute();
        NTRouteSpot destinationSpot = (guidanceSession != null ? guidanceSession.getSection().getDestinationSpot() : null);
        mContentsManager.notifyEndedNavigation(destinationSpot, why);
        mDialogManager.closeDialog(MapDialogType.NAVIGATION_SETTING);
        mMyLocationManager.clearGoalLineNavigator();
        mMarkerManager.removeMarkerType(MapMarkerType.SIGNAL);
        if (mNavigationManager.getOverallRouteHandler().isOverallRouteMode()) {
            mNavigationManager.getOverallRouteHandler().hideOverallRoute();
        }

        mNavigationManager.deleteRestoredRouteSection();
        mContentsManager.sendNaviEvent(new AnalyzeManager.NaviEvent.END(why.toString()));
        // The state switches only after the dialog, goal line, signal marker, overall route and
        // restored section have been cleared. The NAVI_END data deletion, spot restore and
        // diagnosis stop follow it.
        changeState(MapStateType.TRAKING_MAP);
        mMapPartsManager.deleteMapPartsSaveData(DataDeleteEntryType.NAVI_END);
        // Adds back the orbis and police-trap spot categories that TrackingMapState removes when
        // it starts navigation.
        mMapIconManager.addMapSpotIfNeeded(MapIconDataType.SpotIconCategory.ORBIS, MapIconDataType.SpotIconCategory.POLICE_TRAP);
        mDiagnosisManager.stopDriveDiagnosis();
    }

    @Override
    public void resumeNavigation() {
        // ナビゲーションを再開.
        mNavigationManager.resumeNavigation();
    }

    @Override
    public void onResumeNavigation() {
        // The resume event is logged before the switch back to NAVIGATION.
        mContentsManager.sendNaviEvent(AnalyzeManager.NaviEvent.ResumeEvent.INSTANCE);
        changeState(MapStateType.NAVIGATION);
    }

    @Override
    public void stopNavigation() {
        // The overall route view is hidden before the navigation manager is told to stop.
        if (mNavigationManager.getOverallRouteHandler().isOverallRouteMode()) {
            mNavigationManager.getOverallRouteHandler().hideOverallRoute();
        }
        mNavigationManager.stopNavigation();
    }
}
