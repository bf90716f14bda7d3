/*
 * Drives a native renderer whose mesh data comes from an NTNvHeapMeshLoader. setMeshLoader hands
 * the loader's native handle to the renderer and marks data as present. clearDataCache swaps in a
 * placeholder loader owned by this class and clears the draw cache. draw renders only while data
 * is marked present. Switching between 2D and 3D clears the draw cache before the mode changes.
 */
package com.sysazo.components.map3.render.ndk.gl.pollen;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.NTNvDatumUtil;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;

import javax.microedition.khronos.opengles.GL11;

public class NTNvPollenRenderer {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    private native long ndkCreate();

    private native boolean ndkDestroy(long ptr);

    private native boolean ndkRender(long ptr, long camera);

    private native boolean ndkSetLoader(long ptr, long loader);

    private native boolean ndkSetBaseDatum(long ptr, int baseDatum);

    private native boolean ndkClear(long ptr);

    private native boolean ndkSetDensity(long ptr, float density);

    private native boolean ndkSwitch3D(long ptr, boolean is3D);

    private native boolean ndkIs3D(long ptr);

    /**
     * Capacity given to the placeholder loader created in the constructor.
     */
    private static final int DEFAULT_CACHE_CAPACITY = 1;

    private long mInstance;
    private NTNvHeapMeshLoader mLoader;
    /**
     * Placeholder loader that clearDataCache installs; it is created and destroyed here, unlike
     * loaders passed to setMeshLoader.
     */
    private NTNvHeapMeshLoader mEmptyLoader;
    /**
     * Starts false, is set by setMeshLoader and is cleared by clearDataCache. Right after
     * construction, draw returns false without calling native code.
     */
    private boolean mHasData;

    public NTNvPollenRenderer() {
        mInstance = ndkCreate();
        mEmptyLoader = new NTNvHeapMeshLoader(DEFAULT_CACHE_CAPACITY);
        mHasData = false;
    }

    public void clearDataCache() {
        mHasData = false;
        ndkSetLoader(mInstance, mEmptyLoader.getNative());
        clearDrawCache();
    }

    public synchronized void destroy() {
        // The renderer is destroyed before the placeholder loader, because ndkSetLoader may have
        // given the renderer that loader's handle.
        ndkDestroy(mInstance);
        mInstance = 0;
        mEmptyLoader.destroy();
    }

    public boolean draw(GL11 gl, NTNvCamera camera) {
        // With no data, draw returns false; otherwise it returns the native render result.
        if (!mHasData) {
            return false;
        }
        return ndkRender(mInstance, camera.getNative());
    }

    public void setMeshLoader(NTNvHeapMeshLoader loader) {
        // A null loader is ignored, so the previous loader and mHasData stay as they were.
        if (null == loader) {
            return;
        }
        mHasData = true;
        ndkSetLoader(mInstance, loader.getNative());
    }

    public void clearDrawCache() {
        ndkClear(mInstance);
    }

    public void setBaseDatum(NTDatum baseDatum) {
        // The datum is converted by NTNvDatumUtil into the int type code the native side takes.
        final int type = NTNvDatumUtil.getNvDatumType(baseDatum);
        ndkSetBaseDatum(mInstance, type);
    }

    public void setDensity(float density) {
        ndkSetDensity(mInstance, density);
    }

    public boolean is3D() {
        return ndkIs3D(mInstance);
    }

    public void switch3D(boolean is3D) {
        // Acts only on a change of mode; for example, switch3D(true) while is3D() is already true
        // does nothing. The draw cache is cleared before the switch so entries built in the old
        // mode are dropped.
        if (is3D != is3D()) {
            clearDrawCache();
            ndkSwitch3D(mInstance, is3D);
        }
    }

}
