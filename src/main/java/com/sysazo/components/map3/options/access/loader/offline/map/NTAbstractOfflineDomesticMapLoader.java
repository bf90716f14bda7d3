/*
 * Device-side domestic map loader that delegates every read to an
 * INTOfflineDomesticMapLoaderHelper. The constructor reads meta info synchronously. Map requests
 * are queued in an NTLoaderRequestHelper, and loadMainData reads them in one batch per run on a
 * single worker thread started from onPostUpdate. Only meshes the helper can supply are requested,
 * and the listener is told when any were cached.
 */
package com.sysazo.components.map3.options.access.loader.offline.map;

import com.sysazo.components.map3.options.access.loader.INTLoaderEvent;
import com.sysazo.components.map3.options.access.loader.INTMapLoader;
import com.sysazo.components.map3.options.access.loader.common.NTOnChangeLoaderStatusListener;
import com.sysazo.components.map3.options.access.loader.common.helper.NTLoaderRequestHelper;
import com.sysazo.components.map3.options.access.loader.common.value.map.NTMapMainInfoGroup;
import com.sysazo.components.map3.options.access.loader.common.value.map.NTMapMetaInfo;
import com.sysazo.components.map3.options.access.loader.common.value.map.NTMapMetaInfoGroup;
import com.sysazo.components.map3.options.access.loader.common.value.map.request.NTMapMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.map.request.NTMapMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.map.request.NTMapMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.map.request.NTMapMetaRequestResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 端末内の国内地図データを読むローダー. メタ情報は初めに一度だけ読み、地図データは実行スレッドで読む.
 */
public abstract class NTAbstractOfflineDomesticMapLoader implements INTMapLoader, INTLoaderEvent {

    private final INTOfflineDomesticMapLoaderHelper mLoaderHelper;
    private final NTLoaderRequestHelper<NTMapMainRequestParam, NTMapMainInfoGroup> mMainRequestHelper;
    private final ExecutorService mMainExecutor;
    private final NTMapMetaInfoGroup mMetaInfoGroup;
    private NTOnChangeLoaderStatusListener mLoaderListener;
    /**
     * Keeps onPostUpdate from submitting a second load while one is pending; the finally block
     * clears it even if the helper throws.
     */
    private volatile boolean mIsMainBusy;

    protected NTAbstractOfflineDomesticMapLoader(INTOfflineDomesticMapLoaderHelper loaderHelper) {
        mLoaderHelper = loaderHelper;
        mMainRequestHelper = new NTLoaderRequestHelper<>();
        mMainExecutor = Executors.newSingleThreadExecutor();
        final NTMapMetaInfo metaInfo = loaderHelper.loadMetaInfo();
        // A null meta info gives an empty group rather than a null one, so getMetaCacheData never
        // hands out a null group.
        mMetaInfoGroup = new NTMapMetaInfoGroup(metaInfo == null
                ? Collections.<NTMapMetaInfo>emptyList() : Collections.singletonList(metaInfo));
    }

    @Override
    public NTMapMainRequestResult getMainCacheData(NTMapMainRequestParam param) {
        final NTMapMainInfoGroup group = mMainRequestHelper.getCacheData(param);
        return group == null ? null : new NTMapMainRequestResult(param, group);
    }

    @Override
    public boolean addMainRequestQueue(NTMapMainRequestParam param) {
        return mMainRequestHelper.addRequestQueue(param);
    }

    /**
     * 端末内のデータから読めないと分かっている要求か.
     */
    public boolean isUnavailableMainParam(NTMapMainRequestParam param) {
        // loadMainData applies the same check to leave such requests out of its batches.
        return mLoaderHelper.isUnavailableMainParam(param);
    }

    /**
     * メタ情報は端末内のデータから読んだものを常に返す.
     */
    @Override
    public NTMapMetaRequestResult getMetaCacheData(NTMapMetaRequestParam param) {
        return new NTMapMetaRequestResult(param, mMetaInfoGroup);
    }

    @Override
    public boolean addMetaRequestQueue(NTMapMetaRequestParam param) {
        // Returns true without queuing, because the meta data was already read in the constructor.
        return true;
    }

    @Override
    public boolean isLatestMeta(NTMapMetaInfoGroup metaInfoGroup) {
        // Compared with equals, not identity, so the outcome depends on NTMapMetaInfoGroup's
        // equality.
        return mMetaInfoGroup.equals(metaInfoGroup);
    }

    @Override
    public void clearCache() {
        mMainRequestHelper.clearCache();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onPreUpdate() {
        mMainRequestHelper.clearRequestQueue();
    }

    @Override
    public void onPostUpdate(String[] updateKeys) {
        mMainRequestHelper.reductionCache(updateKeys);
        // Skips when nothing is queued, a load is pending, or onDestroy has shut the executor
        // down, which would otherwise reject the task.
        if (mMainRequestHelper.getRequestQueueCount() == 0 || mIsMainBusy || mMainExecutor.isShutdown()) {
            return;
        }
        mIsMainBusy = true;
        mMainExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    loadMainData();
                } finally {
                    mIsMainBusy = false;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Queued behind any pending load, and shutdown still runs queued tasks, so the helper is
        // destroyed only after in-flight reads finish. The isShutdown check keeps a second
        // onDestroy from being rejected.
        if (!mMainExecutor.isShutdown()) {
            mMainExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    mLoaderHelper.destroy();
                }
            });
        }
        mMainExecutor.shutdown();
    }

    @Override
    public void setOnChangeLoaderStatusListener(NTOnChangeLoaderStatusListener listener) {
        mLoaderListener = listener;
    }

    private void loadMainData() {
        final List<NTMapMainRequestParam> params = new ArrayList<>();
        for (NTMapMainRequestParam param : mMainRequestHelper.createRequireRequestList()) {
            // Requests the helper already knows it cannot read are left out of the batch and are
            // not cached here.
            if (!mLoaderHelper.isUnavailableMainParam(param)) {
                params.add(param);
            }
        }
        if (params.isEmpty()) {
            // Returning early avoids an empty helper call and a needless notification.
            return;
        }
        final Map<NTMapMainRequestParam, NTMapMainInfoGroup> loaded = mLoaderHelper.loadMainInfoMap(params);
        // The helper leaves unread requests out of its map, so only the meshes actually read are
        // cached.
        mMainRequestHelper.addAllCache(loaded);
        final NTOnChangeLoaderStatusListener listener = mLoaderListener;
        // Notifies only when at least one mesh was cached; the local copy keeps a concurrent
        // listener change from nulling it between the check and the call.
        if (!loaded.isEmpty() && listener != null) {
            listener.onChangeStatus();
        }
    }
}
