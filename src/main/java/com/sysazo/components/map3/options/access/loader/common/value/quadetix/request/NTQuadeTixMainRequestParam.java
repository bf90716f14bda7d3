/*
 * Identifies a QuadeTix request by mesh name and key, either of which may be null; equality and
 * hashing go through null-tolerant Objects helpers so params can serve as map keys.
 */
package com.sysazo.components.map3.options.access.loader.common.value.quadetix.request;

import androidx.annotation.Nullable;

import java.util.Objects;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;
import com.sysazo.components.map3.options.access.loader.common.value.quadetix.NTQuadeTixKey;

/**
 * A class holding parameters by which a request process can be identified.
 */
public class NTQuadeTixMainRequestParam extends NTBaseRequestParams {

    private String mMeshName;
    private NTQuadeTixKey mKey;

    /**
     * Constructor
     *
     * @param meshName MeshName
     * @param key QuadeTixKey
     */
    public NTQuadeTixMainRequestParam(@Nullable String meshName, @Nullable NTQuadeTixKey key) {
        mMeshName = meshName;
        mKey = key;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof NTQuadeTixMainRequestParam) {
            return equals((NTQuadeTixMainRequestParam) o);
        }
        return false;
    }

    private boolean equals(NTQuadeTixMainRequestParam param) {
        // Example: two params with null mesh and null key are equal, and both hash to 0 ^ 0 = 0.
        return Objects.equals(mMeshName, param.getMeshName())
                && Objects.equals(mKey, param.getKey());
    }

    /**
     * Get QuadeTixKey.
     *
     * @return QuadeTixKey
     */
    @Nullable
    public NTQuadeTixKey getKey() {
        return mKey;
    }

    /**
     * Get meshName.
     *
     * @return MeshName
     */
    @Nullable
    public String getMeshName() {
        return mMeshName;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal params always hash alike; key
        // equality defers to NTQuadeTixKey, which compares the data ID and the query map.
        return Objects.hashCode(mMeshName)
                ^ Objects.hashCode(mKey);
    }

}
