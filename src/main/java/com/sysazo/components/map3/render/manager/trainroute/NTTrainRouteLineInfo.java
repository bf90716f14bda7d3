/*
 * Carries the stroke styles, visibility and priority used to draw one train route line, and tells
 * a single package-level listener after each setter runs. Setters notify even when the new value
 * equals the old one. The train route manager registers itself as this listener when it builds a
 * line, and it answers every notification by clearing its route cache and redrawing.
 */
package com.sysazo.components.map3.render.manager.trainroute;

import java.util.List;

import map.stroke.StrokeStyle;

/**
 * 鉄道路線の表示設定クラス。<br>
 * 鉄道路線の表示設定を定義する。<br>
 *
 */
public class NTTrainRouteLineInfo {
    /**
     * 鉄道路線の表示設定の変更を通知するリスナー。<br>
     */
    /* package */
    interface NTTrainRouteLineInfoChangeStatusListener {
        void onChangeStatus();
    }

    private boolean mIsVisible;

    private List<StrokeStyle> mStrokeStyleList;

    private int mPriority;

    private NTTrainRouteLineInfoChangeStatusListener mOnChangeStatusListener;

    /**
     * コンストラクタ。<br>
     * デフォルトコンストラクタは使用できないように定義する。
     *
     * @param strokeStyleList 鉄道路線の線情報
     */
    public NTTrainRouteLineInfo(List<StrokeStyle> strokeStyleList) {
        // No listener can be set yet, so the notification inside setStrokeColorStyle goes nowhere.
        // Visibility is then forced to true.
        setStrokeColorStyle(strokeStyleList);
        mIsVisible = true;
    }

    private final void update() {
        if (mOnChangeStatusListener != null) {
            mOnChangeStatusListener.onChangeStatus();
        }
    }

    /* package */
    final void setOnChangeStatusListener(NTTrainRouteLineInfoChangeStatusListener listener) {
        mOnChangeStatusListener = listener;
    }

    /**
     * 鉄道路線情報を表示するか設定する。
     *
     * @param isVisible 鉄道路線情報を表示するか
     */
    public final synchronized void setVisible(boolean isVisible) {
        mIsVisible = isVisible;
        update();
    }

    /**
     * 鉄道路線情報の優先順位を設定する。
     *
     * @param priority 優先順位
     */
    public void setPriority(int priority) {
        mPriority = priority;
        update();
    }

    public final boolean isVisible() {
        return mIsVisible;
    }

    /**
     * 鉄道路線情報の線情報を設定する。
     *
     * @param style 鉄道路線情報の線情報
     */
    public synchronized void setStrokeColorStyle(List<StrokeStyle> style) {
        // The list is stored as given, so later changes the caller makes to the same list are seen
        // here without any notification.
        mStrokeStyleList = style;
        update();
    }

    /**
     * 鉄道路線の線情報を取得する。
     *
     * @return 鉄道路線の線情報
     */
    public synchronized List<StrokeStyle> getStrokeStyleList() {
        return mStrokeStyleList;
    }

    /**
     * 鉄道路線情報の優先順位を取得する。<br>
     * {@link #setPriority(int)}にて設定された鉄道路線の優先順位を取得する。
     *
     * @return 優先順位
     */
    public int getPriority() {
        return mPriority;
    }

}
