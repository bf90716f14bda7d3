/*
 * Identifies one customized route shape fetch by route ID and mesh name; both must be non-null
 * because equals and hashCode call methods on them directly.
 */
package com.sysazo.components.map3.options.access.loader.common.value.customizedrouteshape.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;

/**
 * カスタマイズルート形状の要求: ルートIDとメッシュ. 両方が等しい要求は同じもの.
 */
public class NTCustomizedRouteShapeMainRequestParam extends NTBaseRequestParams {

    private final String mRouteId;
    private final String mMeshName;

    public NTCustomizedRouteShapeMainRequestParam(@NonNull String routeId, @NonNull String meshName) {
        mRouteId = routeId;
        mMeshName = meshName;
    }

    @NonNull
    public String getRouteId() {
        return mRouteId;
    }

    @NonNull
    public String getMeshName() {
        return mMeshName;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof NTCustomizedRouteShapeMainRequestParam)) {
            return false;
        }
        final NTCustomizedRouteShapeMainRequestParam other = (NTCustomizedRouteShapeMainRequestParam) obj;
        return mRouteId.equals(other.mRouteId) && mMeshName.equals(other.mMeshName);
    }

    @Override
    public int hashCode() {
        // Combines both hashes with the 31 multiplier, so swapping route ID and mesh name usually
        // gives a different hash, while equal params always hash alike.
        return mRouteId.hashCode() * 31 + mMeshName.hashCode();
    }
}
