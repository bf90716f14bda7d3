/*
 * Request key for annotation meta information: an annotation key plus local-mode and update-check
 * flags. All three take part in equality, so requests that differ only by a flag are separate
 * queue or cache entries.
 */
package com.sysazo.components.map3.options.access.loader.common.value.annotation.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.NTMapAnnotationKey;

/**
 * 注記のメタ情報の取得要求. キー、端末内のデータだけを使うか、保持しているメタ情報の更新確認かを持つ.
 */
public class NTMapAnnotationMetaRequestParam extends NTBaseRequestParams {

    @NonNull
    private final NTMapAnnotationKey mKey;
    private final boolean mIsLocalMode;
    private final boolean mIsUpdateCheck;

    /**
     * Sets the update check to false.
     */
    public NTMapAnnotationMetaRequestParam(@NonNull NTMapAnnotationKey key, boolean isLocalMode) {
        this(key, isLocalMode, false);
    }

    public NTMapAnnotationMetaRequestParam(@NonNull NTMapAnnotationKey key, boolean isLocalMode, boolean isUpdateCheck) {
        mKey = key;
        mIsLocalMode = isLocalMode;
        mIsUpdateCheck = isUpdateCheck;
    }

    @NonNull
    public NTMapAnnotationKey getKey() {
        return mKey;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof NTMapAnnotationMetaRequestParam)) {
            return false;
        }
        NTMapAnnotationMetaRequestParam other = (NTMapAnnotationMetaRequestParam) obj;
        // mKey must not be null here, because its equals is called directly.
        return mKey.equals(other.mKey) && mIsLocalMode == other.mIsLocalMode && mIsUpdateCheck == other.mIsUpdateCheck;
    }

    @Override
    public int hashCode() {
        // The flags are XORed into separate low bits, so for a key hash of 8 the four flag
        // combinations give 8, 9, 10 and 11, and equal params get equal hashes.
        return mKey.hashCode() ^ (mIsLocalMode ? 1 : 0) ^ (mIsUpdateCheck ? 2 : 0);
    }
}
