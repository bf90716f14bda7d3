/*
 * Owns a native renderer that loads objects from a named file, reports their bounds as Rect values
 * and draws them with a camera's native handle. Ambient and alpha can be set on the native side
 * and read back from it. The density passed to the constructor is kept in mDensity.
 */
package com.sysazo.components.map3.render.ndk.gl.objes;

import android.graphics.Rect;

import com.sysazo.components.map3.render.ndk.NTNvCamera;

public class NTNvObjesRenderer {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    private native long ndkCreate();

    private native boolean ndkDestroy(long ptr);

    private native boolean ndkRender(long ptr, long camera);

    private native boolean ndkSetAmbient(long ptr, float ambient);

    private native boolean ndkSetAlpha(long ptr, float alpha);

    private native float ndkGetAmbient(long ptr);

    private native float ndkGetAlpha(long ptr);

    private native boolean ndkLoad(long ptr, String fileName);

    private native Object[] ndkGetBounds(long ptr);

    /**
     * Handle from ndkCreate; destroy sets it to 0.
     */
    private long mInstance;

    private final float mDensity;

    public NTNvObjesRenderer(float density) {
        mInstance = ndkCreate();
        mDensity = density;
    }

    public synchronized void destroy() {
        ndkDestroy(mInstance);
        mInstance = 0;
    }

    public synchronized void setAmbient(float ambient) {
        ndkSetAmbient(mInstance, ambient);
    }

    public synchronized void setAlpha(float alpha) {
        ndkSetAlpha(mInstance, alpha);
    }

    public float getAmbient() {
        return ndkGetAmbient(mInstance);
    }

    public float getAlpha() {
        return ndkGetAlpha(mInstance);
    }

    public synchronized boolean load(String fileName) {
        // Returns the native result of loading fileName into this renderer.
        return ndkLoad(mInstance, fileName);
    }

    public synchronized Rect[] getBounds() {
        // The native call returns Object[]. The cast to Rect[] succeeds only if the native side
        // built the array with Rect as its element type; otherwise it throws ClassCastException.
        return (Rect [])ndkGetBounds(mInstance);
    }

    public synchronized void render(NTNvCamera camera) {
        ndkRender(mInstance, camera.getNative());
    }

}
