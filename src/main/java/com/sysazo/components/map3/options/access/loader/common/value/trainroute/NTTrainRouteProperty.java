/*
 * Describes one train route line through company, line, color, departure and arrival node values
 * and a course sequence number. It can only be built through the nested Builder, because the
 * constructor is private and there are no setters. Identity rests on the line id and the course
 * sequence number alone, which is what lets NTTrainRouteMainInfo use it as a grouping key.
 */
package com.sysazo.components.map3.options.access.loader.common.value.trainroute;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class NTTrainRouteProperty {

    private String mCompanyId;
    private String mCompanyName;
    private String mRellineId;
    private String mRellineName;
    private String mRellineColor;
    private String mDepatureNodeId;
    private String mArrivalNodeId;
    private long mCourseSeqNo;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NTTrainRouteProperty)) {
            return false;
        }
        NTTrainRouteProperty that = (NTTrainRouteProperty) o;
        // TextUtils.equals treats two null ids as equal. For example, id "A" with course number 3
        // on both sides is equal even when the company names or colors differ, while "A" with 3
        // and "A" with 4 are not equal.
        return TextUtils.equals(mRellineId, that.mRellineId) && mCourseSeqNo == that.mCourseSeqNo;
    }

    /**
     * Copies every builder field, so later calls on the builder do not change a property that has
     * already been built.
     */
    private NTTrainRouteProperty(Builder builder) {
        mCompanyId = builder.mCompanyId;
        mCompanyName = builder.mCompanyName;
        mRellineId = builder.mRellineId;
        mRellineName = builder.mRellineName;
        mRellineColor = builder.mRellineColor;
        mDepatureNodeId = builder.mDepatureNodeId;
        mArrivalNodeId = builder.mArrivalNodeId;
        mCourseSeqNo = builder.mCourseSeqNo;
    }

    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    public String getArrivalNodeId() {
        return mArrivalNodeId;
    }

    public String getCompanyId() {
        return mCompanyId;
    }

    public String getCompanyName() {
        return mCompanyName;
    }

    public long getCourseSeqNo() {
        return mCourseSeqNo;
    }

    public String getDepatureNodeId() {
        return mDepatureNodeId;
    }

    public String getRellineColor() {
        return mRellineColor;
    }

    public String getRellineId() {
        return mRellineId;
    }

    public String getRellineName() {
        return mRellineName;
    }

    @Override
    public int hashCode() {
        // This must use the same fields as equals. It folds the long into an int the way
        // Long.hashCode does: for 0x100000001 the two halves cancel to 0. An mRellineId of
        // null hashes as 0 here.
        return (mRellineId == null ? 0 : mRellineId.hashCode()) ^ (int) (mCourseSeqNo ^ (mCourseSeqNo >>> 32));
    }

    /**
     * Unset strings stay null and the course sequence number stays 0, and such a property still
     * compares and hashes normally. build can be called more than once, and each call makes a new
     * property from the builder's current values.
     */
    public static class Builder {
        private String mCompanyId;
        private String mCompanyName;
        private String mRellineId;
        private String mRellineName;
        private String mRellineColor;
        private String mDepatureNodeId;
        private String mArrivalNodeId;
        private long mCourseSeqNo;

        private Builder() {
        }

        public Builder arrivalNodeId(String arrivalNodeId) {
            mArrivalNodeId = arrivalNodeId;
            return this;
        }

        public NTTrainRouteProperty build() {
            return new NTTrainRouteProperty(this);
        }

        public Builder companyId(String companyId) {
            mCompanyId = companyId;
            return this;
        }

        public Builder companyName(String companyName) {
            mCompanyName = companyName;
            return this;
        }

        public Builder courseSeqNo(long courseSeqNo) {
            mCourseSeqNo = courseSeqNo;
            return this;
        }

        public Builder departureNodeId(String depatureNodeId) {
            mDepatureNodeId = depatureNodeId;
            return this;
        }

        public Builder rellineColor(String rellineColor) {
            mRellineColor = rellineColor;
            return this;
        }

        public Builder rellineId(String rellineId) {
            mRellineId = rellineId;
            return this;
        }

        public Builder rellineName(String rellineName) {
            mRellineName = rellineName;
            return this;
        }
    }

}
