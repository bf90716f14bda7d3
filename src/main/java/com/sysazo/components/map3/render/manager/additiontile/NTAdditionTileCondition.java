/*
 * Mutable display settings for one addition tile layer: enabled flag, annotation mask, layer
 * priority, alpha, tile zoom correction and an optional zoom range. Each setter except
 * setZoomRange returns early when the value is unchanged. Otherwise it stores the value and tells
 * at most one listener whether the change needs a full refresh (enabled, mask, zoom correction) or
 * only an update (alpha, priority, zoom range). The listener setter is package-private, so only
 * code in this package, such as the tile manager, attaches it. A shared null-object subclass
 * stands in when no settings apply; it reports the layer as disabled, unmasked and invalid at
 * every zoom.
 */
package com.sysazo.components.map3.render.manager.additiontile;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.type.NTZoomRange;

public class NTAdditionTileCondition {

    private boolean mIsEnabled = true;
    private int mLayerPriority = 0;
    private boolean mIsAnnotationMaskEnabled = false;
    private NTZoomRange mZoomRange = null;
    private float mAlpha = 1.0f;
    private float mTileZoomCorrection = 0;
    /**
     * Single shared null object, created on the first request and reused for every later one.
     */
    private static NTAdditionTileNullCondition mNullCondition;

    // 変更を伝えるリスナー.
    private NTOnAdditionTileStatusChangeListener mOnAdditionTileStatusChangeListener;

    @NonNull
    static NTAdditionTileCondition createNullCondition() {
        if (mNullCondition == null) {
            mNullCondition = new NTAdditionTileNullCondition();
        }
        return mNullCondition;
    }

    /**
     * update listener.
     * @param isRefresh false if only need to update, true if need to refresh all items.
     */
    private void update(final boolean isRefresh) {
        // With no listener attached, the value is kept but nobody is told of the change.
        if (mOnAdditionTileStatusChangeListener != null) {
            mOnAdditionTileStatusChangeListener.onChangeStatus(isRefresh);
        }
    }

    boolean isValidZoom(final float zoom) {
        // No range set means every zoom is valid; the null object overrides this to reject all
        // zooms.
        if (mZoomRange == null) {
            return true;
        }
        return mZoomRange.contains(zoom);
    }

    /**
     * 透過度を設定する.
     *
     * @param alpha 透過度
     */
    public void setAlpha(final float alpha) {
        if (mAlpha == alpha) {
            return;
        }
        mAlpha = alpha;
        update(false);
    }

    /**
     * 地名アノテーションをマスクするかを設定する.
     *
     * @param enabled マスクする場合はtrue
     */
    public void setAnnotationMaskEnabled(final boolean enabled) {
        if (mIsAnnotationMaskEnabled == enabled) {
            return;
        }
        mIsAnnotationMaskEnabled = enabled;
        update(true);
    }

    /**
     * マップに適用するかを設定する.
     *
     * @param enabled 適用する場合はtrue
     */
    public void setEnabled(final boolean enabled) {
        if (mIsEnabled == enabled) {
            return;
        }
        mIsEnabled = enabled;
        update(true);
    }

    /**
     * Zレベルを変更する.
     *
     * @param zoom Zレベル
     */
    public void setLayerPriority(final int zoom) {
        // The argument, named zoom, is the layer priority; the manager passes it to the layer's
        // setZoomLevel.
        if (mLayerPriority == zoom) {
            return;
        }
        mLayerPriority = zoom;
        update(false);
    }

    /**
     * タイル座標補正値を設定する.
     * 負の値は0として扱う.
     *
     * @param offset 補正値
     */
    public void setTileZoomCorrection(float offset) {
        // Negatives clamp to 0 before the change check, so setting -0.5 while the value is already
        // 0 notifies nothing.
        if (offset < 0.0f) {
            offset = 0;
        }
        if (mTileZoomCorrection == offset) {
            return;
        }
        mTileZoomCorrection = offset;
        update(true);
    }

    /**
     * 表示可能なZレベル範囲を設定する.
     *
     * @param zoomRange Zレベル範囲
     */
    public void setZoomRange(final NTZoomRange zoomRange) {
        // Stores a new NTZoomRange built from the argument rather than the caller's instance.
        // Unlike the other setters, it notifies even when the range is unchanged.
        if (zoomRange == null) {
            mZoomRange = null;
        } else {
            mZoomRange = new NTZoomRange(zoomRange);
        }
        update(false);
    }

    /**
     * 透明度を取得する.
     *
     * @return 透明度
     */
    public float getAlpha() {
        return mAlpha;
    }

    /**
     * Zレベルを取得する.
     *
     * @return Zレベル
     */
    public int getLayerPriority() {
        return mLayerPriority;
    }

    /**
     * タイル座標補正値を取得する.
     *
     * @return タイル座標補正値
     */
    public float getTileZoomCorrection() {
        return mTileZoomCorrection;
    }

    /**
     * 設定されている表示可能なZレベル範囲を取得する.
     *
     * @return Zレベル範囲
     */
    public NTZoomRange getZoomRange() {
        return mZoomRange;
    }

    /**
     * 地名アノテーションをマスクするかを取得する.
     *
     * @return マスクする場合はtrue
     */
    public boolean isAnnotationMaskEnabled() {
        return mIsAnnotationMaskEnabled;
    }

    /**
     * マップに適用するかを取得する.
     *
     * @return 適用する場合はtrue
     */
    public boolean isEnabled() {
        return mIsEnabled;
    }

    /**
     * Replaces any earlier listener; passing null detaches it, as the manager does when it swaps
     * settings.
     */
    void setOnAdditionTileStatusChangeListener(final NTOnAdditionTileStatusChangeListener listener) {
        mOnAdditionTileStatusChangeListener = listener;
    }

    /**
     * 設定の状況が変化した場合に呼び出されるIF.
     */
    interface NTOnAdditionTileStatusChangeListener {
        /**
         * 設定の状況が変化した場合呼び出される.
         *
         * @param needClear 変更がアイテム総入れ替え(リフレッシュ)処理か判定.
         */
        void onChangeStatus(final boolean needClear);
    }

    /**
     * NULL OBJECT.
     */
    private static class NTAdditionTileNullCondition extends NTAdditionTileCondition {
        public NTAdditionTileNullCondition() {
            super();
        }

        @Override
        public boolean isAnnotationMaskEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        boolean isValidZoom(final float zoom) {
            return false;
        }
    }
}
