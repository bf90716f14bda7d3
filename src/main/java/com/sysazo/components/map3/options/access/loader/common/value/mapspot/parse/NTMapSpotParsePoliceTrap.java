/*
 * Gson fills one speed-enforcement spot's direction, road name, reading, road type and speed limit
 * from the named JSON keys, and the getters return them unchanged; the class is Serializable so an
 * entry can be written out with Java serialization.
 */
package com.sysazo.components.map3.options.access.loader.common.value.mapspot.parse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 地図スポット取得情報 : 取締り情報.
 */
public class NTMapSpotParsePoliceTrap implements Serializable {

    /** 方面. */
    @SerializedName("direction")
    private String mDirection;

    /** 道路名. */
    @SerializedName("road_name")
    private String mRoadName;

    /** 道路名のよみ. */
    @SerializedName("road_ruby")
    private String mRoadRuby;

    /** 道路種別. */
    @SerializedName("road_type")
    private String mRoadType;

    /** 制限速度. */
    @SerializedName("max_speed")
    private int mMaxSpeed;

    public String getDirection() {
        return mDirection;
    }

    public String getRoadName() {
        return mRoadName;
    }

    public String getRoadRuby() {
        return mRoadRuby;
    }

    public String getRoadType() {
        return mRoadType;
    }

    /**
     * Returns 0 when the JSON has no max_speed, because Gson leaves the int field at its default.
     */
    public int getMaxSpeed() {
        return mMaxSpeed;
    }
}
