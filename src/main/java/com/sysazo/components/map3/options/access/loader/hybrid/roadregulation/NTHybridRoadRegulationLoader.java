/*
 * Online road regulation loader with an offline road regulation loader in front of it. Cache reads
 * return the offline result when one exists. Each request is queued offline and is forwarded
 * online only when the offline loader has nothing cached and reports the mesh unavailable.
 * Lifecycle calls, cache clearing and listener registration are relayed to the offline loader
 * first and then to the superclass.
 */
package com.sysazo.components.map3.options.access.loader.hybrid.roadregulation;

import android.content.Context;

import com.sysazo.components.map3.options.access.loader.common.NTOnChangeLoaderStatusListener;
import com.sysazo.components.map3.options.access.loader.common.value.roadregulation.request.NTRoadRegulationMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.roadregulation.request.NTRoadRegulationMainRequestResult;
import com.sysazo.components.map3.options.access.loader.offline.roadregulation.NTAbstractOfflineRoadRegulationLoader;
import com.sysazo.components.map3.options.access.loader.online.roadregulation.NTOnlineRoadRegulationLoader;

import app.http.HeaderProvider;
import app.http.QueryProvider;
import map.request.RequestQueue;

/**
 * 端末内の道路規制データを優先し、ないメッシュだけをオンラインで取得するローダー.
 */
public class NTHybridRoadRegulationLoader extends NTOnlineRoadRegulationLoader {

    private final NTAbstractOfflineRoadRegulationLoader mOfflineLoader;

    public NTHybridRoadRegulationLoader(Context context, String metaUrl, String url, String offlineDatabasePath,
                                        NTAbstractOfflineRoadRegulationLoader offlineLoader, RequestQueue requestQueue,
                                        HeaderProvider headerProvider, QueryProvider queryProvider) {
        super(context, metaUrl, url, requestQueue, headerProvider, queryProvider);
        mOfflineLoader = offlineLoader;
    }

    @Override
    public NTRoadRegulationMainRequestResult getMainCacheData(NTRoadRegulationMainRequestParam param) {
        final NTRoadRegulationMainRequestResult offline = mOfflineLoader.getMainCacheData(param);
        // Falling back to super.getMainCacheData keeps online data usable for meshes the device
        // lacks.
        return offline != null ? offline : super.getMainCacheData(param);
    }

    /**
     * 端末内で読めるメッシュはオンラインの取得に回さない.
     */
    @Override
    public boolean addMainRequestQueue(NTRoadRegulationMainRequestParam param) {
        final boolean added = mOfflineLoader.addMainRequestQueue(param);
        // Either a cached offline result or a mesh the offline data can still supply returns the
        // offline queue's answer. Only a mesh with neither reaches the online queue.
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
        // Offline cache reduction and load scheduling happen before the online loader processes
        // the same keys.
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
