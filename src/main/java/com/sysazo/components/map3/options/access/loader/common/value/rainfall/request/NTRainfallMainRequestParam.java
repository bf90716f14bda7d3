/*
 * Identifies one rainfall main-data request by a mesh name and a rainfall key. Both are required
 * to be non-null and are final after construction. equals compares both fields and hashCode XORs
 * their hashes, so params with an equal name and an equal key are interchangeable.
 */
package com.sysazo.components.map3.options.access.loader.common.value.rainfall.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;
import com.sysazo.components.map3.options.access.loader.common.value.rainfall.NTRainfallKey;

public class NTRainfallMainRequestParam extends NTBaseRequestParams {

    private final NTRainfallKey mKey;
    private final String mMeshName;

    public NTRainfallMainRequestParam(@NonNull String meshName, @NonNull NTRainfallKey key) {
        this.mMeshName = meshName;
        this.mKey = key;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof NTRainfallMainRequestParam) {
            return equals((NTRainfallMainRequestParam) obj);
        }
        return false;
    }

    /**
     * Compares the mesh names first and checks the keys only when the names match; both fields are
     * dereferenced without null checks.
     */
    private boolean equals(@NonNull NTRainfallMainRequestParam other) {
        return mMeshName.equals(other.getMeshName())
                && mKey.equals(other.getKey());
    }

    @NonNull
    public NTRainfallKey getKey() {
        return mKey;
    }

    @NonNull
    public String getMeshName() {
        return mMeshName;
    }

    @Override
    public int hashCode() {
        return mMeshName.hashCode() ^ mKey.hashCode();
    }
}
