/*
 * Puts the map into and out of a typhoon display. Showing records the current tilt, direction,
 * zoom and tracking state and starts a two-second ease-in-out camera move to zoom 0 with zero tilt
 * and angle. It switches the map parts to the typhoon set at once and asks the typhoon manager to
 * draw only once the move ends or is cancelled. Hiding restores the recorded camera values, turns
 * tracking back on if it was on, hides the typhoon layer and returns the map parts to default. The
 * mode flag makes repeated show or hide calls do nothing.
 */
package com.sysazo.map.handler;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.annimation.NTAnimationOption;
import com.sysazo.components.map3.type.MapCameraState;
import com.sysazo.map.MapContext;
import com.sysazo.map.manager.MapManager;
import com.sysazo.map.manager.MapPartsManager;
import com.sysazo.map.state.MapStateController;

import app.mapview.MapController;

public class TyphoonHandler {

    private static final float MOVE_TILT = 0f;
    private static final float MOVE_ZOOM = 0f;
    private static final float MOVE_ANGLE = 0f;
    private static final float MOVE_POLAR = 0f;

    /**
     * Sentinel for a zoom that was never recorded; hideTyphoon skips restoring the zoom while the
     * stored value still equals it.
     */
    private static final int UNKNOWN_ZOOM_INDEX = -1;

    private final MapContext mMapContext;

    private final NTAnimationOption MOVE_ANIMATION = new NTAnimationOption(2000, NTAnimationOption.NTAnimationInterpolatorType.IN_OUT);
    private final static NTGeoLocation MOVE_LOCATION = null;

    /**
     * Not set in the constructor, so it starts as Java's default false and the first showTyphoon
     * goes ahead.
     */
    private boolean mIsTyphoonMode;
    private float mStartTilt;
    private float mStartDirection;
    private float mStartZoomIndex;
    private boolean mIsStartTracking;

    public TyphoonHandler(MapContext context) {
        mMapContext = context;

        mStartTilt = MOVE_TILT;
        mStartDirection = MOVE_ANGLE;
        mStartZoomIndex = UNKNOWN_ZOOM_INDEX;
        mIsStartTracking = false;
    }

    public void showTyphoon() {
        if (mIsTyphoonMode) {
            return;
        }

        mIsTyphoonMode = true;

        final MapManager mapManager = mMapContext.getMapManager();

        mStartTilt = mapManager.getTilt();
        mStartDirection = mapManager.getDirection();
        mStartZoomIndex = mapManager.getZoom();
        mIsStartTracking = mapManager.isTracking();

        // The callbacks check the mode flag, so a hideTyphoon call made while the camera is still
        // moving stops the typhoon from being shown afterwards.
        mapManager.move(new MapCameraState(MOVE_LOCATION, MOVE_ZOOM, MOVE_TILT, MOVE_ANGLE, MOVE_POLAR), MOVE_ANIMATION, new MapController.AnimationListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {
                if(mIsTyphoonMode) {
                    // アニメーションが完了してから表示する
                    mMapContext.getTyphoonManager().showTyphoon();
                }
            }

            @Override
            public void onAnimationCancel() {
                if(mIsTyphoonMode) {
                    // アニメーションが完了してから表示する
                    mMapContext.getTyphoonManager().showTyphoon();
                }
            }
        });

        mMapContext.getMapStateController().setMapPartsShowMode(MapPartsManager.MapPartsShowMode.TYPHOON);
    }

    public void hideTyphoon() {
        if (!mIsTyphoonMode) {
            return;
        }

        final MapManager mapManager = mMapContext.getMapManager();
        final MapStateController mapStateController = mMapContext.getMapStateController();

        // Clearing the flag first means any animation callback still pending sees the mode as off.
        mIsTyphoonMode = false;

        if (mStartZoomIndex != UNKNOWN_ZOOM_INDEX) {
            mapManager.setZoom(mStartZoomIndex, false);
        }
        mapManager.setTilt(mStartTilt, false);
        mapManager.setDirection(mStartDirection, false);

        if (mIsStartTracking) {
            mMapContext.getMapStateController().setTracking(true, false);
        }
        // The typhoon layer is hidden only after the camera and tracking state have been restored.
        mMapContext.getTyphoonManager().hideTyphoon();
        mapStateController.setMapPartsShowMode(MapPartsManager.MapPartsShowMode.DEFAULT);
    }

    public boolean isShowTyphoonMode() {
        return mIsTyphoonMode;
    }
}
