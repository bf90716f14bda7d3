/*
 * Changes the map zoom automatically during navigation. When the map is tracking and a non-highway
 * guide point's distance value drops to 300 or less, it remembers the user's zoom and sets the
 * intersection level. It restores that zoom once the distance exceeds 500 or a highway point
 * arrives. Guide updates act only between startAutoZoomMode and stopAutoZoomMode while enabled,
 * and the public methods are synchronized because they share the mode and the saved zoom.
 */
package com.sysazo.map.handler;

import com.sysazo.libra.helper.LibraBasicNavigationViewHelper;
import com.sysazo.map.MapContext;
import com.sysazo.map.manager.MapManager;

/**
 * ナビゲーション中の自動地図拡縮を行うクラス
 */
public class AutoZoomNaviHandler {

    private enum AutoZoomMode {

        // 標準表示中のズームインデックス10
        NONE(10),
        // 交差点等表示中のズームインデックス
        INTERSECTION(11),
        // 高速等表示中のズームインデックス
        EXPRESS(9);

        public final int zoomLevel;

        AutoZoomMode(int zoomLevel) {
            this.zoomLevel = zoomLevel;
        }
    }

    /**
     * The start and continue thresholds differ so the mode does not flicker: it enters at 300 or
     * less but holds until the distance exceeds 500, so a point at 400 keeps an active
     * intersection zoom yet starts none.
     */
    private static final int START_INTERSECTION_ZOOM_DISTANCE = 300;
    private static final int CONTINUE_INTERSECTION_ZOOM_DISTANCE = 500;

    private MapContext mMapContext;
    private AutoZoomMode mAutoZoomMode;

    private boolean mIsRunnning;
    private boolean mEnabled;
    /**
     * Zoom the user had before auto zoom took over, or UNKNOWN_ZOOM_INDEX when none is saved; it
     * is written only when leaving NONE.
     */
    private float mStartUserZoomIndex;

    private static final int UNKNOWN_ZOOM_INDEX = -1;

    public AutoZoomNaviHandler(MapContext mapContext) {
        mMapContext = mapContext;
        mAutoZoomMode = AutoZoomMode.NONE;
        mIsRunnning = false;
        mEnabled = true;
    }

    public synchronized void clearAutoZoomMode() {
        if (!(mIsRunnning && mEnabled)) {
            return;
        }

        MapManager mapManager = mMapContext.getMapManager();
        if (mAutoZoomMode != AutoZoomMode.NONE) {
            if (mStartUserZoomIndex != UNKNOWN_ZOOM_INDEX) {
                // 自動ズームをクリアする場合、地図ズームをユーザが設定した値に戻す
                mapManager.setZoom(mStartUserZoomIndex, true);
            }
        }
        mAutoZoomMode = AutoZoomMode.NONE;
        mStartUserZoomIndex = UNKNOWN_ZOOM_INDEX;
    }

    public synchronized void setAutoZoomEnabled(boolean enable) {
        mEnabled = enable;
        // Enabling, or disabling while not running, only records the flag; disabling mid-run
        // restores the saved zoom without animation and drops the mode.
        if (mEnabled || !mIsRunnning) {
            return;
        }

        if (mAutoZoomMode != AutoZoomMode.NONE) {
            if (mStartUserZoomIndex != UNKNOWN_ZOOM_INDEX) {
                mMapContext.getMapManager().setZoom(mStartUserZoomIndex, false);
            }
        }
        mAutoZoomMode = AutoZoomMode.NONE;
        mStartUserZoomIndex = UNKNOWN_ZOOM_INDEX;
    }

    public synchronized void startAutoZoomMode() {
        if (mIsRunnning) {
            return;
        }
        mIsRunnning = true;
    }

    public synchronized void stopAutoZoomMode() {
        if (!mIsRunnning) {
            return;
        }
        mIsRunnning = false;
        if (!mEnabled) {
            return;
        }

        MapManager mapManager = mMapContext.getMapManager();
        // Stopping sets the NONE level of 10 rather than the saved user zoom, and does so whenever
        // the handler is stopped while enabled, even if no auto zoom was active.
        AutoZoomMode autoZoomMode = AutoZoomMode.NONE;

        // リセット時はアニメーションを有効にする
        mapManager.setZoom(autoZoomMode.zoomLevel, true);
        mAutoZoomMode = autoZoomMode;
        mStartUserZoomIndex = UNKNOWN_ZOOM_INDEX;
    }


    public synchronized void updateGuide(LibraBasicNavigationViewHelper.GuidePoint guidepoint) {
        if (!(mIsRunnning && mEnabled)) {
            return;
        }

        MapManager mapManager = mMapContext.getMapManager();

        if (!mapManager.isTrackingMode()) {
            // トラッキングモードでなければ何もしない
            return;
        }

        LibraBasicNavigationViewHelper.RoadType roadType = guidepoint.getRoadType();
        if (roadType == LibraBasicNavigationViewHelper.RoadType.Highway) {
            // 本線ガイド時は自動ズームを解除
            clearAutoZoomMode();
            return;
        }
        int distanceToGuidePoint = guidepoint.getNavigationValue();

        if (mAutoZoomMode == AutoZoomMode.INTERSECTION) {
            // 既に交差点モードであれば、距離が近いうちはモード継続
            if (distanceToGuidePoint > CONTINUE_INTERSECTION_ZOOM_DISTANCE) {
                clearAutoZoomMode();
            }
            return;
        }

        // 交差点モードでない場合

        if (distanceToGuidePoint > START_INTERSECTION_ZOOM_DISTANCE) {
            // 交差点モードになっておらず、距離が遠い場合
            if (mAutoZoomMode != AutoZoomMode.NONE) {
                clearAutoZoomMode();
            }
            return;
        }

        // -- 交差点モードに切り替え --

        // 自動ズーム中でなかった場合、ユーザズーム値を保持
        if (mAutoZoomMode == AutoZoomMode.NONE) {
            // The zoom is saved only on the change from NONE to intersection, so later updates do
            // not overwrite the user's zoom with the automatic one; for example, a user zoom of 14
            // is kept while the map goes to 11, and a later update at 501 restores 14.
            mStartUserZoomIndex = mapManager.getZoom();
        }
        // MapManagerに自動ズームをかける
        AutoZoomMode autoZoomMode = AutoZoomMode.INTERSECTION;
        mAutoZoomMode = autoZoomMode;
        mapManager.setZoom(autoZoomMode.zoomLevel, true);
    }

}
