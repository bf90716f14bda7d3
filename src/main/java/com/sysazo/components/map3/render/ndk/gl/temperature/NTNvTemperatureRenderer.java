/*
 * Wraps a native temperature renderer through a handle created in the constructor and set to 0 by
 * destroy. draw renders only while a mesh loader set by setMeshLoader is attached. clearDataCache
 * points native code at a private one-slot empty loader, drops that flag and clears the draw
 * cache. Setting alpha clears the draw cache, while setting density does not.
 */
package com.sysazo.components.map3.render.ndk.gl.temperature;

import com.sysazo.components.map3.render.ndk.INTNvMeshLoader;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;

import javax.microedition.khronos.opengles.GL11;

public class NTNvTemperatureRenderer {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    private static final int DEFAULT_CACHE_CAPACITY = 1;

    private long mInstance;
    private NTNvHeapMeshLoader mEmptyLoader;
    /**
     * Set by a non-null setMeshLoader and cleared by clearDataCache; while false, draw returns
     * false without calling native code.
     */
    private boolean mHasData;

    public NTNvTemperatureRenderer() {
        mInstance = ndkCreate();
        mEmptyLoader = new NTNvHeapMeshLoader(DEFAULT_CACHE_CAPACITY);
        mHasData = false;
    }

    public void setMeshLoader(INTNvMeshLoader loader) {
        if (loader == null) {
            return;
        }
        mHasData = true;
        ndkSetLoader(mInstance, loader.getNative());
    }

    /**
     * 初期化.
     */
    public void clearDataCache() {
        mHasData = false;
        ndkSetLoader(mInstance, mEmptyLoader.getNative());
        clearDrawCache();
    }

    /**
     * 描画する.
     */
    public boolean draw(GL11 gl, NTNvCamera camera) {
        if (!mHasData) {
            return false;
        }
        return ndkRender(mInstance, camera.getNative());
    }

    /**
     * アルファを設定する.
     *
     * @param alpha Temperatureのアルファ値
     */
    public void setAlpha(float alpha) {
        // The draw cache is cleared before the new alpha is stored, the same native call that
        // clearDrawCache makes.
        ndkClear(mInstance);
        ndkSetAlpha(mInstance, alpha);
    }

    /**
     * Temperatureデータの描画密度を設定する.
     *
     * @param density 密度
     */
    public void setDensity(float density) {
        ndkSetDensity(mInstance, density);
    }

    /**
     * 内部データを削除する.
     */
    public void clearDrawCache() {
        ndkClear(mInstance);
    }

    public synchronized void destroy() {
        ndkDestroy(mInstance);
        mInstance = 0;
        // The empty loader is released here as well, since it is created in the constructor and
        // used only by clearDataCache.
        mEmptyLoader.destroy();
    }

    private native long ndkCreate();

    private native boolean ndkSetLoader(long instance, long nativeMeshLoader);

    private native boolean ndkRender(long instance, long camera);

    private native boolean ndkDestroy(long instance);

    private native boolean ndkSetAlpha(long instance, float alpha);

    private native boolean ndkSetDensity(long instance, float density);

    private native boolean ndkClear(long instance);

}
