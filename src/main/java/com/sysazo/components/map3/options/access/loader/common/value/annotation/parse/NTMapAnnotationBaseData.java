/*
 * Holds the JSON fields that text notes, marks and decorations share. Gson fills the private
 * fields by their SerializedName keys, and the getters expose them through INTMapAnnotationData.
 * The class is package-private and abstract, so only its concrete subclasses are deserialized.
 */
package com.sysazo.components.map3.options.access.loader.common.value.annotation.parse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 注記データの JSON 項目のうち、文字注記・記号・装飾に共通の部分.
 */
abstract class NTMapAnnotationBaseData implements INTMapAnnotationData, Serializable {

    @SerializedName("type")
    private String mType;

    /**
     * Read as a 64-bit long, so codes past the int range still parse.
     */
    @SerializedName("ntjcode")
    private long mNtjCode;

    @SerializedName("appearance")
    private String mAppearance;

    @SerializedName("lat")
    private int mLat;

    @SerializedName("lon")
    private int mLon;

    @SerializedName("angle")
    private int mAngle;

    @SerializedName("priority")
    private int mPriority;

    /**
     * A missing node_id leaves this null, as the interface allows.
     */
    @SerializedName("node_id")
    private String mNodeId;

    /**
     * A missing town key leaves this false, and missing numeric keys leave their fields at 0.
     */
    @SerializedName("town")
    private boolean mTown;

    @Override
    public String getType() {
        return mType;
    }

    @Override
    public long getNtjCode() {
        return mNtjCode;
    }

    @Override
    public String getAppearance() {
        return mAppearance;
    }

    @Override
    public int getLat() {
        return mLat;
    }

    @Override
    public int getLon() {
        return mLon;
    }

    @Override
    public int getAngle() {
        return mAngle;
    }

    @Override
    public int getPriority() {
        return mPriority;
    }

    @Override
    public String getNodeId() {
        return mNodeId;
    }

    @Override
    public boolean isTown() {
        return mTown;
    }
}
