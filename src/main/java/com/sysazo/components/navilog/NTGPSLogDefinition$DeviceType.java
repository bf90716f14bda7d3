package com.sysazo.components.navilog;

/** 端末種別. */
public enum NTGPSLogDefinition$DeviceType {
    /** 未定義. */
    UNKNOWN((byte) 0x00),
    /** スマートフォン. */
    MOBILE((byte) 0x01),
    /** ウインダミーア. */
    WND((byte) 0x02),
    /** 簡易型. */
    SP_COMPONENT((byte) 0x03);

    /**
     * Byte stored in the header's 1-byte device type field through setDeviceType.
     */
    final byte mCode;

    NTGPSLogDefinition$DeviceType(byte code) {
        this.mCode = code;
    }

    protected byte getCode() {
        return this.mCode;
    }
}
