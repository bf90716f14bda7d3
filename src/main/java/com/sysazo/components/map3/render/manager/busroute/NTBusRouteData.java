/*
 * Describes one bus course. The manager builds one per route from a route property and hands it to
 * the line styler and to click listeners. Instances are made only through the nested Builder,
 * whose setters chain and may be called in any order. Unset strings stay null and unset numbers
 * stay zero. There are no setters on the data itself. Equality and hashing use only the course id
 * and sequence number, so two routes with the same pair but different company or direction fields
 * count as equal.
 */
package com.sysazo.components.map3.render.manager.busroute;

import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * BusRouteのクリックしたコースデータクラス
 */
public class NTBusRouteData {

    /** CompanyId */
    private String mCompanyId;

    /** CompanyName */
    private String mCompanyName;

    /** コース向き */
    private String mCourseDir;

    /** コースタイプ */
    private String mCourseType;

    /** CourseId */
    private String mCourseId;

    /** 校正後コースID */
    private String mCourseNumber;

    /** コースSeqNo */
    private long mCourseSeqNo;

    /** ノード区間間最大実距離長 */
    private long mMaxSectionDistance;

    /**
     * Copies every builder field at build time, so later changes to the builder do not affect
     * instances already built.
     */
    private NTBusRouteData(Builder builder) {
        mCompanyId = builder.mCompanyId;
        mCompanyName = builder.mCompanyName;
        mCourseDir = builder.mCourseDir;
        mCourseType = builder.mCourseType;
        mCourseId = builder.mCourseId;
        mCompanyId = builder.mCompanyId;
        mCourseNumber = builder.mCourseNumber;
        mCourseSeqNo = builder.mCourseSeqNo;
        mMaxSectionDistance = builder.mMaxSectionDistance;
    }

    /**
     * Each call returns a fresh builder with all fields unset.
     */
    @NonNull
    public static Builder builder() {
        return new NTBusRouteData.Builder();
    }

    /**
     * CompanyIdを取得
     *
     * @return CompanyId
     */
    public String getCompanyId() {
        return mCompanyId;
    }

    /**
     * CompanyNameを取得
     *
     * @return CompanyName
     */
    public String getCompanyName() {
        return mCompanyName;
    }

    /**
     * CourseDirを取得
     *
     * @return courseDir
     */
    public String getCourseDir() {
        return mCourseDir;
    }

    /**
     * CourseIdを取得
     *
     * @return CourseId
     */
    public String getCourseId() {
        return mCourseId;
    }

    /**
     * 校正後CourseIDを取得
     *
     * @return 校正後CourseId
     */
    public String getCourseNumber() {
        return mCourseNumber;
    }

    /**
     * CourseSeqNoを取得
     *
     * @return CourseSeqNo
     */
    public long getCourseSeqNo() {
        return mCourseSeqNo;
    }

    /**
     * CourseTypeを取得
     *
     * @return CourseType
     */
    public String getCourseType() {
        return mCourseType;
    }

    /**
     * ノード区間間最大実距離長を取得
     *
     * @return 値
     */
    public long getMaxSectionDistance() {
        return mMaxSectionDistance;
    }

    @Override
    public int hashCode() {
        // A null course id contributes 0. This matches equals, where TextUtils.equals treats two
        // null ids as equal.
        int hash = mCourseId != null ? mCourseId.hashCode() : 0;
        // Folds the 64-bit sequence number into the int hash; the compound assignment narrows the
        // long XOR result. Example: seqNo 5 gives 5 ^ 0 = 5, so an id hash h becomes h ^ 5. seqNo
        // 2^32 gives 2^32 ^ 1, whose low 32 bits are 1.
        hash ^= mCourseSeqNo ^ mCourseSeqNo >>> 32;
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        // Any other type, including null, is unequal.
        if (obj instanceof NTBusRouteData) {
            NTBusRouteData data = (NTBusRouteData) obj;
            // Compares only id and sequence number, consistent with hashCode, so instances behave
            // correctly as keys in hash sets and maps.
            return TextUtils.equals(mCourseId, data.mCourseId) && mCourseSeqNo == data.mCourseSeqNo;
        }
        return false;
    }

    /**
     * Mutable and reusable: build may be called repeatedly, and each call produces a separate data
     * object from the current values.
     */
    public static class Builder {
        /** CompanyId */
        private String mCompanyId;
        /** CompanyName */
        private String mCompanyName;
        /** コース向き */
        private String mCourseDir;
        /** コースタイプ */
        private String mCourseType;
        /** CourseId */
        private String mCourseId;
        /** 校正後コースID */
        private String mCourseNumber;
        /** コースSeqNo */
        private long mCourseSeqNo;
        /** ノード区間間最大実距離長 */
        private long mMaxSectionDistance;

        /**
         * Private, so builders come only from NTBusRouteData.builder().
         */
        private Builder() {
        }

        /**
         * CompanyIdを設定
         *
         * @param companyId CompanyId
         * @return Builder
         */
        public Builder companyId(String companyId) {
            mCompanyId = companyId;
            return this;
        }

        /**
         * CompanyNameを設定
         *
         * @param companyName CompanyName
         * @return Builder
         */
        public Builder companyName(String companyName) {
            mCompanyName = companyName;
            return this;
        }

        /**
         * CourseDirを設定
         *
         * @param courseDir courseDir
         * @return Builder
         */
        public Builder courseDir(String courseDir) {
            mCourseDir = courseDir;
            return this;
        }

        /**
         * CourseIdを設定
         *
         * @param courseId CourseId
         * @return Builder
         */
        public Builder courseId(String courseId) {
            // The course id is one half of the identity used by equals and hashCode. Null is
            // allowed.
            mCourseId = courseId;
            return this;
        }

        /**
         * 校正後CourseIdを設定
         *
         * @param courseNumber CourseId
         * @return Builder
         */
        public Builder courseNumber(String courseNumber) {
            mCourseNumber = courseNumber;
            return this;
        }

        /**
         * CourseSeqNoを設定
         *
         * @param courseSeqNo CourseSeqNo
         * @return Builder
         */
        public Builder courseSeqNo(long courseSeqNo) {
            // The sequence number is the other half of the identity used by equals and hashCode.
            mCourseSeqNo = courseSeqNo;
            return this;
        }

        /**
         * CourseTypeを設定
         *
         * @param courseType CourseType
         * @return Builder
         */
        public Builder courseType(String courseType) {
            mCourseType = courseType;
            return this;
        }

        /**
         * ノード区間間最大実距離長を設定
         *
         * @param maxSectionDistance ノード区間間最大実距離長
         * @return Builder
         */
        public Builder maxSectionDistance(long maxSectionDistance) {
            // No range check is done; the value is stored as given, including negatives.
            mMaxSectionDistance = maxSectionDistance;
            return this;
        }

        /**
         * Builderからデータを生成します
         *
         * @return 生成されたデータ
         */
        public NTBusRouteData build() {
            // Performs no validation, so missing fields show up as null or zero in the result.
            return new NTBusRouteData(this);
        }
    }
}
