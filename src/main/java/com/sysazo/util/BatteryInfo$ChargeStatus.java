package com.sysazo.util;

/**
 * バッテリーの充電状態
 */
public enum BatteryInfo$ChargeStatus {
    /**
     * 充電中
     */
    CHARGING,

    /**
     * 放電中
     */
    DISCHARGING,

    /**
     * フル充電
     */
    FULL,

    /**
     * 充電していない
     */
    NOT_CHARGING,

    /**
     * 不明
     */
    UNKNOWN
}
