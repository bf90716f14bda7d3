/*
 * Immutable parameter for a wind map main request, combining a mesh name with an NTWindblowKey.
 * Because equals and hashCode cover both fields, two params for the same mesh and key are
 * interchangeable as cache or request-set keys.
 */
package com.sysazo.components.map3.options.access.loader.common.value.windblow.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;
import com.sysazo.components.map3.options.access.loader.common.value.windblow.NTWindblowKey;

/**
 * 風のマップのリクエストAPIのリクエストパラメータクラス。
 */
public class NTWindblowMainRequestParam extends NTBaseRequestParams {

    private final NTWindblowKey mKey;
    private final String mMeshName;

    public NTWindblowMainRequestParam(@NonNull String meshName, @NonNull NTWindblowKey key) {
        mMeshName = meshName;
        mKey = key;
    }

    @NonNull
    public NTWindblowKey getKey() {
        return mKey;
    }

    @NonNull
    public String getMeshName() {
        return mMeshName;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (o instanceof NTWindblowMainRequestParam) {
            return equals((NTWindblowMainRequestParam) o);
        }
        return false;
    }

    private boolean equals(@NonNull NTWindblowMainRequestParam requestParam) {
        // Requires both an equal mesh name and an equal key, which in turn means the same target
        // time and range.
        return mMeshName.equals(requestParam.getMeshName())
                && mKey.equals(requestParam.getKey());
    }

    @Override
    public int hashCode() {
        int hash = mMeshName.hashCode();
        // XOR of the two hashes; e.g. 12 and 5 give 9, so equal params always produce the same
        // value.
        hash ^= mKey.hashCode();
        return hash;
    }
}
