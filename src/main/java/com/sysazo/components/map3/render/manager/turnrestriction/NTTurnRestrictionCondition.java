/*
 * Holds the settings that decide whether turn restriction icons are drawn: visibility, zoom range,
 * vehicle parameters and an icon group. Changes to visibility, zoom range or vehicle parameters
 * are reported to a single status listener. The listener gets true only for vehicle changes, which
 * require the link data to be fetched again. A shared null condition reports itself as invalid,
 * hidden and outside every zoom, and it ignores listener registration.
 */
package com.sysazo.components.map3.render.manager.turnrestriction;

import com.sysazo.components.map3.type.NTZoomRange;

/**
 * 右左折禁止情報を表示する条件です。
 */
public class NTTurnRestrictionCondition {

    /** 既定のズーム値(最小) */
    private static final long DEFAULT_TURN_RESTRICTION_MIN_ZOOM = 15;

    /** 既定のズーム値(最大) */
    private static final long DEFAULT_TURN_RESTRICTION_MAX_ZOOM = 21;

    /** アイコングループ */
    private NTTurnRestrictionIconGroup mIconGroup;

    /** 車両情報 */
    private NTTurnRestrictionVehicleParam mVehicleParam;

    /** 右左折禁止情報の表示有無 */
    private boolean mIsVisible;

    /** 描画するズーム範囲 */
    private NTZoomRange mZoomRange;

    /** 右左折禁止の状態の変更リスナー */
    private NTOnTurnRestrictionStatusChangeListener mStatusChangeListener;

    public NTTurnRestrictionCondition() {
        // No listener is set yet during construction, so the notifications fired by init reach
        // nobody.
        init();
    }

    /**
     * 初期化
     */
    private void init() {
        // mIsVisible starts as false, so this call passes the equality check and actually sets the
        // flag to true.
        setVisible(true);
        // The default range is 15 to 21. mZoomRange is still null here, so setZoomRange always
        // stores it.
        setZoomRange(new NTZoomRange(DEFAULT_TURN_RESTRICTION_MIN_ZOOM, DEFAULT_TURN_RESTRICTION_MAX_ZOOM));
    }

    /**
     * 値の更新を通知
     *
     * @param isForceRefresh リンクデータの再取得が必要な場合は true
     */
    private void update(final boolean isForceRefresh) {
        if (mStatusChangeListener != null) {
            mStatusChangeListener.onChangeStatus(isForceRefresh);
        }
    }

    /**
     * 車両情報を削除
     */
    public void clearVehicleParam() {
        // Always notifies with a forced refresh, even when no vehicle was set before.
        mVehicleParam = null;
        update(true);
    }

    /**
     * 表示可能なズームかどうか
     *
     * @param zoomLevel ズーム値
     * @return 表示可能な場合は true
     */
    public boolean isValidZoom(final float zoomLevel) {
        // A null range puts no limit on the zoom.
        if (mZoomRange == null) {
            return true;
        } else {
            return mZoomRange.contains(zoomLevel);
        }
    }

    /**
     * アイコングループを取得
     *
     * @return アイコングループ
     */
    public NTTurnRestrictionIconGroup getIconGroup() {
        return mIconGroup;
    }

    /**
     * 車両情報を設定
     *
     * @param turnRestrictionVehicleParam 車両情報
     */
    public void setVehicleParam(final NTTurnRestrictionVehicleParam turnRestrictionVehicleParam) {
        if (turnRestrictionVehicleParam == null) {
            clearVehicleParam();
        } else {
            // Stores a new object built from the argument rather than the argument itself. It
            // notifies with a forced refresh even when the values are unchanged.
            mVehicleParam = new NTTurnRestrictionVehicleParam(turnRestrictionVehicleParam);
            update(true);
        }
    }

    /**
     * 車両情報を取得
     *
     * @return 車両情報
     */
    public NTTurnRestrictionVehicleParam getVehicleParam() {
        return mVehicleParam;
    }

    /**
     * 右左折禁止情報を表示するかどうか
     *
     * @param isVisible 表示する場合は true
     */
    public void setVisible(final boolean isVisible) {
        // Setting the current value again sends no notification.
        if (mIsVisible == isVisible) {
            return;
        }
        mIsVisible = isVisible;
        update(false);
    }

    /**
     * 右左折禁止情報を表示するかどうかを返します
     *
     * @return 表示する場合は true
     */
    public boolean isVisible() {
        return mIsVisible;
    }

    /**
     * ズーム範囲を設定
     *
     * @param zoomRange ズーム範囲
     */
    public void setZoomRange(final NTZoomRange zoomRange) {
        // Returns early when the range equals the current one; otherwise a new range is built from
        // the argument and a non-forced update is sent.
        if ((mZoomRange != null) && mZoomRange.equals(zoomRange)) {
            return;
        }
        mZoomRange = new NTZoomRange(zoomRange);
        update(false);
    }

    /**
     * null条件の作成
     */
    static NTTurnRestrictionCondition createNullCondition() {
        // Returns the single shared instance rather than a new object.
        return NTTurnRestrictionNullCondition.NULL_CONDITION;
    }

    /**
     * 有効な条件かどうかを返します
     * サブクラスで有効かそうでないかを判定してください
     * @return 有効の場合は true
     */
    public boolean isValid() {
        // The null condition below overrides this to return false.
        return true;
    }

    /**
     * アイコングループを設定
     *
     * @param iconGroup アイコングループ
     */
    public void setIconGroup(final NTTurnRestrictionIconGroup iconGroup) {
        // Unlike the other setters, this one sends no notification.
        mIconGroup = iconGroup;
    }

    /**
     * 右左折禁止状態変更のリスナーを設定
     *
     * @param listener 右左折禁止状態変更のリスナー
     */
    void setOnTurnRestrictionChangeListener(final NTOnTurnRestrictionStatusChangeListener listener) {
        // Only one listener is kept, and a new one replaces the old.
        mStatusChangeListener = listener;
    }

    /**
     * ヌル条件
     */
    private static class NTTurnRestrictionNullCondition extends NTTurnRestrictionCondition {

        /** 条件(ヌル) */
        static final NTTurnRestrictionCondition NULL_CONDITION = new NTTurnRestrictionNullCondition();

        /**
         * Registration is ignored, so the shared null instance's listener stays null and it never
         * notifies.
         */
        @Override
        void setOnTurnRestrictionChangeListener(final NTOnTurnRestrictionStatusChangeListener listener) {
        }

        @Override
        public boolean isValid() {
            return false;
        }

        /**
         * Final, so the shared instance reads as hidden whatever setVisible has stored.
         */
        @Override
        public final boolean isVisible() {
            return false;
        }

        @Override
        public final boolean isValidZoom(final float zoomLevel) {
            return false;
        }

    }

    /**
     * 右左折禁止の状態変更のリスナー
     */
    interface NTOnTurnRestrictionStatusChangeListener {

        /**
         * 状態が変更された際のコールバック
         *
         * @param isForceRefresh リンクデータの再取得が必要な場合は true
         */
        void onChangeStatus(final boolean isForceRefresh);

    }

}
