package com.sysazo.components.map3.render.manager.geojsonfigure;

import com.sysazo.components.map3.type.NTZoomRange;

/**
 * GeoJson形状の表示条件
 */
public class NTGeoJsonFigureCondition {

    /**
     * ステータス変更リスナー
     */
    interface NTOnGeoJsonFigureStatusChangeListener {
        /**
         * ステータス変更時に呼ばれるリスナー
         *
         * @param isRedraw true, :再描画が必要, false:再構築が必要
         */
        void onChangeStatus(final boolean isRedraw);
    }

    private NTZoomRange mZoomRange;
    private boolean mIsVisible;
    private boolean mIsOverlay;
    private boolean mIsClickable;
    private NTOnGeoJsonFigureStatusChangeListener mStatusChangeListener;

    /**
     * No listener exists yet, so these setters notify nobody. setClickable(false) matches the
     * default and returns early. A null zoom range means every zoom is valid.
     */
    NTGeoJsonFigureCondition(final boolean isOverlay) {
        setVisible(true);
        setClickable(false);
        mIsOverlay = isOverlay;
    }

    /**
     * true asks only for a redraw; false asks for a rebuild.
     */
    private void update(final boolean isRedraw) {
        if (mStatusChangeListener != null) {
            mStatusChangeListener.onChangeStatus(isRedraw);
        }
    }

    /**
     * オーバーレイかどうかの判定
     *
     * @return {@code true} オーバーレイの場合, {@code false} 通常
     */
    public boolean isOverlay() {
        return mIsOverlay;
    }

    /**
     * クリック可能か
     *
     * @return {@code true} クリック可能, {@code false} クリック不可能
     */
    public boolean isClickable() {
        return mIsClickable;
    }

    /**
     * 可視かどうか
     *
     * @return {@code true} 可視の場合, {@code false} 不可視の場合
     */
    public boolean isVisible() {
        return mIsVisible;
    }

    /**
     * 有効なズームかどうか
     *
     * @param zoom ズーム
     * @return {@code true} ズームが範囲内の場合, {@code false} ズームが範囲外の場合
     */
    public final boolean isValidZoom(final float zoom) {
        // Without a zoom range, every zoom is accepted.
        if (mZoomRange == null) {
            return true;
        }
        if (mZoomRange.contains(zoom)) {
            return true;
        }
        return false;
    }

    final void setStatusChangeListener(final NTOnGeoJsonFigureStatusChangeListener listener) {
        mStatusChangeListener = listener;
    }

    /**
     * クリック可能を設定します.
     *
     * @param isClickable クリック可能か
     */
    public void setClickable(final boolean isClickable) {
        if (mIsClickable == isClickable) {
            return;
        }
        mIsClickable = isClickable;
        // Clickability needs only a redraw.
        update(true);
    }

    /**
     * 可視か設定します
     *
     * @param isVisible true:可視, false:不可視
     */
    public void setVisible(final boolean isVisible) {
        if (mIsVisible == isVisible) {
            return;
        }
        mIsVisible = isVisible;
        // Visibility and zoom-range changes both require a rebuild.
        update(false);
    }

    /**
     * 表示するズーム範囲を設定する.
     *
     * @param zoomRange ズーム範囲
     */
    public void setZoomRange(final NTZoomRange zoomRange) {
        // A range with the same min and max as the current one causes no notification.
        if (mZoomRange != null && mZoomRange.getMinZoom() == zoomRange.getMinZoom() && mZoomRange.getMaxZoom() == zoomRange.getMaxZoom()) {
            return;
        }
        mZoomRange = new NTZoomRange(zoomRange);
        update(false);
    }
}
