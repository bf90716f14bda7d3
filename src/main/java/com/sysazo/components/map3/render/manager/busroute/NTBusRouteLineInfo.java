/*
 * Holds the drawing style for one bus route: a stroke style, a priority and a visibility flag.
 * After each change it calls one package-level listener. The manager registers itself as that
 * listener when it builds a route item, so a change here triggers a map redraw.
 */
package com.sysazo.components.map3.render.manager.busroute;

import map.stroke.StrokeStyle;

/**
 * バス路線の線情報.<br>
 */
public class NTBusRouteLineInfo {

    /**
     * 変更イベントを通知するリスナー.<br>
     */
    interface NTBusRouteLineInfoChangeStatusListener {
        void onChangeStatus();
    }

    /** 優先度 */
    private int mPriority;

    /** StrokeStyle用ストローク色 */
    private StrokeStyle mStrokeColorStyle;

    /** 表示・非表示 */
    private boolean mIsVisible;

    /** 変更を通知するイベントリスナー */
    private NTBusRouteLineInfoChangeStatusListener mOnChangeStatusListener;

    /**
     * The setter runs before any listener can be set, so construction notifies nobody. Visibility
     * starts true and priority starts at 0.
     */
    public NTBusRouteLineInfo(StrokeStyle mStrokeColorStyle) {
        setStrokeColorStyle(mStrokeColorStyle);
        mIsVisible = true;
    }

    /**
     * 変更通知
     */
    private final void update() {
        // Without a listener, changes are only stored.
        if (mOnChangeStatusListener != null) {
            mOnChangeStatusListener.onChangeStatus();
        }
    }

    /**
     * 優先度を指定します.<br>
     *
     * @param priority 優先度
     */
    public void setPriority(int priority) {
        // Notifies even when the value is unchanged.
        mPriority = priority;
        update();
    }

    /**
     * ストローク色を取得します.<br>
     *
     * @return ストローク色
     */
    public synchronized StrokeStyle getStrokeColorStyle() {
        return mStrokeColorStyle;
    }

    /**
     * StrokeStyle用ストローク色を設定します.<br>
     *
     * @param strokeStyle ストローク色
     */
    public synchronized void setStrokeColorStyle(StrokeStyle strokeStyle) {
        mStrokeColorStyle = strokeStyle;
        update();
    }

    /**
     * 優先度を取得します.<br>
     *
     * @return 優先度
     */
    public int getPriority() {
        return mPriority;
    }

    /**
     * 表示状態を取得します.<br>
     *
     * @return 表示状態
     */
    public final boolean isVisible() {
        return mIsVisible;
    }

    /**
     * 表示状態を設定します.<br>
     *
     * @param isVisible 表示状態
     */
    public final synchronized void setVisible(boolean isVisible) {
        // Every call notifies, whether or not visibility actually changed.
        mIsVisible = isVisible;
        update();
    }

    /**
     * 変更イベントを通知するリスナーを設定します.<br>
     *
     * @param onChangeStatusListener 変更を通知するイベントリスナー
     */
    final void setOnChangeStatusListener(NTBusRouteLineInfoChangeStatusListener onChangeStatusListener) {
        // Package-private. Holds one listener at a time, replaced on each call rather than added.
        mOnChangeStatusListener = onChangeStatusListener;
    }

}
