/*
 * Request parameter for customized route data, keyed only by mesh name. equals and hashCode both
 * use the mesh name string, so two requests for the same mesh compare equal and hash alike.
 */
package com.sysazo.components.map3.options.access.loader.common.value.customizedrouteinfo.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;

public class NTCustomizedRouteInfoMainRequestParam extends NTBaseRequestParams {

    private String mMeshName;

    public NTCustomizedRouteInfoMainRequestParam(@NonNull String meshName) {
        mMeshName = meshName;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj instanceof NTCustomizedRouteInfoMainRequestParam) {
            return equals((NTCustomizedRouteInfoMainRequestParam) obj);
        }

        return false;
    }

    private boolean equals(NTCustomizedRouteInfoMainRequestParam param) {
        // The mesh name is dereferenced without a check, so it must be non-null, as the
        // constructor demands.
        return mMeshName.equals(param.getMeshName());
    }

    @NonNull
    public String getMeshName() {
        return mMeshName;
    }

    @Override
    public int hashCode() {
        return mMeshName.hashCode();
    }
}
