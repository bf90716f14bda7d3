/*
 * Holds the 3D and visibility flags for elevation display and tells one registered listener when
 * either flag really changes. Setting a flag to the value it already has returns early without a
 * callback. Every change reported through the no-argument update passes false. The elevation
 * manager treats false as a plain redraw rather than a cache reset.
 */
package com.sysazo.components.map3.render.manager.elevation;

/**
 * 標高の表示条件
 */
public class NTElevationCondition {

    /**
     * ステータス変更リスナー
     */
    interface NTOnElevationStatusChangeListener {
        /**
         * ステータス変更時に呼ばれるリスナー
         *
         * @param isInvalid true:データが無効, false:有効
         */
        void onChangeStatus(final boolean isInvalid);
    }

    private boolean mIsVisible = false;
    private boolean mIs3D = false;
    private NTOnElevationStatusChangeListener mStatusChangeListener;

    private void update() {
        update(false);
    }

    /**
     * 3Dモードが設定されているか
     * @return true:3Dモード, false:非3Dモード
     */
    public boolean is3D() {
        return mIs3D;
    }

    /**
     * 標高が可視状態か
     *
     * @return {@code true} 可視状態, {@code false} 不可視状態
     */
    public boolean isVisible() {
        return mIsVisible;
    }

    /**
     * Package-private, so only code in this package, such as the elevation manager, can attach or
     * detach the single listener; a new listener replaces the old one.
     */
    final void setStatusChangeListener(final NTOnElevationStatusChangeListener listener) {
        mStatusChangeListener = listener;
    }

    /**
     * 3Dモードの設定
     * @param is3D true:3Dモード, false:非3Dモード
     */
    public void setIs3D(final boolean is3D) {
        if (mIs3D == is3D) {
            return;
        }
        mIs3D = is3D;
        update();
    }

    /**
     * 標高を可視化する
     * @param isVisible true:可視化, false:不可視化
     */
    public void setIsVisible(final boolean isVisible) {
        if (mIsVisible == isVisible) {
            return;
        }
        mIsVisible = isVisible;
        update();
    }

    private void update(final boolean isInvalid) {
        if (mStatusChangeListener != null) {
            mStatusChangeListener.onChangeStatus(isInvalid);
        }
    }
}
