/*
 * Wraps a native in-memory mesh cache that holds a flat store keyed by name and a separate
 * per-region store. Callers push byte arrays under keys, test presence by native size, list a
 * region's keys, grow either store's capacity, and clear it. Every method passes the handle in
 * mInstance, which destroy releases and sets to 0.
 */
package com.sysazo.components.map3.render.ndk.loader;

import android.text.TextUtils;

import com.sysazo.components.map3.render.ndk.INTNvMeshLoader;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class NTNvHeapMeshLoader implements INTNvMeshLoader {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
        System.loadLibrary("sqlite3");
        System.loadLibrary("FileAccessor");
        System.loadLibrary("NvMeshLoaderUtil");
    }

    /**
     * Public native handle. It is set once in the constructor and reset to 0 by destroy.
     */
    public long mInstance = 0;

    /**
     * The int maxSize is widened to long for ndkCreate.
     */
    public NTNvHeapMeshLoader(final int maxSize) {
        this.mInstance = ndkCreate(maxSize);
    }

    @Override
    public void destroy() {
        ndkDestroy(mInstance);
        mInstance = 0;
    }

    @Override
    public long getNative() {
        return mInstance;
    }

    /**
     * push cache data.
     *
     * @return ture:success
     */
    public boolean push(final String key, final byte[] vformat) {
        return ndkPush(mInstance, key, vformat);
    }

    /**
     * push region mesh cache.
     *
     * @return ture:success
     */
    public boolean pushRegionVFormats(final String regionName, final Map<String, byte[]> vformats) {
        final String region = regionName;
        // Entries are pushed one at a time in the map's iteration order. The first failure returns
        // false, and entries pushed before it stay in the cache. An empty map returns true.
        for (Map.Entry<String, byte[]> entry : vformats.entrySet()) {
            // キャッシュ追加
            boolean isSuccess = ndkPushRegionVFormat(mInstance, region, entry.getKey(), entry.getValue());
            if (!isSuccess) {
                return false;
            }
        }
        return true;
    }

    /**
     * check whether cache exists.
     *
     * @param key :filename
     * @return true:exist
     */
    public boolean hasCache(final String key) {
        // Any native size other than exactly 0 counts as present.
        return ndkGetSize(mInstance, key) != 0;
    }

    /**
     * get region mesh cache.
     *
     * @param regionName :region name
     * @return ture:exist
     */
    public boolean hasRegionCache(final String regionName) {
        // キャッシュがあるかどうか
        int result = ndkGetRegionSize(mInstance, regionName);
        // As in hasCache, only a native size of exactly 0 means the region has no cache.
        return result != 0;
    }

    /**
     * get region mesh name list.
     *
     * @return null:not exist
     */
    public List<String> getRegion(final String regionName) {
        // Passes true as the native isDebug flag. A null result from native code is returned as
        // null.
        String result = ndkGetRegion(mInstance, regionName, true);
        if (result == null) return null;

        // The native string is split on commas, so "a,b" gives [a, b] and "" gives an empty list.
        // Arrays.asList returns a fixed-size list, so callers cannot add to it or remove from it.
        return Arrays.asList(TextUtils.split(result, ","));
    }

    /**
     * get capacity.
     */
    public int getCapacity() {
        return ndkGetCapacity(mInstance);
    }

    /**
     * jump up capacity.
     *
     * @return ture:success
     */
    public boolean jumpUpCapacity(final int maxSize) {
        // Returns the native result for the new flat-store limit unchanged.
        return ndkJumpUpCapacity(mInstance, maxSize);
    }

    /**
     * get region mesh capacity.
     */
    public int getRegionCapacity() {
        return ndkGetRegionCapacity(mInstance);
    }

    /**
     * jump up region mesh capacity.
     *
     * @return ture:success
     */
    public boolean jumpUpRegionCapacity(final int maxSize) {
        // Returns the native result for the new region-store limit unchanged.
        return ndkJumpUpRegionCapacity(mInstance, maxSize);
    }

    /**
     * clear cache.
     */
    public void clear() {
        // The boolean returned by ndkClear is discarded.
        ndkClear(mInstance);
    }

    // native

    private native long ndkCreate(final long maxSize);

    private native boolean ndkDestroy(final long instance);

    private native int ndkGetSize(final long instance, final String key);

    private native int ndkGetRegionSize(final long instance, final String mesh);

    private native boolean ndkPush(final long instance, final String key, final byte[] vformat);

    private native boolean ndkPushRegionVFormat(final long instance, final String region, final String key, final byte[] vformat);

    private native boolean ndkClear(final long instance);

    private native boolean ndkJumpUpCapacity(final long instance, final int maxSize);

    private native boolean ndkJumpUpRegionCapacity(final long instance, final int maxSize);

    private native int ndkGetCapacity(final long instance);

    private native int ndkGetRegionCapacity(final long instance);

    private native String ndkGetRegion(final long instance, final String mesh, final boolean isDebug);

}
