package com.sysazo.components.common.location;

import androidx.annotation.Nullable;

/**
 * 測地系
 */
public enum NTDatum {
    /** 日本測地系 */
    TOKYO(1),
    /** 世界測地系 */
    WGS84(2);

    private final int mValue;

    NTDatum(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Looks a datum up by its value; an unknown value gives null.
     */
    @Nullable
    public static NTDatum get(int value) {
        for (NTDatum datum : values()) {
            if (datum.mValue == value) {
                return datum;
            }
        }
        return null;
    }
}
