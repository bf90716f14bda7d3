/*
 * Device-side annotation loader that reads per-mesh byte entries through an NTNvAmsMeshLoader.
 * Requests are queued in an NTLoaderRequestHelper. When work is queued and no load is pending,
 * onPostUpdate runs loadMainData on a single worker thread; it caches one group per request and
 * then notifies the status listener. The meta data is a fixed default group built once, so meta
 * requests need no I/O.
 */
package com.sysazo.components.map3.options.access.loader.offline.annotation;

import com.sysazo.components.map3.options.access.loader.INTLoaderEvent;
import com.sysazo.components.map3.options.access.loader.INTMapAnnotationLoader;
import com.sysazo.components.map3.options.access.loader.common.NTOnChangeLoaderStatusListener;
import com.sysazo.components.map3.options.access.loader.common.helper.NTLoaderRequestHelper;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.NTMapAnnotationKey;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.NTMapAnnotationMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.NTMapAnnotationMainInfoGroup;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.NTMapAnnotationMetaInfo;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.NTMapAnnotationMetaInfoGroup;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.request.NTMapAnnotationMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.request.NTMapAnnotationMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.request.NTMapAnnotationMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.request.NTMapAnnotationMetaRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTMapRegion;
import com.sysazo.components.map3.render.ndk.loader.NTNvAmsMeshLoader;

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 端末内の地図データから国内の注記を読むローダー. 注記はメッシュ名に ANNOTATION_SUFFIX を付けたエントリに入る.
 * 読めないメッシュは注記なしとしてキャッシュする.
 */
public abstract class NTAbstractOfflineDomesticMapAnnotationLoader implements INTMapAnnotationLoader, INTLoaderEvent {

    /** 注記データのエントリ名の接尾辞 */
    protected static final String ANNOTATION_SUFFIX = "_anno";

    private final NTNvAmsMeshLoader mMeshLoader;
    private final NTLoaderRequestHelper<NTMapAnnotationMainRequestParam, NTMapAnnotationMainInfoGroup> mMainRequestHelper;
    private final ExecutorService mMainExecutor;
    private final NTMapAnnotationMetaInfoGroup mMetaInfoGroup;
    private NTOnChangeLoaderStatusListener mLoaderListener;
    /**
     * Set before a load is submitted and cleared in the worker's finally block, so onPostUpdate
     * does not submit another load while one is pending, and a load that throws does not block
     * later ones.
     */
    private volatile boolean mIsMainBusy;

    protected NTAbstractOfflineDomesticMapAnnotationLoader(NTNvAmsMeshLoader meshLoader) {
        mMeshLoader = meshLoader;
        mMainRequestHelper = new NTLoaderRequestHelper<>();
        mMainExecutor = Executors.newSingleThreadExecutor();
        mMetaInfoGroup = new NTMapAnnotationMetaInfoGroup(Collections.singletonList(NTMapAnnotationMetaInfo.createDefault()));
    }

    @Override
    public NTMapAnnotationMainRequestResult getMainCacheData(NTMapAnnotationMainRequestParam param) {
        final NTMapAnnotationMainInfoGroup group = mMainRequestHelper.getCacheData(param);
        // Null means the mesh has not been processed yet. A mesh whose read failed is cached as an
        // empty group, so it also gives a result.
        return group == null ? null : new NTMapAnnotationMainRequestResult(param, group);
    }

    @Override
    public boolean addMainRequestQueue(NTMapAnnotationMainRequestParam param) {
        return mMainRequestHelper.addRequestQueue(param);
    }

    @Override
    public NTMapAnnotationMetaRequestResult getMetaCacheData(NTMapAnnotationMetaRequestParam param) {
        return new NTMapAnnotationMetaRequestResult(param, mMetaInfoGroup);
    }

    @Override
    public boolean addMetaRequestQueue(NTMapAnnotationMetaRequestParam param) {
        // Returns true without queuing, because the meta group is already in memory.
        return true;
    }

    @Override
    public boolean isLatestMeta(NTMapAnnotationKey key, NTMapAnnotationMetaInfoGroup metaInfoGroup) {
        // Reference comparison: only the group created in the constructor counts as latest, and an
        // equal but separately built group does not.
        return mMetaInfoGroup == metaInfoGroup;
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
        // Drops requests still queued, so the next load covers only requests added after this
        // call.
        mMainRequestHelper.clearRequestQueue();
    }

    @Override
    public void onPostUpdate(String[] updateKeys) {
        mMainRequestHelper.reductionCache(updateKeys);
        // Skips when nothing is queued, a load is pending, or onDestroy has shut the executor
        // down; submitting after shutdown would throw RejectedExecutionException.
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
        // The destroy task is queued behind any pending load, and shutdown still runs queued
        // tasks, so the mesh loader is released only after those reads finish. The isShutdown
        // check keeps a second onDestroy from being rejected.
        if (!mMainExecutor.isShutdown()) {
            mMainExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    mMeshLoader.destroy();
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
        boolean loaded = false;
        for (NTMapAnnotationMainRequestParam param : mMainRequestHelper.createRequireRequestList()) {
            // The entry name is the mesh name with ANNOTATION_SUFFIX appended; null bytes skip
            // parsing.
            final byte[] data = mMeshLoader.load(param.getMeshName() + ANNOTATION_SUFFIX);
            final NTMapAnnotationMainInfoGroup group = data == null ? null
                    : NTMapAnnotationMainInfoGroup.createFromData(Collections.singletonMap(NTMapRegion.createDefaultRegion(), data));
            // When the read or the parse gives null, an empty group is cached instead, so the mesh
            // still counts as loaded for getMainCacheData.
            mMainRequestHelper.addCache(param, group != null ? group
                    : NTMapAnnotationMainInfoGroup.createFromMainInfoMap(
                    Collections.<NTMapRegion, NTMapAnnotationMainInfo>emptyMap()));
            // Any processed request counts, even one cached as empty, so the listener fires
            // whenever the require list was non-empty.
            loaded = true;
        }
        // Reading the listener once into a local means a concurrent
        // setOnChangeLoaderStatusListener(null) cannot null it between the check and the call.
        final NTOnChangeLoaderStatusListener listener = mLoaderListener;
        if (loaded && listener != null) {
            listener.onChangeStatus();
        }
    }
}
