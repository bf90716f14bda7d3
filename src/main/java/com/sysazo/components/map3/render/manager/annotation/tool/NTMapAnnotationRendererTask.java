/*
 * Carries one annotation render request to the renderer. It holds the mesh key used to match the
 * request and tag its results, the loaded request result, and the mesh scale and zoom applied to
 * each draw palette. All fields are set once in the constructor, and there are no setters.
 */
package com.sysazo.components.map3.render.manager.annotation.tool;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.annotation.NTMapAnnotationMainInfoGroup;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.request.NTMapAnnotationMainRequestResult;
import com.sysazo.components.map3.type.MeshKey;

public class NTMapAnnotationRendererTask {

    private MeshKey mMeshPaletteLevel;
    private NTMapAnnotationMainRequestResult mResult;
    private int mMeshScale;
    private float mMeshZoom;

    public NTMapAnnotationRendererTask(@NonNull MeshKey meshPaletteLevel,
            @NonNull NTMapAnnotationMainRequestResult result,
            int meshScale, float meshZoom) {
        mMeshPaletteLevel = meshPaletteLevel;
        mResult = result;
        mMeshScale = meshScale;
        mMeshZoom = meshZoom;
    }

    /**
     * Reads the info group from the result on every call rather than keeping its own reference to
     * it.
     */
    public NTMapAnnotationMainInfoGroup getMainInfoGroup() {
        return mResult.getMainInfoGroup();
    }

    public MeshKey getMeshPaletteLevel() {
        return mMeshPaletteLevel;
    }

    public int getMeshScale() {
        return mMeshScale;
    }

    public float getMeshZoom() {
        return mMeshZoom;
    }
}
