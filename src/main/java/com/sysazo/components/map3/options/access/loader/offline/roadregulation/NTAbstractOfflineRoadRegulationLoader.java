/*
 * Serves road regulation data offline by answering queued main requests through a helper on a
 * single background thread. Callers queue parameters with addMainRequestQueue. onPostUpdate prunes
 * the cache and, if the queue is not empty, starts a fetch unless one is already running. The
 * fetch takes the helper's list of required requests, drops those the helper marks unavailable,
 * loads the rest, caches each result and notifies the listener. Metadata is not kept: meta queries
 * return null and isLatestMeta always returns true.
 */
package com.sysazo.components.map3.options.access.loader.offline.roadregulation;

import com.sysazo.components.map3.options.access.loader.INTLoaderEvent;
import com.sysazo.components.map3.options.access.loader.INTRoadRegulationLoader;
import com.sysazo.components.map3.options.access.loader.common.NTOnChangeLoaderStatusListener;
import com.sysazo.components.map3.options.access.loader.common.helper.NTLoaderRequestHelper;
import com.sysazo.components.map3.options.access.loader.common.value.roadregulation.NTRoadRegulationMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.roadregulation.request.NTRoadRegulationMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.roadregulation.request.NTRoadRegulationMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.roadregulation.request.NTRoadRegulationMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.roadregulation.request.NTRoadRegulationMetaRequestResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class NTAbstractOfflineRoadRegulationLoader implements INTRoadRegulationLoader, INTLoaderEvent {

    //==========================================
    // member property
    //==========================================
    private final INTOfflineRoadRegulationLoaderHelper mLoaderHelper;
    private NTOnChangeLoaderStatusListener mLoaderListener;
    /**
     * Set before a task is submitted and cleared in that task's finally block, so at most one
     * fetch is scheduled at a time. Requests that arrive while it is true wait for the next
     * onPostUpdate.
     */
    private volatile boolean mIsMainBusy;
    private final ExecutorService mMainExecutor;
    private final NTLoaderRequestHelper<NTRoadRegulationMainRequestParam, NTRoadRegulationMainInfo> mMainRequestHelper;

    protected NTAbstractOfflineRoadRegulationLoader(INTOfflineRoadRegulationLoaderHelper loaderHelper) {
        mLoaderHelper = loaderHelper;
        mMainRequestHelper = new NTLoaderRequestHelper<>();
        mMainExecutor = Executors.newSingleThreadExecutor();
        mIsMainBusy = false;
    }

    private void fetchMainData() {
        final List<NTRoadRegulationMainRequestParam> requestList = mMainRequestHelper.createRequireRequestList();
        // An empty list ends the task at once without touching the helper.
        if (requestList.isEmpty()) {
            return;
        }
        final List<NTRoadRegulationMainRequestParam> paramList = createRequestableMainParamList(requestList);
        loadMainData(paramList);
    }

    private void fetchMainDataAsync() {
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
                    mIsMainBusy = false;
                }
            }
        });
    }

    private void loadMainData(final List<NTRoadRegulationMainRequestParam> paramList) {
        // The params stay marked as requesting while the storage read runs and are unmarked once
        // all results are cached.
        mMainRequestHelper.addAllRequestingList(paramList);
        final Map<NTRoadRegulationMainRequestParam, NTRoadRegulationMainInfo> resultMap = loadStorage(paramList);
        if (!resultMap.isEmpty()) {
            for (Map.Entry<NTRoadRegulationMainRequestParam, NTRoadRegulationMainInfo> entry : resultMap.entrySet()) {
                mMainRequestHelper.addCache(entry.getKey(), entry.getValue());
                // The listener fires once per loaded entry, so three results give three
                // notifications.
                onUpdate();
            }
        }
        mMainRequestHelper.removeAllRequestingList(paramList);
    }

    /**
     * 状態更新を通知します。
     */
    private void onUpdate() {
        // Reading the field into a local first means a listener replaced or set to null by another
        // thread between the check and the call causes no NullPointerException.
        NTOnChangeLoaderStatusListener listener = mLoaderListener;
        if (listener != null) {
            listener.onChangeStatus();
        }
    }

    /**
     * パラメータリストから読み込み可能なパラメータリストを生成します。
     * @param paramList パラメータリスト
     * @return 読み込み可能なリスト
     */
    public List<NTRoadRegulationMainRequestParam> createRequestableMainParamList(List<NTRoadRegulationMainRequestParam> paramList) {
        // Keeps input order; for example, [A, B, C] with B unavailable gives [A, C].
        List<NTRoadRegulationMainRequestParam> availableParamList = new ArrayList<>();
        for (NTRoadRegulationMainRequestParam param : paramList) {
            if (isUnavailableMainParam(param)) {
                continue;
            }
            availableParamList.add(param);
        }
        return availableParamList;
    }

    /**
     * メインキャッシュデータを取得します。
     * @param param メインパラメータ
     * @return メインキャッシュデータ
     */
    @Override
    public NTRoadRegulationMainRequestResult getMainCacheData(final NTRoadRegulationMainRequestParam param) {
        NTRoadRegulationMainInfo mainInfo = mMainRequestHelper.getCacheData(param);
        // Null means the parameter has not been loaded into the cache yet.
        return mainInfo == null ? null : new NTRoadRegulationMainRequestResult(param, mainInfo);
    }

    /**
     * 現在の規制情報が最新であるか否かを取得します。
     * @param oldMd5String 現在の規制情報の文字列
     * @return 常にtrueを返します。
     */
    @Override
    public boolean isLatestMeta(String oldMd5String) {
        // オフラインの場合は常に最新とします。
        return true;
    }

    /**
     * 破棄処理。
     */
    @Override
    public void onDestroy() {
        // The helper is destroyed on the executor, after a task already running has finished.
        // Afterwards fetchMainDataAsync schedules nothing.
        if (!mMainExecutor.isShutdown()) {
            mMainExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    mLoaderHelper.destroy();
                }
            });
        }
        // Shutdown does not cancel queued tasks, so the helper-destroy task still runs after any
        // fetch already queued.
        mMainExecutor.shutdown();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onPreUpdate() {
        // Clearing here means only parameters queued after this call count when onPostUpdate
        // checks the queue.
        mMainRequestHelper.clearRequestQueue();
    }

    @Override
    public void onPostUpdate(String[] baseHashList) {
        // The cache is pruned against the given hashes even when nothing is queued and no fetch
        // follows.
        mMainRequestHelper.reductionCache(baseHashList);
        if (mMainRequestHelper.getRequestQueueCount() == 0) {
            return;
        }

        fetchMainDataAsync();
    }

    /**
     * メインリクエストキューに追加
     *
     * @param param 規制情報メインパラメータ
     * @return 既にリクエストキューにあった場合は、
     * falseを返し、それ以外の場合はtrueを返します。
     */
    @Override
    public boolean addMainRequestQueue(final NTRoadRegulationMainRequestParam param) {
        return mMainRequestHelper.addRequestQueue(param);
    }

    @Override
    public boolean addMetaRequestQueue(NTRoadRegulationMetaRequestParam param) {
        // Meta requests are accepted but never stored or loaded.
        return true;
    }

    /**
     * キャッシュの削除。オフラインでは何もしません。
     */
    @Override
    public void clearCache() {
    }

    /**
     * ローダーステータスが変更された時に呼び出されるリスナを設定します。
     * @param listener リスナ
     */
    @Override
    public void setOnChangeLoaderStatusListener(NTOnChangeLoaderStatusListener listener) {
        // Read later on the executor thread by onUpdate.
        mLoaderListener = listener;
    }

    /**
     * 現在の規制情報メタデータキャッシュを取得します。
     * @param param 規制情報メタリクエストパラメータ
     * @return 常にnull
     */
    @Override
    public NTRoadRegulationMetaRequestResult getMetaCacheData(final NTRoadRegulationMetaRequestParam param) {

        // オフラインではメタデータを持たないためnullを返します。
        return null;
    }

    /**
     * メインパラメータがローダーで読み込み不可能であるか否かを取得します。
     * @param param メインリクエストパラメータ
     * @return 読み込み不可能な場合はtrueを、そうでない場合はfalseを返します。
     */
    public boolean isUnavailableMainParam(NTRoadRegulationMainRequestParam param) {
        // Public and non-final, so a subclass can replace the helper's verdict.
        return mLoaderHelper.isUnavailableMainParam(param);
    }

    /**
     * 規制情報メインデータをストレージから読み込みます。
     * @param paramList パラメータ
     * @return 規制情報メインデータ
     */
    public Map<NTRoadRegulationMainRequestParam, NTRoadRegulationMainInfo> loadStorage(List<NTRoadRegulationMainRequestParam> paramList) {
        // Only entries in the returned map are cached; a parameter missing from the map gets no
        // cache entry.
        return mLoaderHelper.loadMainInfoMap(paramList);
    }
}
