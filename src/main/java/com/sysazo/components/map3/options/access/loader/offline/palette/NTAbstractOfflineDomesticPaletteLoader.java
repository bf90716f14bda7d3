/*
 * Loads domestic palette data offline by passing each lookup to an
 * INTOfflineDomesticPaletteLoaderHelper, while an NTLoaderRequestHelper holds the request queue
 * and the cache. Callers queue params with addMainRequestQueue. When the queue is not empty,
 * onPostUpdate starts a batch on a single background thread. Each loaded palette is cached and
 * announced through the status listener, so getMainCacheData can then return it. The volatile busy
 * flag skips submitting a batch while one is marked running. Metadata is never loaded; a fixed
 * domestic meta group built in the constructor answers every meta query.
 */
package com.sysazo.components.map3.options.access.loader.offline.palette;

import com.sysazo.components.map3.options.access.loader.INTLoaderEvent;
import com.sysazo.components.map3.options.access.loader.INTPaletteLoader;
import com.sysazo.components.map3.options.access.loader.common.NTOnChangeLoaderStatusListener;
import com.sysazo.components.map3.options.access.loader.common.helper.NTLoaderRequestHelper;
import com.sysazo.components.map3.options.access.loader.common.value.palette.NTDomesticPaletteMetaInfo;
import com.sysazo.components.map3.options.access.loader.common.value.palette.NTPaletteKey;
import com.sysazo.components.map3.options.access.loader.common.value.palette.NTPaletteMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.palette.NTPaletteMetaInfoGroup;
import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMetaRequestResult;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NTAbstractOfflineDomesticPaletteLoader implements INTPaletteLoader, INTLoaderEvent {
    private INTOfflineDomesticPaletteLoaderHelper mLoaderHelper;
    private NTPaletteMetaInfoGroup mLatestMetaGroup;

    private final NTLoaderRequestHelper<NTPaletteMainRequestParam, NTPaletteMainInfo> mMainRequestHelper;
    private final ExecutorService mMainExecutor;
    private NTOnChangeLoaderStatusListener mLoaderListener;
    private volatile boolean mIsMainBusy;

    public NTAbstractOfflineDomesticPaletteLoader(INTOfflineDomesticPaletteLoaderHelper loaderHelper) {
        mLoaderHelper = loaderHelper;
        mMainRequestHelper = new NTLoaderRequestHelper<>();
        mMainExecutor = Executors.newSingleThreadExecutor();
        mIsMainBusy = false;
        NTDomesticPaletteMetaInfo metaInfo = NTDomesticPaletteMetaInfo.createDomesticMetaInfo();
        // This group stays the same for the loader's lifetime, and both getMetaCacheData and
        // isLatestSerial use it.
        mLatestMetaGroup = new NTPaletteMetaInfoGroup(Collections.singletonList(metaInfo));
    }

    /**
     * Runs on the executor thread: it takes the params the request helper still needs, drops
     * unavailable ones, and loads the rest one after another.
     */
    private void fetchMainData() {
        List<NTPaletteMainRequestParam> requestParams = mMainRequestHelper.createRequireRequestList();
        if (requestParams.isEmpty()) {
            return;
        }

        // Params that share a palette key collapse to one entry, so each key is loaded at most
        // once per batch.
        Map<NTPaletteKey, NTPaletteMainRequestParam> requestableParamMap = createRequestableMainParamMap(requestParams);

        Set<Map.Entry<NTPaletteKey, NTPaletteMainRequestParam>> requestableSet = requestableParamMap.entrySet();
        for (Map.Entry<NTPaletteKey, NTPaletteMainRequestParam> requestableParam : requestableSet) {
            loadMainData(requestableParam.getKey(), requestableParam.getValue());
        }
    }

    private void fetchMainDataAsync() {
        // Skipping after shutdown avoids handing a task to a shut-down executor, which would
        // reject it.
        if (mIsMainBusy || mMainExecutor.isShutdown()) {
            return;
        }
        mIsMainBusy = true;
        mMainExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    fetchMainData();
                } finally {
                    // The flag is cleared once the batch ends, even if it ends early, so the next
                    // onPostUpdate can start a new fetch.
                    mIsMainBusy = false;
                }
            }
        });
    }

    private void loadMainData(NTPaletteKey key, NTPaletteMainRequestParam param) {
        // The param is registered with the request helper before loading and removed from its
        // requesting list afterwards, whether or not the load succeeded.
        mMainRequestHelper.addRequestQueue(param);

        NTPaletteMainInfo mainInfo = loadStorage(key, param);
        // A null result is neither cached nor announced; whether the param is skipped in later
        // batches depends on the helper's isUnavailableMainParam.
        if (mainInfo != null) {
            mMainRequestHelper.addCache(param, mainInfo);
            // The listener is notified once for each loaded palette, not once per batch.
            onUpdate();
        }
        mMainRequestHelper.removeRequestingList(param);
    }

    private void onUpdate() {
        // Reading the field once into a local means a listener cleared by another thread between
        // the check and the call cannot cause a null dereference.
        NTOnChangeLoaderStatusListener listener = mLoaderListener;
        if (listener != null) {
            listener.onChangeStatus();
        }
    }

    public Map<NTPaletteKey, NTPaletteMainRequestParam> createRequestableMainParamMap(List<NTPaletteMainRequestParam> paramList) {
        Map<NTPaletteKey, NTPaletteMainRequestParam> requestableParamMap = new HashMap<>();
        for (NTPaletteMainRequestParam requestParam : paramList) {
            NTPaletteKey paletteKey = requestParam.getKey();
            if (isUnavailableMainParam(requestParam)) {
                continue;
            }
            // With a HashMap, a later param with the same key replaces the earlier one; for
            // example, params A and B both keyed K leave only B.
            requestableParamMap.put(paletteKey, requestParam);
        }
        return requestableParamMap;
    }

    /**
     * キャッシュにあるデータを取得する。
     */
    @Override
    public NTPaletteMainRequestResult getMainCacheData(NTPaletteMainRequestParam param) {
        NTPaletteMainInfo mainInfo = mMainRequestHelper.getCacheData(param);
        // Null means the palette is not cached yet; nothing is loaded here, since loading only
        // happens through the queue and onPostUpdate.
        return mainInfo == null
                ? null
                : new NTPaletteMainRequestResult(param, mainInfo);
    }

    @Override
    public void onDestroy() {
        mLoaderHelper.destroy();
        // shutdown lets an already submitted batch finish but accepts no new task.
        mMainExecutor.shutdown();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onPreUpdate() {
        // Pending requests are cleared so that the coming update cycle can queue afresh.
        mMainRequestHelper.clearRequestQueue();
    }

    @Override
    public void onPostUpdate(String[] ids) {
        // The given ids go to the request helper's cache reduction before the fetch decision is
        // made.
        mMainRequestHelper.reductionCache(ids);
        // An empty queue means there is nothing to load, so no background task is submitted.
        if (mMainRequestHelper.getRequestQueueCount() == 0) {
            return;
        }
        fetchMainDataAsync();
    }

    @Override
    public void clearCache() {
    }

    @Override
    public boolean addMainRequestQueue(NTPaletteMainRequestParam param) {
        return mMainRequestHelper.addRequestQueue(param);
    }

    @Override
    public boolean addMetaRequestQueue(NTPaletteMetaRequestParam param) {
        // Meta requests are never queued, because the meta group is fixed; this always reports
        // success.
        return true;
    }

    /**
     * キャッシュにあるデータを取得する。
     */
    @Override
    public NTPaletteMetaRequestResult getMetaCacheData(NTPaletteMetaRequestParam param) {
        return new NTPaletteMetaRequestResult(param, mLatestMetaGroup);
    }

    @Override
    public boolean isLatestSerial(NTPaletteMetaInfoGroup metaGroup) {
        // True only when the caller's group equals the fixed one built at construction.
        return mLatestMetaGroup != null && mLatestMetaGroup.equals(metaGroup);
    }

    @Override
    public void setOnChangeLoaderStatusListener(NTOnChangeLoaderStatusListener listener) {
        mLoaderListener = listener;
    }

    public boolean isUnavailableMainParam(NTPaletteMainRequestParam requestParam) {
        return mLoaderHelper.isUnavailableMainParam(requestParam);
    }

    public NTPaletteMainInfo loadStorage(NTPaletteKey key, NTPaletteMainRequestParam mainParam) {
        return mLoaderHelper.loadMainInfoMap(key, mainParam);
    }

}
