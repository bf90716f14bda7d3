/*
 * Pairs one set of annotation objects with the request ID, mesh key and region they belong to. All
 * four values are final and set only in the constructor, so a caller can match a finished result
 * to its request by comparing request IDs.
 */
package com.sysazo.components.map3.render.manager.annotation.type;

import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTMapRegion;
import com.sysazo.components.map3.type.MeshKey;

public class NTMapAnnotationObjectsData {
    private final NTMapAnnotationObjects mAnnotationObjects;
    private final MeshKey mMeshPaletteLevel;
    private final NTMapRegion mRegion;
    private final long mRequestId;

    /**
     * References are stored as given, with no null checks; the lists inside the annotation objects
     * can still be changed through that object's setters.
     */
    public NTMapAnnotationObjectsData(long requestId, NTMapAnnotationObjects annotationObjects, MeshKey meshPaletteLevel, NTMapRegion region) {
        mRequestId = requestId;
        mAnnotationObjects = annotationObjects;
        mMeshPaletteLevel = meshPaletteLevel;
        mRegion = region;
    }

    public NTMapAnnotationObjects getAnnotationObjects() {
        return mAnnotationObjects;
    }

    public MeshKey getMeshPaletteLevel() {
        return mMeshPaletteLevel;
    }

    public NTMapRegion getRegion() {
        return mRegion;
    }

    public long getRequestId() {
        return mRequestId;
    }
}
