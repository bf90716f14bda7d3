/*
 * Wraps a native grid-weather renderer handle and uses mHasData to track whether a data loader is
 * attached. setMeshLoader attaches a non-null loader and sets the flag. clearDataCache swaps in an
 * empty heap loader, clears the flag and clears the draw cache, so draw returns false until a
 * loader is set again. setColor clears the draw cache before it passes five colors, and destroy
 * releases the native renderer and then the empty loader.
 */
package com.sysazo.components.map3.render.ndk.gl.gridweather;

import com.sysazo.components.map3.render.ndk.INTNvMeshLoader;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;

import javax.microedition.khronos.opengles.GL11;

public class NTNvGridWeatherRenderer {

    /**
     * Capacity for the empty heap loader used while no data is attached.
     */
    private static final int DEFAULT_CACHE_CAPACITY = 1;

    /**
     * Created once in the constructor, reused by every clearDataCache call and destroyed in
     * destroy.
     */
    private NTNvHeapMeshLoader mEmptyLoader;
    private long mInstance;

    private boolean mHasData;

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    public NTNvGridWeatherRenderer() {
        mInstance = ndkCreate();
        mEmptyLoader = new NTNvHeapMeshLoader(DEFAULT_CACHE_CAPACITY);
        mHasData = false;
    }

    public void clearDataCache() {
        mHasData = false;
        // The empty loader replaces the data loader in native code before the draw cache is
        // cleared.
        ndkSetLoader(mInstance, mEmptyLoader.getNative());
        clearDrawCache();
    }

    public void clearDrawCache() {
        ndkClear(mInstance);
    }

    public synchronized void destroy() {
        ndkDestroy(mInstance);
        mInstance = 0;
        mEmptyLoader.destroy();
    }

    public boolean draw(GL11 gl, NTNvCamera camera) {
        // This gate stops draw from reaching native code after clearDataCache or before the first
        // setMeshLoader.
        if (!mHasData) {
            return false;
        }
        return ndkRender(mInstance, camera.getNative());
    }

    public void setColor(int color0, int color1, int color2, int color3, int color4) {
        clearDrawCache();
        ndkSetColor(mInstance, color0, color1, color2, color3, color4);
    }

    public void setDensity(float density) {
        ndkSetDensity(mInstance, density);
    }

    public void setMeshLoader(INTNvMeshLoader loader) {
        if (loader == null) {
            return;
        }
        // A null loader returns before this, leaving mHasData and the current loader as they were.
        mHasData = true;
        ndkSetLoader(mInstance, loader.getNative());
    }

    private native long ndkCreate();

    private native boolean ndkDestroy(long instance);

    private native boolean ndkRender(long instance, long canvas);

    private native boolean ndkClear(long instance);

    private native boolean ndkSetLoader(long instance, long loader);

    private native boolean ndkSetColor(long instance, int color0, int color1, int color2, int color3, int color4);

    private native boolean ndkSetDensity(long instance, float density);
}
