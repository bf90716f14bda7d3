/*
 * Gson fills one speed camera entry's fields from the JSON keys named in the annotations, and the
 * getters return them unchanged; the class is Serializable so an entry can be written out with
 * Java serialization.
 */
package com.sysazo.components.map3.options.access.loader.common.value.mapspot.parse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 地図スポット取得情報 : 速度取締機(オービス)情報.
 */
public class NTMapSpotParseSpeedCamera implements Serializable {

    /** 種別. */
    @SerializedName("type")
    private String mType;

    /** 設置方向の角度. */
    @SerializedName("angle")
    private int mAngle;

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

    /** キロポスト. */
    @SerializedName("kilopost")
    private String mKiloPost;

    public String getType() {
        return mType;
    }

    /**
     * 0 when the JSON has no angle key, which cannot be told apart from a real angle of 0.
     */
    public int getAngle() {
        return mAngle;
    }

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

    public int getMaxSpeed() {
        return mMaxSpeed;
    }

    /**
     * The kilopost stays the string as read; it is not parsed into a number here.
     */
    public String getKiloPost() {
        return mKiloPost;
    }
}
