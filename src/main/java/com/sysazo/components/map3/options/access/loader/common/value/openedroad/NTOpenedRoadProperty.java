/*
 * Value describing one opened road: id, name, attribute, start and end dates, mesh and ordinal
 * number, set through the fluent Builder and read back through the getters. Its equals and
 * hashCode make it usable as a HashMap key, which NTOpenedRoadMainInfo uses to group Geobuf trees
 * whose first features share identical properties.
 */
package com.sysazo.components.map3.options.access.loader.common.value.openedroad;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class NTOpenedRoadProperty {

    private String mRoadId;
    private String mRoadName;
    private String mAttr;
    private String mStartDate;
    private String mEndDate;
    private String mMesh;
    private long mOrdinalNo;

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof NTOpenedRoadProperty)) {
            return false;
        }

        final NTOpenedRoadProperty property = (NTOpenedRoadProperty) obj;
        // TextUtils.equals treats two nulls as equal, so properties that both lack the same field
        // still match.
        return (TextUtils.equals(mRoadId, property.mRoadId)
                && TextUtils.equals(mRoadName, property.mRoadName)
                && TextUtils.equals(mAttr, property.mAttr)
                && TextUtils.equals(mStartDate, property.mStartDate)
                && TextUtils.equals(mEndDate, property.mEndDate)
                && TextUtils.equals(mMesh, property.mMesh)
                && mOrdinalNo == property.mOrdinalNo);
    }

    @Override
    public int hashCode() {
        // Every string field except endDate must be non-null before hashing; only endDate, which
        // the parser does not require, is guarded. The long ordinal is cast to its low 32 bits,
        // for example 4294967301 hashes like 5, and equal properties still hash alike.
        return mRoadId.hashCode()
                ^ mRoadName.hashCode()
                ^ mAttr.hashCode()
                ^ mStartDate.hashCode()
                ^ (mEndDate == null ? 0 : mEndDate.hashCode())
                ^ mMesh.hashCode()
                ^ (int)mOrdinalNo;
    }

    private NTOpenedRoadProperty(Builder builder) {
        mRoadId = builder.mRoadId;
        mRoadName = builder.mRoadName;
        mAttr = builder.mAttr;
        mStartDate = builder.mStartDate;
        mEndDate = builder.mEndDate;
        mMesh = builder.mMesh;
        mOrdinalNo = builder.mOrdinalNo;
    }

    @NonNull
    public static Builder builder() {
        return new Builder();
    }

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

    /**
     * Unset fields stay null, or 0 for ordinalNo; setters may be called in any order, and build
     * copies the current values into a new property, so one builder can produce several instances.
     */
    public static class Builder {

        private String mRoadId;
        private String mRoadName;
        private String mAttr;
        private String mStartDate;
        private String mEndDate;
        private String mMesh;
        private long mOrdinalNo;

        private Builder() {
        }

        public Builder attr(String attr) {
            mAttr = attr;
            return this;
        }

        public NTOpenedRoadProperty build() {
            return new NTOpenedRoadProperty(this);
        }

        public Builder endDate(String endDate) {
            mEndDate = endDate;
            return this;
        }

        public Builder mesh(String mesh) {
            mMesh = mesh;
            return this;
        }

        public Builder ordinalNo(long ordinalNo) {
            mOrdinalNo = ordinalNo;
            return this;
        }

        public Builder roadId(String roadId) {
            mRoadId = roadId;
            return this;
        }

        public Builder roadName(String roadName) {
            mRoadName = roadName;
            return this;
        }

        public Builder startDate(String startDate) {
            mStartDate = startDate;
            return this;
        }

    }
}
