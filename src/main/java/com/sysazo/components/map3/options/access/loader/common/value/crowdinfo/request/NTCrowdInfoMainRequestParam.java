/*
 * Request parameter that identifies crowd data by mesh name and an NTCrowdInfoKey. equals and
 * hashCode use both fields and delegate to the key's own equality. Requests for the same mesh,
 * time and range are therefore equal.
 */
package com.sysazo.components.map3.options.access.loader.common.value.crowdinfo.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;
import com.sysazo.components.map3.options.access.loader.common.value.crowdinfo.NTCrowdInfoKey;

public class NTCrowdInfoMainRequestParam extends NTBaseRequestParams {

    private final String mMeshName;
    private final NTCrowdInfoKey mKey;

    public NTCrowdInfoMainRequestParam(@NonNull String meshName, @NonNull NTCrowdInfoKey key) {
        mMeshName = meshName;
        mKey = key;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj instanceof NTCrowdInfoMainRequestParam) {
            return equals((NTCrowdInfoMainRequestParam) obj);
        }

        return false;
    }

    private boolean equals(@NonNull NTCrowdInfoMainRequestParam param) {
        // Both fields must be non-null, as the constructor requires, because each one is
        // dereferenced here.
        return mMeshName.equals(param.getMeshName()) && mKey.equals(param.getKey());
    }

    @NonNull
    public NTCrowdInfoKey getKey() {
        return mKey;
    }

    @NonNull
    public String getMeshName() {
        return mMeshName;
    }

    @Override
    public int hashCode() {
        return mMeshName.hashCode() ^ mKey.hashCode();
    }
}
