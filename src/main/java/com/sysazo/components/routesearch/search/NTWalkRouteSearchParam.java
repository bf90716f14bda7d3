/*
 * Defines the walking route priority, whose constants carry the int value exchanged through
 * NTRouteSection.HasValue, with getName mapping a value back to its constant.
 */
package com.sysazo.components.routesearch.search;

import androidx.annotation.NonNull;

/**
 * 徒歩ルート探索の条件
 */
public final class NTWalkRouteSearchParam {

    private NTWalkRouteSearchParam() {
    }

    /**
     * 探索優先条件列挙型。
     */
    public enum NTWalkRouteSearchPriority implements NTRouteSection.HasValue {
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

        private int mValue;

        NTWalkRouteSearchPriority(int value) {
            this.mValue = value;
        }

        /**
         * Scans the constants in declaration order for a matching value; an unmatched value such
         * as 9 gives DISTANCE, not RECOMMEND, which is the constant with value 0.
         */
        @NonNull
        public static NTWalkRouteSearchPriority getName(int value) {
            for (NTWalkRouteSearchPriority priority : values()) {
                if (value == priority.mValue) {
                    return priority;
                }
            }
            return NTWalkRouteSearchPriority.DISTANCE;
        }

        @Override
        public int getValue() {
            return mValue;
        }
    }
}
