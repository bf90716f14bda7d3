/*
 * Wraps a native crowd-info renderer handle and uses mHasData to track whether a data loader is
 * attached. setMeshLoader attaches a loader and sets the flag. clearDataCache swaps in an empty
 * heap loader, clears the flag and clears the draw cache, so draw returns false until
 * setMeshLoader is called again. setColor clears the draw cache before it passes the five colors;
 * the datum and density are passed on as given. destroy releases the native renderer and then the
 * empty loader.
 */
package com.sysazo.components.map3.render.ndk.gl.crowdinfo;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.ndk.INTNvMeshLoader;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.NTNvDatumUtil;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;

import javax.microedition.khronos.opengles.GL11;

public class NTNvCrowdInfoRenderer {

    /**
     * Capacity for the empty heap loader, which only stands in when no data is attached.
     */
    private static final int DEFAULT_CACHE_CAPACITY = 1;

    /**
     * Created once in the constructor and reused by each clearDataCache call; it is freed in
     * destroy.
     */
    private NTNvHeapMeshLoader mEmptyLoader;
    private long mInstance;

    /**
     * False after construction and after clearDataCache; set by setMeshLoader only when the loader
     * is non-null.
     */
    private boolean mHasData;

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    public NTNvCrowdInfoRenderer() {
        mInstance = ndkCreate();
        mEmptyLoader = new NTNvHeapMeshLoader(DEFAULT_CACHE_CAPACITY);
        mHasData = false;
    }

    public void clearDataCache() {
        mHasData = false;
        // The empty loader replaces any data loader in native code, so earlier meshes are not
        // reached through the old loader.
        ndkSetLoader(mInstance, mEmptyLoader.getNative());
        clearDrawCache();
    }

    public void clearDrawCache() {
        ndkClear(mInstance);
    }

    public synchronized void destroy() {
        ndkDestroy(mInstance);
        mInstance = 0;
        // The empty loader is destroyed after the native renderer that may still reference it.
        mEmptyLoader.destroy();
    }

    public boolean draw(GL11 gl, NTNvCamera camera) {
        if (!mHasData) {
            return false;
        }
        return ndkRender(mInstance, camera.getNative());
    }

    public int getGridLevel(NTGeoLocation location, int gridZoom) {
        // Latitude comes before longitude, in the order of ndkGetGridLevel's parameters.
        return ndkGetGridLevel(mInstance, location.getLatitudeMillSec(), location.getLongitudeMillSec(), gridZoom);
    }

    public void setBaseDatum(NTDatum datum) {
        ndkSetBaseDatum(mInstance, NTNvDatumUtil.getNvDatumType(datum));
    }

    public void setColor(int color0, int color1, int color2, int color3, int color4) {
        clearDrawCache();
        ndkSetColor(mInstance, color0, color1, color2, color3, color4);
    }

    public void setDensity(float density) {
        ndkSetDensity(mInstance, density);
    }

    public void setMeshLoader(INTNvMeshLoader loader) {
        // A null loader leaves both the current loader and mHasData unchanged.
        if (loader == null) {
            return;
        }
        mHasData = true;
        ndkSetLoader(mInstance, loader.getNative());
    }

    private native long ndkCreate();

    private native boolean ndkDestroy(long instance);

    private native boolean ndkRender(long instance, long canvas);

    private native boolean ndkClear(long instance);

    private native boolean ndkSetLoader(long instance, long loader);

    private native int ndkGetGridLevel(long instance, int mss_lat, int mss_lon, int zoom);

    private native boolean ndkSetColor(long instance, int color0, int color1, int color2, int color3, int color4);

    private native boolean ndkSetBaseDatum(long instance, int datumType);

    private native boolean ndkSetDensity(long instance, float density);
}
