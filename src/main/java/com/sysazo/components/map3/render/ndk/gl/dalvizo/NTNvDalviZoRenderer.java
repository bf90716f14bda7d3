/*
 * Wraps a native renderer object held by handle, forwarding density, per-category color and
 * mesh-loader settings to it and drawing through it with a camera. A flag records whether a real
 * loader has been supplied. Until one is, or after clearDataCache, draw returns false without
 * calling native code. clearDataCache points the native side at a one-entry heap loader owned here
 * rather than the last loader passed in. destroy frees both the native object and that loader and
 * zeroes the handle.
 */
package com.sysazo.components.map3.render.ndk.gl.dalvizo;

import com.sysazo.components.map3.render.ndk.INTNvMeshLoader;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;

import javax.microedition.khronos.opengles.GL11;

public class NTNvDalviZoRenderer {

    static {
        // Both libraries load once, when the class is initialized, before any native method here
        // can run.
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    /**
     * Capacity of the placeholder loader that clearDataCache installs.
     */
    private static final int DEFAULT_CACHE_CAPACITY = 1;

    /**
     * Handle of the native renderer; 0 before construction and after destroy.
     */
    private long mInstance = 0;
    private NTNvHeapMeshLoader mEmptyLoader;
    /**
     * True only from a non-null setMeshLoader call until the next clearDataCache.
     */
    private boolean mHasData;

    public NTNvDalviZoRenderer() {
        mInstance = ndkCreate();
        mEmptyLoader = new NTNvHeapMeshLoader(DEFAULT_CACHE_CAPACITY);
        mHasData = false;
    }

    public void clearDataCache() {
        mHasData = false;
        // Swap in the owned placeholder loader first, then drop cached draw output built from the
        // old data.
        ndkSetLoader(mInstance, mEmptyLoader.getNative());
        clearDrawCache();
    }

    public synchronized void destroy() {
        ndkDestroy(mInstance);
        mInstance = 0;
        mEmptyLoader.destroy();
    }

    public boolean draw(GL11 gl, NTNvCamera camera) {
        if (!mHasData) {
            return false;
        }
        // The gl argument is not used; drawing goes through the native object and the camera's
        // native handle.
        return ndkRender(mInstance, camera.getNative());
    }

    public void setDensity(float density) {
        ndkSetDensity(mInstance, density);
    }

    public void setColor(int category, int r, int g, int b, int a) {
        // The draw cache is cleared before the color changes.
        clearDrawCache();
        ndkSetColor(mInstance, category, r, g, b, a);
    }

    public void setMeshLoader(INTNvMeshLoader loader) {
        // A null loader is ignored and leaves the data flag as it was.
        if (loader == null) {
            return;
        }
        mHasData = true;
        ndkSetLoader(mInstance, loader.getNative());
    }

    private native long ndkCreate();

    private native boolean ndkDestroy(long self);

    private native boolean ndkSetLoader(long self, long source);

    private native boolean ndkClear(long self);

    private native boolean ndkRender(long self, long camera);

    private native boolean ndkSetColor(long self, int category, int r, int g, int b, int a);

    private native boolean ndkSetDensity(long self, float density);

    public void clearDrawCache() {
        ndkClear(mInstance);
    }

}
