/*
 * Switches the map into and out of a snow-cover display. Entering records the current tilt,
 * direction, zoom and tracking state and moves the camera to zoom 2 with zero tilt and angle over
 * a two-second ease-in-out animation. It switches the map parts to the snow-cover set at once, but
 * turns on the snow-cover layer only when the animation ends or is cancelled. Leaving restores the
 * recorded camera values, resumes tracking if it was on, turns the layer off, clears the snow
 * cover manager's observed time and returns the map parts to default. The mode flag makes repeated
 * show or stop calls do nothing.
 */
package com.sysazo.map.handler;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.annimation.NTAnimationOption;
import com.sysazo.components.map3.type.MapCameraState;
import com.sysazo.map.MapContext;
import com.sysazo.map.manager.MapManager;
import com.sysazo.map.manager.MapPartsManager;
import com.sysazo.map.manager.SnowCoverManager;
import com.sysazo.map.state.MapStateController;

import app.mapview.MapController;

public class SnowCoverHandler {

    private static final float MOVE_TILT = 0f;
    private static final float MOVE_ZOOM = 2f;
    private static final float MOVE_ANGLE = 0f;
    private static final float MOVE_POLAR = 0f;

    /**
     * Sentinel for a zoom that was never recorded; stopSnowCover skips restoring the zoom while
     * the stored value still equals it.
     */
    private static final int UNKNOWN_ZOOM_INDEX = -1;

    private final NTAnimationOption MOVE_ANIMATION = new NTAnimationOption(2000, NTAnimationOption.NTAnimationInterpolatorType.IN_OUT);
    private final NTGeoLocation MOVE_LOCATION = null;
    private MapContext mMapContext;

    private boolean mIsSnowCoverMode;
    private float mStartTilt;
    private float mStartDirection;
    private float mStartZoomIndex;
    private boolean mIsStartTracking;

    public SnowCoverHandler(MapContext context) {
        mMapContext = context;

        mIsSnowCoverMode = false;
        mStartTilt = MOVE_TILT;
        mStartDirection = MOVE_ANGLE;
        mStartZoomIndex = UNKNOWN_ZOOM_INDEX;
        mIsStartTracking = false;
    }

    public void showSnowCover() {
        if (mIsSnowCoverMode) {
            return;
        }

        mIsSnowCoverMode = true;

        final MapManager mapManager = mMapContext.getMapManager();
        final MapStateController mapStateController = mMapContext.getMapStateController();

        mStartTilt = mapManager.getTilt();
        mStartDirection = mapManager.getDirection();
        mStartZoomIndex = mapManager.getZoom();
        mIsStartTracking = mapManager.isTracking();
        // Both callbacks check the mode flag, so if stopSnowCover runs before the animation
        // finishes, the layer is not switched back on afterwards.
        mapManager.move(new MapCameraState(MOVE_LOCATION, MOVE_ZOOM, MOVE_TILT, MOVE_ANGLE, MOVE_POLAR), MOVE_ANIMATION, new MapController.AnimationListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {
                if(mIsSnowCoverMode) {
                    mapManager.setSnowCoverEnabled(true);
                }
            }

            @Override
            public void onAnimationCancel() {
                if(mIsSnowCoverMode) {
                    mapManager.setSnowCoverEnabled(true);
                }
            }
        });

        mapStateController.setMapPartsShowMode(MapPartsManager.MapPartsShowMode.SNOW_COVER);
    }

    public void stopSnowCover() {
        if (!mIsSnowCoverMode) {
            return;
        }

        final MapManager mapManager = mMapContext.getMapManager();
        final SnowCoverManager snowCoverManager = mMapContext.getSnowCoverManager();
        final MapStateController mapStateController = mMapContext.getMapStateController();

        // The flag is cleared before the camera is restored so that a pending animation callback
        // sees the mode as off.
        mIsSnowCoverMode = false;

        if (mStartZoomIndex != UNKNOWN_ZOOM_INDEX) {
            mapManager.setZoom(mStartZoomIndex, false);
        }
        mapManager.setTilt(mStartTilt, false);
        mapManager.setDirection(mStartDirection, false);

        // Tracking is only turned back on, never off; if it was off at entry, the current tracking
        // state is left as is.
        if (mIsStartTracking) {
            mapStateController.setTracking(true, false);
        }

        mapManager.setSnowCoverEnabled(false);

        snowCoverManager.clearObservedTime();

        mapStateController.setMapPartsShowMode(MapPartsManager.MapPartsShowMode.DEFAULT);
    }

    public boolean isSnowCoverMode() {
        return mIsSnowCoverMode;
    }
}
