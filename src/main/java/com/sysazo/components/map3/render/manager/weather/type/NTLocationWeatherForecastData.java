/*
 * Holds one forecast point: a location, an observation-point rank, a weather value, a wind speed
 * with a wind-speed type derived from it, a wind direction, a temperature and a forecast time
 * string. Integer ranks from callers are mapped to NTWeatherObservationPointRank through convert.
 * The weather constructors chain down to the full constructor, which derives the wind-speed type
 * from the raw speed using the private NTWindSpeedRange table. Float.MIN_VALUE marks a missing
 * wind or temperature value, and the wind-speed type is recomputed only when setWindSpeedType is
 * called, not when setWindSpeed stores a new value.
 */
package com.sysazo.components.map3.render.manager.weather.type;

import com.sysazo.components.common.location.NTGeoLocation;

/**
 * 地点別の予報データ保存用の型
 */
public class NTLocationWeatherForecastData {

    /**
     * Float.MIN_VALUE is the smallest positive float, not a negative number, so test a missing
     * temperature with == against this constant rather than by checking for a value below zero.
     */
    public static final float UNDEFINED_TEMPERATURE = Float.MIN_VALUE;
    /**
     * This is the same positive sentinel as for temperature, so setWindSpeedType must test for it
     * before any range check.
     */
    public static final float UNDEFINED_WIND = Float.MIN_VALUE;

    /**
     * 天気表示のタイプ
     */
    public enum NTWeatherType {
        /** 晴れ */
        SUNNY,
        /** 曇り */
        CLOUDY,
        /** 雨 */
        RAINY,
        /** 雨または雪 */
        RAINY_OR_SNOWY,
        /** 雪 */
        SNOWY,
        /** 不明 */
        UNKNOWN,
    }

    /**
     * 天気の遷移タイプ
     */
    public enum NTWeatherTransition {
        /** 〜 */
        TO,
        /** 時々 */
        OCCASIONAL,
        /** なし（単一） */
        NONE,
    }

    /**
     * 風速レベルのタイプ
     */
    public enum NTWindSpeedType {
        /** そよかぜ */
        BREEZE,
        /** 弱い風 */
        LOW_WIND,
        /** 強い風 */
        HIGH_WIND,
        /** 暴風域 */
        STORM,
        /** 単一 */
        SINGLE,
        /** 不明 */
        UNKNOWN,
    }

    /**
     * 風速範囲
     */
    private enum NTWindSpeedRange {
        /** そよかぜ */
        BREEZE_RANGE(0.0f, 2.0f),
        /** 弱い風 */
        LOW_WIND_RANGE(2.1f, 5.9f),
        /** 強い風 */
        HIGH_WIND_RANGE(6.0f, 9.9f),
        /** 暴風域 */
        STORM_RANGE(10.0f, 99f),
        /** 全範囲 */
        ALL_RANGE(0.0f, 99f),
        ;

        float minBoundaryValue;
        float maxBoundaryValue;

        NTWindSpeedRange(float minBoundaryValue, float maxBoundaryValue) {
            this.minBoundaryValue = minBoundaryValue;
            this.maxBoundaryValue = maxBoundaryValue;
        }

        public float getMaxBoundaryValue() {
            return maxBoundaryValue;
        }

        public float getMinBoundaryValue() {
            return minBoundaryValue;
        }

        /**
         * 範囲の内外判定をします. <br>
         * @param value
         *            判定対象となる値
         * @return 範囲内にある場合、{@code true}
         */
        public boolean include(float value) {
            // Both bounds are inclusive, so for BREEZE_RANGE include(0.0f) and include(2.0f) are
            // true and include(2.1f) is false.
            return (getMinBoundaryValue() <= value) && (value <= getMaxBoundaryValue());
        }
    }

    /**
     * 気象データを表す型
     */
    public static class NTWeatherValue {
        private NTWeatherType mMainWeatherType;
        /**
         * This stays UNKNOWN for a single-type value, and hasTransition treats UNKNOWN as having
         * no second weather.
         */
        private NTWeatherType mSubWeatherType;
        private NTWeatherTransition mTransition;

        /**
         * コンストラクタ
         * 
         * @param weather
         *            天気タイプ
         */
        public NTWeatherValue(NTWeatherType weather) {
            mMainWeatherType = weather;
            mSubWeatherType = NTWeatherType.UNKNOWN;
            mTransition = NTWeatherTransition.NONE;
        }

        /**
         * コンストラクタ
         * 
         * @param mainWeather
         *            天気タイプ（メイン）
         * @param subWeather
         *            天気タイプ（サブ）
         * @param transition
         *            遷移タイプ
         */
        public NTWeatherValue(NTWeatherType mainWeather, NTWeatherType subWeather, NTWeatherTransition transition) {
            mMainWeatherType = mainWeather;
            mSubWeatherType = subWeather;
            mTransition = transition;
        }

        /**
         * メイン天気の取得
         * 
         * @return 天気タイプ
         */
        public NTWeatherType getMainWeatherType() {
            return mMainWeatherType;
        }

        /**
         * サブ天気の取得
         * 
         * @return 天気タイプ
         */
        public NTWeatherType getSubWeatherType() {
            return mSubWeatherType;
        }

        /**
         * 天気遷移タイプの取得
         * 
         * @return 遷移タイプ
         */
        public NTWeatherTransition getTransition() {
            return mTransition;
        }

        /**
         * 複数の天気タイプを持っているかの判定
         * 
         * @return 持っていればtrue
         */
        public boolean hasTransition() {
            // All three conditions must hold: a real sub weather, a non-null transition, and a
            // transition other than NONE. For example, (SUNNY, RAINY, NONE) and (SUNNY, UNKNOWN,
            // TO) both give false, so toString prints only the main type for them.
            if (mSubWeatherType != NTWeatherType.UNKNOWN && mTransition != null && mTransition != NTWeatherTransition.NONE) {
                return true;
            }
            return false;
        }

        /**
         * 天気の文字列変換
         * <P>
         * 複数種天気の場合 例：SUNNY_TO_RAINY
         * </P>
         */
        @Override
        public String toString() {
            if (hasTransition()) {
                // The enum names are joined with underscores, so (CLOUDY, OCCASIONAL, RAINY)
                // becomes "CLOUDY_OCCASIONAL_RAINY". The main type must be non-null on both
                // branches because name() is called on it.
                return mMainWeatherType.name() + "_" + mTransition.name() + "_" + mSubWeatherType.name();
            } else {
                return mMainWeatherType.name();
            }
        }
    }

    /**
     * 地点の観測点のランク
     */
    public enum NTWeatherObservationPointRank {
        /** 主要都市 */
        MAJOR_CITY(0),
        /** 政令指定都市 */
        DESIGNATED_CITY(1),
        /** 都道府県庁所在地 */
        PREFECTURAL_CAPITAL(2),
        /** 通常 */
        ORDINARY(3);

        private int mPriority;

        private NTWeatherObservationPointRank(int priority) {
            mPriority = priority;
        }

        /**
         * A linear search over values() finds the matching priority. An integer with no match,
         * such as 7 or -1, falls back to ORDINARY, so callers passing raw ranks never get null.
         */
        static NTWeatherObservationPointRank convert(int priority) {
            for (NTWeatherObservationPointRank rank : NTWeatherObservationPointRank.values()) {
                if (rank.getPriority() == priority) {
                    return rank;
                }
            }
            return ORDINARY;
        }

        /**
         * 優先度を取得します.<br>
         * 数値型で0が優先度が高いとして順列で優先度が低くなります.
         * 
         * @return 優先度
         */
        public int getPriority() {
            return mPriority;
        }
    }

    private NTGeoLocation mLocation;

    private NTWeatherObservationPointRank mObservationPointRank;

    private NTWeatherValue mWeatherValue;

    /**
     * The field starts at the undefined sentinel, so an object built by the three-argument
     * constructor reports no wind speed.
     */
    private float mWindSpeed = Float.MIN_VALUE;

    /**
     * This is set to UNKNOWN before any constructor body runs, so when setWindSpeedType returns
     * early for an out-of-range speed, this value is left in place.
     */
    private NTWindSpeedType mWindSpeedType = NTWindSpeedType.UNKNOWN;

    private float mWindDirection = Float.MIN_VALUE;

    private float mTemperature = Float.MIN_VALUE;

    private String mTime;

    /**
     * コンストラクタ
     * 
     * @param location
     *            位置
     * @param observationPointRank
     *            観測点ランク
     * @param time
     *            予報時間
     */
    public NTLocationWeatherForecastData(NTGeoLocation location, int observationPointRank, String time) {
        // This constructor sets only the location, rank and time. The weather value stays null,
        // and wind speed, direction and temperature keep their sentinel defaults until the setters
        // are called.
        mLocation = location;
        mObservationPointRank = NTWeatherObservationPointRank.convert(observationPointRank);
        mTime = time;
    }

    /**
     * 風速定義からタイプ判定
     * 
     * @param windSpeed
     *            風速
     */
    public void setWindSpeedType(float windSpeed) {
        // This check must come first because Float.MIN_VALUE lies between 0.0 and 2.0; without it,
        // an undefined speed would be classed as BREEZE.
        if (windSpeed == UNDEFINED_WIND) {
            mWindSpeedType = NTWindSpeedType.UNKNOWN;
            return;
        }
        // Speeds below 0 or above 99, such as -3 or 120, return without touching the field, so the
        // previous type is kept (UNKNOWN for a fresh object).
        if (!NTWindSpeedRange.ALL_RANGE.include(windSpeed)) {
            return;
        }
        // The ranges are tested in order and each match overwrites the field. For example, 7.5
        // fails BREEZE and LOW_WIND, matches HIGH_WIND_RANGE (6.0 to 9.9) and fails STORM, giving
        // HIGH_WIND, while exactly 10.0 ends as STORM.
        if (NTWindSpeedRange.BREEZE_RANGE.include(windSpeed)) {
            mWindSpeedType = NTWindSpeedType.BREEZE;
        }
        if (NTWindSpeedRange.LOW_WIND_RANGE.include(windSpeed)) {
            mWindSpeedType = NTWindSpeedType.LOW_WIND;
        }
        if (NTWindSpeedRange.HIGH_WIND_RANGE.include(windSpeed)) {
            mWindSpeedType = NTWindSpeedType.HIGH_WIND;
        }
        if (NTWindSpeedRange.STORM_RANGE.include(windSpeed)) {
            mWindSpeedType = NTWindSpeedType.STORM;
        }
    }

    /**
     * コンストラクタ
     * 
     * @param location
     *            位置
     * @param observationPointRank
     *            観測点ランク
     * @param weather
     *            天気
     * @param windSpeed
     *            風速
     * @param windDirection
     *            風向
     * @param temperature
     *            気温
     * @param time
     *            予報時間
     */
    public NTLocationWeatherForecastData(NTGeoLocation location, int observationPointRank, NTWeatherType weather, float windSpeed, float windDirection, float temperature, String time) {
        // For a single weather, UNKNOWN is passed as the sub weather and NONE as the transition,
        // so the resulting NTWeatherValue reports no transition.
        this(location, observationPointRank, weather, NTWeatherType.UNKNOWN, NTWeatherTransition.NONE, windSpeed, windDirection, temperature, time);
    }

    /**
     * コンストラクタ
     * 
     * @param location
     *            位置
     * @param observationPointRank
     *            観測点ランク
     * @param mainWeather
     *            天気
     * @param subWeather
     *            サブ天気
     * @param transition
     *            天気遷移情報
     * @param windSpeed
     *            風速
     * @param windDirection
     *            風向
     * @param temperature
     *            気温
     * @param time
     *            予報時間
     */
    public NTLocationWeatherForecastData(NTGeoLocation location, int observationPointRank, NTWeatherType mainWeather, NTWeatherType subWeather, NTWeatherTransition transition, float windSpeed,
            float windDirection, float temperature, String time) {
        // The integer rank is converted and the three weather arguments are wrapped in a new
        // NTWeatherValue before delegating to the full constructor.
        this(location, NTWeatherObservationPointRank.convert(observationPointRank), new NTWeatherValue(mainWeather, subWeather, transition),
                windSpeed, windDirection, temperature, time);
    }

    /**
     * コンストラクタ
     * 
     * @param location
     *            位置
     * @param observationPointRank
     *            観測点ランク
     * @param weatherValue
     *            {@link NTWeatherValue}オブジェクト
     * @param windSpeed
     *            風速
     * @param windDirection
     *            風向
     * @param temperature
     *            気温
     * @param time
     *            予報時間
     */
    public NTLocationWeatherForecastData(NTGeoLocation location, NTWeatherObservationPointRank observationPointRank, NTWeatherValue weatherValue, float windSpeed, float windDirection, float temperature,
            String time) {
        mLocation = location;
        mObservationPointRank = observationPointRank;
        mWeatherValue = weatherValue;
        mWindSpeed = windSpeed;
        // This runs after mWindSpeed is stored and derives the type from the same argument. The
        // field initializer has already set UNKNOWN, which remains if the speed lies outside 0 to
        // 99.
        setWindSpeedType(windSpeed);
        mWindDirection = windDirection;
        mTemperature = temperature;
        mTime = time;
    }

    /**
     * 位置を取得します.
     * 
     * @return 位置
     */
    public NTGeoLocation getLocation() {
        return mLocation;
    }

    /**
     * 観測点ランクを取得します.
     * 
     * @return 観測点ランク
     */
    public NTWeatherObservationPointRank getObservationPointRank() {
        return mObservationPointRank;
    }

    /**
     * 気温を取得します.
     * 
     * @return 気温
     */
    public float getTemperature() {
        return mTemperature;
    }

    /**
     * 時間を取得します.
     * 
     * @return 時間
     */
    public String getTime() {
        return mTime;
    }

    /**
     * 天気の取得
     * 
     * @return 天気データ
     */
    public NTWeatherValue getWeatherValue() {
        return mWeatherValue;
    }

    /**
     * 風向きを取得します.
     * 
     * @return 風向き
     */
    public float getWindDirection() {
        return mWindDirection;
    }

    /**
     * 風速値を取得します.
     * 
     * @return 風速値
     */
    public float getWindSpeed() {
        return mWindSpeed;
    }

    /**
     * 風速タイプを取得します.
     * 
     * @return 風速タイプ
     */
    public NTWindSpeedType getWindSpeedType() {
        return mWindSpeedType;
    }

    /**
     * 位置の設定
     * 
     * @param location
     *            位置
     */
    public void setLocation(NTGeoLocation location) {
        mLocation = location;
    }

    /**
     * 観測点ランクの設定
     * 
     * @param rank
     *            観測点ランク
     */
    public void setObservationPointRank(NTWeatherObservationPointRank rank) {
        mObservationPointRank = rank;
    }

    /**
     * 気温の設定
     * 
     * @param temperature
     *            気温
     */
    public void setTemperature(float temperature) {
        mTemperature = temperature;
    }

    /**
     * 時間の設定
     * 
     * @param time
     *            時間
     */
    public void setTime(String time) {
        mTime = time;
    }

    /**
     * 天気の設定
     * 
     * @param weather
     *            天気
     */
    public void setWeatherValue(NTWeatherValue weather) {
        mWeatherValue = weather;
    }

    /**
     * 風向きの設定
     * 
     * @param direction
     *            風向き
     */
    public void setWindDirection(float direction) {
        mWindDirection = direction;
    }

    /**
     * 風速値の設定
     * 
     * @param speed
     *            風速値
     */
    public void setWindSpeed(float speed) {
        // Only the raw speed is stored here and mWindSpeedType is not updated, so call
        // setWindSpeedType with the same value to keep the two consistent.
        mWindSpeed = speed;
    }
}
