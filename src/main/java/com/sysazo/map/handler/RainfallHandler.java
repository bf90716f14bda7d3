/*
 * Enters and leaves a rain-cloud display mode on the map. showRainfall saves tilt, direction, zoom
 * and tracking, selects current-time rainfall, animates the camera to a fixed zoom and tilt, and
 * starts rainfall drawing once that animation ends or is cancelled; it also switches the map parts
 * into rainfall mode. stopRainfall puts the saved camera back, stops rainfall and returns the
 * parts to default mode. mIsRainfallMode stops repeat calls of either method and tells the
 * animation callbacks whether the mode is still on.
 */
package com.sysazo.map.handler;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.annimation.NTAnimationOption;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.type.MapCameraState;
import com.sysazo.map.MapContext;
import com.sysazo.map.manager.MapManager;
import com.sysazo.map.manager.MapPartsManager;
import com.sysazo.map.manager.RainfallManager;
import com.sysazo.map.state.MapStateController;

import app.mapview.MapController;

/**
 * 雨雲表示のハンドラ
 */
public class RainfallHandler {

    /**
     * Sentinel meaning no zoom has been saved; stopRainfall skips restoring zoom while the field
     * holds it.
     */
    private static final int UNKNOWN_ZOOM_INDEX = -1;

    /**
     * Fixed camera target for the rain view: zoom 3 and tilt 45, with polar and angle 0, reached
     * with the IN_OUT interpolator.
     */
    private static final float MOVE_ZOOM = 3;
    private static final float MOVE_POLAR = 0;
    private static final float MOVE_TILT = 45;
    private static final float MOVE_ANGLE = 0;
    private final NTAnimationOption MOVE_ANIMATION = new NTAnimationOption(2000, NTAnimationOption.NTAnimationInterpolatorType.IN_OUT);
    private final NTGeoLocation MOVE_LOCATION = null;

    private MapContext mMapContext;
    private boolean mIsRainfallMode;
    private float mStartTilt;
    private float mStartDirection;
    private float mStartZoomIndex;
    private boolean mIsStartTracking;

    public RainfallHandler(MapContext mapContext) {
        mMapContext = mapContext;
        mIsRainfallMode = false;
        mStartTilt = 0;
        mStartDirection = 0;
        mStartZoomIndex = UNKNOWN_ZOOM_INDEX;
        mIsStartTracking = false;
    }

    public void showRainfall() {
        // A second call while the mode is on returns here, so the camera saved on the first entry
        // is not overwritten.
        if (mIsRainfallMode) {
            return;
        }
        mIsRainfallMode = true;

        final MapManager mapManager = mMapContext.getMapManager();
        final RainfallManager rainfallManager = mMapContext.getRainfallManager();
        final MapStateController mapStateController = mMapContext.getMapStateController();

        mStartTilt = mapManager.getTilt();
        mStartDirection = mapManager.getDirection();
        mStartZoomIndex = mapManager.getZoom();
        mIsStartTracking = mapManager.isTracking();

        rainfallManager.setDrawRainfallTime(NTMapDataType.NTRainfallTime.CURRENT_TIME);

        final MapCameraState mapCameraState = new MapCameraState(MOVE_LOCATION, MOVE_ZOOM, MOVE_POLAR, MOVE_TILT, MOVE_ANGLE);
        mapManager.move(mapCameraState, MOVE_ANIMATION, new MapController.AnimationListener() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationCancel() {
                // Rainfall starts only if the mode is still on, so calling stopRainfall before the
                // animation finishes keeps it from starting; cancel and end are handled alike.
                if (mIsRainfallMode) {
                    rainfallManager.startRainfall();
                }
            }

            @Override
            public void onAnimationEnd() {
                if (mIsRainfallMode) {
                    rainfallManager.startRainfall();
                }
            }
        });

        mapStateController.setMapPartsShowMode(MapPartsManager.MapPartsShowMode.RAINFALL);
    }

    public void stopRainfall() {
        if (!mIsRainfallMode) {
            return;
        }
        final MapManager mapManager = mMapContext.getMapManager();
        final RainfallManager rainfallManager = mMapContext.getRainfallManager();
        final MapStateController mapStateController = mMapContext.getMapStateController();

        // The flag is cleared before the camera is reset, so if these changes end or cancel the
        // pending move animation, its callback finds the mode off and does not start rainfall.
        mIsRainfallMode = false;

        if (mStartZoomIndex != UNKNOWN_ZOOM_INDEX) {
            mapManager.setZoom(mStartZoomIndex, false);
        }
        mapManager.setTilt(mStartTilt, false);
        mapManager.setDirection(mStartDirection, false);
        // Tracking is turned back on only if it was on at entry; otherwise it is left as it is.
        if (mIsStartTracking) {
            mMapContext.getMapStateController().setTracking(true, false);
        }

        rainfallManager.stopRainfall();

        mapStateController.setMapPartsShowMode(MapPartsManager.MapPartsShowMode.DEFAULT);
    }

    public boolean isRainfallMode() {
        return mIsRainfallMode;
    }
}
