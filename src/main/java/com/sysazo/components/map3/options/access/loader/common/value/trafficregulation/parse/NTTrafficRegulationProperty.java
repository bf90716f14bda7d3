/*
 * Gson target for the "properties" of traffic-regulation features, shared by section and point
 * features. It holds display priority, icon name, road and endpoint names, cause, regulation text,
 * length, identifiers and the validity period. Every value is exposed through a plain getter with
 * no conversion.
 */
package com.sysazo.components.map3.options.access.loader.common.value.trafficregulation.parse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 交通規制情報 : Feature の属性. 日時は "yyyy-MM-dd HH:mm:ss" の文字列.
 */
public class NTTrafficRegulationProperty implements Serializable {

    /** 表示優先度. */
    @SerializedName("priority")
    private int mPriority;

    /** 規制アイコン名. */
    @SerializedName("icon_name")
    private String mIconName;

    /** 道路種別コード. */
    @SerializedName("road_type")
    private int mRoadType;

    /** 道路名. */
    @SerializedName("road_name")
    private String mRoadName;

    /** 始点名. */
    @SerializedName("from_name")
    private String mFromName;

    /** 終点名. */
    @SerializedName("to_name")
    private String mToName;

    /** 原因. */
    @SerializedName("cause")
    private String mCause;

    /** 規制内容. */
    @SerializedName("regulation")
    private String mRegulation;

    /** 規制区間長. */
    @SerializedName("length")
    private String mLength;

    /** 規制ID. */
    @SerializedName("regulation_id")
    private int mRegulationId;

    /** 方向コード. */
    @SerializedName("direction_code")
    private int mDirectionCode;

    /** 開始日時. */
    @SerializedName("start_time")
    private String mStartTime;

    /** 終了日時. */
    @SerializedName("end_time")
    private String mEndTime;

    public int getPriority() {
        return mPriority;
    }

    public String getIconName() {
        return mIconName;
    }

    public int getRoadType() {
        return mRoadType;
    }

    public String getRoadName() {
        return mRoadName;
    }

    public String getFromName() {
        return mFromName;
    }

    public String getToName() {
        return mToName;
    }

    public String getCause() {
        return mCause;
    }

    public String getRegulation() {
        return mRegulation;
    }

    public String getLength() {
        // Unlike the other numeric-looking values, length arrives as a String and is returned
        // unparsed.
        return mLength;
    }

    public int getRegulationId() {
        // Missing int fields such as regulation_id, priority, road_type or direction_code read 0,
        // so a real 0 cannot be told apart from an absent key.
        return mRegulationId;
    }

    public int getDirectionCode() {
        return mDirectionCode;
    }

    public String getStartTime() {
        // No parsing happens here; the raw string is returned, and a missing key gives null.
        return mStartTime;
    }

    public String getEndTime() {
        return mEndTime;
    }
}
