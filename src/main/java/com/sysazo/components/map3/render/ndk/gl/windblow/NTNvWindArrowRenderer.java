/*
 * Wraps a native wind-arrow renderer held by handle. Callers set density, texture size, texture
 * draw size and cull strength, hand it a mesh loader, then draw each frame with a camera. Draw
 * returns false without native work until a non-null loader is set, and again after
 * clearDataCache. clearDataCache installs a one-entry heap loader owned by this object and clears
 * the native draw cache. getGridDirectionNumber asks the same native object for a per-cell value
 * at a location and level. destroy releases the native object and the placeholder loader, and
 * zeroes the handle.
 */
package com.sysazo.components.map3.render.ndk.gl.windblow;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.ndk.INTNvMeshLoader;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;

import javax.microedition.khronos.opengles.GL11;

public class NTNvWindArrowRenderer {

    static {
        System.loadLibrary("NvShared");
        // Loaded once at class initialization, so the native methods below are bound before first
        // use.
        System.loadLibrary("NvRenderer");
    }

    /**
     * Capacity of the placeholder loader used by clearDataCache.
     */
    private static final int DEFAULT_CACHE_CAPACITY = 1;

    /**
     * Native renderer handle; every native call passes it, and it is 0 after destroy.
     */
    private long mInstance = 0;
    private NTNvHeapMeshLoader mEmptyLoader;
    /**
     * Guards draw: set by a non-null setMeshLoader, cleared by clearDataCache.
     */
    private boolean mHasData;

    public NTNvWindArrowRenderer() {
        mInstance = ndkCreate();
        mEmptyLoader = new NTNvHeapMeshLoader(DEFAULT_CACHE_CAPACITY);
        mHasData = false;
    }

    public void clearDataCache() {
        mHasData = false;
        // The native side is pointed at the owned empty loader before the draw cache is cleared.
        ndkSetLoader(mInstance, mEmptyLoader.getNative());
        clearDrawCache();
    }

    public synchronized void destroy() {
        ndkDestroy(mInstance);
        // The handle is zeroed before the placeholder loader is freed.
        mInstance = 0;
        mEmptyLoader.destroy();
    }

    public boolean draw(GL11 gl, NTNvCamera camera) {
        if (!mHasData) {
            return false;
        }
        // The gl parameter is unused; the camera is handed over as its native handle.
        return ndkRender(mInstance, camera.getNative());
    }

    public void onUnload() {
        ndkOnLoad(mInstance);
    }

    public void setDensity(float density) {
        ndkSetDensity(mInstance, density);
    }

    public void setTexture(int width, int height) {
        // Integer pixel size, unlike the float sizes taken by setTextureDrawSize.
        ndkSetTexture(mInstance, width, height);
    }

    public void setTextureDrawSize(float width, float height) {
        ndkSetTextureDrawSize(mInstance, width, height);
    }

    public void setTextureCullStrength(float strength) {
        ndkSetTextureCullStrength(mInstance, strength);
    }

    /**
     * セルごとの風向きを取得する
     *
     * @param level   セルレベル
     * @param geoLocation 緯度経度
     * @return セルごとの風の向き
     */
    public int getGridDirectionNumber(NTGeoLocation geoLocation, int level) {
        // The location is reduced to the two ints from getLatitudeMillSec and getLongitudeMillSec;
        // a null geoLocation throws NullPointerException before any native call.
        return ndkGetGridDirectionNumber(mInstance, geoLocation.getLatitudeMillSec(), geoLocation.getLongitudeMillSec(), level);
    }

    public void setMeshLoader(INTNvMeshLoader loader) {
        // Null is ignored, so the data flag and the current native loader stay unchanged.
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

    private native int ndkGetGridDirectionNumber(long self, int latitude, int longitude, int level);

    private native boolean ndkOnLoad(long self);

    private native boolean ndkSetDensity(long self, float density);

    private native boolean ndkSetTexture(long self, int width, int height);

    private native boolean ndkSetTextureDrawSize(long self, float tile_width, float tile_height);

    private native boolean ndkSetTextureCullStrength(long self, float strength);

    public void clearDrawCache() {
        ndkClear(mInstance);
    }

}
