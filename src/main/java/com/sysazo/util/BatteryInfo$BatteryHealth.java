package com.sysazo.util;

/**
 * バッテリーの状態
 */
public enum BatteryInfo$BatteryHealth {
    /**
     * 良好
     */
    GOOD,

    /**
     * 低温
     */
    COLD,

    /**
     * 死亡
     */
    DEAD,

    /**
     * 過熱
     */
    OVERHEAT,

    /**
     * 過電圧
     */
    OVER_VOLTAGE,

    /**
     * 不明
     */
    UNKNOWN,

    /**
     * 原因不明の失敗
     */
    UNSPECIFIED_FAILURE
}
