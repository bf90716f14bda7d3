/*
 * Gson target for the "properties" of a congestion feature: road, jam state, endpoint names,
 * length and travel time, all exposed through plain getters.
 */
package com.sysazo.components.map3.options.access.loader.common.value.trafficcongestion.parse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 渋滞情報 : Feature の属性.
 */
public class NTTrafficCongestionProperty implements Serializable {

    /** 道路種別コード. */
    @SerializedName("road_type")
    private int mRoadType;

    /** 道路名. */
    @SerializedName("road_name")
    private String mRoadName;

    /** 渋滞種別(0:順調 1:混雑 2:渋滞). */
    @SerializedName("jam_type")
    private int mJamType;

    /** 渋滞レベル. */
    @SerializedName("level")
    private int mLevel;

    /** 始点名. */
    @SerializedName("from_name")
    private String mFromName;

    /** 終点名. */
    @SerializedName("to_name")
    private String mToName;

    /** 渋滞長(m). */
    @SerializedName("length")
    private int mLength;

    /** 旅行時間(秒). */
    @SerializedName("travel_time")
    private int mTravelTime;

    public int getRoadType() {
        return mRoadType;
    }

    public String getRoadName() {
        return mRoadName;
    }

    public int getJamType() {
        // An absent jam_type leaves the int at 0, which under the coding above reads as free flow
        // rather than unknown.
        return mJamType;
    }

    public int getLevel() {
        return mLevel;
    }

    public String getFromName() {
        return mFromName;
    }

    public String getToName() {
        return mToName;
    }

    public int getLength() {
        // Other absent numeric fields also read 0: a missing length gives 0 m, and a missing
        // travel_time gives 0 s.
        return mLength;
    }

    public int getTravelTime() {
        return mTravelTime;
    }
}
