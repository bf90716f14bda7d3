/*
 * Runs positioning for the map screen through NaviController and relays location events to
 * MapStateController. onStart turns on the autonomous sensor and velocity estimation, applies the
 * initial-direction sensor setting, clears the positioning owner, then starts positioning. On
 * stop, the sensors are turned off. Then either the background navi service is made the
 * positioning owner, or positioning is stopped and the listener removed. onDestroy always stops
 * and removes. The controller and state controller are assigned in init, which must run before the
 * lifecycle methods.
 */
package com.sysazo.map.manager;

import com.sysazo.components.navi.navigation.GuidanceSnapshot;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.map.MapContext;
import com.sysazo.map.handler.CheckWhileDrivingHandler;
import com.sysazo.map.setting.MapSetting;
import com.sysazo.map.state.MapStateController;
import com.sysazo.navi.external.NaviController;
import com.sysazo.navi.external.OnLocationChangeListener;
import com.sysazo.permission.PermissionHelper;

public class PositioningManager extends AbstractManager {

    /**
     * Null until init, as is mMapStateController.
     */
    private NaviController mNaviController;
    private CheckWhileDrivingHandler mCheckWhileDrivingHandler;
    private MapStateController mMapStateController;
    /**
     * Built once so the same instance can be checked, added and removed across onStart, onStop and
     * onDestroy.
     */
    private OnLocationChangeListener mOnServiceLocationChangeListener;

    public PositioningManager(MapContext mapContext) {
        super(mapContext);
        mCheckWhileDrivingHandler = new CheckWhileDrivingHandler(mapContext);
        mOnServiceLocationChangeListener = createOnServiceLocationChangeListener();
    }

    @Override
    public void init() {
        mNaviController = mMapContext.getNaviController();
        mMapStateController = mMapContext.getMapStateController();
    }

    @Override
    public void onDestroy() {
        // Unlike onStop, destruction always stops positioning and removes the listener, whether or
        // not the background navi service is running.
        mNaviController.setUseAutonomousSensor(false);
        mNaviController.setEstimateVelocityEnabled(false);
        setEnableInitialDirectionSensor(false);
        mNaviController.removeOnServiceLocationChangeListener(mOnServiceLocationChangeListener);
        mNaviController.stopPositioning();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        mNaviController.setUseAutonomousSensor(true);
        mNaviController.setEstimateVelocityEnabled(true);
        // The initial-direction sensor follows the stored MapSetting value on start. onStop and
        // onDestroy turn it off regardless of the setting.
        setEnableInitialDirectionSensor(MapSetting.getInstance(mMapContext.getActivity()).isEnableInitialDirectionSensor());
        // Clearing the owner before startPositioning undoes the setPositioningOwner call that
        // onStop makes when the background navi service was running.
        mNaviController.clearPositioningOwner();
        startPositioning();
        mNaviController.startReportSelroRix();
    }

    @Override
    public void onStop() {
        super.onStop();
        mNaviController.setUseAutonomousSensor(false);
        mNaviController.setEstimateVelocityEnabled(false);
        setEnableInitialDirectionSensor(false);
        // With the background service running, positioning is not stopped and the listener stays
        // registered, so the state controller can keep receiving location updates while stopped.
        if (mNaviController.isStartedBackgroundNaviService()) {
            mNaviController.setPositioningOwner();
        } else {
            // The state controller is told positioning is stopping before the listener is removed
            // and positioning is actually stopped.
            mMapStateController.onLocationStopPositioning();
            mNaviController.removeOnServiceLocationChangeListener(mOnServiceLocationChangeListener);
            mNaviController.stopPositioning();
        }
    }

    public void startPositioning() {
        // Without location permission this returns early, so positioning is not started and the
        // listener is not added.
        if (!PermissionHelper.isPermissionGranted(mMapContext, PermissionHelper.PermissionType.LOCATION)) {
            return;
        }
        mNaviController.startPositioning();
        // The check avoids a second registration. onStart calls this every time, and the listener
        // can still be registered from an onStop that handed off to the background service.
        if (!mNaviController.isContainOnServiceLocationChangeListener(mOnServiceLocationChangeListener)) {
            mNaviController.addOnServiceLocationChangeListener(mOnServiceLocationChangeListener);
        }
    }

    private OnLocationChangeListener createOnServiceLocationChangeListener() {
        return new OnLocationChangeListener() {
            @Override
            public void onLocationChanged(NTPositioningData ntPositioningData, boolean available) {
                mMapStateController.onLocationChanged(ntPositioningData, available);
            }

            @Override
            public void onNavigationLocationChanged(GuidanceSnapshot guidanceSnapshot, boolean available) {
                mMapStateController.onNavigationLocationChanged(guidanceSnapshot, available);
            }

            @Override
            public void onReportSelroRixFileCreated(String filePath) {
                mMapStateController.onReportSelroRixFileCreated(filePath);
            }
        };
    }

    public boolean createReportSelroRixFile() {
        // Returns the controller's result unchanged.
        return mNaviController.createReportSelroRix();
    }

    public void deleteReportSelroRix(String filePath) {
        mNaviController.deleteReportSelroRix(filePath);
    }

    public CheckWhileDrivingHandler getCheckWhileDrivingHandler() {
        return mCheckWhileDrivingHandler;
    }

    /**
     * GPSのロケーションサービス状態を取得します。
     *
     * @return GPSのロケーションサービス状態
     */
    public boolean isGpsLocationServiceEnabled() {
        return mNaviController.isGpsLocationServiceEnabled();
    }

    /**
     * 地図マッチング機能が有効であるかを取得します。
     *
     * @return 地図マッチング機能が有効な状態である場合true
     */
    public boolean isMapMatchEnabled() {
        return mNaviController.isMapMatchEnabled();
    }

    public void set3DMatchingEnabled(boolean _3dMatchingEnabled) {
        mNaviController.set3DMatchingEnabled(_3dMatchingEnabled);
    }

    /**
     * 初期向き計算のためにセンサ利用を有効化します。
     *
     * @param enabled 有効な場合true
     */
    public void setEnableInitialDirectionSensor(boolean enabled) {
        mNaviController.setEnableInitialDirectionSensor(enabled);
    }

    public void setMapMatchEnabled(boolean mapMatchEnabled) {
        mNaviController.setMapMatchEnabled(mapMatchEnabled);
    }
}
