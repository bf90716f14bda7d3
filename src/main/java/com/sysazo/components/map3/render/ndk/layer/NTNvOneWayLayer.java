/*
 * Java handle for a native one-way layer: created on construction, drawn by passing the native
 * canvas and renderer handles, and released by destroy, which also zeroes the handle.
 */
package com.sysazo.components.map3.render.ndk.layer;

import com.sysazo.components.map3.render.ndk.NTNvCanvas;
import com.sysazo.components.map3.render.ndk.NTNvRenderer;

public class NTNvOneWayLayer extends NTNvLayer {

    private static final String TAG = "NTNvOneWayLayer";

    static {
        // Loaded once at class initialization, before ndkCreate runs.
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    private long mInstance = 0;

    public NTNvOneWayLayer() {
        mInstance = ndkCreate();
    }

    public void destroy() {
        ndkDestroy(mInstance);
        mInstance = 0;
    }

    @Override
    protected boolean onDraw(NTNvCanvas canvas, NTNvRenderer renderer) {
        // Returns the native result, which a group layer uses to decide whether to go on.
        return ndkDraw(mInstance, canvas.getNative(), renderer.getNative());
    }

    private native long ndkCreate();

    private native int ndkDestroy(long self);

    private native boolean ndkDraw(long self, long canvas, long renderer);

}
