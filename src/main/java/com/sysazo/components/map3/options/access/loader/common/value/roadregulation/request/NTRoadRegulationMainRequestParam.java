/*
 * Identifies one road regulation main-info request by a mesh name and a road regulation key.
 * Equality and hashing use both values, so two params built from equal mesh names and equal keys
 * compare equal and hash alike, which hash-based collections of params depend on.
 */
package com.sysazo.components.map3.options.access.loader.common.value.roadregulation.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;
import com.sysazo.components.map3.options.access.loader.common.value.roadregulation.NTRoadRegulationKey;

/**
 * 規制・工事情報の主情報リクエストパラメータ
 */
public class NTRoadRegulationMainRequestParam extends NTBaseRequestParams {

    private final NTRoadRegulationKey mKey;
    private final String mMeshName;

    /**
     * Both arguments are stored as given; equals and hashCode call methods on them, so a null here
     * would only fail later with a NullPointerException.
     */
    public NTRoadRegulationMainRequestParam(@NonNull String meshName, @NonNull NTRoadRegulationKey key) {
        mMeshName = meshName;
        mKey = key;
    }

    @NonNull
    public NTRoadRegulationKey getKey() {
        return mKey;
    }

    @NonNull
    public String getMeshName() {
        return mMeshName;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof NTRoadRegulationMainRequestParam) {
            return equals((NTRoadRegulationMainRequestParam) obj);
        }
        return false;
    }

    /**
     * Overload reached only from the public equals after the type check; a param is equal only
     * when both the mesh name and the key match.
     */
    private boolean equals(@NonNull NTRoadRegulationMainRequestParam param) {
        return mMeshName.equals(param.getMeshName()) && mKey.equals(param.getKey());
    }

    @Override
    public int hashCode() {
        // XOR of the two hashes stays consistent with equals, because equal mesh names and equal
        // keys give equal parts.
        return mMeshName.hashCode() ^ mKey.hashCode();
    }

}
