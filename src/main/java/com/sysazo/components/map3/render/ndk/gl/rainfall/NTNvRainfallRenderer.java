/*
 * Wraps a native rainfall renderer behind a handle that every method passes to its native call.
 * The constructor also builds a one-slot heap mesh loader used as an empty placeholder.
 * setMeshLoader points the native renderer at real data and enables drawing, and clearDataCache
 * switches back to the placeholder and disables it. Changing colors or the 3D mode first drops the
 * native draw cache. destroy frees the native renderer and then the placeholder loader.
 */
package com.sysazo.components.map3.render.ndk.gl.rainfall;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.map3.render.ndk.INTNvMeshLoader;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.NTNvDatumUtil;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;

import javax.microedition.khronos.opengles.GL11;

public class NTNvRainfallRenderer {

    static {
        // Loaded when the class initialises, so the native methods resolve before the first
        // instance is created.
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    /**
     * Capacity given to the placeholder loader.
     */
    private static final int DEFAULT_CACHE_CAPACITY = 1;

    /**
     * Native renderer handle from ndkCreate; set to 0 by destroy.
     */
    private long mInstance;
    /**
     * Installed by clearDataCache, so the native side points at a loader with no data instead of
     * the one set earlier.
     */
    private NTNvHeapMeshLoader mEmptyLoader;
    /**
     * Gate for draw: false after construction and clearDataCache, true once setMeshLoader receives
     * a non-null loader.
     */
    private boolean mHasData;

    public NTNvRainfallRenderer() {
        mInstance = ndkCreate();
        mEmptyLoader = new NTNvHeapMeshLoader(DEFAULT_CACHE_CAPACITY);
        mHasData = false;
    }

    public void clearDataCache() {
        mHasData = false;
        // The loader is swapped before the draw cache is cleared, so nothing cached from the old
        // data remains.
        ndkSetLoader(mInstance, mEmptyLoader.getNative());
        clearDrawCache();
    }

    /**
     * The native renderer is released before the placeholder loader it may still point at.
     */
    public synchronized void destroy() {
        ndkDestroy(mInstance);
        mInstance = 0;
        mEmptyLoader.destroy();
    }

    /**
     * Returns false without calling native code until a loader has been set; otherwise returns the
     * native render result.
     */
    public boolean draw(GL11 gl, NTNvCamera camera) {
        if (!mHasData) {
            return false;
        }
        return ndkRender(mInstance, camera.getNative());
    }

    public void setColor(int index, int left, int right, int top, int bottom) {
        // Cached draw data is dropped before the color entry changes.
        clearDrawCache();
        ndkSetColor(mInstance, index, left, right, top, bottom);
    }

    public void setMeshLoader(INTNvMeshLoader loader) {
        // A null loader is ignored and the previous loader and data flag stay as they were.
        if (loader == null) {
            return;
        }
        mHasData = true;
        ndkSetLoader(mInstance, loader.getNative());
    }

    public void switch3D(boolean enabled) {
        // Asks the native side for the current mode, so a repeated call neither clears the cache
        // nor switches.
        if (enabled == is3D()) {
            return;
        }
        clearDrawCache();
        ndkSwitch3D(mInstance, enabled);
    }

    /* Native */
    private native long ndkCreate();

    private native boolean ndkDestroy(long instance);

    private native boolean ndkRender(long instance, long camera);

    private native boolean ndkClear(long instance);

    private native boolean ndkSetLoader(long instance, long loader);

    private native boolean ndkSetColor(long instance, int index, int left, int right, int top, int bottom);

    private native boolean ndkSetBaseDatum(long instance, int datumType);

    private native boolean ndkSetDensity(long instance, float density);

    private native boolean ndkSetDetail(long instance, boolean detail);

    private native boolean ndkSwitch3D(long instance, boolean is3D);

    private native boolean ndkIs3D(long instance);

    private native boolean ndkSetSnowEdge(long instance, boolean snowEdge);

    private native boolean ndkGetSnowEdge(long instance);

    /**
     * Also called by clearDataCache, setColor and switch3D.
     */
    public void clearDrawCache() {
        ndkClear(mInstance);
    }

    public boolean getSnowEdge() {
        return ndkGetSnowEdge(mInstance);
    }

    public boolean is3D() {
        return ndkIs3D(mInstance);
    }

    public void setBaseDatum(NTDatum datum) {
        // The datum is converted to the native datum code by NTNvDatumUtil.
        ndkSetBaseDatum(mInstance, NTNvDatumUtil.getNvDatumType(datum));
    }

    public void setDensity(float density) {
        // Passed straight to native code; unlike setColor, this setter and the two below do not
        // clear the draw cache.
        ndkSetDensity(mInstance, density);
    }

    public void setDetail(boolean enabled) {
        ndkSetDetail(mInstance, enabled);
    }

    public void setSnowEdge(boolean snowEdge) {
        ndkSetSnowEdge(mInstance, snowEdge);
    }

}
