/*
 * Holds one opened-road record: six string fields and a long ordinal number, all filled through a
 * nested Builder. The class has no setters, so a record keeps the values that the builder held
 * when build() ran. equals compares all seven fields, with two nulls counting as equal. hashCode
 * stays consistent with equals because a null field contributes 0 to it.
 */
package com.sysazo.components.map3.render.manager.openedroad;

import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * 開通道路情報を保持するクラス.
 */
public class NTOpenedRoadData {

    /**
     * 道路ID.
     */
    private String mRoadId;

    /**
     * 道路名.
     */
    private String mRoadName;

    /**
     * 属性.
     */
    private String mAttr;

    /**
     * 開始日.
     */
    private String mStartDate;

    /**
     * 終了日.
     */
    private String mEndDate;

    /**
     * メッシュID.
     */
    private String mMesh;

    /**
     * オーディナルNo.
     */
    private long mOrdinalNo;

    /**
     * Builder.
     */
    public static class Builder {
        /**
         * These fields mirror the outer class. A string that is never set stays null, and the
         * ordinal number stays 0.
         */
        private String mRoadId;
        private String mRoadName;
        private String mAttr;
        private String mStartDate;
        private String mEndDate;
        private String mMesh;
        private long mOrdinalNo;

        /**
         * コンストラクタ.
         */
        private Builder() {
        }

        /**
         * 属性を登録する.
         *
         * @param attr 属性.
         */
        public Builder attr(String attr) {
            // Each setter stores its value and returns the same builder, so calls chain. Setting a
            // field twice keeps the last value.
            mAttr = attr;
            return this;
        }

        /**
         * ビルドを行う.
         *
         * @return NTOpenedRoadDataインスタンス.
         */
        public NTOpenedRoadData build() {
            // Each call makes a new instance from the builder's current values, so one builder can
            // produce several records that compare equal.
            return new NTOpenedRoadData(this);
        }

        /**
         * 終了日を登録する.
         *
         * @param endDate 終了日.
         */
        public Builder endDate(String endDate) {
            mEndDate = endDate;
            return this;
        }

        /**
         * メッシュIDを登録する.
         *
         * @param mesh メッシュID.
         */
        public Builder mesh(String mesh) {
            mMesh = mesh;
            return this;
        }

        /**
         * オーディナルNoを登録する.
         *
         * @param ordinalNo オーディナルNo.
         */
        public Builder ordinalNo(long ordinalNo) {
            mOrdinalNo = ordinalNo;
            return this;
        }

        /**
         * 道路IDを登録する.
         *
         * @param roadId 道路ID.
         */
        public Builder roadId(String roadId) {
            mRoadId = roadId;
            return this;
        }

        /**
         * 道路名を登録する.
         *
         * @param roadName 道路名.
         */
        public Builder roadName(String roadName) {
            mRoadName = roadName;
            return this;
        }

        /**
         * 開始日を登録する.
         *
         * @param startDate 開始日.
         */
        public Builder startDate(String startDate) {
            mStartDate = startDate;
            return this;
        }
    }

    /**
     * equals.
     */
    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false without reaching the field
        // comparisons.
        if (!(obj instanceof NTOpenedRoadData)) {
            return false;
        }
        NTOpenedRoadData data = (NTOpenedRoadData) obj;
        // TextUtils.equals treats two nulls as equal. This agrees with hashCode, where a null
        // field adds 0, so records that are equal always hash the same.
        return TextUtils.equals(mRoadId, data.mRoadId)
                && TextUtils.equals(mRoadName, data.mRoadName)
                && TextUtils.equals(mAttr, data.mAttr)
                && TextUtils.equals(mStartDate, data.mStartDate)
                && TextUtils.equals(mEndDate, data.mEndDate)
                && TextUtils.equals(mMesh, data.mMesh)
                && (mOrdinalNo == data.mOrdinalNo);
    }

    /**
     * hashCode.
     */
    @Override
    public int hashCode() {
        // XOR of all field hashes. The cast keeps only the low 32 bits of the ordinal number, e.g.
        // 0x100000005 contributes 5. An unset (null) string field contributes 0.
        return (mRoadId == null ? 0 : mRoadId.hashCode())
                ^ (mRoadName == null ? 0 : mRoadName.hashCode())
                ^ (mAttr == null ? 0 : mAttr.hashCode())
                ^ (mStartDate == null ? 0 : mStartDate.hashCode())
                ^ (mEndDate == null ? 0 : mEndDate.hashCode())
                ^ (mMesh == null ? 0 : mMesh.hashCode())
                ^ (int) mOrdinalNo;
    }

    /**
     * コンストラクタ.
     */
    private NTOpenedRoadData(Builder builder) {
        // The values are copied once, at build time. Builder calls made after build() do not
        // change this record.
        mRoadId = builder.mRoadId;
        mRoadName = builder.mRoadName;
        mAttr = builder.mAttr;
        mStartDate = builder.mStartDate;
        mEndDate = builder.mEndDate;
        mMesh = builder.mMesh;
        mOrdinalNo = builder.mOrdinalNo;
    }

    /**
     * インスタンスを生成するためのBuilderを取得する.
     *
     * @return NTOpenedRoadDataのBuilderクラス.
     */
    @NonNull
    public static Builder builder() {
        // The Builder constructor is private, so code outside this class can only get a builder
        // here. Each call returns a fresh builder with every field unset.
        return new Builder();
    }

    /**
     * The getters return the values exactly as given to the builder. Unset strings are null, and
     * an unset ordinal number is 0.
     */
    public String getAttr() {
        return mAttr;
    }

    public String getEndDate() {
        return mEndDate;
    }

    public String getMesh() {
        return mMesh;
    }

    public long getOrdinalNo() {
        return mOrdinalNo;
    }

    public String getRoadId() {
        return mRoadId;
    }

    public String getRoadName() {
        return mRoadName;
    }

    public String getStartDate() {
        return mStartDate;
    }

}
