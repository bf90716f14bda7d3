/*
 * Java handle for a native background layer: created in the constructor, drawn by passing the
 * native canvas and renderer handles, and released by destroy, which zeroes the handle.
 */
package com.sysazo.components.map3.render.ndk.layer;

import com.sysazo.components.map3.render.ndk.NTNvCanvas;
import com.sysazo.components.map3.render.ndk.NTNvRenderer;

public class NTNvBackgroundLayer extends NTNvLayer {

    private long mInstance = 0;

    public NTNvBackgroundLayer() {
        mInstance = ndkCreate();
    }

    public void destroy() {
        ndkDestroy(mInstance);
        mInstance = 0;
    }

    @Override
    protected boolean onDraw(NTNvCanvas canvas, NTNvRenderer renderer) {
        // The native result is returned as the layer's draw result.
        return ndkDraw(mInstance, canvas.getNative(), renderer.getNative());
    }

    private native long ndkCreate();

    private native boolean ndkDestroy(long self);

    private native boolean ndkDraw(long self, long canvas, long renderer);

}
