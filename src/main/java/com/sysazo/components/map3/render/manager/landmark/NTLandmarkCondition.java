/*
 * Holds the zoom range and visibility that decide whether landmarks may be drawn, and reports each
 * change to at most one status listener. Every setter notifies through update(false), so the
 * listener always receives requireClearCache as false from this class. createNullCondition returns
 * a subclass that reports itself invalid and invisible, rejects every zoom and ignores listener
 * registration, so it can stand in when no real condition is set.
 */
package com.sysazo.components.map3.render.manager.landmark;

import android.content.Context;

import com.sysazo.components.map3.type.NTZoomRange;

/**
 * ランドマーク表示を行う際の条件設定
 */
public class NTLandmarkCondition {

    /**
     * ランドマークの最小ズーム設定値
     */
    private static final long DEFAULT_LANDMARK_MIN_ZOOM = 12;

    /**
     * ランドマークの最大ズーム設定値
     */
    private static final long DEFAULT_LANDMARK_MAX_ZOOM = 24;


    /**
     * Receives status changes; update in this class passes false on every call.
     */
    interface NTOnLandmarkStatusChangeListener {
        /**
         * ステータスが変更された際に呼び出されます。
         *
         * @param requireClearCache ステータス変更時にキャッシュをクリアする必要があるか
         */
        void onChangeStatus(boolean requireClearCache);
    }

    /**
     * 表示するズーム範囲
     */
    private NTZoomRange mZoomRange;
    /**
     * 表示設定状態か
     */
    private boolean mIsVisible;

    /**
     * Only one listener is kept; setting another replaces it, and null detaches it.
     */
    private NTOnLandmarkStatusChangeListener mStatusChangeListener;

    private Context mContext;

    /**
     * Returns an NTLandmarkNullCondition. It reports invalid and invisible and rejects every zoom.
     */
    static NTLandmarkCondition createNullCondition(Context context) {
        return new NTLandmarkNullCondition(context);
    }

    public NTLandmarkCondition(Context context) {
        super();
        mContext = context;
        // init runs before any listener can be attached, so its setter calls change state without
        // notifying anyone; mIsVisible starts false, so setVisible(true) does change it.
        init();
    }

    private void init() {
        setVisible(true);
        setZoomRange(new NTZoomRange(DEFAULT_LANDMARK_MIN_ZOOM, DEFAULT_LANDMARK_MAX_ZOOM));
    }

    /**
     * コンディションが有効かどうかを返します。
     *
     * @return コンディションが有効かどうかを返します。
     */
    public boolean isValid() {
        return true;
    }

    /**
     * コンディションが表示可能状態かどうかを返します。
     *
     * @return コンディションが表示可能状態かどうかを返します。
     */
    public boolean isVisible() {
        return mIsVisible;
    }

    /**
     * 表示するかどうかを設定します。
     *
     * @param isVisible 表示する場合は true
     */
    public void setVisible(boolean isVisible) {
        // Unchanged visibility returns without notifying, so repeated calls cause no listener
        // traffic.
        if (mIsVisible == isVisible) {
            return;
        }
        mIsVisible = isVisible;
        update(false);
    }

    /**
     * 指定されたズーム値が有効になる範囲を設定します。
     *
     * @param zoomRange ズーム値の範囲
     */
    public void setZoomRange(NTZoomRange zoomRange) {
        // Unlike setVisible, this notifies even when the new range equals the current one.
        mZoomRange = new NTZoomRange(zoomRange);
        update(false);
    }

    /**
     * 指定されたズーム値が有効範囲内かどうかを返します。
     *
     * @param zoom ズーム値
     * @return 範囲内の場合は true。範囲外の場合は false。
     */
    boolean isValidZoom(float zoom) {
        // A missing range accepts every zoom.
        if (mZoomRange == null) {
            return true;
        }
        return mZoomRange.contains(zoom);
    }

    /**
     * ステータスの変更を通知します。
     *
     * @param requireClearCache ステータス変更時にキャッシュをクリアする必要があるか
     */
    private void update(final boolean requireClearCache) {
        if (mStatusChangeListener != null) {
            mStatusChangeListener.onChangeStatus(requireClearCache);
        }
    }

    void setOnStatusChangeListener(NTOnLandmarkStatusChangeListener listener) {
        mStatusChangeListener = listener;
    }

    public static class NTLandmarkNullCondition extends NTLandmarkCondition {

        public NTLandmarkNullCondition(Context context) {
            super(context);
        }

        @Override
        public boolean isValid() {
            return false;
        }

        /**
         * Final, so no further subclass can make the null condition accept a zoom.
         */
        @Override
        final boolean isValidZoom(float zoom) {
            return false;
        }

        @Override
        public boolean isVisible() {
            return false;
        }

        /**
         * Ignores registration, so the null condition never notifies the manager.
         */
        @Override
        void setOnStatusChangeListener(NTOnLandmarkStatusChangeListener listener) {
        }
    }


}
