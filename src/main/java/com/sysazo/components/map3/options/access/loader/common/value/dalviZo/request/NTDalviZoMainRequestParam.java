/*
 * Immutable parameter for one main request, pairing a mesh name with a key. Equality and hashing
 * both use the two fields, so an instance can serve as a map or set key: equal params always hash
 * alike.
 */
package com.sysazo.components.map3.options.access.loader.common.value.dalviZo.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;
import com.sysazo.components.map3.options.access.loader.common.value.dalviZo.NTDalviZoKey;

/**
 * UVのメインAPIリクエストのリクエストパラメータクラス。
 */
public class NTDalviZoMainRequestParam extends NTBaseRequestParams {

    private final NTDalviZoKey mKey;

    private final String mMeshName;

    public NTDalviZoMainRequestParam(@NonNull String meshName, @NonNull NTDalviZoKey key) {
        mMeshName = meshName;
        mKey = key;
    }

    @NonNull
    public NTDalviZoKey getKey() {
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
        } else if (o instanceof NTDalviZoMainRequestParam) {
            return equals((NTDalviZoMainRequestParam) o);
        }
        return false;
    }

    private boolean equals(@NonNull NTDalviZoMainRequestParam requestParam) {
        // Both fields must match. They are non-null by contract, so they are compared without null
        // checks.
        return mMeshName.equals(requestParam.getMeshName())
                && mKey.equals(requestParam.getKey());
    }

    @Override
    public int hashCode() {
        int hash = mMeshName.hashCode();
        // The two hashes are combined by XOR; e.g. a mesh hash of 6 and a key hash of 3 give 5.
        hash ^= mKey.hashCode();
        return hash;
    }
}
