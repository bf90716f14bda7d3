/*
 * Gives map screens one entry point to the map engine: nearly every method forwards to a manager
 * taken from the shared MapContext, such as the map, positioning, traffic, tutorial or dialog
 * manager. A few methods add logic of their own. The show*Dialog methods check a condition, show a
 * dialog only when it holds and return whether they did. getLastLocation falls back to the
 * activity's stored location, and setMapDisplayMode applies a whole preset of map-part, tracking,
 * cursor, my-location and icon flags for one MapDisplayMode. The static find looks up the instance
 * held by the activity's map fragment.
 */
package com.sysazo.map.helper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.sysazo.components.common.location.NTCoordinateRegion;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.media.NTMediaPlayer;
import com.sysazo.components.map3.type.MapPosition;
import com.sysazo.components.map3.type.MapViewOptions;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.map.MapFragment;
import com.sysazo.map.MapContext;
import com.sysazo.map.MapDataType;
import com.sysazo.map.balloon.MapToolTipBalloon;
import com.sysazo.map.balloon.MapToolTipBalloonType;
import com.sysazo.map.dialog.MapDialogType;
import com.sysazo.map.helper.type.MapFavoriteData;
import com.sysazo.map.helper.type.RouteResultData;
import com.sysazo.map.icon.MapIconType;
import com.sysazo.map.icon.MapIconUtils;
import com.sysazo.map.icon.widget.MyAreaIcon;
import com.sysazo.map.icon.widget.MySpotIcon;
import com.sysazo.map.manager.MapIconManager;
import com.sysazo.map.manager.MapManager;
import com.sysazo.map.manager.MapPartsManager;
import com.sysazo.map.manager.MapTutorialManager;
import com.sysazo.map.manager.MyLocationManager;
import com.sysazo.map.manager.PositioningManager;
import com.sysazo.map.manager.ScrollCursorManager;
import com.sysazo.map.setting.MapSetting;
import com.sysazo.map.state.MapStateController;

import java.util.Date;

public class MapFragmentHelper {
    /**
     * The only state here: the MapContext through which every call reaches its managers, assigned
     * once by the constructor.
     */
    private MapContext mMapContext;

    public MapFragmentHelper(@NonNull MapContext mapContext) {
        mMapContext = mapContext;
    }

    public void clearMapToolTipBalloons() {
        mMapContext.getMapTutorialManager().clearMapToolTipBalloons();
    }

    public boolean createReportSelroRixFile() {
        return mMapContext.getPositioningManager().createReportSelroRixFile();
    }

    @NonNull
    public NTGeoLocation getMapCenterLocation() {
        return mMapContext.getMapManager().getCenterLocation();
    }

    public float getMapTilt() {
        return mMapContext.getMapManager().getTilt();
    }

    public float getMapZoom() {
        return mMapContext.getMapManager().getZoom();
    }

    @Nullable
    public NTMediaPlayer getNTMediaPlayer() {
        return mMapContext.getNaviController().getNTMediaPlayer();
    }

    public boolean hasRestoredRouteSection() {
        return mMapContext.getNavigationManager().hasRestoredRouteSection();
    }

    public boolean isGpsLocationServiceEnabled() {
        return mMapContext.getPositioningManager().isGpsLocationServiceEnabled();
    }

    /**
     * The rainfall, snow cover and typhoon checks read a mode flag from the manager's handler,
     * while the traffic check asks its manager directly.
     */
    public boolean isShowRainfall() {
        return mMapContext.getRainfallManager().getRainfallHandler().isRainfallMode();
    }

    public boolean isShowSnowCover() {
        return mMapContext.getSnowCoverManager().getSnowCoverHandler().isSnowCoverMode();
    }

    public boolean isShowTrafficInformation() {
        return mMapContext.getTrafficInformationManager().isShowTrafficInformation();
    }

    public boolean isShowTyphoon() {
        return mMapContext.getTyphoonManager().getTyphoonHandler().isShowTyphoonMode();
    }

    /**
     * Reads tracking from MapManager, whereas setTrackingMode writes it through
     * MapStateController.
     */
    public boolean isTrackingMode() {
        return mMapContext.getMapManager().isTrackingMode();
    }

    public void removeMapIcon(@NonNull MapIconType mapIconType) {
        mMapContext.getMapIconManager().removeMapIconType(mapIconType);
    }

    public void set3DMatchingEnabled(boolean use3DMatching) {
        mMapContext.getPositioningManager().set3DMatchingEnabled(use3DMatching);
    }

    public void setCenterOffsetRatio(int xOffset, int yOffset, boolean animationDisabled) {
        mMapContext.getMapManager().setCenterOffsetRatio(xOffset, yOffset, animationDisabled);
    }

    public void setMapCenterLocation(@NonNull NTGeoLocation location, boolean animationDisabled) {
        mMapContext.getMapManager().setCenterLocation(location, animationDisabled);
    }

    public void setMapMatchEnabled(boolean enabled) {
        mMapContext.getPositioningManager().setMapMatchEnabled(enabled);
    }

    public void setMapTilt(float tilt, boolean animationDisabled) {
        mMapContext.getMapManager().setTilt(tilt, animationDisabled);
    }

    public void setMapViewType(boolean isDrive) {
        mMapContext.getMapManager().setMapViewType(isDrive);
    }

    public void setMapZoom(float zoom, boolean animationDisabled) {
        mMapContext.getMapManager().setZoom(zoom, animationDisabled);
    }

    public void setMyLocationIcon(@NonNull MapDataType.MyLocation3DModelCarTypes carType, @NonNull MapDataType.MyLocation3DModelsColor color) {
        mMapContext.getMyLocationManager().setIcon(carType, color);
    }

    /**
     * Converts the size enum to its numeric size before handing it to MyLocationManager.
     */
    public void setMyLocationIconSize(@NonNull MapDataType.MyLocationIconSize iconSize) {
        mMapContext.getMyLocationManager().setIconSize(iconSize.getSize());
    }

    /**
     * Unlike the other setters here, the flag means animation enabled and is passed through as
     * given; the fourth argument to MapManager.setRegion is always null from this helper.
     */
    public void setRegion(@NonNull NTCoordinateRegion region, @NonNull MapViewOptions options, boolean animationEnabled) {
        mMapContext.getMapManager().setRegion(region, options, animationEnabled, null);
    }

    /**
     * Goes through MapStateController, the same path setMapDisplayMode uses when it turns tracking
     * off.
     */
    public void setTrackingMode(boolean isActive, boolean animationDisabled) {
        mMapContext.getMapStateController().setTracking(isActive, animationDisabled);
    }

    /**
     * Every case of setMapDisplayMode also calls changeMapMode, so a later display-mode change
     * replaces the mode set here.
     */
    public void showMap(@NonNull MapDataType.MapMode mapMode) {
        mMapContext.getMapStateController().changeMapMode(mapMode);
    }

    /**
     * Hands the route result to the route custom handler; stopRouteCustomMap forwards its flag to
     * stopCustom on the same handler unchanged.
     */
    public void showRouteCustomMap(@NonNull RouteResultData routeResultData) {
        mMapContext.getRouteCustomManager().getRouteCustomHandler().startCustom(routeResultData);
    }

    /**
     * A null date is forwarded as is to the traffic manager.
     */
    public void showTrafficInformation(@Nullable Date date) {
        mMapContext.getTrafficInformationManager().showTrafficInformation(date);
    }

    public void snapshotMap() {
        mMapContext.getMapManager().snapshot();
    }

    public void startLocation() {
        mMapContext.getPositioningManager().startPositioning();
    }

    public void startTrafficUpdates() {
        mMapContext.getTrafficInformationManager().startUpdateTrafficInformation();
    }

    public void stopRouteCustomMap(boolean isFinish) {
        mMapContext.getRouteCustomManager().getRouteCustomHandler().stopCustom(isFinish);
    }

    public void stopTrafficInformation() {
        mMapContext.getTrafficInformationManager().hideTrafficInformation();
    }

    /**
     * Requests the drive diagnosis confirmation only when the diagnosis manager reports a restored
     * diagnosis. Returns true when the dialog was requested and false otherwise.
     */
    public boolean showConfirmDriveDiagnosisDialog() {
        if (mMapContext.getDiagnosisManager().checkRestoredDiagnosis()) {
            mMapContext.getDialogManager().showDialog(MapDialogType.DRIVE_DIAGNOSIS_CONFIRM);
            return true;
        }
        return false;
    }

    /**
     * Same pattern, inverted: the dialog is requested when the GPS location service is reported as
     * off.
     */
    public boolean showGpsInvalidityDialog() {
        if (!mMapContext.getPositioningManager().isGpsLocationServiceEnabled()) {
            mMapContext.getDialogManager().showDialog(MapDialogType.GPS_INVALIDITY);
            return true;
        }
        return false;
    }

    /**
     * Returns without building anything when the tutorial manager reports the SPOT_SEARCH_HEADER
     * balloon as already shown. Otherwise it builds a balloon from the string resource and that
     * type and passes it to the tutorial manager.
     */
    public void showMapSpotSearchHeaderBalloon() {
        MapTutorialManager mapTutorialManager = mMapContext.getMapTutorialManager();
        MapToolTipBalloonType balloonType = MapToolTipBalloonType.SPOT_SEARCH_HEADER;

        if (mapTutorialManager.isAlreadyShowed(balloonType)) {
            return;
        }

        MapToolTipBalloon mapToolTipBalloon = new MapToolTipBalloon(R.string.balloon_spot_search_header_map, balloonType);
        mapTutorialManager.showMapToolTipBalloon(mapToolTipBalloon);
    }

    /**
     * Uses this class's hasRestoredRouteSection, so the check and the dialog depend on the same
     * navigation manager state.
     */
    public boolean showRestoreRouteDialog() {
        if (hasRestoredRouteSection()) {
            mMapContext.getDialogManager().showDialog(MapDialogType.RESTORE_ROUTE_CONFIRM);
            return true;
        }
        return false;
    }

    /**
     * Returns null when the activity has no fragment with id map_fragment: the null lookup result
     * is dereferenced inside the try, and the NullPointerException is caught. A
     * NullPointerException raised inside getMapFragmentHelper also ends here as null.
     */
    @Nullable
    public static MapFragmentHelper find(@NonNull FragmentActivity activity) {
        try {
            // activityにセットされているMapFragmentのhelperを返す
            return ((MapFragment) activity.getSupportFragmentManager()
                    .findFragmentById(R.id.map_fragment)).getMapFragmentHelper();
        } catch (NullPointerException e) {
            // no action
        }
        return null;
    }

    /**
     * Icon construction is delegated to MapIconUtils with the shared context, and the icon is then
     * registered with MapIconManager. setMapDisplayMode switches that manager's icon visibility as
     * a whole.
     */
    public void addMyAreaIcon(@NonNull MapFavoriteData mapFavoriteData) {
        final MyAreaIcon myAreaIcon = MapIconUtils.createMyAreaIcon(mMapContext, mapFavoriteData);
        mMapContext.getMapIconManager().addMapIcon(myAreaIcon);
    }

    public void addMySpotIcon(@NonNull MapFavoriteData mapFavoriteData) {
        final MySpotIcon mySpotIcon = MapIconUtils.createMySpotIcon(mMapContext, mapFavoriteData);
        mMapContext.getMapIconManager().addMapIcon(mySpotIcon);
    }

    /**
     * For the fallback, the context's activity must be a MapActivity, since it is cast without a
     * check.
     */
    @Nullable
    public NTGeoLocation getLastLocation() {
        final MapPosition mapPosition = mMapContext.getMyLocationManager().getLastLocationData();
        // The stored position is used only when both its latitude and its longitude differ from
        // MapPosition.DEFAULT_LOCATION. For example, if the latitude differs but the longitude
        // equals the default, the activity's location is returned instead.
        if (mapPosition.getLocation().getLatitudeMillSec() != MapPosition.DEFAULT_LOCATION.getLatitudeMillSec() && mapPosition.getLocation().getLongitudeMillSec() != MapPosition.DEFAULT_LOCATION.getLongitudeMillSec()) {
            return mapPosition.getLocation();
        } else {
            // ロケーションがデフォルト値の場合はActivityの保持する位置を使う
            return ((MapActivity) mMapContext.getActivity()).getLastLocation();
        }
    }

    /**
     * Returns -1 when the location manager or its last position is missing. Otherwise it returns
     * the bearing value of the last position.
     */
    public float getMyLocationDirection() {
        MyLocationManager myLocationManager = mMapContext.getMyLocationManager();
        if (myLocationManager == null) {
            return -1;
        }

        MapPosition mapPosition = myLocationManager.getLastLocationData();
        if (mapPosition == null) {
            return -1;
        }

        return mapPosition.getBearing();
    }

    /**
     * Returns false when the context has no positioning manager; otherwise returns the
     * driving-check handler's answer.
     */
    public boolean isWhileDriving() {
        PositioningManager positioningManager = mMapContext.getPositioningManager();
        if (positioningManager == null) {
            return false;
        }

        return positioningManager.getCheckWhileDrivingHandler().isWhileDriving();
    }

    /**
     * Does nothing when the context has no positioning manager.
     */
    public void pauseCheckWhileDriving() {
        PositioningManager positioningManager = mMapContext.getPositioningManager();
        if (positioningManager == null) {
            return;
        }

        positioningManager.getCheckWhileDrivingHandler().pauseCheckWhileDriving();
    }

    /**
     * Asks MapIconManager to re-evaluate its icons' conditions; this method itself adds and
     * removes no icons.
     */
    public void changeMapIconMemberStatus() {
        mMapContext.getMapIconManager().refreshCondition();
    }

    /**
     * Applies a fixed preset for one display mode, starting each case with changeMapMode. Settings
     * a case does not touch keep whatever the previous mode left: DEFAULT and ROUTE_SIMULATION
     * change neither tracking nor direction, CONTENTS_SPOT_SELECT_FROM_MAP and
     * CONTENTS_SPOT_SELECT_FROM_SPECIAL_CATEGORY keep the direction, and only
     * CONTENTS_ROUTE_RESULT sets tilt. With no default branch, an enum constant without a case
     * changes nothing.
     */
    public void setMapDisplayMode(@NonNull MapDisplayMode mapDisplayMode) {
        // All managers are fetched up front; mapManager is used only by the cases that reset
        // direction or tilt.
        MapManager mapManager = mMapContext.getMapManager();
        ScrollCursorManager scrollCursorManager = mMapContext.getScrollCursorManager();
        MyLocationManager myLocationManager = mMapContext.getMyLocationManager();
        MapPartsManager mapPartsManager = mMapContext.getMapPartsManager();
        MapStateController mapStateController = mMapContext.getMapStateController();
        MapIconManager mapIconManager = mMapContext.getMapIconManager();
        switch (mapDisplayMode) {
            // CONTENTS_NONE: map parts hidden, tracking and route simulation off, no scroll
            // cursor, direction reset to 0 and map icons hidden.
            case CONTENTS_NONE:
                // Map mode comes from the saved MapSetting here. DEFAULT, ROUTE_SIMULATION and the
                // special-category case take it from getCurrentMapMode, which prefers a
                // MapSettingsHelper when one is found.
                mapStateController.changeMapMode(MapSetting.getInstance(mMapContext).getMapMode());
                mapPartsManager.setMapPartsVisible(false);
                mapStateController.setTracking(false, false);
                mapStateController.setRouteSimulation(false);
                scrollCursorManager.setIsDrawScrollCursorMode(false);
                myLocationManager.setIsMyLocationVisible(true);
                myLocationManager.enableAnimation(true);
                // Swept-path visibility follows the saved setting in every case except
                // ROUTE_SIMULATION, which forces it off.
                myLocationManager.setSweptPathVisible(MapSetting.getInstance(mMapContext).isMapSweptPathEnabled());
                myLocationManager.enableSweptPath(true);
                myLocationManager.enableGpsOn(false);
                mapManager.setDirection(0.0f, false);
                mapIconManager.setMapIconVisible(false);
                break;
            // Same flags as CONTENTS_NONE, except that map icons stay visible.
            case CONTENTS_SPOT_SELECT:
                mapStateController.changeMapMode(MapSetting.getInstance(mMapContext).getMapMode());
                mapPartsManager.setMapPartsVisible(false);
                mapStateController.setTracking(false, false);
                mapStateController.setRouteSimulation(false);
                scrollCursorManager.setIsDrawScrollCursorMode(false);
                myLocationManager.setIsMyLocationVisible(true);
                myLocationManager.enableAnimation(true);
                myLocationManager.setSweptPathVisible(MapSetting.getInstance(mMapContext).isMapSweptPathEnabled());
                myLocationManager.enableSweptPath(true);
                myLocationManager.enableGpsOn(false);
                mapManager.setDirection(0.0f, false);
                mapIconManager.setMapIconVisible(true);
                break;
            // Like CONTENTS_SPOT_SELECT but without resetting the direction, so the map keeps its
            // current direction.
            case CONTENTS_SPOT_SELECT_FROM_MAP:
                mapStateController.changeMapMode(MapSetting.getInstance(mMapContext).getMapMode());
                mapPartsManager.setMapPartsVisible(false);
                mapStateController.setTracking(false, false);
                mapStateController.setRouteSimulation(false);
                scrollCursorManager.setIsDrawScrollCursorMode(false);
                myLocationManager.setIsMyLocationVisible(true);
                myLocationManager.enableAnimation(true);
                myLocationManager.setSweptPathVisible(MapSetting.getInstance(mMapContext).isMapSweptPathEnabled());
                myLocationManager.enableSweptPath(true);
                myLocationManager.enableGpsOn(false);
                mapIconManager.setMapIconVisible(true);
                break;
            // Differs from CONTENTS_SPOT_SELECT_FROM_MAP in taking the mode from getCurrentMapMode
            // and in hiding map icons.
            case CONTENTS_SPOT_SELECT_FROM_SPECIAL_CATEGORY:
                mapStateController.changeMapMode(getCurrentMapMode());
                mapPartsManager.setMapPartsVisible(false);
                mapStateController.setTracking(false, false);
                mapStateController.setRouteSimulation(false);
                scrollCursorManager.setIsDrawScrollCursorMode(false);
                myLocationManager.setIsMyLocationVisible(true);
                myLocationManager.enableAnimation(true);
                myLocationManager.setSweptPathVisible(MapSetting.getInstance(mMapContext).isMapSweptPathEnabled());
                myLocationManager.enableSweptPath(true);
                myLocationManager.enableGpsOn(false);
                mapIconManager.setMapIconVisible(false);
                break;
            // Identical flags to CONTENTS_NONE.
            case CONTENTS_SPOT_REGIST:
                mapStateController.changeMapMode(MapSetting.getInstance(mMapContext).getMapMode());
                mapPartsManager.setMapPartsVisible(false);
                mapStateController.setTracking(false, false);
                mapStateController.setRouteSimulation(false);
                scrollCursorManager.setIsDrawScrollCursorMode(false);
                myLocationManager.setIsMyLocationVisible(true);
                myLocationManager.enableAnimation(true);
                myLocationManager.setSweptPathVisible(MapSetting.getInstance(mMapContext).isMapSweptPathEnabled());
                myLocationManager.enableSweptPath(true);
                myLocationManager.enableGpsOn(false);
                mapManager.setDirection(0.0f, false);
                mapIconManager.setMapIconVisible(false);
                break;
            // The only case that hides the my-location mark and also resets tilt to 0 along with
            // the direction.
            case CONTENTS_ROUTE_RESULT:
                mapStateController.changeMapMode(MapSetting.getInstance(mMapContext).getMapMode());
                mapPartsManager.setMapPartsVisible(false);
                mapStateController.setTracking(false, false);
                mapStateController.setRouteSimulation(false);
                scrollCursorManager.setIsDrawScrollCursorMode(false);
                myLocationManager.setIsMyLocationVisible(false);
                myLocationManager.enableAnimation(true);
                myLocationManager.setSweptPathVisible(MapSetting.getInstance(mMapContext).isMapSweptPathEnabled());
                myLocationManager.enableSweptPath(true);
                myLocationManager.enableGpsOn(false);
                mapManager.setDirection(0.0f, false);
                mapManager.setTilt(0.0f, false);
                mapIconManager.setMapIconVisible(false);
                break;
            // Like CONTENTS_NONE, but the scroll cursor is drawn.
            case CONTENTS_ROUTE_SPOT_SELECT:
                mapStateController.changeMapMode(MapSetting.getInstance(mMapContext).getMapMode());
                mapPartsManager.setMapPartsVisible(false);
                mapStateController.setTracking(false, false);
                mapStateController.setRouteSimulation(false);
                scrollCursorManager.setIsDrawScrollCursorMode(true);
                myLocationManager.setIsMyLocationVisible(true);
                myLocationManager.enableAnimation(true);
                myLocationManager.setSweptPathVisible(MapSetting.getInstance(mMapContext).isMapSweptPathEnabled());
                myLocationManager.enableSweptPath(true);
                myLocationManager.enableGpsOn(false);
                mapManager.setDirection(0.0f, false);
                mapIconManager.setMapIconVisible(false);
                break;
            // Shows map parts, the scroll cursor and icons and turns route simulation off, without
            // touching tracking, direction or tilt.
            case DEFAULT:
                mapStateController.changeMapMode(getCurrentMapMode());
                mapStateController.setRouteSimulation(false);
                mapPartsManager.setMapPartsVisible(true);
                scrollCursorManager.setIsDrawScrollCursorMode(true);
                myLocationManager.setIsMyLocationVisible(true);
                myLocationManager.enableAnimation(true);
                myLocationManager.setSweptPathVisible(MapSetting.getInstance(mMapContext).isMapSweptPathEnabled());
                myLocationManager.enableSweptPath(true);
                myLocationManager.enableGpsOn(false);
                mapIconManager.setMapIconVisible(true);
                break;
            // The only case that turns route simulation and enableGpsOn on and that disables
            // my-location animation and the swept path. The scroll cursor is off, while parts and
            // icons stay visible.
            case ROUTE_SIMULATION:
                mapStateController.changeMapMode(getCurrentMapMode());
                mapStateController.setRouteSimulation(true);
                mapPartsManager.setMapPartsVisible(true);
                scrollCursorManager.setIsDrawScrollCursorMode(false);
                myLocationManager.setIsMyLocationVisible(true);
                myLocationManager.enableAnimation(false);
                myLocationManager.setSweptPathVisible(false);
                myLocationManager.enableSweptPath(false);
                myLocationManager.enableGpsOn(true);
                mapIconManager.setMapIconVisible(true);
                break;
        }
    }

    /**
     * Used by DEFAULT, ROUTE_SIMULATION and CONTENTS_SPOT_SELECT_FROM_SPECIAL_CATEGORY, so those
     * modes follow the mode held by a MapSettingsHelper on the same activity when one is found.
     */
    @NonNull
    private MapDataType.MapMode getCurrentMapMode() {
        MapSettingsHelper mapSettingsHelper = MapSettingsHelper.find(mMapContext.getActivity());
        if (mapSettingsHelper == null) {
            // 設定画面のhelperが取得できない場合は保存済みの設定を使う
            return MapSetting.getInstance(mMapContext).getMapMode();
        }
        return mapSettingsHelper.getMapMode();
    }
}
