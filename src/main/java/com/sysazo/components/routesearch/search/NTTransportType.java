package com.sysazo.components.routesearch.search;

import androidx.annotation.Nullable;

/**
 * 移動手段
 */
public enum NTTransportType {
    /** 車 */
    CAR(0),
    /** 徒歩 */
    WALK(1),
    /** 自転車 */
    BICYCLE(2),
    /** 公共交通 */
    PUBLIC_TRANSPORT(3),
    /** すべての移動手段 */
    ALL(4);

    private final int mValue;

    NTTransportType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Looks a transport type up by its value; an unknown value gives null.
     */
    @Nullable
    public static NTTransportType getName(int value) {
        for (NTTransportType type : values()) {
            if (type.mValue == value) {
                return type;
            }
        }
        return null;
    }
}
