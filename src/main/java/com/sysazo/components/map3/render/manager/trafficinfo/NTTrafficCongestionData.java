/*
 * Holds one congestion record made of a road type, a detailed road type, a road name, a jam type,
 * from and to names, a travel time and a length. It is built once through the nested Builder and
 * then only read through getters, since the class has no setters. The private constructor copies
 * each value out of the Builder, so later Builder calls do not change an object that is already
 * built. equals compares all eight fields: enums by identity, strings with TextUtils.equals and
 * ints by value.
 */
package com.sysazo.components.map3.render.manager.trafficinfo;

import android.text.TextUtils;

import com.sysazo.components.map3.config.NTMapDataType;

public class NTTrafficCongestionData {

    private NTMapDataType.NTTrafficRoadType mRoadType;
    private NTMapDataType.NTTrafficDetailRoadType mDetailRoadType;
    private String mRoadName;
    private NTMapDataType.NTTrafficCongestionType mJamType;
    private String mFromName;
    private String mToName;
    private int mTravelTime;
    private int mLength;

    /**
     * Each setter returns this same Builder, so calls can be chained. Any field left unset stays
     * null or 0 in the built object. build can be called more than once, and each call makes a new
     * object from the current values.
     */
    public static final class Builder {

        private NTMapDataType.NTTrafficRoadType mRoadType = null;
        private NTMapDataType.NTTrafficDetailRoadType mDetailRoadType;
        private String mRoadName;
        private NTMapDataType.NTTrafficCongestionType mJamType = null;
        private String mFromName;
        private String mToName;
        private int mTravelTime;
        private int mLength;

        public NTTrafficCongestionData build() {
            return new NTTrafficCongestionData(this);
        }

        public Builder detailRoadType(NTMapDataType.NTTrafficDetailRoadType detailRoadType) {
            this.mDetailRoadType = detailRoadType;
            return this;
        }

        public Builder fromName(String fromName) {
            this.mFromName = fromName;
            return this;
        }

        public Builder jamType(NTMapDataType.NTTrafficCongestionType jamType) {
            this.mJamType = jamType;
            return this;
        }

        public Builder length(int length) {
            this.mLength = length;
            return this;
        }

        public Builder roadName(String roadName) {
            this.mRoadName = roadName;
            return this;
        }

        public Builder roadType(NTMapDataType.NTTrafficRoadType roadType) {
            this.mRoadType = roadType;
            return this;
        }

        public Builder toName(String toName) {
            this.mToName = toName;
            return this;
        }

        public Builder travelTime(int travelTime) {
            this.mTravelTime = travelTime;
            return this;
        }
    }

    @Override
    public boolean equals(Object data) {
        // A null argument or one of another type is rejected before the cast below.
        if (data == null) {
            return false;
        }
        if (!(data instanceof NTTrafficCongestionData)) {
            return false;
        }
        NTTrafficCongestionData other = (NTTrafficCongestionData) data;
        // Enum constants compare correctly by reference, and a null on both sides counts as a
        // match.
        if (mRoadType != other.mRoadType) {
            return false;
        }
        if (mDetailRoadType != other.mDetailRoadType) {
            return false;
        }
        if (mJamType != other.mJamType) {
            return false;
        }
        // TextUtils.equals treats two nulls as equal and compares non-null strings by content, so
        // a null name and an empty name do not match.
        if (!TextUtils.equals(mRoadName, other.mRoadName)) {
            return false;
        }
        if (!TextUtils.equals(mFromName, other.mFromName)) {
            return false;
        }
        if (!TextUtils.equals(mToName, other.mToName)) {
            return false;
        }
        // Length and travel time must match exactly; a record that differs only in travel time is
        // not equal.
        if (mLength != other.mLength) {
            return false;
        }
        if (mTravelTime != other.mTravelTime) {
            return false;
        }
        return true;
    }

    /**
     * Reads each Builder field once at build time, so reusing the Builder afterwards leaves this
     * object as it is.
     */
    private NTTrafficCongestionData(final Builder builder) {
        mRoadType = builder.mRoadType;
        mDetailRoadType = builder.mDetailRoadType;
        mRoadName = builder.mRoadName;
        mJamType = builder.mJamType;
        mFromName = builder.mFromName;
        mToName = builder.mToName;
        mLength = builder.mLength;
        mTravelTime = builder.mTravelTime;
    }

    /**
     * Starts a fresh Builder with null enum and string fields and zero ints.
     */
    public static Builder builder() {
        return new Builder();
    }

    public NTMapDataType.NTTrafficDetailRoadType getDetailRoadType() {
        return mDetailRoadType;
    }

    public String getFromName() {
        return mFromName;
    }

    public NTMapDataType.NTTrafficCongestionType getJamType() {
        return mJamType;
    }

    public int getLength() {
        return mLength;
    }

    public String getRoadName() {
        return mRoadName;
    }

    public NTMapDataType.NTTrafficRoadType getRoadType() {
        return mRoadType;
    }

    public String getToName() {
        return mToName;
    }

    public int getTravelTime() {
        return mTravelTime;
    }

}
