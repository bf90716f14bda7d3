/*
 * Maps integer guidance-type codes to constants, and unknown codes fall back to NONE.
 */
package com.sysazo.components.routesearch.guidance;

public enum NTWeatherGuidanceType {
    NONE(0),
    CAR(1),
    BIKE(2),
    BICYCLE(3);

    private final int mValue;

    NTWeatherGuidanceType(int value) {
        mValue = value;
    }

    /**
     * Scans all constants; for example, 3 gives BICYCLE and 7 gives NONE.
     */
    public static NTWeatherGuidanceType valueOf(int value) {
        for (NTWeatherGuidanceType t : values()) {
            if (value == t.mValue) {
                return t;
            }
        }
        return NONE;
    }

    public int getValue() {
        return mValue;
    }
}
