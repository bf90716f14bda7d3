/*
 * Java handle for a native mesh-line layer: the constructor creates the native object, onDraw
 * draws it with the native canvas and renderer handles, and destroy frees it and zeroes the
 * handle.
 */
package com.sysazo.components.map3.render.ndk.layer;

import com.sysazo.components.map3.render.ndk.NTNvCanvas;
import com.sysazo.components.map3.render.ndk.NTNvRenderer;

public class NTNvMeshLineLayer extends NTNvLayer {

    private long mInstance = 0;

    public NTNvMeshLineLayer() {
        mInstance = ndkCreate();
    }

    public void destroy() {
        ndkDestroy(mInstance);
        mInstance = 0;
    }

    @Override
    protected boolean onDraw(NTNvCanvas canvas, NTNvRenderer renderer) {
        // Whatever the native draw returns is passed back to the caller.
        return ndkDraw(mInstance, canvas.getNative(), renderer.getNative());
    }

    private native long ndkCreate();

    private native int ndkDestroy(long self);

    private native boolean ndkDraw(long self, long canvas, long renderer);

    private native float ndkGetManhattanReduction(long self);

    private native boolean ndkSetManhattanReduction(long self, float value);
}
