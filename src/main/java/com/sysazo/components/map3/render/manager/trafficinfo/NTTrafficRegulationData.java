/*
 * Immutable record of one traffic regulation, created only through the nested Builder. builder()
 * returns a fresh Builder, the chained setters fill its fields, and build() copies them into a new
 * instance. A field that was never set keeps the Java default (null for objects, 0 for priority
 * and regulationId), and nothing is validated, so a record can lack a location, a direction or
 * times. Only location, regulation type, road type, road name, cause and regulation text have
 * getters here.
 */
package com.sysazo.components.map3.render.manager.trafficinfo;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import java.util.Date;

/**
 * 交通規制情報の1件分. 線の規制は位置・方向・期間を持たない.
 */
public class NTTrafficRegulationData {

    private final NTGeoLocation mLocation;
    private final int mPriority;
    private final NTMapDataType.NTTrafficRegulationType mRegulationType;
    private final NTMapDataType.NTTrafficRoadType mRoadType;
    private final String mRoadName;
    private final String mFromName;
    private final String mToName;
    private final String mCause;
    private final String mRegulation;
    private final String mLength;
    private final int mRegulationId;
    private final NTMapDataType.NTTrafficDirection mDirection;
    /**
     * These stay null when the builder never sets them, as for line regulations.
     */
    private final Date mStartTime;
    private final Date mEndTime;

    /**
     * The constructor is private, so instances come only from Builder.build(). Values are copied
     * at that moment, so later Builder calls do not alter a record already built. Date objects are
     * shared by reference, not cloned.
     */
    private NTTrafficRegulationData(Builder builder) {
        mLocation = builder.mLocation;
        mPriority = builder.mPriority;
        mRegulationType = builder.mRegulationType;
        mRoadType = builder.mRoadType;
        mRoadName = builder.mRoadName;
        mFromName = builder.mFromName;
        mToName = builder.mToName;
        mCause = builder.mCause;
        mRegulation = builder.mRegulation;
        mLength = builder.mLength;
        mRegulationId = builder.mRegulationId;
        mDirection = builder.mDirection;
        mStartTime = builder.mStartTime;
        mEndTime = builder.mEndTime;
    }

    /**
     * Each call returns a new, empty Builder.
     */
    public static Builder builder() {
        return new Builder();
    }

    public NTGeoLocation getLocation() {
        return mLocation;
    }

    public NTMapDataType.NTTrafficRegulationType getRegulationType() {
        return mRegulationType;
    }

    public NTMapDataType.NTTrafficRoadType getRoadType() {
        return mRoadType;
    }

    public String getRoadName() {
        return mRoadName;
    }

    public String getCause() {
        return mCause;
    }

    public String getRegulation() {
        return mRegulation;
    }

    /**
     * Each setter overwrites the previous value and returns the same Builder, so calls can be
     * chained in any order.
     */
    public static final class Builder {

        private NTGeoLocation mLocation;
        private int mPriority;
        private NTMapDataType.NTTrafficRegulationType mRegulationType;
        private NTMapDataType.NTTrafficRoadType mRoadType;
        private String mRoadName;
        private String mFromName;
        private String mToName;
        private String mCause;
        private String mRegulation;
        private String mLength;
        private int mRegulationId;
        private NTMapDataType.NTTrafficDirection mDirection;
        private Date mStartTime;
        private Date mEndTime;

        /**
         * The constructor is private so that builder() is the only entry point.
         */
        private Builder() {
        }

        public Builder location(NTGeoLocation location) {
            mLocation = location;
            return this;
        }

        public Builder priority(int priority) {
            mPriority = priority;
            return this;
        }

        public Builder regulationType(NTMapDataType.NTTrafficRegulationType regulationType) {
            mRegulationType = regulationType;
            return this;
        }

        public Builder roadType(NTMapDataType.NTTrafficRoadType roadType) {
            mRoadType = roadType;
            return this;
        }

        public Builder roadName(String roadName) {
            mRoadName = roadName;
            return this;
        }

        public Builder fromName(String fromName) {
            mFromName = fromName;
            return this;
        }

        public Builder toName(String toName) {
            mToName = toName;
            return this;
        }

        public Builder cause(String cause) {
            mCause = cause;
            return this;
        }

        public Builder regulation(String regulation) {
            mRegulation = regulation;
            return this;
        }

        public Builder length(String length) {
            mLength = length;
            return this;
        }

        public Builder regulationId(int regulationId) {
            mRegulationId = regulationId;
            return this;
        }

        public Builder direction(NTMapDataType.NTTrafficDirection direction) {
            mDirection = direction;
            return this;
        }

        public Builder startTime(Date startTime) {
            mStartTime = startTime;
            return this;
        }

        public Builder endTime(Date endTime) {
            mEndTime = endTime;
            return this;
        }

        /**
         * This can be called repeatedly. Each call makes an independent record from the Builder's
         * current values, so reusing one Builder carries over every field set before.
         */
        public NTTrafficRegulationData build() {
            return new NTTrafficRegulationData(this);
        }
    }
}
