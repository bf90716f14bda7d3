/*
 * Wraps a native object created from a byte array, keeping its handle in mInstance and forwarding
 * alpha, ambient and render calls to it. The usual order is create, configure, render and then
 * destroy. destroy releases the object only while the handle is nonzero and then sets it to 0, so
 * a second destroy does nothing.
 */
package com.sysazo.components.map3.render.ndk.gl.landmark;

import android.graphics.PointF;

public class NTNvGlb {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    private native long ndkCreate(byte[] bytes);

    private native boolean ndkDestroy(long ptr);

    private native boolean ndkSetAlpha(long ptr, float alpha);

    private native boolean ndkSetAmbient(long ptr, float ambient);

    private native boolean ndkRender(long ptr, float x, float y, float scale, float rotate, float height);

    /**
     * Handle returned by ndkCreate; it is 0 after destroy.
     */
    private long mInstance;

    public NTNvGlb(byte[] bytes) {
        mInstance = ndkCreate(bytes);
    }

    public synchronized void destroy() {
        if (mInstance != 0) {
            ndkDestroy(mInstance);
            mInstance = 0;
        }
    }

    public synchronized void setAlpha(float alpha) {
        ndkSetAlpha(mInstance, alpha);
    }

    public synchronized void setAmbient(float ambient) {
        ndkSetAmbient(mInstance, ambient);
    }

    public synchronized void render(PointF location, float scale, float rotate, float height) {
        ndkRender(mInstance, location.x, location.y, scale, rotate, height);
    }

}
