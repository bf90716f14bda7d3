/*
 * Holds the stroke styles, overlay priority and visibility of one GeoJSON line, and calls a single
 * registered listener after each setter, whether or not the value changed. Replacing the styles
 * also replaces an identity tag, so a holder can compare tags by reference to see that the list
 * was swapped. The constructors go through setStrokeStyleList before any listener can be set, so
 * building an instance notifies nobody.
 */
package com.sysazo.components.map3.render.manager.geojsonfigure;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import map.stroke.StrokeStyle;

/**
 * GeoJsonLineRingのラインの情報
 */
public class NTGeoJsonFigureLineInfo {

    /**
     * ステータス変更リスナー
     */
    interface NTOnGeoJsonFigureLineInfoChangeStatusListener {
        /**
         * ステータス変更時に呼ばれるリスナ
         */
        void onChangeStatus();
    }

    private boolean mIsVisible;
    private List<StrokeStyle> mStrokeStyleList;
    private int mPriority;
    private Object mStrokeStyleTag;
    private NTOnGeoJsonFigureLineInfoChangeStatusListener mOnChangeStatusListener;

    /**
     * コンストラクタ
     *
     * @param strokeStyle ラインのストロークスタイル
     */
    public NTGeoJsonFigureLineInfo(StrokeStyle strokeStyle) {
        // Wraps the single style in a one-element list.
        this(Arrays.asList(strokeStyle));
    }

    /**
     * コンストラクタ
     *
     * @param strokeStyleList ラインのストロークリスト
     */
    public NTGeoJsonFigureLineInfo(List<StrokeStyle> strokeStyleList) {
        setStrokeStyleList(strokeStyleList);
        // Set after the style list, so visibility starts true.
        mIsVisible = true;
    }

    /**
     * ステータス変更リスナーの設定
     *
     * @param listener リスナー
     */
    final void setOnChangeStatusListener(final NTOnGeoJsonFigureLineInfoChangeStatusListener listener) {
        mOnChangeStatusListener = listener;
    }

    /**
     * 各ステータス変更リスナーに通知する
     */
    private final void update() {
        if (mOnChangeStatusListener != null) {
            mOnChangeStatusListener.onChangeStatus();
        }
    }

    /**
     * 重畳優先を設定する
     *
     * @param priority 重畳優先
     */
    public void setPriority(int priority) {
        mPriority = priority;
        update();
    }

    /**
     * ラインのストロークスタイルを設定する
     *
     * @param style ストロークスタイル
     */
    public synchronized void setStrokeStyle(final StrokeStyle style) {
        setStrokeStyleList(Arrays.asList(style));
    }

    /**
     * ラインのストロークスタイルを設定する
     *
     * @param list ストロークスタイルリスト
     */
    public synchronized void setStrokeStyleList(final List<StrokeStyle> list) {
        // A fresh Object on each call makes the tag unequal to every earlier one, even when the
        // new list holds the same styles.
        mStrokeStyleTag = new Object();
        // The list is copied, so later edits to the caller's list do not reach this object.
        mStrokeStyleList = new LinkedList<>(list);
        update();
    }

    /**
     * 表示・非表示を設定する
     *
     * @param isVisible trueなら表示, falseなら非表示
     */
    public final synchronized void setVisible(final boolean isVisible) {
        mIsVisible = isVisible;
        update();
    }

    /**
     * 重畳優先を取得する
     *
     * @return 重畳優先
     */
    public int getPriority() {
        return mPriority;
    }

    /**
     * ラインの描画スタイルを取得する
     *
     * @return LineRingのストロークスタイルリスト
     */
    public synchronized List<StrokeStyle> getStrokeStyleList() {
        // Returns the internal copy itself, not a new list.
        return mStrokeStyleList;
    }

    /**
     * ラインのストロークスタイルの識別用タグを取得する
     * <p>
     * ストロークスタイルが設定される度に新しく更新される。
     * </p>
     *
     * @return ラインのストロークスタイルの識別用タグ
     * @see #setStrokeStyleList(List)
     */
    public synchronized Object getStrokeStyleTag() {
        return mStrokeStyleTag;
    }

    /**
     * 表示状態かどうかを取得する
     *
     * @return true:表示状態, false:非表示状態
     */
    public final boolean isVisible() {
        return mIsVisible;
    }
}
