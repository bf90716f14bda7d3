package com.sysazo.components.navi.navigation;

/**
 * 案内情報を受け取るリスナ
 */
public interface NTGuidanceListener {
    /**
     * 案内が更新された時に呼び出されるメソッド。
     *
     * @param updated 更新した案内情報
     * @param status  案内状態
     */
    void onUpdate(GuidanceSnapshot updated, NTGuideStatus status);

    /**
     * 案内時の状態.
     */
    enum NTGuideStatus {
        /** なし. */
        GUIDE_STATUS_NONE,
        /** エラー. */
        GUIDE_STATUS_ERROR,
        /** 案内開始. */
        GUIDE_STATUS_START,
        /** 経由地通過. */
        GUIDE_STATUS_PASSVIAPOINT,
        /** GP通過. */
        GUIDE_STATUS_PASSPOINT,
        /** ターゲットGP通過. */
        GUIDE_STATUS_PASSTARGETPOINT,
        /** 目的地到着. */
        GUIDE_STATUS_ARRIVAL,
        /** 経由地点到着. */
        GUIDE_STATUS_ARRIVAL_VIA
    }
}
