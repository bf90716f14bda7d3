/*
 * Holds a mesh name and a regulation key as the parameters of a regulation main request. Either
 * value may be null, and equality and hashing cover both values so that equal requests can be
 * matched as map or set keys.
 */
package com.sysazo.components.map3.options.access.loader.common.value.definedregulation.request;

import androidx.annotation.Nullable;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;
import com.sysazo.components.map3.options.access.loader.common.value.definedregulation.NTDefinedRegulationKey;

/**
 * 規制メインリクエスト用パラメータ。
 */
public class NTDefinedRegulationMainRequestParam extends NTBaseRequestParams {

    private String mMeshName;

    private NTDefinedRegulationKey mKey;

    public NTDefinedRegulationMainRequestParam(@Nullable String meshName, @Nullable NTDefinedRegulationKey key) {
        mMeshName = meshName;
        mKey = key;
    }

    @Override
    public int hashCode() {
        // XORs the two hashes and counts a null field as 0, so equal params always get equal
        // hashes.
        return (mMeshName == null ? 0 : mMeshName.hashCode()) ^ (mKey == null ? 0 : mKey.hashCode());
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (o instanceof NTDefinedRegulationMainRequestParam) {
            return equals((NTDefinedRegulationMainRequestParam) o);
        }
        return false;
    }

    private boolean equals(NTDefinedRegulationMainRequestParam callback) {
        // Two nulls count as equal, while a null on only one side makes the params unequal;
        // non-null values are compared with their own equals.
        return (mMeshName == null ? callback.getMeshName() == null : mMeshName.equals(callback.getMeshName()))
                && (mKey == null ? callback.getKey() == null : mKey.equals(callback.getKey()));
    }

    @Nullable
    public NTDefinedRegulationKey getKey() {
        return mKey;
    }

    @Nullable
    public String getMeshName() {
        return mMeshName;
    }
}
