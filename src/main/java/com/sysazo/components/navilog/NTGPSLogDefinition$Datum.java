package com.sysazo.components.navilog;

/** データム. */
public enum NTGPSLogDefinition$Datum {
    /** WGS84. */
    WGS84((byte) 0),
    /** TOKYO. */
    TOKYO((byte) 1);

    /**
     * Byte stored in the header's 1-byte datum field through setDatum.
     */
    final byte mCode;

    NTGPSLogDefinition$Datum(byte code) {
        this.mCode = code;
    }

    protected byte getCode() {
        return this.mCode;
    }
}
