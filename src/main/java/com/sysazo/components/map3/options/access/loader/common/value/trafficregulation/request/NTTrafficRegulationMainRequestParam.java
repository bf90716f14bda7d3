/*
 * Request key for loading traffic regulation main data, made of a mesh name and a regulation key
 * that may each be null. Equality and hashing both use exactly these two fields, so two params
 * built from equal values can stand in for each other as map or cache keys.
 */
package com.sysazo.components.map3.options.access.loader.common.value.trafficregulation.request;

import androidx.annotation.Nullable;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;
import com.sysazo.components.map3.options.access.loader.common.value.trafficregulation.NTTrafficRegulationKey;

import java.util.Objects;

public class NTTrafficRegulationMainRequestParam extends NTBaseRequestParams {

    /** メッシュ名 */
    private String mMeshName;

    /** 規制情報のキー */
    private NTTrafficRegulationKey mKey;

    public NTTrafficRegulationMainRequestParam(@Nullable String meshName, @Nullable NTTrafficRegulationKey key) {
        mMeshName = meshName;
        mKey = key;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (object instanceof NTTrafficRegulationMainRequestParam) {
            // The cast makes this call go to the private typed overload below rather than back
            // into this method.
            return equals((NTTrafficRegulationMainRequestParam)object);
        }
        return false;
    }

    /**
     * Objects.equals treats two nulls as equal, so two params that both have a null mesh name and
     * a null key match.
     */
    private boolean equals(NTTrafficRegulationMainRequestParam param) {
        return Objects.equals(mMeshName, param.getMeshName())
                && Objects.equals(mKey, param.getKey());
    }

    @Nullable
    public NTTrafficRegulationKey getKey() {
        return mKey;
    }

    @Nullable
    public String getMeshName() {
        return mMeshName;
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for null, which keeps the hash consistent with the
        // null-tolerant equality above.
        return Objects.hashCode(mMeshName) ^ Objects.hashCode(mKey);
    }
}
