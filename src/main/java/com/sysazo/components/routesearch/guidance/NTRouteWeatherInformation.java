/*
 * Plain data holder for route weather: four public, mutable top-level fields, each null when that
 * part is absent, plus nested static classes for daily, weekly, destination, route-rain, way-back
 * and alert data. It has no methods or constructors of its own, so whoever fills it writes the
 * fields directly, and readers must null-check every reference and array.
 */
package com.sysazo.components.routesearch.guidance;

import java.util.Date;

/**
 * 経路天気情報。{@link NTOnlineWeatherLoader} が応答から作成し、案内エンジンに渡す。
 * <p>
 * 各項目は、要求または応答にその情報がない場合 null。
 */
public class NTRouteWeatherInformation {

    /** 経路上の降雨 */
    public NTRouteRainInformation mRouteRain;

    /** 経路上の警報・注意報 */
    public NTRouteAlertInformation mRouteAlert;

    /** 目的地の天気 */
    public NTDestinationWeatherInformation mDestinationWeather;

    /** 帰り道の天気 */
    public NTWayBackWeatherInformation mWaybackWeather;

    /**
     * 日別天気
     */
    public static class NTDailyWeatherInformation {
        /**
         * Int fields default to 0, so a value that was never set reads the same as a real 0.
         */
        public int mWeatherCode;
        public String mWeatherName;
        public int mPrecipitationAmount;
        public int mPrecipitationPercentage;
        public int mWindSpeed;
        public int mTemperature;
    }

    /**
     * 週間天気
     */
    public static class NTWeeklyWeatherInformation {
        public int mWeatherCode;
        public String mWeatherName;
        public int mPrecipitationAmount;
        public int mPrecipitationPercentage;
        public int mWindSpeed;
        public int mHighestTemperature;
        public int mLowestTemperature;
    }

    /**
     * 目的地の天気
     */
    public static class NTDestinationWeatherInformation {
        /**
         * A single weekly forecast, unlike the per-point daily array beside it; it may be null.
         */
        public NTWeeklyWeatherInformation mWeeklyInfo;
        /** 要求した目的地の地点と同じ並び。該当なしは null */
        public NTDailyWeatherInformation[] mDailyInfos;
        /** 降雨レベル(0-9) */
        public int mRainLevel;
    }

    /**
     * 経路上の降雨
     */
    public static class NTRouteRainInformation {
        /** 現在地の天気 */
        public NTDailyWeatherInformation mDailyInfo;
        /** 要求した経路上の地点と同じ並びの降雨レベル(0-9) */
        public int[] mRainLevels;
    }

    /**
     * 帰り道の天気
     */
    public static class NTWayBackWeatherInformation {
        /**
         * Set independently of mDailyInfos; nothing here ties this count to that array's length.
         */
        public int mTimeNum;
        public NTDailyWeatherInformation[] mDailyInfos;
    }

    /**
     * 警報・注意報
     */
    public static class NTAlertInformation {
        public int mAlertCode;
        public String mAlertName;
    }

    /**
     * 地域の警報・注意報
     */
    public static class NTRouteAreaAlertInformation {
        public int mAreaCode;
        public String mAreaName;
        /**
         * A mutable java.util.Date held by reference, so changing that Date later changes what
         * readers of this object see.
         */
        public Date mTime;
        /** 特別警報、警報、注意報の順 */
        public NTAlertInformation[] mAlerts;
    }

    /**
     * 経路上の警報・注意報
     */
    public static class NTRouteAlertInformation {
        public NTRouteAreaAlertInformation[] mAlertAreas;
    }
}
