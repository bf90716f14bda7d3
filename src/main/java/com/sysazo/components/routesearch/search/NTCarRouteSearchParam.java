package com.sysazo.components.routesearch.search;

import androidx.annotation.NonNull;

/**
 * 車ルート探索の条件
 */
public final class NTCarRouteSearchParam {

    private NTCarRouteSearchParam() {
    }

    /**
     * 車ルートの探索優先条件
     */
    public enum NTCarRouteSearchPriority implements NTRouteSection.HasValue {
        /** おすすめ */
        DEFAULT(0),
        /** 高速優先 */
        EXPRESS(1),
        /** 一般道優先 */
        FREE(2),
        /** 距離優先 */
        DISTANCE(3),
        /** 景観優先 */
        SCENIC(4),
        /** エコ */
        ECO(5),
        /** おすすめ(別ルート) */
        SECOND_DEFAULT(6),
        /** 距離優先(強) */
        DISTANCE_STRONG(7),
        /** 渋滞回避 */
        AVOID_CONGESTION(8),
        /** バリエーションルート */
        VARIATION_ROUTE(9);

        private final int mValue;

        NTCarRouteSearchPriority(int value) {
            mValue = value;
        }

        /**
         * Linear search over the constants; a value with no matching constant gives DEFAULT.
         */
        @NonNull
        public static NTCarRouteSearchPriority getName(int value) {
            for (NTCarRouteSearchPriority item : values()) {
                if (item.mValue == value) {
                    return item;
                }
            }
            return DEFAULT;
        }

        /**
         * オフライン探索(端末探索)できる優先条件かを返す。端末探索はおすすめ・高速優先・一般道優先・距離優先のみ対応。
         */
        public boolean isOfflineSearchable() {
            switch (this) {
                case DEFAULT:
                case EXPRESS:
                case FREE:
                case DISTANCE:
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public int getValue() {
            return mValue;
        }
    }

    /**
     * 車種(規制区分)
     */
    public enum CarType implements NTRouteSection.HasValue {
        /** 未定義 */
        UNDEF(0),
        /** 普通車 */
        STANDARD(1),
        /** 大型・特殊車 */
        SPECIAL_TRUCK(2),
        /** 原動機付自転車 */
        MOTORIZED_BICYCLE(3),
        /** 小型二輪 */
        SMALL_BIKE(4),
        /** 普通二輪 */
        STANDARD_BIKE(5),
        /** 大型二輪 */
        LARGE_BIKE(6);

        private final int mValue;

        CarType(int value) {
            mValue = value;
        }

        /**
         * Linear search over the constants; a value with no matching constant gives UNDEF.
         */
        @NonNull
        public static CarType getName(int value) {
            for (CarType item : values()) {
                if (item.mValue == value) {
                    return item;
                }
            }
            return UNDEF;
        }

        @Override
        public int getValue() {
            return mValue;
        }
    }

    /**
     * 料金区分
     */
    public enum TollSegment implements NTRouteSection.HasValue {
        /** 未定義 */
        UNDEF(0),
        /** 軽自動車 */
        LIGHT(1),
        /** 普通車 */
        STANDARD(2),
        /** 中型車 */
        MIDDLE(3),
        /** 大型車 */
        LARGE(4),
        /** 特大車 */
        SUPER_LARGE(5);

        private final int mValue;

        TollSegment(int value) {
            mValue = value;
        }

        /**
         * Linear search over the constants; a value with no matching constant gives UNDEF.
         */
        @NonNull
        public static TollSegment getName(int value) {
            for (TollSegment item : values()) {
                if (item.mValue == value) {
                    return item;
                }
            }
            return UNDEF;
        }

        @Override
        public int getValue() {
            return mValue;
        }
    }

    /**
     * 電費(WLTC)のモード
     */
    public enum ElectricityConsumptionWltcMode {
        /** WLTCモード */
        TOTAL,
        /** 市街地モード */
        LOW,
        /** 郊外モード */
        MEDIUM,
        /** 高速道路モード */
        HIGH
    }

    /**
     * 経路に付加する情報
     */
    public enum NTCarRouteAdditionalInfo implements NTRouteSection.HasValue {
        /** なし */
        NONE(0),
        /** 通過道路 */
        PASSED_ROAD(1);

        private final int mValue;

        NTCarRouteAdditionalInfo(int value) {
            mValue = value;
        }

        /**
         * Linear search over the constants; a value with no matching constant gives NONE.
         */
        @NonNull
        public static NTCarRouteAdditionalInfo getName(int value) {
            for (NTCarRouteAdditionalInfo item : values()) {
                if (item.mValue == value) {
                    return item;
                }
            }
            return NONE;
        }

        @Override
        public int getValue() {
            return mValue;
        }
    }

    /**
     * 路上駐車の回避
     */
    public enum StreetParkingAvoidance implements NTRouteSection.HasValue {
        /** 設定なし */
        NONE(0);

        private final int mValue;

        StreetParkingAvoidance(int value) {
            mValue = value;
        }

        /**
         * Linear search over the constants; a value with no matching constant gives NONE.
         */
        @NonNull
        public static StreetParkingAvoidance getName(int value) {
            for (StreetParkingAvoidance item : values()) {
                if (item.mValue == value) {
                    return item;
                }
            }
            return NONE;
        }

        @Override
        public int getValue() {
            return mValue;
        }
    }

    /**
     * 形状点から復元する経路の向き
     */
    public enum NTCarShapePointsRestoreRouteDir implements NTRouteSection.HasValue {
        /** 設定なし */
        NONE(0);

        private final int mValue;

        NTCarShapePointsRestoreRouteDir(int value) {
            mValue = value;
        }

        @Override
        public int getValue() {
            return mValue;
        }
    }

    /**
     * 休憩の間隔
     */
    public enum RestSpan implements NTRouteSection.HasValue {
        /** 設定なし */
        NONE(0);

        private final int mValue;

        RestSpan(int value) {
            mValue = value;
        }

        /**
         * Linear search over the constants; a value with no matching constant gives NONE.
         */
        @NonNull
        public static RestSpan getName(int value) {
            for (RestSpan item : values()) {
                if (item.mValue == value) {
                    return item;
                }
            }
            return NONE;
        }

        @Override
        public int getValue() {
            return mValue;
        }
    }

    /**
     * バリエーションルートのモード
     */
    public enum RouteVariationMode implements NTRouteSection.HasValue {
        /** 標準 */
        DEFAULT(0);

        private final int mValue;

        RouteVariationMode(int value) {
            mValue = value;
        }

        /**
         * Linear search over the constants; a value with no matching constant gives DEFAULT.
         */
        @NonNull
        public static RouteVariationMode getName(int value) {
            for (RouteVariationMode item : values()) {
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
}
