package com.sysazo.components.navilog;

/** 測位方式 (4byte). */
public enum NTGPSLogDefinition$AccuracyType {
    /** GPS測位. */
    GPS_FIX((byte) 0x00),
    /** ハイブリッド(GPS＋ネットワーク)測位. */
    HYBLID_FIX((byte) 0x01),
    /** ネットワーク測位. */
    AFLT_FIX((byte) 0x02),
    /** 測位失敗. */
    FAILURE((byte) 0x03),
    /** セクタ中心. */
    SECTOR_CENTER((byte) 0x04),
    /** AFLT(4カテゴリ). */
    AFLT_PREFIX((byte) 0x05),
    /** 未定義. */
    UNKNOWN((byte) 0x09);

    /**
     * Code byte for the log; 0x06 to 0x08 are unused, and buildLogData always records UNKNOWN
     * (0x09).
     */
    final byte mCode;

    NTGPSLogDefinition$AccuracyType(byte code) {
        this.mCode = code;
    }

    public byte getCode() {
        return this.mCode;
    }
}
