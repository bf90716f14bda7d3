/*
 * Holds the visibility flag and zoom range that decide whether train routes are drawn, and reports
 * each change to one package-level listener. Both setters return early when the value is
 * unchanged; otherwise they notify with clearCache false. A shared null condition stands in when
 * no condition is set: it reports itself invalid, hidden and out of range at every zoom, and it
 * ignores listener registration.
 */
package com.sysazo.components.map3.render.manager.trainroute;

import com.sysazo.components.map3.type.NTZoomRange;

/**
 * 鉄道路線情報を表示する条件クラス。<br>
 * 鉄道路線情報を構成する条件を定義する。
 */
public class NTTrainRouteCondition {

    /**
     * 鉄道路線情報の変更を通知するリスナー。<br>
     */
    interface NTOnTrainRouteStatusChangeListener {
        void onChangeStatus(NTTrainRouteCondition condition, boolean clearCache);
    }

    /**
     * Default zoom bounds applied by init until setZoomRange replaces them.
     */
    private static final long DEFAULT_TRAIN_ROUTE_MIN_ZOOM = 4;
    private static final long DEFAULT_TRAIN_ROUTE_MAX_ZOOM = 21;

    private NTOnTrainRouteStatusChangeListener mStatusChangeListener;

    private boolean mIsVisible;

    private NTZoomRange mZoomRange;

    public NTTrainRouteCondition() {
        init();
    }

    /**
     * Runs from the constructor before any listener can be set, so these two calls change state
     * without notifying anyone. setVisible(true) does take effect, because the field starts false.
     */
    private void init() {
        setVisible(true);
        setZoomRange(new NTZoomRange(DEFAULT_TRAIN_ROUTE_MIN_ZOOM, DEFAULT_TRAIN_ROUTE_MAX_ZOOM));
    }

    private void update(boolean isClear) {
        if (mStatusChangeListener != null) {
            mStatusChangeListener.onChangeStatus(this, isClear);
        }
    }

    /* package */
    static /* final */ NTTrainRouteCondition createNullCondition() {
        return NTTrainRouteNullCondition.NULL_CONDITION;
    }

    /**
     * 鉄道路線情報表示条件が有効か判別する。<br>
     *
     * @return true:有効 false:無効
     */
    public boolean isValid() {
        return true;
    }

    /**
     * ズーム値が表示範囲内か判別する。<br>
     *
     * @return true:表示範囲内 false:表示範囲外
     */
    public boolean isValidZoom(float zoom) {
        if (mZoomRange == null) {
            return true;
        } else if (mZoomRange.contains(zoom)) {
            return true;
        }
        return false;
    }

    /**
     * 鉄道路線情報を表示するか判別する。<br>
     *
     * @return true:表示する false:表示しない
     */
    public boolean isVisible() {
        return mIsVisible;
    }

    /* package */
    void setOnTrainRouteChangeListener(NTOnTrainRouteStatusChangeListener listener) {
        mStatusChangeListener = listener;
    }

    /**
     * 鉄道路線情報を表示するか設定する。<br>
     *
     * @param isVisible 設定値
     */
    public void setVisible(boolean isVisible) {
        if (mIsVisible == isVisible) {
            return;
        }
        mIsVisible = isVisible;
        update(false);
    }

    /**
     * 鉄道路線情報を表示するズーム値範囲を設定する。<br>
     *
     * @param zoomRange ズーム値範囲
     */
    public void setZoomRange(NTZoomRange zoomRange) {
        // The early return needs an existing range, and the first call, from init, always stores
        // one. The range kept is a new NTZoomRange built from the argument, not the argument
        // itself.
        if (mZoomRange != null && mZoomRange.equals(zoomRange)) {
            return;
        }
        mZoomRange = new NTZoomRange(zoomRange);
        update(false);
    }

    /**
     * init still runs for this subclass, but the overridden getters ignore the stored values.
     */
    private static class NTTrainRouteNullCondition extends NTTrainRouteCondition {
        static final NTTrainRouteCondition NULL_CONDITION = new NTTrainRouteNullCondition();

        @Override
        public boolean isValid() {
            return false;
        }

        @Override
        public final boolean isValidZoom(float zoom) {
            return false;
        }

        @Override
        public final boolean isVisible() {
            return false;
        }

        @Override
        void setOnTrainRouteChangeListener(NTOnTrainRouteStatusChangeListener listener) {
            // DO NOT SET Listener.
        }
    }
}
