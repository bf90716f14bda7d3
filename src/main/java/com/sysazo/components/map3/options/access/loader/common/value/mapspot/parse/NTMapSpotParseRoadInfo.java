/*
 * Gson-mapped description of the road where an accident happened, nested under road_info of an
 * accident record. Most values are raw strings, such as alignment, condition, shape, signal and up
 * or down direction. They are returned unparsed and are null when their key is missing. The bypass
 * flag is the only primitive field.
 */
package com.sysazo.components.map3.options.access.loader.common.value.mapspot.parse;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 地図スポット取得情報 : 道路情報.
 */
@SuppressWarnings("unused")
public class NTMapSpotParseRoadInfo implements Serializable {

    /** 事故の発生した道路の線形/線型. */
    @SerializedName("alignment")
    private String mAlignment;

    /** 事故の発生した道路の状態. */
    @SerializedName("condition")
    private String mCondition;

    /** バイパスかどうか. */
    @SerializedName("is_bypass")
    private boolean mIsBypass;

    /** 中央分離帯の施設（防護柵など）. */
    @SerializedName("median_strip_facilities")
    private String mMedianStripFacilities;

    /** 歩道の種別. */
    @SerializedName("pedestrian_road_type")
    private String mPedestrianRoadType;

    /** 事故が発生した道路の名称. */
    @SerializedName("road_name")
    private String mRoadName;

    /** 事故が発生した道路の形状. */
    @SerializedName("shape")
    private String mShape;

    /** 事故発生箇所の信号. */
    @SerializedName("signal")
    private String mSignal;

    /** 事故発生現場の上下区分. */
    @SerializedName("up_down")
    private String mUpDown;

    /**
     * 事故の発生した道路の線形/線型を取得.
     * @return 事故の発生した道路の線形/線型
     */
    @Nullable
    public String getAlignment() {
        // Returned as the raw string from alignment; no set of allowed values is checked here.
        return mAlignment;
    }

    /**
     * 事故の発生した道路の状態.
     * @return 事故の発生した道路の状態
     */
    @Nullable
    public String getCondition() {
        return mCondition;
    }

    /**
     * バイパスかどうかを取得.
     * @return バイパスかどうか
     */
    public boolean getIsBypass() {
        // A missing is_bypass key leaves the primitive at false, the same as an explicit false. An
        // unknown bypass status therefore looks like a road that is not a bypass.
        return mIsBypass;
    }

    /**
     * 中央分離帯の施設（防護柵など）を取得.
     * @return 中央分離帯の施設
     */
    @Nullable
    public String getMedianStripFacilities() {
        // Null when median_strip_facilities is missing, as with every other string getter in this
        // class.
        return mMedianStripFacilities;
    }

    /**
     * 歩道の種別を取得.
     * @return 歩道の種別
     */
    @Nullable
    public String getPedestrianRoadType() {
        return mPedestrianRoadType;
    }

    /**
     * 事故が発生した道路の名称を取得.
     * @return 事故が発生した道路の名称
     */
    @Nullable
    public String getRoadName() {
        return mRoadName;
    }

    /**
     * 事故が発生した道路の形状を取得.
     * @return 事故が発生した道路の形状
     */
    @Nullable
    public String getShape() {
        return mShape;
    }

    /**
     * 事故発生箇所の信号を取得
     * @return 事故発生箇所の信号
     */
    @Nullable
    public String getSignal() {
        return mSignal;
    }

    /**
     * 事故発生現場の上下区分を取得.
     * @return 事故発生現場の上下区分
     */
    @Nullable
    public String getUpDown() {
        // The raw up_down string; no direction mapping happens in this class.
        return mUpDown;
    }
}
