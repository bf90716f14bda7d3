/*
 * Request parameter for detailed VICS data, identified only by a mesh name that may be null;
 * equals and hashCode use that name alone.
 */
package com.sysazo.components.map3.options.access.loader.common.value.trafficfine.request;

import androidx.annotation.Nullable;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;

/**
 * VICS渋滞情報詳細リクエストパラメータ.
 */
public class NTTrafficFineMainRequestParam extends NTBaseRequestParams {

    private String mMeshName;

    public NTTrafficFineMainRequestParam(@Nullable String meshName) {
        mMeshName = meshName;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof NTTrafficFineMainRequestParam) {
            return equals((NTTrafficFineMainRequestParam) obj);
        }
        return false;
    }

    private boolean equals(NTTrafficFineMainRequestParam obj) {
        // Two null names are equal; a null name never equals a non-null one.
        return mMeshName == null ? obj.getMeshName() == null : mMeshName.equals(obj.getMeshName());
    }

    @Nullable
    public String getMeshName() {
        return mMeshName;
    }

    @Override
    public int hashCode() {
        // A null name hashes to 0, consistent with equals treating two nulls as equal.
        return mMeshName == null ? 0 : mMeshName.hashCode();
    }
}
