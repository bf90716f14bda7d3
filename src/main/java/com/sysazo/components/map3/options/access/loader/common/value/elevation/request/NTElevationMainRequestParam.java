/*
 * Holds the mesh name that identifies an elevation main request. Equality and hashing use only
 * that name, so two params for the same mesh act as the same key.
 */
package com.sysazo.components.map3.options.access.loader.common.value.elevation.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;

public class NTElevationMainRequestParam extends NTBaseRequestParams {

    private final String mMeshName;

    /**
     * The name must not be null, because hashCode and equals call its methods directly and would
     * throw.
     */
    public NTElevationMainRequestParam(@NonNull String meshName) {
        mMeshName = meshName;
    }

    @Override
    public int hashCode() {
        return mMeshName.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (o instanceof NTElevationMainRequestParam) {
            return equals((NTElevationMainRequestParam) o);
        }
        return false;
    }

    private boolean equals(@NonNull NTElevationMainRequestParam callback) {
        return mMeshName.equals(callback.getMeshName());
    }

    @NonNull
    public String getMeshName() {
        return mMeshName;
    }
}
