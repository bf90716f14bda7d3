/*
 * Holds the display settings for road regulation rendering: the icon group, visibility, the valid
 * zoom range, the maximum update interval and the vehicle parameters. One package-level listener
 * is told about each change. Changing the vehicle parameters always notifies it with true.
 * Changing visibility notifies it with false, and only when the value actually changes. The icon
 * group passed in, or a new empty one, is kept by reference and returned as that same instance, so
 * icons added to it later are seen here.
 */
package com.sysazo.components.map3.render.manager.roadregulation;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.type.NTZoomRange;

public class NTRoadRegulationCondition {

    /** デフォルトの最低ズームレベル.*/
    private static final long DEFAULT_MIN_ZOOM = 15;
    /** デフォルトの最高ズームレベル.*/
    private static final long DEFAULT_MAX_ZOOM = 24;
    /** 更新間隔最大時間のデフォルト値.*/
    private static final int DEFAULT_UPDATE_MAX_INTERVAL_TIME = 5 * 60 * 1000;

    /** Context.*/
    private Context mContext;

    /** アイコンマップ.*/
    private NTRoadRegulationIconGroup mIconGroup;
    /** 表示非表示.*/
    private boolean mIsVisible;
    /** 有効なズーム範囲.*/
    private NTZoomRange mZoomRange;
    /** 更新間隔の最大時間設定.*/
    private int mUpdateMaxIntervalTime;
    /** 車両情報.*/
    private NTRoadRegulationVehicleParam mVehicleParam;
    /** 状態変化リスナー.*/
    NTOnRoadRegulationStatusChangeListener mOnRoadRegulationStatusChangeListener;

    public NTRoadRegulationCondition(@NonNull Context context) {
        this(context, new NTRoadRegulationIconGroup());
    }

    public NTRoadRegulationCondition(@NonNull Context context, @NonNull NTRoadRegulationIconGroup iconGroup) {
        mContext = context;
        mIconGroup = iconGroup;
        mIsVisible = true;
        // Zooms 15 to 24 are valid by default, and nothing in this class changes the range
        // afterwards.
        mZoomRange = new NTZoomRange(DEFAULT_MIN_ZOOM, DEFAULT_MAX_ZOOM);
        mUpdateMaxIntervalTime = DEFAULT_UPDATE_MAX_INTERVAL_TIME;
    }

    /**
     * アイコンマップを取得.
     *
     * @return アイコンマップ
     */
    final NTRoadRegulationIconGroup getRoadRegulationIconMap() {
        // Returns the held group itself, not a copy.
        return mIconGroup;
    }

    /**
     * 更新間隔の最大時間を取得.
     *
     * @return 更新間隔の最大時間（ミリ秒）
     */
    final int getUpdateMaxIntervalTime() {
        return mUpdateMaxIntervalTime;
    }

    /**
     * 車両情報を設定値を取得.
     *
     * @return 車両情報の設定値
     */
    public NTRoadRegulationVehicleParam getVehicleParam() {
        return mVehicleParam;
    }

    /**
     * 指定されたズームを有効とするかを取得.
     *
     * @param zoom 指定ズーム
     * @return trueで有効
     */
    final boolean isValidZoom(float zoom) {
        // Passes the float zoom to the range's own contains check, so whether the ends are
        // inclusive is decided there.
        return mZoomRange.contains(zoom);
    }

    /**
     * 交通規制の表示可否を取得.
     *
     * @return 表示可否を取得(trueで表示)
     */
    public boolean isVisible() {
        return mIsVisible;
    }

    /**
     * 各項目の更新処理.
     *
     * @param isRequest 更新を要求
     */
    private void update(boolean isRequest) {
        // With no listener set, the change is only stored and nobody is told.
        if (mOnRoadRegulationStatusChangeListener != null) {
            mOnRoadRegulationStatusChangeListener.onChangeStatus(isRequest);
        }
    }

    /**
     * リスナー設定.
     *
     * @param listener リスナー
     */
    final void setOnRoadRegulationsStatusChangeListener(NTOnRoadRegulationStatusChangeListener listener) {
        mOnRoadRegulationStatusChangeListener = listener;
    }

    /**
     * 車両パラメータの設定.
     *
     * @param vehicleParam 車両パラメータ
     */
    public void setVehicleParam(NTRoadRegulationVehicleParam vehicleParam) {
        // Stores a copy of the argument, so this object never holds the caller's instance. A null
        // argument throws NullPointerException inside the copy constructor.
        mVehicleParam = new NTRoadRegulationVehicleParam(vehicleParam);
        // Notifies with true even when the new parameters equal the old ones, because no
        // comparison is made.
        update(true);
    }

    /**
     * 表示可否の設定.
     *
     * @param isVisible 表示可否（trueで表示）
     */
    public void setVisible(boolean isVisible) {
        // Returns early when the value is unchanged, so repeated calls with the same value send no
        // notification.
        if (mIsVisible == isVisible) {
            return;
        }
        mIsVisible = isVisible;
        update(false);
    }

    /**
     * onChangeStatus receives true from setVehicleParam and false from setVisible.
     */
    interface NTOnRoadRegulationStatusChangeListener {
        /**
         * 状態変化を通知.
         *
         * @param isActivate true:活性化を要求
         */
        void onChangeStatus(boolean isActivate);
    }

}
