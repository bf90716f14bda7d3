/*
 * Holds the stroke styles, draw priority and visibility of a mesh cluster line. It reports every
 * priority or visibility change to a package-level listener. Visibility starts true and priority
 * starts at zero.
 */
package com.sysazo.components.map3.render.manager.quadetix;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import map.stroke.StrokeStyle;

/**
 * メッシュクラスタで使用する線情報を設定するクラスです。<br>
 * メッシュクラスタの線色の指定などが出来ます。
 *
 */
public class NTQuadeTixLineInfo {

    private boolean mIsVisible;
    private int mPriority;
    private List<StrokeStyle> mStrokeStyleList;

    /* package */ NTOnQuadeTixLineInfoChangeStatusListener mOnChangeStatusListener;

    public NTQuadeTixLineInfo(StrokeStyle strokeStyle) {
        this(Arrays.asList(strokeStyle));
    }

    public NTQuadeTixLineInfo(List<StrokeStyle> strokeStyleList) {
        // The given list is copied into a LinkedList, so later changes to the caller's list do not
        // reach this object. The single-style constructor first wraps its style in a one-element
        // list.
        mStrokeStyleList = new LinkedList<StrokeStyle>(strokeStyleList);
        mIsVisible = true;
    }

    /**
     * マーカーの描画優先度を設定します。<br>
     *
     * @param priority 優先度
     */
    public void setPriority(int priority) {
        // Notifies even when the priority is unchanged, unlike the setters of NTQuadeTixCondition.
        mPriority = priority;
        update();
    }

    /**
     * マーカーの描画優先度を取得します。
     *
     * @return 優先度
     */
    public int getPriority() {
        return mPriority;
    }

    /**
     * Returns the internal list itself, so edits made through it change the styles without
     * notifying the listener.
     */
    public List<StrokeStyle> getStrokeColorStyleList() {
        return mStrokeStyleList;
    }

    /**
     * ラインマーカーの表示/非表示を設定します。
     *
     * @param isVisible 表示する場合はtrue, 非表示にする場合はfalse
     */
    public synchronized final void setVisible(boolean isVisible) {
        mIsVisible = isVisible;
        update();
    }

    private void update() {
        if(mOnChangeStatusListener != null) {
            mOnChangeStatusListener.onChangeStatus();
        }
    }

    /**
     * ラインマーカーの表示/非表示を取得します。
     *
     * @return trueの場合表示, falseの場合非表示
     */
    public final boolean isVisible() {
        return mIsVisible;
    }

    /**
     * ラインマーカーの描画の更新情報を通知するリスナーです。
     */
    /* package */ interface NTOnQuadeTixLineInfoChangeStatusListener {
        void onChangeStatus();
    }

    /* package */ final void setOnMarkerStatusListener(NTOnQuadeTixLineInfoChangeStatusListener listener) {
        mOnChangeStatusListener = listener;
    }

}
