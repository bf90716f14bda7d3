package com.sysazo.util;

/**
 * バッテリーの充電方法
 */
public enum BatteryInfo$ChargePlug {

    /**
     * AC電源
     */
    AC,

    /**
     * USB接続
     */
    USB,

    /**
     * 無線接続
     */
    WIRELESS,

    /**
     * バッテリー
     */
    BATTERY
}
