/*
 * Map state for plain position tracking without active guidance, and the place where navigation is
 * launched. Each start method takes master, reroute or custom route info, adds its route item,
 * removes orbis and police-trap spots and starts navigation. onStartedNavigation then sets up
 * tracking, zoom, the goal line and diagnosis, saves the section and switches to NAVIGATION.
 * Restoration runs startRestorationRouteSearch on the restored section; its callbacks show or
 * close the progress and failure dialogs, and success makes the result the master route and
 * navigates it. Location callbacks feed the my-location marker, velocity check, orientation,
 * mileage and content listeners. A guidance session with isFlagged set skips the start and end
 * handling.
 */
package com.sysazo.map.state.type;

import android.os.Bundle;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.navi.navigation.NTGuidanceListener;
import com.sysazo.components.navi.navigation.GuidanceSnapshot;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.routesearch.route.NTRouteSpot;
import com.sysazo.components.routesearch.search.NTCarSection;
import com.sysazo.contents.action.mileage.MileageOfWeekHandler;
import com.sysazo.extensions.manager.AnalyzeManager;
import com.sysazo.libra.core.RouteSearchSession;
import com.sysazo.libra.core.handler.LibraNavigationHandler;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper;
import com.sysazo.map.MapContext;
import com.sysazo.map.MapDataType;
import com.sysazo.map.MapIconDataType;
import com.sysazo.map.dialog.MapDialogType;
import com.sysazo.map.helper.type.RouteSearchTag;
import com.sysazo.map.manager.MapPartsManager;
import com.sysazo.map.marker.MapMarkerUtils;
import com.sysazo.map.route.search.AbstractRouteInfo;
import com.sysazo.map.route.search.RouteCondition;
import com.sysazo.map.route.search.RouteInfo;
import com.sysazo.map.state.IMapStateController;
import com.sysazo.map.state.MapStateType;
import com.sysazo.setting.ScreenOrientationController;

import app.ralletro.EvvoToPrefs;

/**
 * 測位中状態.
 */
public class TrackingMapState extends AbstractBaseMapState {

    public TrackingMapState(MapContext mapContext, IMapStateController stateController, MapStateType stateType) {
        super(mapContext, stateController, stateType);
    }

    @Override
    public boolean in(Bundle param) {
        mIsArrive = true;
        // The default layout is deferred through mMapContext.post instead of being applied inside
        // in().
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
    public void changeMapMode(MapDataType.MapMode mapMode) {
        super.changeMapMode(mapMode);
        // super.changeMapMode always runs first. The extra setup is skipped when the requested
        // mode equals the controller's current mode.
        if (mapMode.equals(mStateController.getCurrentMapMode())) {
            return;
        }
        // Satellite turns buildings off and each weather mode shows its overlay. Any other mode
        // only reaches setMapMode.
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
    public void onStartedNavigation() {
        RouteSearchSession searchSession = mNavigationManager.getCurrentGuidanceRoute();
        // A flagged session only switches map parts to FOLLOW_MAP_MODE and stays in this state.
        // Any other session, including a null one, goes through the full start sequence.
        if (searchSession != null && searchSession.isFlagged()) {
            changeMapPartsLayout(MapPartsManager.MapPartsType.FOLLOW_MAP_MODE);
        } else {
            mContentsManager.notifyStartedNavigation(searchSession);

            // Tracking is enabled and the zoom set to 10.0 before the goal line is aimed at the
            // navigating route's arrival spot.
            mMapManager.setTracking(true, false);
            mMapManager.setZoom(10.0f, false);
            mMyLocationManager.setGoalLineNavigator(mRouteManager.getNavigatingRouteInformation().getArrivalSpot().getLocation());

            mNavigationManager.saveCurrentRouteSection();

            mContentsManager.sendNaviEvent(AnalyzeManager.NaviEvent.StartEvent.INSTANCE);

            // The MAP_MODE layout is posted, so it is not applied inside this callback, and the
            // state switch below is issued right after posting.
            mMapContext.post(new Runnable() {
                @Override
                public void run() {
                    changeMapPartsLayout(MapPartsManager.MapPartsType.MAP_MODE);
                }
            });

            changeState(MapStateType.NAVIGATION);
            mContentsManager.notifyStartNavigation();

            // Drive diagnosis starts only when it is enabled in preferences and no route
            // simulation is running.
            if (EvvoToPrefs.getInstance(mMapContext).isDiagnosisEnabled() &&
                    !mRouteSimulationManager.isRouteSimulating()) {
                mDiagnosisManager.startDriveDiagnosis();
            }
        }
    }

    @Override
    public void onEndedNavigation(LibraNavigationHandler.EndNavigationReason why) {
        RouteSearchSession searchSession = mNavigationManager.getCurrentGuidanceRoute();
        // A flagged session ends silently, with no end notification.
        if (searchSession != null && searchSession.isFlagged()) {
            return;
        }
        // The destination is null when there is no guidance session.
        NTRouteSpot destinationSpot = (searchSession != null ? searchSession.getSection().getDestinationSpot() : null);
        mContentsManager.notifyEndedNavigation(destinationSpot, why);
    }

    @Override
    public void startMasterRouteNavigation() {
        AbstractRouteInfo masterRouteInformation = mRouteManager.getMasterRouteInformation();
        // Nothing happens when there is no master route info.
        if (masterRouteInformation != null) {
            mRouteManager.addMasterRouteItem();
            // These spot categories are hidden while navigating;
            // PauseNavigationState.onEndedNavigation adds them back.
            mMapIconManager.removeMapSpotCategory(MapIconDataType.SpotIconCategory.ORBIS, MapIconDataType.SpotIconCategory.POLICE_TRAP);
            mNavigationManager.startNavigation(masterRouteInformation.getLibraGuidanceRoute());
        }
    }

    @Override
    public void startLastRouteNavigation() {
        AbstractRouteInfo rerouteInformation = mRouteManager.getRerouteInformation();
        // Without reroute info this falls back to the master route, which in turn does nothing if
        // that is also missing.
        if (rerouteInformation != null) {
            mRouteManager.addRerouteRouteItem();
            mMapIconManager.removeMapSpotCategory(MapIconDataType.SpotIconCategory.ORBIS, MapIconDataType.SpotIconCategory.POLICE_TRAP);
            mNavigationManager.startNavigation(rerouteInformation.getLibraGuidanceRoute());
        } else {
            startMasterRouteNavigation();
        }
    }

    @Override
    public void startCustomRouteNavigation() {
        AbstractRouteInfo customRouteInformation = mRouteManager.getCustomRouteInformation();
        // Without custom route info this falls back to the master route in the same way.
        if (customRouteInformation != null) {
            mRouteManager.addCustomRouteItem();
            mMapIconManager.removeMapSpotCategory(MapIconDataType.SpotIconCategory.ORBIS, MapIconDataType.SpotIconCategory.POLICE_TRAP);
            mNavigationManager.startNavigation(customRouteInformation.getLibraGuidanceRoute());
        } else {
            startMasterRouteNavigation();
        }
    }

    @Override
    public void startRestorationRouteSearch() {
        // Returns early when there is no map context or no restored route section to search from.
        if (mMapContext == null || !mMapContext.getNavigationManager().hasRestoredRouteSection()) {
            return;
        }
        NTCarSection restorationSection = mNavigationManager.getRestoredRouteSection();
        mContentsManager.notifyStartedRestorationRouteSearch();
        // The search uses a new RouteSearchTag together with the restored section.
        mRouteSearchManager.startRestoreRouteSearch(new RouteCondition(new RouteSearchTag(), restorationSection));
    }

    @Override
    public void cancelRestorationRouteSearch() {
        mRouteSearchManager.cancelRouteSearch();
    }

    @Override
    public void onCompleteRestorationRouteSearch(RouteInfo routeInfo) {
        // 各通知.
        mDialogManager.closeDialog(MapDialogType.RESTORE_ROUTE_PROGRESS);
        // The result is stored as the master route first, so the startMasterRouteNavigation call
        // at the end finds non-null info and navigates it.
        mRouteManager.setMasterRouteInformation(routeInfo);
        mRouteManager.addMasterRouteItem();
        mContentsManager.notifyCompleteRestorationRoute(routeInfo);
        // Diagnosis is restored only when checkRestoredDiagnosis reports a saved one, and this
        // happens before navigation starts.
        if (mDiagnosisManager.checkRestoredDiagnosis()) {
            mDiagnosisManager.restoreDriveDiagnosis();
        }
        startMasterRouteNavigation();
    }

    @Override
    public void onErrorRestorationRouteSearch() {
        // An error and a failure are handled the same way: close the progress dialog and show the
        // failure dialog.
        mDialogManager.closeDialog(MapDialogType.RESTORE_ROUTE_PROGRESS);
        mDialogManager.showDialog(MapDialogType.RESTORE_ROUTE_FAILED);
    }

    @Override
    public void onFailureRestorationRouteSearch() {
        mDialogManager.closeDialog(MapDialogType.RESTORE_ROUTE_PROGRESS);
        mDialogManager.showDialog(MapDialogType.RESTORE_ROUTE_FAILED);
    }

    @Override
    public void onCancelRestorationRouteSearch() {
        // A cancel only closes the progress dialog and shows no failure dialog.
        mDialogManager.closeDialog(MapDialogType.RESTORE_ROUTE_PROGRESS);
    }

    @Override
    public void onStartRestorationRouteSearch() {
        mDialogManager.showDialog(MapDialogType.RESTORE_ROUTE_PROGRESS);
    }

    @Override
    public void onLocationChanged(NTPositioningData positioningData, boolean isSpecialArea) {
        // Any non-default layout is reset to DEFAULT on the next posted run; when the layout is
        // already DEFAULT nothing is posted.
        if (mMapPartsManager.getMapPartsType() != MapPartsManager.MapPartsType.DEFAULT) {
            mMapContext.post(new Runnable() {
                @Override
                public void run() {
                    changeMapPartsLayout(MapPartsManager.MapPartsType.DEFAULT);
                }
            });
        }
        mMyLocationManager.setIsGpsGot(MapMarkerUtils.isMyLocationVisible(positioningData, isSpecialArea));
        // Integer.MIN_VALUE is the fallback accuracy, kept when the original GPS data reports -1.
        // A null original GPS data throws NullPointerException, which is swallowed so the fallback
        // is kept.
        float accuracy = Integer.MIN_VALUE;
        try {
            float orgAccuracy = positioningData.getOrgGpsData().getAccuracy();
            if (orgAccuracy != -1) {
                accuracy = orgAccuracy;
            }
        } catch (NullPointerException e) {
        }
        // Builds the location from the raw latitude and longitude, and passes the direction where
        // the navigation variant passes the snapshot sequence.
        NTGeoLocation geoLocation = new NTGeoLocation(positioningData.getLatitudePosition(), positioningData.getLongitudePosition());
        mMyLocationManager.updatePosition(positioningData, geoLocation, positioningData.getDirection(), accuracy);

        mPositioningManager.getCheckWhileDrivingHandler().updateVelocity(positioningData.getVelocity());

        // The map parts position update and the front-wide refresh are deferred together through
        // post.
        mMapContext.post(new Runnable() {
            @Override
            public void run() {
                mMapPartsManager.updatePosition();
                updateFrontWideInternal(true);
            }
        });

        ScreenOrientationController.getInstance().onMapContextChanged(mMapContext, positioningData.getIsUseCradle());

        // The mock flag is true only when original GPS data exists and marks the location as mock.
        MileageOfWeekHandler.getInstance(mMapContext).onLocationUpdate(
                geoLocation,
                positioningData.getOrgGpsData() != null && positioningData.getOrgGpsData().isMockLocation());
        mContentsManager.notifyLocationChanged(positioningData);
    }

    @Override
    public void onNavigationLocationChanged(GuidanceSnapshot snapShot, boolean isSpecialArea) {
        mMyLocationManager.setIsGpsGot(MapMarkerUtils.isMyLocationVisible(snapShot.getPositioningData(), isSpecialArea));
        // This navigation variant updates the marker, velocity and listeners only, with no
        // orientation, mileage or map parts updates. It uses the same -1 and null fallback for
        // accuracy.
        float accuracy = Integer.MIN_VALUE;
        try {
            float orgAccuracy = snapShot.getPositioningData().getOrgGpsData().getAccuracy();
            if (orgAccuracy != -1) {
                accuracy = orgAccuracy;
            }
        } catch (NullPointerException e) {
        }
        mMyLocationManager.updatePosition(snapShot.getPositioningData(), snapShot.getLocation(), snapShot.getSequence(), accuracy);
        mPositioningManager.getCheckWhileDrivingHandler().updateVelocity(snapShot.getPositioningData().getVelocity());
        mContentsManager.notifyLocationChanged(snapShot.getPositioningData());
    }

    @Override
    public void onGuideViewUpdate(LibraBasicNavigationViewHelper.GuidanceView guideView, NTGuidanceListener.NTGuideStatus status) {
        // The current entry's road type picks the layout: Local gives FOLLOW_MAP_MODE, Highway
        // gives FOLLOW_GUIDE_MODE, and any other type keeps the current layout.
        LibraBasicNavigationViewHelper.RoadType roadType = guideView.getGuidanceInfo(guideView.getCurrentIndex()).getRoadInfo().getRoadType();
        if (roadType == LibraBasicNavigationViewHelper.RoadType.Local) {
            changeMapPartsLayout(MapPartsManager.MapPartsType.FOLLOW_MAP_MODE);
        } else if (roadType == LibraBasicNavigationViewHelper.RoadType.Highway) {
            changeMapPartsLayout(MapPartsManager.MapPartsType.FOLLOW_GUIDE_MODE);
        }
        // The guide view and the front-wide refresh are updated after the layout choice, whatever
        // the road type.
        mMapPartsManager.updateGuideView(guideView);
        updateFrontWideInternal(true);
    }
}
