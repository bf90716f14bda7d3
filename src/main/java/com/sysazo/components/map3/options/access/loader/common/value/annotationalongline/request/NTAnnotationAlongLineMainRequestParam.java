/*
 * Holds one mesh name as a loader request parameter, compared by value so that parameters built
 * separately for the same mesh match each other.
 */
package com.sysazo.components.map3.options.access.loader.common.value.annotationalongline.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;

/**
 * Request key for one mesh's along-line annotation data. Equality and the hash depend only on the mesh name.
 */
public class NTAnnotationAlongLineMainRequestParam extends NTBaseRequestParams {

    /** メッシュ名 */
    private String mMeshName;

    /**
     * The name must not be null: equals and hashCode call methods on it with no null check, so a
     * null name would throw NullPointerException there.
     */
    public NTAnnotationAlongLineMainRequestParam(@NonNull String meshName) {
        mMeshName = meshName;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        // Subclass instances also pass this test, and the comparison then uses only the mesh name.
        if (object instanceof NTAnnotationAlongLineMainRequestParam) {
            return equals((NTAnnotationAlongLineMainRequestParam)object);
        }
        return false;
    }

    /**
     * Chosen through the cast above; String.equals makes the match exact and case-sensitive.
     */
    private boolean equals(NTAnnotationAlongLineMainRequestParam param) {
        return mMeshName.equals(param.getMeshName());
    }

    @NonNull
    public String getMeshName() {
        return mMeshName;
    }

    /**
     * Equal names give equal String hashes, which keeps this consistent with equals when the
     * parameter is a HashMap or HashSet key.
     */
    @Override
    public int hashCode() {
        return mMeshName.hashCode();
    }
}
