/*
 * Describes one annotation placed along a line: its mesh, main and sub names, their codes, the
 * line code, an ordinal number, a count ID and a target index. Instances are made only through the
 * Builder, whose chained setters collect values that build copies into a new object. Identity is
 * defined by text alone: equals and hashCode look only at the mesh, main name and sub name.
 */
package com.sysazo.components.map3.render.manager.annotationalongline;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class NTAnnotationAlongLineData {
    private String mMainName;
    private long mMainNameNtjCode;
    private String mMesh;
    private long mOrdinalNo;
    private long mSubNameNtjCode;
    private long mLineNtjCode;
    private String mSubName;
    private long mCountId;
    private String mTargetIndex;

    /**
     * Copies every value from the builder, so changing or reusing the builder after build does not
     * change objects already built. Values that were never set stay 0 for numbers and null for
     * strings.
     */
    private NTAnnotationAlongLineData(Builder builder) {
        mMesh = builder.mMesh;
        mOrdinalNo = builder.mOrdinalNo;
        mLineNtjCode = builder.mLineNtjCode;
        mMainName = builder.mMainName;
        mSubName = builder.mSubName;
        mCountId = builder.mCountId;
        mTargetIndex = builder.mTargetIndex;
        mMainNameNtjCode = builder.mMainNameNtjCode;
        mSubNameNtjCode = builder.mSubNameNtjCode;
    }

    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    public long getCountId() {
        return mCountId;
    }

    public long getLineNtjCode() {
        return mLineNtjCode;
    }

    public String getMainName() {
        return mMainName;
    }

    public long getMainNameNtjCode() {
        return mMainNameNtjCode;
    }

    public String getMesh() {
        return mMesh;
    }

    public long getOrdinalNo() {
        return mOrdinalNo;
    }

    public String getSubName() {
        return mSubName;
    }

    public long getSubNameNtjCode() {
        return mSubNameNtjCode;
    }

    public String getTargetIndex() {
        return mTargetIndex;
    }

    @Override // java.lang.Object
    public boolean equals(Object o) {
        // TextUtils.equals treats two nulls as equal. Two entries with mesh A, main name X and no
        // sub name are therefore equal even if their count IDs, ordinal numbers or codes differ,
        // so a set or map keeps only one of them.
        boolean isTextMatch = false;
        if (!(o instanceof NTAnnotationAlongLineData)) {
            return false;
        }
        NTAnnotationAlongLineData other = (NTAnnotationAlongLineData) o;
        if (TextUtils.equals(this.mMesh, other.mMesh) && TextUtils.equals(this.mMainName, other.mMainName) && TextUtils.equals(this.mSubName, other.mSubName)) {
            isTextMatch = true;
        }
        return isTextMatch;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // A null mesh, main name or sub name counts as 0, matching equals, which accepts nulls.
        // With XOR, swapping main and sub name gives the same hash, but equals still tells them
        // apart.
        return (this.mMesh == null ? 0 : this.mMesh.hashCode())
                ^ (this.mMainName == null ? 0 : this.mMainName.hashCode())
                ^ (this.mSubName == null ? 0 : this.mSubName.hashCode());
    }

    /**
     * Its constructor is private, so builder() is the only way to get an instance. Each setter
     * returns the same builder, so calls can be chained, and a later call to the same setter
     * overwrites the earlier value.
     */
    public static class Builder {
        private long mLineNtjCode;
        private String mMainName;
        private long mMainNameNtjCode;
        private String mMesh;
        private long mOrdinalNo;
        private long mSubNameNtjCode;
        private String mSubName;
        private long mCountId;
        private String mTargetIndex;

        private Builder() {
        }

        public NTAnnotationAlongLineData build() {
            return new NTAnnotationAlongLineData(this);
        }

        public Builder countId(long countId) {
            mCountId = countId;
            return this;
        }

        public Builder lineNtjCode(long lineNtjCode) {
            mLineNtjCode = lineNtjCode;
            return this;
        }

        public Builder mainName(String mainName) {
            mMainName = mainName;
            return this;
        }

        public Builder mainNameNtjCode(long mainNameNtjCode) {
            mMainNameNtjCode = mainNameNtjCode;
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

        public Builder subName(String subName) {
            mSubName = subName;
            return this;
        }

        public Builder subNameNtjCode(long subNameNtjCode) {
            mSubNameNtjCode = subNameNtjCode;
            return this;
        }

        public Builder targetIndex(String targetIndex) {
            mTargetIndex = targetIndex;
            return this;
        }
    }
}
