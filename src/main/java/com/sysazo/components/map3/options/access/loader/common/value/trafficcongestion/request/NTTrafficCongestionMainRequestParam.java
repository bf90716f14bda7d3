/*
 * Request parameter that pairs a mesh name with an NTTrafficCongestionKey, either of which may be
 * null. equals and hashCode work over both fields, so two requests for the same mesh and key
 * compare equal.
 */
package com.sysazo.components.map3.options.access.loader.common.value.trafficcongestion.request;

import androidx.annotation.Nullable;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;
import com.sysazo.components.map3.options.access.loader.common.value.trafficcongestion.NTTrafficCongestionKey;

/**
 * 渋滞情報リクエストパラメータ.
 */
public class NTTrafficCongestionMainRequestParam extends NTBaseRequestParams {

    private String mMeshName;

    private NTTrafficCongestionKey mKey;

    public NTTrafficCongestionMainRequestParam(@Nullable String meshName, @Nullable NTTrafficCongestionKey key) {
        mMeshName = meshName;
        mKey = key;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof NTTrafficCongestionMainRequestParam) {
            return equals((NTTrafficCongestionMainRequestParam) obj);
        }
        return false;
    }

    private boolean equals(NTTrafficCongestionMainRequestParam obj) {
        // Null-safe comparison: two nulls match, a null and a non-null do not, and the keys must
        // agree on date and both flags.
        return (mMeshName == null ? obj.getMeshName() == null : mMeshName.equals(obj.getMeshName()))
                && (mKey == null ? obj.getKey() == null : mKey.equals(obj.getKey()));
    }

    @Nullable
    public NTTrafficCongestionKey getKey() {
        return mKey;
    }

    @Nullable
    public String getMeshName() {
        return mMeshName;
    }

    @Override
    public int hashCode() {
        // A null field adds 0, so equal params always give equal hashes, as equals requires.
        return (mMeshName == null ? 0 : mMeshName.hashCode()) ^ (mKey == null ? 0 : mKey.hashCode());
    }
}
