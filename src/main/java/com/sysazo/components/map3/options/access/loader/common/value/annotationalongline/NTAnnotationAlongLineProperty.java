/*
 * Describes one along-line annotation feature: mesh, ordinal number, three codes, two names, count
 * ID and target index. It has no setters and is built only through the nested Builder, because the
 * constructor is private. Equality uses only mesh, ordinal number and count ID, and hashCode uses
 * mesh and count ID. Instances therefore act as deduplication keys in hash maps even when their
 * names or codes differ.
 */
package com.sysazo.components.map3.options.access.loader.common.value.annotationalongline;

import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * 注記（道なり）リマップ後情報クラス.<br>
 */
public class NTAnnotationAlongLineProperty {

    private String mMesh;
    private long mOrdinalNo;
    private long mLineNtjCode;
    private long mMainNameNtjCode;
    private long mSubNameNtjCode;
    private String mMainName;
    private String mSubName;
    private long mCountId;
    private String mTargetIndex;

    @Override
    public boolean equals(Object o) {
        // Fields other than mesh, ordinal number and count ID are ignored, so two properties with
        // different names or codes but the same three values are equal.
        if (!(o instanceof NTAnnotationAlongLineProperty)) {
            return false;
        }
        final NTAnnotationAlongLineProperty other = (NTAnnotationAlongLineProperty) o;
        // TextUtils.equals lets two null meshes compare equal.
        if (!TextUtils.equals(mMesh, other.mMesh)) {
            return false;
        }
        if (mOrdinalNo != other.mOrdinalNo) {
            return false;
        }
        if (mCountId != other.mCountId) {
            return false;
        }
        return true;
    }

    /**
     * Copies each builder field, so later setter calls on the same builder do not change a
     * property that is already built.
     */
    private NTAnnotationAlongLineProperty(Builder builder) {
        mMesh = builder.mMesh;
        mOrdinalNo = builder.mOrdinalNo;
        mLineNtjCode = builder.mLineNtjCode;
        mMainNameNtjCode = builder.mMainNameNtjCode;
        mSubNameNtjCode = builder.mSubNameNtjCode;
        mMainName = builder.mMainName;
        mSubName = builder.mSubName;
        mCountId = builder.mCountId;
        mTargetIndex = builder.mTargetIndex;
    }

    /**
     * ビルダーを生成.
     *
     * @return ビルダー
     */
    @NonNull
    static public Builder builder() {
        // Each call gives a fresh builder whose unset longs stay 0 and whose unset strings stay
        // null.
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

    @Override
    public int hashCode() {
        // The cast keeps only the low 32 bits of the count ID. For example, count IDs 5 and
        // 4294967301 give the same hash for one mesh, though equals still tells them apart.
        // Leaving out the ordinal number still keeps equal objects hashing alike, since equality
        // also requires equal mesh and count ID.
        return mMesh.hashCode() ^ (int) mCountId;
    }

    /**
     * Each setter stores its value and returns the builder itself so calls chain. The builder
     * keeps its values after build, so it can produce further properties that share the earlier
     * settings.
     */
    static public class Builder {

        private String mMesh;
        private long mOrdinalNo;
        private long mLineNtjCode;
        private long mMainNameNtjCode;
        private long mSubNameNtjCode;
        private String mMainName;
        private String mSubName;
        private long mCountId;
        private String mTargetIndex;

        private Builder() {

        }

        public NTAnnotationAlongLineProperty build() {
            return new NTAnnotationAlongLineProperty(this);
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
