/*
 * Pairs a mesh name with a bus route key as the parameters of one request. Both fields are set
 * only in the constructor, and equals and hashCode both use exactly these two fields, so two
 * instances built from equal values match as map keys or set members.
 */
package com.sysazo.components.map3.options.access.loader.common.value.busroute.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;
import com.sysazo.components.map3.options.access.loader.common.value.busroute.NTBusRouteKey;

public class NTBusRouteMainRequestParam extends NTBaseRequestParams {

    private String mMeshName;
    private NTBusRouteKey mKey;

    public NTBusRouteMainRequestParam(@NonNull String meshName, @NonNull NTBusRouteKey key) {
        mMeshName = meshName;
        mKey = key;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (object instanceof NTBusRouteMainRequestParam) {
            return equals((NTBusRouteMainRequestParam) object);
        }
        return false;
    }

    private boolean equals(NTBusRouteMainRequestParam param) {
        return mMeshName.equals(param.getMeshName()) && mKey.equals(param.getKey());
    }

    @NonNull
    public NTBusRouteKey getKey() {
        return mKey;
    }

    @NonNull
    public String getMeshName() {
        return mMeshName;
    }

    @Override
    public int hashCode() {
        // Combines both field hashes by XOR, which keeps equal parameters at equal hashes as
        // equals requires.
        return mMeshName.hashCode() ^ mKey.hashCode();
    }
}
