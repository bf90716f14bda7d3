package com.sysazo.components.routesearch.guidance;

import com.sysazo.components.common.location.NTGeoLocation;

import java.util.Date;

/**
 * 経路天気の要求パラメータ。案内エンジンが作成し、{@link NTOnlineWeatherLoader} が要求URLにする。
 * <p>
 * 各項目が null の場合、その情報は要求しない。
 */
public class NTWeatherRequestParam {

    /** 警報・注意報の要求 */
    public NTAlertRequestParam mAlert;

    /** 降雨の要求 */
    public NTRainRequestParam mRain;

    /** 日別天気の要求 */
    public NTDailyWeatherRequestParam mDailyWeather;

    /** 週間天気の要求 */
    public NTWeeklyWeatherRequestParam mWeeklyWeather;

    /**
     * 要求した地点の中で、情報を取り出す地点と時刻
     */
    public static class NTRequestDataIndex {
        /** 要求地点配列のインデックス */
        public int mPointIndex;
        /** 情報が必要な時刻 */
        public Date mRequiredTime;
    }

    /**
     * 警報・注意報の要求
     */
    public static class NTAlertRequestParam {
        /** 要求地点 */
        public NTGeoLocation[] mPoints;
    }

    /**
     * 降雨の要求
     */
    public static class NTRainRequestParam {
        /** 要求地点 */
        public NTGeoLocation[] mPoints;
        /** 開始時刻 */
        public Date mStartTime;
        /** 要求期間(分) */
        public int mTermMin;
        /** 目的地の地点 */
        public NTRequestDataIndex mDestinationIndex;
        /** 経路上の地点 */
        public NTRequestDataIndex[] mRouteIndexes;
    }

    /**
     * 日別天気の要求
     */
    public static class NTDailyWeatherRequestParam {
        /** 要求地点 */
        public NTGeoLocation[] mPoints;
        /** 開始時刻 */
        public Date mStartTime;
        /** 要求期間(時間) */
        public int mTermHour;
        /** 現在地の地点 */
        public NTRequestDataIndex mCurrentIndex;
        /** 目的地の地点 */
        public NTRequestDataIndex[] mDestinationIndexes;
        /** 帰り道の地点 */
        public NTRequestDataIndex[] mWaybackIndexes;
        /** 帰り道の時刻の数 */
        public int mWaybackTimeNum;
    }

    /**
     * 週間天気の要求
     */
    public static class NTWeeklyWeatherRequestParam {
        /** 要求地点 */
        public NTGeoLocation mPoint;
    }
}
