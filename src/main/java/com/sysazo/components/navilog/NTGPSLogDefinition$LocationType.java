package com.sysazo.components.navilog;

/**
 * Location source codes run from 0 to 3, with UNKNOWN at 0.
 */
public enum NTGPSLogDefinition$LocationType {
    UNKNOWN((short) 0),
    /** セクタ. */
    SECTOR((short) 1),
    /** Wi-Fi. */
    WIFI((short) 2),
    /** GPS *. */
    GPS((short) 3);

    final short mCode;

    NTGPSLogDefinition$LocationType(short code) {
        this.mCode = code;
    }

    protected short getCode() {
        return this.mCode;
    }
}
