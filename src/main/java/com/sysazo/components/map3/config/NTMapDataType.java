/*
 * Groups the map library's public enums and one zoom helper as nested members of a holder that
 * cannot be instantiated. Several enums carry a code and offer a static convert or get that maps
 * raw data values to a constant, falling back to a default constant or to null when nothing
 * matches. Others expose getLevel or getStatus derived from ordinal(), so those values depend on
 * declaration order. The two interval enums build their broadcast action strings from the shared
 * private prefix when they are initialised.
 */
package com.sysazo.components.map3.config;

/**
 * 地図ライブラリで使用する列挙型の定義.
 */
public class NTMapDataType {

    /** 地図の更新タイマーが送るブロードキャストの接頭辞 */
    private static final String TIMER_ACTION_PREFIX = "com.sysazo.components.map3.internal.ACTION_UPDATE_TIMER_INTERVAL_";

    /**
     * Private so the class serves only as a namespace for the nested types and the static helper.
     */
    private NTMapDataType() {
    }

    /** 座標単位 */
    public enum NTCoordUnit {
        DEGREE("degree"),
        MILLI_SEC("millisec");

        private final String mName;

        NTCoordUnit(String name) {
            mName = name;
        }

        /**
         * リクエストの座標単位パラメータの値.
         */
        public String getName() {
            // Returns "degree" or "millisec" exactly as passed to the constructor.
            return mName;
        }
    }

    /** 昼夜モード. mode はパレットの描画モードの昼夜ビット. */
    public enum NTDayNightMode {
        /**
         * AUTOMATIC and DAY both carry 0x00, so getMode cannot tell them apart; code that needs
         * the difference must compare the constants themselves.
         */
        AUTOMATIC(0x00),
        DAY(0x00),
        NIGHT(0x01);

        private final int mMode;

        NTDayNightMode(int mode) {
            mMode = mode;
        }

        public int getMode() {
            return mMode;
        }
    }

    /**
     * 地図タイルの読み込み中に代わりに描く上位(粗い)ズームレベルの数.
     *
     * @param zoom ズームレベル
     * @return 上位レベルの数
     */
    public static int getUpperLevelCount(int zoom) {
        // Zoom 14 or above yields 2 and anything lower, including zero or negative values, yields
        // 1; for example zoom 15 gives 2 and zoom 13 gives 1.
        return zoom >= 14 ? 2 : 1;
    }

    /** 地図モード */
    public enum NTMapMode {
        NORMAL,
        SATELLITE
    }

    /** 地図ビューの種類 */
    public enum NTMapViewType {
        SURFACE,
        TEXTURE
    }

    /** トラッキングモード */
    public enum NTTrackingMode {
        NONE,
        FOLLOW,
        FOLLOW_NORTHING,
        FOLLOW_HEADINGUP
    }

    /** ダブルタップ時の拡大中心 */
    public enum NTDoubleTapCenterPoint {
        MAP_CENTER,
        TOUCH_FOCUS,
        /** タッチ位置を画面中央へ動かしながら拡大 */
        TOUCH_FOCUS_CENTERFING
    }

    /** マルチタッチ時の拡大中心 */
    public enum NTMultiTouchCenterPoint {
        MAP_CENTER,
        TOUCH_FOCUS
    }

    /**
     * 重心. 値はテンキーの並び(1:左上 … 5:中央 … 9:右下)で、注記データの重心値と同じ.
     */
    public enum NTGravity {
        /**
         * Values follow a 3 by 3 keypad read row by row, so value = row × 3 + column + 1, counting
         * rows and columns from 0 at the top left; BOTTOM is row 2, column 1, giving 8.
         */
        TOP_LEFT(1),
        TOP(2),
        TOP_RIGHT(3),
        LEFT(4),
        CENTER(5),
        RIGHT(6),
        BOTTOM_LEFT(7),
        BOTTOM(8),
        BOTTOM_RIGHT(9);

        private final int mValue;

        NTGravity(int value) {
            mValue = value;
        }

        /**
         * 重心値から変換する. 範囲外の値は中央.
         */
        public static NTGravity convert(int value) {
            // Scans all nine constants linearly. Because a miss returns CENTER instead of null,
            // callers never need a null check, but a bad value such as 0 or 12 cannot be told
            // apart from a genuine 5.
            for (NTGravity gravity : values()) {
                if (gravity.mValue == value) {
                    return gravity;
                }
            }
            return CENTER;
        }
    }

    /** マーカーに対する表示位置 */
    public enum NTPosition {
        ABOVE,
        OVER,
        BELOW,
        LEFT_OF,
        RIGHT_OF
    }

    /** 描画優先度 */
    public enum NTMapDrawPriority {
        DEFAULT,
        /** 詳細(市街地)地図を優先 */
        TOWN
    }

    /** パレット種別. type はパレットの描画モードの種別ビット. */
    public enum NTPaletteType {
        /**
         * The type bits sit in the high nibble (0x10, 0x20) and do not overlap the NTDayNightMode
         * bit 0x01. For example, INTERSECTION_ORDINARY | NIGHT gives 0x11, and both parts can be
         * read back from it.
         */
        NORMAL(0x00),
        INTERSECTION_ORDINARY(0x10),
        ROUTE_CUSTOMIZE(0x20);

        private final int mType;

        NTPaletteType(int type) {
            mType = type;
        }

        public int getType() {
            return mType;
        }
    }

    /** 地図タイルの面の種別. name はパレットのタグ. */
    public enum NTPaletteAttribute {
        WATER("water");

        /**
         * A field called name does not clash with Enum.name(): name() still returns the identifier
         * WATER, while this field holds "water".
         */
        public final String name;

        NTPaletteAttribute(String name) {
            this.name = name;
        }
    }

    /** パレット更新方法 */
    public enum NTPaletteRefreshStyle {
        ALL_CLEAR,
        STEP_BY_STEP
    }

    /** フロア表示方法 */
    public enum NTFloorDisplayType {
        VISIBLE,
        TRANCELUCENT,
        INVISIBLE
    }

    /** ガソリン価格種別 */
    public enum NTGasPriceType {
        NONE,
        REGULAR,
        PREMIUM,
        DIESEL
    }

    /** グリッドデータ種別 */
    public enum NTGridDataType {
        ELEVATION,
        RAINFALL,
        POLLEN,
        CROWD_INFO
    }

    /** 地点文字のカリング */
    public enum NTMapSpotLetteringCullingType {
        NONE,
        /** 地点文字どうしの重なりを間引く */
        OVERLAP,
        /** 注記との重なりも間引く */
        OVERLAP_WITH_ANNOTATION
    }

    /** 地点文字のラベル種別 */
    public enum NTMapSpotLetteringLabelType {
        DEFAULT,
        ALONG_ROUTE,
        OFF_ROUTE
    }

    /** 吹き出しのカリング */
    public enum NTMarkerCalloutCullingType {
        /**
         * These order values match the ordinals today, but they are stored explicitly, so
         * inserting or reordering constants leaves the existing sort keys unchanged.
         */
        NONE(0),
        /** 重なる吹き出しを表示しない */
        OVERLAP(1),
        /** 重なっても位置を変えてできるだけ表示する */
        FLEXIBLE_OVERLAP(2);

        /** マーカーの並び順. 小さいものが先 */
        public final int order;

        NTMarkerCalloutCullingType(int order) {
            this.order = order;
        }
    }

    /** 天気情報の表示モード */
    public enum NTWeatherInfoMode {
        WEATHER,
        TEMPERATURE,
        WIND_DIRECTION
    }

    /** 雨量の時刻(過去1時間から6時間後まで) */
    public enum NTRainfallTime {
        /**
         * These are minute offsets from now, negative before now. The step is 10 minutes up to
         * ONE_HOUR_AFTER and 60 minutes after it.
         */
        ONE_HOUR_BEFORE(-60),
        FIFTY_MINUTES_BEFORE(-50),
        FORTY_MINUTES_BEFORE(-40),
        THIRTY_MINUTES_BEFORE(-30),
        TWENTY_MINUTES_BEFORE(-20),
        TEN_MINUTES_BEFORE(-10),
        CURRENT_TIME(0),
        TEN_MINUTES_AFTER(10),
        TWENTY_MINUTES_AFTER(20),
        THIRTY_MINUTES_AFTER(30),
        FORTY_MINUTES_AFTER(40),
        FIFTY_MINUTES_AFTER(50),
        ONE_HOUR_AFTER(60),
        TWO_HOUR_AFTER(120),
        THREE_HOUR_AFTER(180),
        FOUR_HOUR_AFTER(240),
        FIVE_HOUR_AFTER(300),
        SIX_HOUR_AFTER(360);

        private final int mMinutes;

        NTRainfallTime(int minutes) {
            mMinutes = minutes;
        }

        /**
         * 現在時刻からのずれ(ミリ秒). 過去は負の値.
         */
        public long getTime() {
            // The long literals make the multiplication long. ONE_HOUR_BEFORE gives -60 × 60 ×
            // 1000 = -3,600,000 and SIX_HOUR_AFTER gives 21,600,000.
            return mMinutes * 60L * 1000L;
        }
    }

    /** 雨量レベル(弱い順) */
    public enum NTRainfallLevel {
        /**
         * getLevel derives levels 1 to 8 from ordinal(), so inserting or reordering a constant
         * shifts the level of every constant after it.
         */
        LEVEL_1, LEVEL_2, LEVEL_3, LEVEL_4, LEVEL_5, LEVEL_6, LEVEL_7, LEVEL_8;

        /**
         * 描画エンジンに渡すレベル値(1始まり).
         */
        public int getLevel() {
            // LEVEL_1 has ordinal 0 and returns 1; LEVEL_8 returns 8.
            return ordinal() + 1;
        }
    }

    /** 雨量詳細レベル(弱い順) */
    public enum NTRainfallDetailLevel {
        /**
         * Same ordinal-based scheme as NTRainfallLevel, covering twelve levels instead of eight.
         */
        LEVEL_1, LEVEL_2, LEVEL_3, LEVEL_4, LEVEL_5, LEVEL_6, LEVEL_7, LEVEL_8,
        LEVEL_9, LEVEL_10, LEVEL_11, LEVEL_12;

        /**
         * 描画エンジンに渡すレベル値(1始まり).
         */
        public int getLevel() {
            // LEVEL_12 has ordinal 11 and returns 12.
            return ordinal() + 1;
        }
    }

    /** 積雪状況のレベル(積雪深) */
    public enum NTSnowCoverLevel {
        /**
         * The depths are in centimetres and act as lower thresholds for get, not exact matches.
         */
        COVER_NONE(0),
        COVER_1CM(1),
        COVER_3CM(3),
        COVER_5CM(5),
        COVER_20CM(20),
        COVER_50CM(50),
        COVER_100CM(100),
        COVER_200CM(200);

        /** 深い順(描画順) */
        public static final NTSnowCoverLevel[] RVALUE = {
                COVER_200CM, COVER_100CM, COVER_50CM, COVER_20CM, COVER_5CM, COVER_3CM, COVER_1CM, COVER_NONE
        };

        private final int mDepth;

        NTSnowCoverLevel(int depth) {
            mDepth = depth;
        }

        /**
         * 観測値(cm)から、その値を超えない最も深いレベルを返す.
         */
        public static NTSnowCoverLevel get(int cover) {
            // For cover 30, the loop skips 200, 100 and 50 and stops at COVER_20CM (20 ≤ 30);
            // cover 0 reaches COVER_NONE; cover 250 returns COVER_200CM at once.
            for (NTSnowCoverLevel level : RVALUE) {
                if (level.mDepth <= cover) {
                    return level;
                }
            }
            // Reached only for negative cover, because COVER_NONE's depth of 0 matches any cover
            // of 0 or more.
            return COVER_NONE;
        }
    }

    /** 積雪深レベル */
    public enum NTSnowDepthLevel {
        LEVEL_1, LEVEL_2, LEVEL_3, LEVEL_4, LEVEL_5, LEVEL_6, LEVEL_7, LEVEL_8,
        LEVEL_9, LEVEL_10, LEVEL_11, LEVEL_12, LEVEL_13, LEVEL_14, LEVEL_15;

        /**
         * 描画エンジンに渡すレベル値(1始まり).
         */
        public int getLevel() {
            // Gives 1 to 15; LEVEL_15 has ordinal 14 and returns 15.
            return ordinal() + 1;
        }
    }

    /** 積雪深の時刻 */
    public enum NTSnowDepthTime {
        CURRENT_TIME
    }

    /** 気温の時刻 */
    public enum NTTemperatureTime {
        CURRENT_TIME,
        ONE_HOUR_AFTER
    }

    /** 雷レベル */
    public enum NTThunderLevel {
        LEVEL_1, LEVEL_2, LEVEL_3, LEVEL_4;

        /**
         * 描画エンジンに渡すレベル値(1始まり).
         */
        public int getLevel() {
            // Gives 1 to 4 in declaration order; LEVEL_4 returns 4.
            return ordinal() + 1;
        }
    }

    /** 雷の時刻 */
    public enum NTThunderTime {
        CURRENT_TIME
    }

    /** 混雑度レベル */
    public enum NTDalviZoLevel {
        LEVEL_1, LEVEL_2, LEVEL_3, LEVEL_4, LEVEL_5, LEVEL_6, LEVEL_7,
        LEVEL_8, LEVEL_9, LEVEL_10, LEVEL_11, LEVEL_12, LEVEL_13;

        /**
         * 描画エンジンに渡すレベル値(1始まり).
         */
        public int getLevel() {
            // Gives 1 to 13; LEVEL_13 returns 13, and inserting a constant would renumber the ones
            // after it.
            return ordinal() + 1;
        }
    }

    /** 紫外線の時刻(3時間ごと). NONE は時刻なしでデータを持たない. */
    public enum NTDalviZoTime {
        CURRENT_TIME,
        THREE_HOURS_AFTER,
        SIX_HOURS_AFTER,
        NINE_HOURS_AFTER,
        NONE
    }

    /** グリッド天気の状態 */
    public enum NTGridWeatherStatus {
        SUNNY,
        CLOUDY,
        RAINY,
        SNOWY,
        RAINY_OR_SNOWY;

        /** 描画エンジンに渡す状態値(宣言順). */
        public int getStatus() {
            // Returns 0 for SUNNY through 4 for RAINY_OR_SNOWY; inserting a constant changes the
            // status code of every constant after it.
            return ordinal();
        }
    }

    /** グリッド天気の時刻 */
    public enum NTGridWeatherTime {
        CURRENT_TIME,
        ONE_HOUR_AFTER
    }

    /** 風向(グリッド値 1〜16, 北から時計回り) */
    public enum NTWindDirection {
        /**
         * Declared in the sixteen compass points clockwise from N, so get uses index value − 1 to
         * pick the point; reordering would change every mapping.
         */
        N, NNE, NE, ENE, E, ESE, SE, SSE, S, SSW, SW, WSW, W, WNW, NW, NNW;

        /**
         * グリッド値から変換する. 範囲外(データなし)は null.
         */
        public static NTWindDirection get(int value) {
            final NTWindDirection[] directions = values();
            // Grid value 1 gives N, 5 gives E and 16 gives NNW; 0, negative values or 17 and above
            // return null, which callers must handle.
            if (value < 1 || value > directions.length) {
                return null;
            }
            return directions[value - 1];
        }
    }

    /** 風速レベル(グリッド値 1〜15) */
    public enum NTWindSpeedLevel {
        LEVEL_1, LEVEL_2, LEVEL_3, LEVEL_4, LEVEL_5, LEVEL_6, LEVEL_7, LEVEL_8,
        LEVEL_9, LEVEL_10, LEVEL_11, LEVEL_12, LEVEL_13, LEVEL_14, LEVEL_15;

        /**
         * 描画エンジンに渡すレベル値(1始まり).
         */
        public int getLevel() {
            return ordinal() + 1;
        }

        /**
         * グリッド値から変換する. 範囲外(データなし)は null.
         */
        public static NTWindSpeedLevel get(int value) {
            final NTWindSpeedLevel[] levels = values();
            // Value 1 gives LEVEL_1 and 15 gives LEVEL_15; 0 or 16 gives null. For any valid n,
            // get(n).getLevel() equals n.
            if (value < 1 || value > levels.length) {
                return null;
            }
            return levels[value - 1];
        }
    }

    /** 風の時刻 */
    public enum NTWindblowTime {
        CURRENT_TIME
    }

    /** 台風の階級 */
    public enum NTTyphoonClass {
        TYPHOON,
        TROPICAL_DEPRESSION,
        EXTRA_TROPICAL_CYCLONE,
        HURRICANE
    }

    /** 台風の予報種別 */
    public enum NTTyphoonForecastType {
        /** 72 時間先までの予報 */
        THREE_DAYS(72);

        /** 表示する予報の最大時間(時) */
        public final int hours;

        NTTyphoonForecastType(int hours) {
            this.hours = hours;
        }
    }

    /** 交通情報の種別 */
    public enum NTTrafficType {
        VICS,
        PROBE
    }

    /** 交通情報の提供元 */
    public enum NTTrafficInfoType {
        VICS,
        PROBE
    }

    /** 交通情報データの種別 */
    public enum NTTrafficDataType {
        NONE
    }

    /** 表示する交通情報データ */
    public enum NTTrafficInfoDataType {
        NONE,
        ALL,
        VICS,
        PROBE
    }

    /** 交通情報の描画レイヤ */
    public enum NTTrafficInfoLayerType {
        OVER_ROUTE_LAYER
    }

    /** 交通情報の線表示. DEFAULT は道路の脇に、FIT は道路に重ねて描く. */
    public enum NTTrafficInfoLineMode {
        DEFAULT,
        FIT
    }

    /** 交通情報の更新間隔. action は更新タイマーのブロードキャスト. */
    public enum NTTrafficIntervalType {
        /**
         * Each action is the shared prefix plus the suffix "5_MIN" or "DATE", so the two constants
         * produce different strings.
         */
        INTERVAL_5_MIN(TIMER_ACTION_PREFIX + "5_MIN"),
        INTERVAL_DATE(TIMER_ACTION_PREFIX + "DATE");

        public final String action;

        NTTrafficIntervalType(String action) {
            this.action = action;
        }
    }

    /** 交通情報の道路種別 */
    public enum NTTrafficRoadType {
        EXPRESS,
        ORDINARY;

        /**
         * 道路種別コードから変換する. 高速道路(1)以外は一般道.
         */
        public static NTTrafficRoadType convert(int roadType) {
            // Compares against EXPRESS's code (1) from the detail enum; its private field is
            // reachable because both enums are nested in the same top-level class. Code 1 gives
            // EXPRESS; codes 2 to 5 and any unknown code give ORDINARY.
            return roadType == NTTrafficDetailRoadType.EXPRESS.mCode ? EXPRESS : ORDINARY;
        }
    }

    /** 交通情報の詳細道路種別 */
    public enum NTTrafficDetailRoadType {
        EXPRESS(1),
        NATIONAL(2),
        MAJOR_LOCAL(3),
        PREFECTURE(4),
        MINOR(5);

        private final int mCode;

        NTTrafficDetailRoadType(int code) {
            mCode = code;
        }

        /**
         * 道路種別コードから変換する. 不明なコードは細街路.
         */
        public static NTTrafficDetailRoadType convert(int roadType) {
            // Code 3 gives MAJOR_LOCAL. Codes 0 or 9 fall through to MINOR, the same constant as
            // code 5, so the result cannot tell an unknown code from 5.
            for (NTTrafficDetailRoadType type : values()) {
                if (type.mCode == roadType) {
                    return type;
                }
            }
            return MINOR;
        }
    }

    /** 渋滞種別 */
    public enum NTTrafficCongestionType {
        FINE,
        CONGESTION,
        JAM,
        SUPER_CONGESTION;

        /**
         * 渋滞種別と渋滞レベルから変換する.
         * 種別 0:順調 1:混雑 2:渋滞. 渋滞のうちレベル2以上は大渋滞.
         */
        public static NTTrafficCongestionType convert(int jamType, int level) {
            // (2, 1) gives JAM and (2, 3) gives SUPER_CONGESTION. (1, 5) gives CONGESTION because
            // level is ignored outside type 2. Type 0, negative types and unknown types give FINE.
            switch (jamType) {
                case 1:
                    return CONGESTION;
                case 2:
                    return level >= 2 ? SUPER_CONGESTION : JAM;
                default:
                    return FINE;
            }
        }
    }

    /** 通行方向 */
    public enum NTTrafficDirection {
        BOTH,
        UP,
        DOWN;

        /**
         * 方向コード(0:双方向 1:上り 2:下り)から変換する.
         */
        public static NTTrafficDirection convert(int directionCode) {
            // Any code other than 1 or 2, including negatives, maps to BOTH, the same result as 0.
            switch (directionCode) {
                case 1:
                    return UP;
                case 2:
                    return DOWN;
                default:
                    return BOTH;
            }
        }
    }

    /** 規制種別. 値は規制アイコン名. */
    public enum NTTrafficRegulationType {
        ROAD_CLOSED("road_closed"),
        ROAD_CLOSE_LARGE_SIZE_CAR("road_close_large_size_car"),
        NO_ENTRY("no_entry"),
        ENTRY_RAMP_CLOSED("entry_ramp_closed"),
        ENTRY_RAMP_RESTRICTED("entry_ramp_restricted"),
        LANE_REGULATION("lane_regulation"),
        ONE_WAY_ALTERNATE("one_way_alternate"),
        TWO_WAY_TRAFFIC("two_way_traffic"),
        CHAIN("chain"),
        ICE_ROAD("ice_road"),
        ACCIDENT("accident"),
        DISABLED_VEHICLE("disabled_vehicle"),
        TRAFFIC_OBSTACLE("traffic_obstacle"),
        CONSTRUCTION_SITE("construction_site"),
        WORK_OPERATION("work_operation");

        private final String mIconName;

        NTTrafficRegulationType(String iconName) {
            mIconName = iconName;
        }

        /**
         * 規制アイコン名から変換する. 不明な名前は null.
         */
        public static NTTrafficRegulationType convert(String iconName) {
            // equals is called on the constant's own name, so a null argument matches nothing and
            // returns null. Matching is case-sensitive, so "Accident" also gives null.
            for (NTTrafficRegulationType type : values()) {
                if (type.mIconName.equals(iconName)) {
                    return type;
                }
            }
            return null;
        }
    }

    /** 道路規制種別 */
    public enum NTRoadRegulationType {
        NONE("none"),
        /** 高さ制限 */
        HEIGHT("height"),
        /** 幅制限 */
        WIDTH("width"),
        /** 重量制限 */
        WEIGHT("weight"),
        /** 長さ制限 */
        LENGTH("length"),
        /** 最大積載量制限 */
        MAX_LOAD("max_load"),
        /** 危険物積載車両通行止め */
        DANGEROUS_GOODS("dangerous_goods"),
        /** 車種による通行止め */
        CAR_TYPE("car_type");

        /**
         * As with NTPaletteAttribute, name() returns the identifier, such as HEIGHT, while this
         * field holds "height".
         */
        public final String name;

        NTRoadRegulationType(String name) {
            this.name = name;
        }
    }

    /** 右左折禁止の種別 */
    public enum NTTurnRestrictionType {
        GENERAL(0);

        private final int mIconType;

        NTTurnRestrictionType(int iconType) {
            mIconType = iconType;
        }

        /**
         * アイコン種別から変換する. 不明な値は一般.
         */
        public static NTTurnRestrictionType convert(int iconType) {
            // GENERAL is the only constant, so every input returns GENERAL, whether it matches or
            // not.
            for (NTTurnRestrictionType type : values()) {
                if (type.mIconType == iconType) {
                    return type;
                }
            }
            return GENERAL;
        }
    }

    /** 右左折禁止の車種. value は規制データの車種ビット. */
    public enum NTTurnRestrictionCarType {
        /** 車種指定なし: どの車種規制にも該当しない */
        NONE(0),
        /** 普通車 */
        STANDARD(0b001),
        /** 大型・特殊車 */
        SPECIAL_TRUCK(0b010),
        /** 二輪車 */
        STANDARD_BIKE(0b100);

        private final int mValue;

        NTTurnRestrictionCarType(int value) {
            mValue = value;
        }

        /**
         * Values are distinct single bits, so they can be OR-ed into a mask; for example STANDARD
         * | STANDARD_BIKE = 0b101 = 5.
         */
        public int getValue() {
            return mValue;
        }

        /**
         * 規制データの車種ビットにこの車種が含まれるか. NONE は常に false.
         */
        public boolean isCarTypeIncludedInValue(int value) {
            // Value 0b011 gives true for STANDARD and SPECIAL_TRUCK and false for STANDARD_BIKE.
            // NONE's mask of 0 makes the AND zero whatever the value.
            return (value & mValue) != 0;
        }
    }

    /** バス路線の系統種別. name は路線データの系統種別. */
    public enum NTMapBusRouteCourseType {
        /** 路線バス */
        ROUTE("route"),
        /** 高速バス */
        HIGHWAY("highway"),
        /** コミュニティバス */
        COMMUNITY("community");

        /**
         * name() returns ROUTE, HIGHWAY or COMMUNITY, while this field holds the lower-case
         * string.
         */
        public final String name;

        NTMapBusRouteCourseType(String name) {
            this.name = name;
        }
    }

    /** 曜日 */
    public enum NTMapDayOfWeek {
        /**
         * Ordinals run from 0 for SUNDAY to 6 for SATURDAY, unlike java.util.Calendar's
         * DAY_OF_WEEK, which runs from 1 to 7 starting on Sunday.
         */
        SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY
    }

    /** 指定規制の種別 */
    public enum NTDefinedRegulationType {
        CLOSED
    }

    /** 指定規制のカテゴリ. query はリクエストのカテゴリ指定. */
    public enum NTDefinedRegulationCategory {
        NONE("none");

        public final String query;

        NTDefinedRegulationCategory(String query) {
            this.query = query;
        }
    }

    /** 指定規制の休日パターン */
    public enum NTDefinedRegulationHolidayPattern {
        NONE
    }

    /** 指定規制の更新間隔. action は更新タイマーのブロードキャスト. */
    public enum NTDefinedRegulationIntervalType {
        /**
         * The action is the shared prefix plus "HOUR", which differs from both traffic interval
         * actions.
         */
        INTERVAL_HOUR(TIMER_ACTION_PREFIX + "HOUR");

        public final String action;

        NTDefinedRegulationIntervalType(String action) {
            this.action = action;
        }
    }
}
