/*
 * Online domestic annotation loader that consults an offline annotation loader first. Cache reads
 * try the offline cache and fall back to the online one. Every request is queued offline, and it
 * is also queued online while the offline cache has no entry for that mesh. Lifecycle calls, cache
 * clearing and the status listener go to the offline loader first and then to the online
 * superclass, so both loaders see the same events.
 */
package com.sysazo.components.map3.options.access.loader.hybrid.annotation;

import android.content.Context;

import com.sysazo.components.map3.options.access.loader.common.NTOnChangeLoaderStatusListener;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.request.NTMapAnnotationMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.request.NTMapAnnotationMainRequestResult;
import com.sysazo.components.map3.options.access.loader.offline.annotation.NTAbstractOfflineDomesticMapAnnotationLoader;
import com.sysazo.components.map3.options.access.loader.online.annotation.domestic.NTOnlineDomesticMapAnnotationLoader;

import app.http.HeaderProvider;
import app.http.QueryProvider;
import map.request.RequestQueue;

/**
 * 端末内の国内の注記を優先し、ないメッシュだけをオンラインで取得するローダー.
 */
public class NTHybridDomesticMapAnnotationLoader extends NTOnlineDomesticMapAnnotationLoader {

    private final NTAbstractOfflineDomesticMapAnnotationLoader mOfflineLoader;

    public NTHybridDomesticMapAnnotationLoader(Context context, String metaUrl, String url,
                                               NTAbstractOfflineDomesticMapAnnotationLoader offlineLoader, RequestQueue requestQueue,
                                               HeaderProvider headerProvider, QueryProvider queryProvider) {
        super(context, metaUrl, url, requestQueue, headerProvider, queryProvider);
        mOfflineLoader = offlineLoader;
    }

    @Override
    public NTMapAnnotationMainRequestResult getMainCacheData(NTMapAnnotationMainRequestParam param) {
        final NTMapAnnotationMainRequestResult offline = mOfflineLoader.getMainCacheData(param);
        // An offline entry wins even when the online cache also holds the mesh.
        return offline != null ? offline : super.getMainCacheData(param);
    }

    /**
     * 端末内で読めるメッシュはオンラインの取得に回さない.
     */
    @Override
    public boolean addMainRequestQueue(NTMapAnnotationMainRequestParam param) {
        // The offline queue receives every request, so the device read is attempted whatever
        // happens on the online side.
        final boolean added = mOfflineLoader.addMainRequestQueue(param);
        // Once the offline cache holds the mesh, online queuing is skipped and the offline queue's
        // answer is returned. Before that, the request also goes online and the online answer is
        // returned.
        if (mOfflineLoader.getMainCacheData(param) != null) {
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
        // The offline loader trims its cache and may start its worker before the online loader
        // handles the same keys.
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
