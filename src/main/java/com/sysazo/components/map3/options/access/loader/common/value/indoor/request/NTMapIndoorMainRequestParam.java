/*
 * Request parameter that identifies a floor binary by its mesh name. Both equals and hashCode use
 * only that name, so two instances with the same name, or both with a null name, count as the same
 * key in hash-based collections.
 */
package com.sysazo.components.map3.options.access.loader.common.value.indoor.request;

import androidx.annotation.Nullable;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;

/**
 * フロアBINリクエストパラメータ
 */
public class NTMapIndoorMainRequestParam extends NTBaseRequestParams {

    /** フロアデータメッシュ名 */
    private String mMeshName;

    public NTMapIndoorMainRequestParam(@Nullable final String meshName) {
        mMeshName = meshName;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof NTMapIndoorMainRequestParam) {
            return equals((NTMapIndoorMainRequestParam) o);
        }
        return false;
    }

    private boolean equals(final NTMapIndoorMainRequestParam key) {
        // Null-safe comparison: a null name matches only another null name.
        return mMeshName == null ? key.getMeshName() == null : mMeshName.equals(key.getMeshName());
    }

    @Nullable
    public String getMeshName() {
        return mMeshName;
    }

    @Override
    public int hashCode() {
        // A null name hashes to 0, which keeps hashing consistent with equals treating two nulls
        // as equal.
        return mMeshName == null ? 0 : mMeshName.hashCode();
    }

}
