/*
 * Request key that pairs a mesh name with an opened-road key. Equality and hashing both use the
 * two fields, so two requests for the same mesh and key are interchangeable as map or set keys.
 */
package com.sysazo.components.map3.options.access.loader.common.value.openedroad.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;
import com.sysazo.components.map3.options.access.loader.common.value.openedroad.NTOpenedRoadKey;

public class NTOpenedRoadMainRequestParam extends NTBaseRequestParams {

    private String mMeshName;
    private NTOpenedRoadKey mKey;

    public NTOpenedRoadMainRequestParam(@NonNull String meshName, @NonNull NTOpenedRoadKey key) {
        mMeshName = meshName;
        mKey = key;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (other instanceof NTOpenedRoadMainRequestParam) {
            return equals((NTOpenedRoadMainRequestParam) other);
        }
        return false;
    }

    private boolean equals(NTOpenedRoadMainRequestParam other) {
        return mMeshName.equals(other.getMeshName()) && mKey.equals(other.getKey());
    }

    @NonNull
    public NTOpenedRoadKey getKey() {
        return mKey;
    }

    @NonNull
    public String getMeshName() {
        return mMeshName;
    }

    @Override
    public int hashCode() {
        // XOR of the two field hashes stays consistent with equals, because equal params have
        // equal mesh names and equal keys.
        return mMeshName.hashCode() ^ mKey.hashCode();
    }
}
