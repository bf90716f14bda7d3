/*
 * Immutable set of one bus course's attributes, built through a fluent Builder whose values are
 * copied into the final instance. Equality and hashing use only the course ID and sequence number,
 * so it can group map entries by course while the company, direction, type, number and distance
 * fields ride along.
 */
package com.sysazo.components.map3.options.access.loader.common.value.busroute;

import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * バス路線の系統の属性. 系統IDと系統内の番号が同じものを同じ系統とする.
 */
public class NTBusRouteProperty {

    private final String mCompanyId;
    private final String mCompanyName;
    private final String mCourseDir;
    private final String mCourseType;
    private final String mCourseId;
    private final String mCourseNumber;
    private final long mCourseSeqNo;
    private final long mMaxSectionDistance;

    /**
     * The fields are copied from the builder, so changing the builder after build leaves a built
     * property unchanged.
     */
    private NTBusRouteProperty(Builder builder) {
        mCompanyId = builder.mCompanyId;
        mCompanyName = builder.mCompanyName;
        mCourseDir = builder.mCourseDir;
        mCourseType = builder.mCourseType;
        mCourseId = builder.mCourseId;
        mCourseNumber = builder.mCourseNumber;
        mCourseSeqNo = builder.mCourseSeqNo;
        mMaxSectionDistance = builder.mMaxSectionDistance;
    }

    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    public String getCompanyId() {
        return mCompanyId;
    }

    public String getCompanyName() {
        return mCompanyName;
    }

    public String getCourseDir() {
        return mCourseDir;
    }

    public String getCourseType() {
        return mCourseType;
    }

    public String getCourseId() {
        return mCourseId;
    }

    public String getCourseNumber() {
        return mCourseNumber;
    }

    public long getCourseSeqNo() {
        return mCourseSeqNo;
    }

    public long getMaxSectionDistance() {
        return mMaxSectionDistance;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NTBusRouteProperty)) {
            return false;
        }
        NTBusRouteProperty that = (NTBusRouteProperty) o;
        // Company, direction, type, number and maximum distance are ignored here, and
        // TextUtils.equals makes two null course IDs equal.
        return TextUtils.equals(mCourseId, that.mCourseId) && mCourseSeqNo == that.mCourseSeqNo;
    }

    @Override
    public int hashCode() {
        // Folds the long the way Long.hashCode does, then XORs it with the ID hash, counting a
        // null ID as 0; for an ID hash of 5 and sequence 3 the result is 5 ^ 3 = 6.
        return (mCourseId == null ? 0 : mCourseId.hashCode()) ^ (int) (mCourseSeqNo ^ (mCourseSeqNo >>> 32));
    }

    /**
     * Strings start null and longs start at 0, and any setter not called keeps that default. Each
     * setter returns the same builder, so calls chain, and one builder can build several
     * properties.
     */
    public static class Builder {
        private String mCompanyId;
        private String mCompanyName;
        private String mCourseDir;
        private String mCourseType;
        private String mCourseId;
        private String mCourseNumber;
        private long mCourseSeqNo;
        private long mMaxSectionDistance;

        public Builder companyId(String companyId) {
            mCompanyId = companyId;
            return this;
        }

        public Builder companyName(String companyName) {
            mCompanyName = companyName;
            return this;
        }

        public Builder courseDir(String courseDir) {
            mCourseDir = courseDir;
            return this;
        }

        public Builder courseType(String courseType) {
            mCourseType = courseType;
            return this;
        }

        public Builder courseId(String courseId) {
            mCourseId = courseId;
            return this;
        }

        public Builder courseNumber(String courseNumber) {
            mCourseNumber = courseNumber;
            return this;
        }

        public Builder courseSeqNo(long courseSeqNo) {
            mCourseSeqNo = courseSeqNo;
            return this;
        }

        public Builder maxSectionDistance(long maxSectionDistance) {
            mMaxSectionDistance = maxSectionDistance;
            return this;
        }

        /**
         * Each call makes a new property from the builder's values at that moment.
         */
        public NTBusRouteProperty build() {
            return new NTBusRouteProperty(this);
        }
    }
}
