/*
 * Parking congestion states, each keyed by a one-character code string; fromCode converts such a
 * code into its state.
 */
package com.sysazo.consts.traffic;

import android.text.TextUtils;

/**
 * 駐車場の混雑状況区分.
 */
public enum ParkingStatus {
    /** 空車. */
    EMPTY("0"),
    /** 混雑. */
    CROWDED("1"),
    /** 満車. */
    FULL("2"),
    /** 閉鎖. */
    CLOSE("3"),
    /** 不明. */
    UNKNOWN("7");

    private final String code;

    ParkingStatus(final String code) {
        this.code = code;
    }

    public static ParkingStatus fromCode(final String code) {
        for (ParkingStatus status : values()) {
            if (TextUtils.equals(code, status.code)) {
                return status;
            }
        }
        // A null or unrecognised code maps to UNKNOWN, so this method never returns null.
        return UNKNOWN;
    }
}
