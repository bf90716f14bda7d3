package com.sysazo.components.routesearch.search;

import androidx.annotation.NonNull;

/**
 * 探索優先条件列挙型。
 */
public enum NTWalkRouteSearchParam$NTWalkRouteSearchPriority implements NTRouteSection.HasValue {
    /**
     * おすすめ抜け道
     */
    RECOMMEND(0),
    /**
     * 短い道
     */
    DISTANCE(1),
    /**
     * (下位仕様)大きい道
     */
    AVENUE(2),
    /**
     * (下位仕様)歩道
     */
    ALLEY(3),
    /**
     * (下位仕様)スロープ
     */
    SLOPE(4),
    /**
     * (下位仕様)フラット
     */
    FLAT(5);

    /**
     * This value is returned by getValue and matched by getName.
     */
    private int mValue;

    NTWalkRouteSearchParam$NTWalkRouteSearchPriority(int value) {
        this.mValue = value;
    }

    @NonNull
    public static NTWalkRouteSearchParam$NTWalkRouteSearchPriority getName(int value) {
        for (NTWalkRouteSearchParam$NTWalkRouteSearchPriority priority : values()) {
            if (value == priority.mValue) {
                return priority;
            }
        }
        // An unknown value maps to DISTANCE, not to RECOMMEND (0). For example, getName(9) returns
        // DISTANCE.
        return NTWalkRouteSearchParam$NTWalkRouteSearchPriority.DISTANCE;
    }

    @Override
    public int getValue() {
        return mValue;
    }
}
