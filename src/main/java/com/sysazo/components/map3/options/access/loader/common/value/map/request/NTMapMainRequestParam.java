/*
 * Holds the parameters of one main map request, set once in the constructor: a request key, an
 * optional mesh name, a local-mode flag and a draw priority. equals and hashCode use only the key,
 * mesh name and draw priority, so two requests that differ only in local mode are equal and share
 * a hash.
 */
package com.sysazo.components.map3.options.access.loader.common.value.map.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;
import com.sysazo.components.map3.options.access.loader.common.value.map.NTMapRequestKey;

import java.util.Objects;

public class NTMapMainRequestParam extends NTBaseRequestParams {

    private NTMapRequestKey mKey;

    private String mMeshName;

    private Boolean mIsLocalMode;

    private NTMapDataType.NTMapDrawPriority mDrawPriority;

    /**
     * The key and draw priority must be non-null, because equals and hashCode call methods on them
     * directly. The mesh name may be null.
     */
    public NTMapMainRequestParam(@NonNull NTMapRequestKey key, @Nullable String meshName, boolean isLocalMode, NTMapDataType.NTMapDrawPriority drawPriority) {
        mKey = key;
        mMeshName = meshName;
        mIsLocalMode = isLocalMode;
        mDrawPriority = drawPriority;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof NTMapMainRequestParam) {
            return equals((NTMapMainRequestParam) obj);
        }
        return false;
    }

    private boolean equals(NTMapMainRequestParam obj) {
        return mKey.equals(obj.getKey()) &&
                Objects.equals(mMeshName, obj.getMeshName()) &&
                mDrawPriority.equals(obj.getDrawPriority());
    }

    public NTMapDataType.NTMapDrawPriority getDrawPriority() {
        return mDrawPriority;
    }

    public NTMapRequestKey getKey() {
        return mKey;
    }

    @Nullable
    public String getMeshName() {
        return mMeshName;
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null mesh name, so a null mesh adds nothing to the XOR.
        // This matches Objects.equals, which treats two null names as equal.
        return mKey.hashCode() ^
                Objects.hashCode(mMeshName) ^
                mDrawPriority.hashCode();
    }

    public boolean isLocalMode() {
        return mIsLocalMode;
    }
}
