package com.sysazo.components.navilog;

/** 検索端末種別. */
public enum NTGPSLogDefinition$RouteSearchDeviceType {
    /** 未検索.カーブログのみ. */
    NONE((byte) 0x00),
    /** サーバ検索. */
    SERVER((byte) 0x01),
    /** 端末検索. */
    DEVICE((byte) 0x02),
    /** 未定義. */
    UNKNOWN((byte) 0xFF);

    /**
     * UNKNOWN is (byte) 0xFF, which getCode returns as -1.
     */
    final byte mCode;

    NTGPSLogDefinition$RouteSearchDeviceType(byte code) {
        this.mCode = code;
    }

    protected byte getCode() {
        return this.mCode;
    }
}
