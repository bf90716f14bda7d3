/*
 * Namespace of bicycle search enums; a private constructor prevents instances. Each enum
 * implements NTRouteSection.HasValue and exposes its int code through getValue, and only the
 * priority enum offers a reverse lookup.
 */
package com.sysazo.components.routesearch.search;

import androidx.annotation.NonNull;

/**
 * 自転車ルート探索の条件
 */
public final class NTBicycleRouteSearchParam {

    private NTBicycleRouteSearchParam() {
    }

    /**
     * 自転車ルートの探索優先条件
     */
    public enum NTBicycleRouteSearchPriority implements NTRouteSection.HasValue {
        /** おすすめ */
        DEFAULT(0),
        /** 距離優先 */
        DISTANCE(1),
        /** 大通り優先 */
        AVENUE(2),
        /** 裏道優先 */
        ALLEY(3),
        /** 坂道が少ない */
        SLOPE(4),
        /** 平坦 */
        FLAT(5),
        /** サイクリングロード優先 */
        CYCLING(6);

        /**
         * Code returned by getValue; the constants use 0 through 6 with no gaps.
         */
        private final int mValue;

        NTBicycleRouteSearchPriority(int value) {
            mValue = value;
        }

        /**
         * Linear search over the constants; a value with no matching constant gives DEFAULT.
         */
        @NonNull
        public static NTBicycleRouteSearchPriority getName(int value) {
            // For example, 4 gives SLOPE, while 7 or -1 gives DEFAULT.
            for (NTBicycleRouteSearchPriority item : values()) {
                if (item.mValue == value) {
                    return item;
                }
            }
            return DEFAULT;
        }

        @Override
        public int getValue() {
            return mValue;
        }
    }

    /**
     * 形状点から復元する経路の向き
     */
    public enum NTBicycleShapePointsRestoreRouteDir implements NTRouteSection.HasValue {
        /** 設定なし */
        NONE(0);

        /**
         * The only constant has code 0, and this enum has no lookup from int to constant.
         */
        private final int mValue;

        NTBicycleShapePointsRestoreRouteDir(int value) {
            mValue = value;
        }

        @Override
        public int getValue() {
            return mValue;
        }
    }

    /**
     * 自転車通行空間の種別(ビットフラグ)
     */
    public enum NTCyclingSpaceType implements NTRouteSection.HasValue {
        /** 自転車道 */
        CYCLING_ROAD(1),
        /** 自転車専用通行帯 */
        BICYCLE_LANE(2),
        /** 車道混在 */
        SHARED_LANE(4);

        /**
         * Codes are distinct powers of two, so they can be OR-ed into a mask: CYCLING_ROAD with
         * SHARED_LANE makes 5, a value no single constant holds.
         */
        private final int mValue;

        NTCyclingSpaceType(int value) {
            mValue = value;
        }

        @Override
        public int getValue() {
            return mValue;
        }
    }
}
