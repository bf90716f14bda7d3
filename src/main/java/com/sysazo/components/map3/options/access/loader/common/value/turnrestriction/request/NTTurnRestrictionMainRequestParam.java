/*
 * Request parameter identified only by a mesh name, which may be null. equals and hashCode both
 * depend on that name alone, so two params for the same mesh compare and hash equal.
 */
package com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;

public class NTTurnRestrictionMainRequestParam extends NTBaseRequestParams {

    private final String mMeshName;

    public NTTurnRestrictionMainRequestParam(@Nullable String meshName) {
        mMeshName = meshName;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return      false;
        } else if(obj instanceof NTTurnRestrictionMainRequestParam) {
            // instanceof also admits subclasses, and the cast then sends the call to the private
            // overload below.
            return equals((NTTurnRestrictionMainRequestParam) obj);
        } else {
            return false;
        }
    }

    /**
     * Params are equal exactly when their mesh names match. A null mesh name matches only
     * another null mesh name.
     */
    private boolean equals(@NonNull NTTurnRestrictionMainRequestParam other) {
        return mMeshName == null ? other.getMeshName() == null : mMeshName.equals(other.getMeshName());
    }

    @Override
    public int hashCode() {
        // A null name hashes to 0. This stays consistent with equals, which treats two null names
        // as equal.
        return mMeshName == null ? 0 : mMeshName.hashCode();
    }

    @Nullable
    public String getMeshName() {
        return mMeshName;
    }
}
