package com.sysazo.components.navilog;

/** 検索・再検索要因. */
public enum NTGPSLogDefinition$RerouteCauseType {
    /** 新規検索. */
    NEW_SEARCH((byte) 0x00),
    /** ユーザ走行. */
    USER_DRIVING((byte) 0x10),
    /** 渋滞. */
    TRAFFIC_JAM((byte) 0x20),
    /** ユーザ操作. */
    USER_OPERATION((byte) 0x30),
    /** 未定義. */
    UNKNOWN((byte) 0xFF);

    /**
     * (byte) 0xFF is -1, so UNKNOWN's getCode returns -1, not 255.
     */
    final byte mCode;

    NTGPSLogDefinition$RerouteCauseType(byte code) {
        this.mCode = code;
    }

    protected byte getCode() {
        return this.mCode;
    }
}
