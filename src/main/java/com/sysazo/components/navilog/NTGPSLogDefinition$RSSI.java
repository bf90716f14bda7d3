package com.sysazo.components.navilog;

/**
 * buildLogData always records UNKNOWN (0x00) here, whatever the real signal strength.
 */
public enum NTGPSLogDefinition$RSSI {
    UNKNOWN((byte) 0x00),
    /** RSSI圏外. */
    OUT((byte) 0x01),
    /** 最悪値. */
    LOW((byte) 0x02),
    /** 悪い. */
    MID((byte) 0x03),
    /** 良い. */
    HIGH((byte) 0x04);

    final byte mCode;

    NTGPSLogDefinition$RSSI(byte code) {
        this.mCode = code;
    }

    protected byte getCode() {
        return this.mCode;
    }
}
