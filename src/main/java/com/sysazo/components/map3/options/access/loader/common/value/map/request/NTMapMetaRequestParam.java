/*
 * Request for map meta information, told apart by its key plus the local-mode and update-check
 * flags; requests that differ in either flag are not equal.
 */
package com.sysazo.components.map3.options.access.loader.common.value.map.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;
import com.sysazo.components.map3.options.access.loader.common.value.map.NTMapRequestKey;

/**
 * 地図のメタ情報の取得要求. キー、端末内のデータだけを使うか、保持しているメタ情報の更新確認かを持つ.
 */
public class NTMapMetaRequestParam extends NTBaseRequestParams {

    @NonNull
    private final NTMapRequestKey mKey;
    private final boolean mIsLocalMode;
    private final boolean mIsUpdateCheck;

    public NTMapMetaRequestParam(@NonNull NTMapRequestKey key, boolean isLocalMode) {
        // The two-argument form builds a request with the update-check flag off.
        this(key, isLocalMode, false);
    }

    public NTMapMetaRequestParam(@NonNull NTMapRequestKey key, boolean isLocalMode, boolean isUpdateCheck) {
        mKey = key;
        mIsLocalMode = isLocalMode;
        mIsUpdateCheck = isUpdateCheck;
    }

    @NonNull
    public NTMapRequestKey getKey() {
        return mKey;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof NTMapMetaRequestParam)) {
            return false;
        }
        NTMapMetaRequestParam other = (NTMapMetaRequestParam) obj;
        return mKey.equals(other.mKey) && mIsLocalMode == other.mIsLocalMode && mIsUpdateCheck == other.mIsUpdateCheck;
    }

    @Override
    public int hashCode() {
        // XOR with 1 and 2 puts each flag in its own low bit; e.g. with both flags true, the key
        // hash has its two lowest bits flipped (xor 3).
        return mKey.hashCode() ^ (mIsLocalMode ? 1 : 0) ^ (mIsUpdateCheck ? 2 : 0);
    }
}
