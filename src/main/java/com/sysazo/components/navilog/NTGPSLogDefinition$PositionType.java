package com.sysazo.components.navilog;

/** 測位状態フラグ（2byte）. */
public enum NTGPSLogDefinition$PositionType {
    /** 未定義. */
    UNKNOWN((short) 0x0000),
    /** GPS2D test. */
    GPS2D((short) 0x0100),
    /** GPS3D test. */
    GPS3D((short) 0x0200),
    /** 地磁気切り時のDR補正. */
    GYROSCOPE((short) 0x0400),
    /** ECOMPASS test休止. */
    ECOMPASS((short) 0x0800),
    /** carspeedbit1. */
    CARSPPE((short) 0x1000),
    /** 加速度センサーをDRに使用した時立つbit. */
    ACCELSENSOR((short) 0x2000);
    /**
     * Each value except UNKNOWN occupies its own bit in the high byte, from 0x0100 up to 0x2000.
     */
    final short mCode;

    NTGPSLogDefinition$PositionType(short code) {
        this.mCode = code;
    }

    public short getCode() {
        return this.mCode;
    }
}
