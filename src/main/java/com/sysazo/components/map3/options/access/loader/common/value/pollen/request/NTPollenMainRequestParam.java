/*
 * Identifies one pollen main-data request by a mesh name and a pollen key. Both are required to be
 * non-null and are final after construction. equals compares both fields and hashCode XORs their
 * hashes, so equal params always hash alike.
 */
package com.sysazo.components.map3.options.access.loader.common.value.pollen.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;
import com.sysazo.components.map3.options.access.loader.common.value.pollen.NTPollenKey;

public class NTPollenMainRequestParam extends NTBaseRequestParams {

    private final NTPollenKey mKey;
    private final String mMeshName;

    public NTPollenMainRequestParam(@NonNull String meshName, @NonNull NTPollenKey key) {
        this.mMeshName = meshName;
        this.mKey = key;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof NTPollenMainRequestParam) {
            return equals((NTPollenMainRequestParam) obj);
        }
        return false;
    }

    /**
     * Compares the mesh names first and checks the keys only when the names match; both fields are
     * dereferenced without null checks.
     */
    private boolean equals(@NonNull NTPollenMainRequestParam other) {
        return mMeshName.equals(other.getMeshName())
                && mKey.equals(other.getKey());
    }

    @NonNull
    public NTPollenKey getKey() {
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
