/*
 * Wraps a native thunder renderer identified by the handle from ndkCreate, which every method
 * passes on and destroy sets to 0. draw reaches native rendering only after setMeshLoader has
 * attached a loader. clearDataCache undoes this by pointing native code at a private one-slot
 * empty loader and clearing the draw cache. Mode switches and stage colour changes clear the draw
 * cache before they take effect, while density changes go straight through.
 */
package com.sysazo.components.map3.render.ndk.gl.thunder;

import com.sysazo.components.map3.render.ndk.INTNvMeshLoader;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;

import javax.microedition.khronos.opengles.GL11;

public class NTNvThunderRenderer {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    private static final int DEFAULT_CACHE_CAPACITY = 1;

    private long mInstance;
    private NTNvHeapMeshLoader mEmptyLoader;
    /**
     * Guards draw: false from construction and after clearDataCache, true after any non-null
     * setMeshLoader.
     */
    private boolean mHasData;

    public NTNvThunderRenderer() {
        mInstance = ndkCreate();
        mEmptyLoader = new NTNvHeapMeshLoader(DEFAULT_CACHE_CAPACITY);
        mHasData = false;
    }

    /**
     * Null is ignored, so the loader already attached and the flag stay in place.
     */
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
     * 2D or 3Dの切り替えを行う.
     * （切り替える場合、DrawCacheはクリアされる）
     *
     * @param is3D trueの場合3D、falseの場合2D.
     */
    public void switch3D(boolean is3D) {
        // Comparing against the mode read back from native code means a repeated call, such as
        // switch3D(true) while already in 3D, keeps the draw cache.
        if (is3D != is3D()) {
            clearDrawCache();
            ndkSwitch3D(mInstance, is3D);
        }
    }

    /**
     * 2D or 3Dモードを返す.
     *
     * @return 2D or 3Dの状態.
     */
    public boolean is3D() {
        return ndkIs3D(mInstance);
    }

    /**
     * ステージごとのカラーを設定する.
     * （色を設定する場合、DrawCacheはクリアされる）
     *
     * @param stage ステージ
     * @param red   カラーRed
     * @param green カラーGreen
     * @param blue  カラーBlue
     * @param alpha カラーAlpha
     */
    public void setColor(int stage, int red, int green, int blue, int alpha) {
        // The draw cache is cleared on every call, even when the colour given for this stage is
        // the same as before.
        clearDrawCache();
        ndkSetColor(mInstance, stage, red, green, blue, alpha);
    }

    /**
     * Thunderデータの描画密度を設定する.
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

    /**
     * The native object is destroyed before the handle is zeroed, and then the empty loader
     * created in the constructor is released.
     */
    public synchronized void destroy() {
        ndkDestroy(mInstance);
        mInstance = 0;
        mEmptyLoader.destroy();
    }

    private native long ndkCreate();

    private native boolean ndkSetLoader(long instance, long nativeMeshLoader);

    private native boolean ndkRender(long instance, long camera);

    private native boolean ndkDestroy(long instance);

    private native boolean ndkSwitch3D(long instance, boolean is3D);

    private native boolean ndkIs3D(long instance);

    private native boolean ndkSetColor(long instance, int stage, int r, int g, int b, int a);

    private native boolean ndkSetDensity(long instance, float density);

    private native boolean ndkClear(long instance);

}
