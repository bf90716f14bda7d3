/*
 * Java handle for a native annotation layer whose culling, fast and reduct flags live only on the
 * native side and are read or written through it. onDraw hands the native canvas and renderer
 * handles to that object and returns its result.
 */
package com.sysazo.components.map3.render.ndk.layer;

import com.sysazo.components.map3.render.ndk.NTNvCanvas;
import com.sysazo.components.map3.render.ndk.NTNvRenderer;

public class NTNvAnnotationLayer extends NTNvLayer {

    private static final String TAG = "NTNvAnnotationLayer";

    static {
        // Loaded once at class initialization, before ndkCreate runs in the constructor.
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    /**
     * Native layer handle; 0 after destroy.
     */
    private long mInstance = 0;

    public NTNvAnnotationLayer() {
        mInstance = ndkCreate();
    }

    public void destroy() {
        ndkDestroy(mInstance);
        mInstance = 0;
    }

    public boolean getCulling() {
        // No Java copy of the flag is kept, so each getter asks the native object.
        return ndkGetCulling(mInstance);
    }

    public boolean getFast() {
        return ndkGetFast(mInstance);
    }

    public boolean getReduct() {
        return ndkGetReduct(mInstance);
    }

    public void setCulling(boolean value) {
        // Writes straight to the native object; the native boolean result is dropped.
        ndkSetCulling(mInstance, value);
    }

    public void setFast(boolean value) {
        ndkSetFast(mInstance, value);
    }

    public void setReduct(boolean value) {
        ndkSetReduct(mInstance, value);
    }

    @Override
    protected boolean onDraw(NTNvCanvas canvas, NTNvRenderer renderer) {
        // Returns the native draw result unchanged; a false result also stops a containing group
        // layer.
        return ndkDraw(mInstance, canvas.getNative(), renderer.getNative());
    }

    private native long ndkCreate();

    private native int ndkDestroy(long self);

    private native boolean ndkDraw(long self, long canvas, long renderer);

    private native boolean ndkGetCulling(long self);

    private native boolean ndkGetFast(long self);

    private native boolean ndkGetReduct(long self);

    private native boolean ndkSetCulling(long self, boolean value);

    private native boolean ndkSetFast(long self, boolean value);

    private native boolean ndkSetReduct(long self, boolean value);

}
