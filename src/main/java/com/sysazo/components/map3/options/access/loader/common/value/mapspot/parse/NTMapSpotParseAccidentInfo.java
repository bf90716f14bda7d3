/*
 * Gson-mapped accident record attached to a map spot under accident_info. Scalar values such as
 * the ID, day or night, police station, source and weather are kept as raw strings. The accident
 * and road_info keys parse into nested NTMapSpotParseAccident and NTMapSpotParseRoadInfo objects.
 * There are no setters, and any key absent from the JSON leaves its field null.
 */
package com.sysazo.components.map3.options.access.loader.common.value.mapspot.parse;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 地図スポット取得情報 : 事故詳細情報.
 */
public class NTMapSpotParseAccidentInfo implements Serializable {

    /** 事故情報. */
    @SerializedName("accident")
    private NTMapSpotParseAccident mAccident;

    /** 事故レコードID. */
    @SerializedName("accident_id")
    private String mAccidentId;

    /** 事故発生時の昼夜. */
    @SerializedName("day_night")
    private String mDayNight;

    /** 事故の発生日時. */
    @SerializedName("occurrence_date")
    private String mOccurrenceDate;

    /** 事故レコードの所属警察署名. */
    @SerializedName("police_station")
    private String mPoliceStation;

    /** 道路情報. */
    @SerializedName("road_info")
    private NTMapSpotParseRoadInfo mRoadInfo;

    /** 事故情報の作成元. */
    @SerializedName("source_name")
    private String mSourceName;

    /** 事故の発生時の天候. */
    @SerializedName("weather")
    private String mWeather;

    /**
     * 事故情報を取得.
     * @return 事故情報
     */
    @Nullable
    public NTMapSpotParseAccident getAccident() {
        // Null when the accident key is missing. Even when it is present, each of the nested
        // object's own fields may still be null.
        return mAccident;
    }

    /**
     * 事故レコードIDを取得.
     * @return 事故レコードID
     */
    @Nullable
    public String getAccidentId() {
        return mAccidentId;
    }

    /**
     * 事故発生時の昼夜を取得.
     * @return 事故発生時の昼夜
     */
    @Nullable
    public String getDayNight() {
        return mDayNight;
    }

    /**
     * 事故の発生日時を取得.
     * @return 事故の発生日時
     */
    @Nullable
    public String getOccurrenceDate() {
        // The date is kept as the string from the JSON, so any parsing or time zone handling is
        // left to the caller.
        return mOccurrenceDate;
    }

    /**
     * 事故レコードの所属警察署名を取得.
     * @return 事故レコードの所属警察署名
     */
    @Nullable
    public String getPoliceStation() {
        return mPoliceStation;
    }

    /**
     * 道路情報を取得.
     * @return 道路情報
     */
    @Nullable
    public NTMapSpotParseRoadInfo getRoadInfo() {
        // Null when road_info is missing from the JSON.
        return mRoadInfo;
    }

    /**
     * 事故情報の作成元を取得.
     * @return 事故情報の作成元
     */
    @Nullable
    public String getSourceName() {
        return mSourceName;
    }

    /**
     * 事故の発生時の天候を取得
     * @return 事故の発生時の天候
     */
    @Nullable
    public String getWeather() {
        return mWeather;
    }
}
