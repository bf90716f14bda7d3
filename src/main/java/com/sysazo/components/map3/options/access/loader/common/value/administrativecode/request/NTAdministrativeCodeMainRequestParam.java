/*
 * Identifies an administrative-code request by a mesh name and a zoom-level key, with equality and
 * hashing over both so equal requests match.
 */
package com.sysazo.components.map3.options.access.loader.common.value.administrativecode.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;
import com.sysazo.components.map3.options.access.loader.common.value.administrativecode.NTAdministrativeCodeKey;

public class NTAdministrativeCodeMainRequestParam extends NTBaseRequestParams {

    /**
     * Set only in the constructor, and equals and hashCode depend on these fields, so they must
     * not change while the param is held in a hashed collection.
     */
    private String mMeshName;
    private NTAdministrativeCodeKey mKey;

    public NTAdministrativeCodeMainRequestParam(@NonNull String meshName, @NonNull NTAdministrativeCodeKey administrativeCodeKey) {
        mMeshName = meshName;
        mKey = administrativeCodeKey;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) return false;
        if (object instanceof NTAdministrativeCodeMainRequestParam) return equals((NTAdministrativeCodeMainRequestParam) object);
        return false;
    }

    private boolean equals(NTAdministrativeCodeMainRequestParam param) {
        if (!mMeshName.equals(param.getMeshName())) return false;
        if (!mKey.equals(param.getKey())) return false;
        return true;
    }

    @NonNull
    public NTAdministrativeCodeKey getKey() {
        return mKey;
    }

    @NonNull
    public String getMeshName() {
        return mMeshName;
    }

    @Override
    public int hashCode() {
        // XOR of mesh-name and key hashes; both fields must be non-null, as the constructor's
        // @NonNull demands, or this throws.
        int code = mMeshName.hashCode();
        code ^= mKey.hashCode();
        return code;
    }
}
