/*
 * Online domestic map loader backed by an offline map loader. Cache reads prefer the offline
 * cache, and requests go online only for meshes that the offline helper reports as unavailable.
 * Lifecycle calls, cache clears and listener changes are passed to the offline loader before the
 * online superclass.
 */
package com.sysazo.components.map3.options.access.loader.hybrid.map;

import android.content.Context;

import com.sysazo.components.map3.options.access.loader.common.NTOnChangeLoaderStatusListener;
import com.sysazo.components.map3.options.access.loader.common.value.map.request.NTMapMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.map.request.NTMapMainRequestResult;
import com.sysazo.components.map3.options.access.loader.offline.map.NTAbstractOfflineDomesticMapLoader;
import com.sysazo.components.map3.options.access.loader.online.map.domestic.NTOnlineDomesticMapLoader;

import app.http.HeaderProvider;
import app.http.QueryProvider;
import map.request.RequestQueue;

/**
 * 端末内の国内地図データを優先し、ないメッシュだけをオンラインで取得するローダー.
 */
public class NTHybridDomesticMapLoader extends NTOnlineDomesticMapLoader {

    private final NTAbstractOfflineDomesticMapLoader mOfflineLoader;

    public NTHybridDomesticMapLoader(Context context, String metaUrl, String mapUrl, String cacheDirectory, int cacheSize,
                                     NTAbstractOfflineDomesticMapLoader offlineLoader, RequestQueue requestQueue,
                                     HeaderProvider headerProvider, QueryProvider queryProvider) {
        super(context, metaUrl, mapUrl, cacheDirectory, cacheSize, requestQueue, headerProvider, queryProvider);
        mOfflineLoader = offlineLoader;
    }

    @Override
    public NTMapMainRequestResult getMainCacheData(NTMapMainRequestParam param) {
        final NTMapMainRequestResult offline = mOfflineLoader.getMainCacheData(param);
        // The online cache is consulted only when the offline cache has nothing for this param.
        return offline != null ? offline : super.getMainCacheData(param);
    }

    /**
     * 端末内で読めるメッシュはオンラインの取得に回さない.
     */
    @Override
    public boolean addMainRequestQueue(NTMapMainRequestParam param) {
        // The offline queue is fed first, so device data is attempted whatever the online path
        // does.
        final boolean added = mOfflineLoader.addMainRequestQueue(param);
        // Online queuing needs both a missing offline cache entry and an unavailable verdict.
        // Example: a mesh present on the device but not yet read returns the offline answer here.
        // A mesh outside the device data goes to super.addMainRequestQueue, and that result is
        // returned instead.
        if (mOfflineLoader.getMainCacheData(param) != null || !mOfflineLoader.isUnavailableMainParam(param)) {
            return added;
        }
        return super.addMainRequestQueue(param);
    }

    @Override
    public void clearCache() {
        mOfflineLoader.clearCache();
        super.clearCache();
    }

    @Override
    public void onPreUpdate() {
        mOfflineLoader.onPreUpdate();
        super.onPreUpdate();
    }

    @Override
    public void onPostUpdate(String[] updateKeys) {
        mOfflineLoader.onPostUpdate(updateKeys);
        super.onPostUpdate(updateKeys);
    }

    @Override
    public void onPause() {
        mOfflineLoader.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mOfflineLoader.onDestroy();
        super.onDestroy();
    }

    @Override
    public void setOnChangeLoaderStatusListener(NTOnChangeLoaderStatusListener listener) {
        mOfflineLoader.setOnChangeLoaderStatusListener(listener);
        super.setOnChangeLoaderStatusListener(listener);
    }
}
