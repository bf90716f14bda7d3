/*
 * Fetches map spot data over the network for a loader that runs in update cycles. Between
 * onPreUpdate, which empties the queue, and onPostUpdate, callers queue params through
 * addMainRequestQueue. onPostUpdate trims the cache and, if anything is queued, runs fetchMainData
 * on a single background thread guarded by a busy flag. The fetch takes the params the helper
 * still needs, groups them by key and mesh scale, and splits each group into requests of at most
 * MAX_REQUEST_MESH_SIZE meshes. It marks those params as requesting and hands the requests to the
 * base class. Each request's success, error or cancel path removes its params from the requesting
 * list, reports the result and notifies the status listener; parsed data is cached and read back
 * through getMainCacheData.
 */
package com.sysazo.components.map3.options.access.loader.online.mapspot;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.volley.VolleyError;
import com.sysazo.components.common.internal.net.volley.BaseWebRequest;
import com.sysazo.components.map3.net.NTMapRequestPriority;
import com.sysazo.components.map3.options.access.loader.INTLoaderEvent;
import com.sysazo.components.map3.options.access.loader.INTMapSpotLoader;
import com.sysazo.components.map3.options.access.loader.common.NTOnChangeLoaderStatusListener;
import com.sysazo.components.map3.options.access.loader.common.helper.NTLoaderRequestHelper;
import com.sysazo.components.map3.options.access.loader.common.value.mapspot.NTMapSpotKey;
import com.sysazo.components.map3.options.access.loader.common.value.mapspot.NTMapSpotMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.mapspot.parse.NTMapSpotParseGroup;
import com.sysazo.components.map3.options.access.loader.common.value.mapspot.request.NTMapSpotMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.mapspot.request.NTMapSpotMainRequestResult;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineLoader;
import com.sysazo.components.map3.options.access.loader.online.common.NTStringRequest;
import com.sysazo.components.map3.options.access.loader.online.mapspot.internal.NTMapSpotUriBuilder;

import app.http.HeaderProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import map.request.MapRequest;
import map.request.RequestQueue;

/**
 * マップスポットの取得を行うローダー.
 */
public class NTOnlineMapSpotLoader extends NTAbstractOnlineLoader implements INTMapSpotLoader, INTLoaderEvent {

    /** メイン情報 リクエスト優先度 */
    private static final NTMapRequestPriority MAIN_PRIORITY = NTMapRequestPriority.NORMAL;

    /** ローダーの状態変更リスナー */
    private NTOnChangeLoaderStatusListener mLoaderListener;

    /** リクエスト数上限 (リクエストサイズ) */
    private final int MAX_MAIN_REQUEST_SIZE = 20;
    /** リクエストの上限メッシュ数 */
    private final int MAX_REQUEST_MESH_SIZE = 20;

    /** メイン情報 リクエストヘルパー */
    private NTLoaderRequestHelper<NTMapSpotMainRequestParam, NTMapSpotMainInfo> mMainRequestHelper;

    /** メイン情報 通残データ取得処理用Executor */
    private final ExecutorService mMainExecutor;
    /** メイン情報 通残データ取得実行中判定フラグ */
    private volatile boolean mIsMainBusy;
    /** メイン情報 通残リクエストURIビルダー */
    private final NTMapSpotUriBuilder mMainUriBuilder;

    /**
     * コンストラクタ.
     *
     * @param context コンテキスト
     * @param requestUrl リクエストURL
     * @param requestQueue リクエストキュー
     * @param headerProvider ヘッダー提供元
     */
    public NTOnlineMapSpotLoader(Context context, String requestUrl, RequestQueue requestQueue,
            HeaderProvider headerProvider) {
        super(context, requestQueue, headerProvider);

        // One helper per loader holds the queued params, the params in flight and the cached
        // results; every callback and cache read below goes through it.
        mMainRequestHelper = new NTLoaderRequestHelper<NTMapSpotMainRequestParam, NTMapSpotMainInfo>(
                NTLoaderRequestHelper.CacheType.ON_SCREEN);
        mMainRequestHelper.setMaxQueueSize(MAX_MAIN_REQUEST_SIZE);
        // A single-thread executor, together with mIsMainBusy, keeps fetches from running side by
        // side.
        mMainExecutor = Executors.newSingleThreadExecutor();
        mIsMainBusy = false;
        mMainUriBuilder = new NTMapSpotUriBuilder(requestUrl);
    }

    /**
     * メインリクエストを生成する.
     *
     * @param paramList リクエストパラメータ
     * @return リクエスト
     */
    private NTStringRequest createMainRequest(final List<NTMapSpotMainRequestParam> paramList) {
        // Each listener captures paramList, so whatever the outcome, onMainRequestFinished gets
        // exactly the params this request carried.
        BaseWebRequest.SuccessListener<String> successListener = new BaseWebRequest.SuccessListener<String>() {
            @Override
            public void onSuccess(String rawData) {
                NTRequestResult result = onSuccessMainRequest(paramList, rawData);
                onMainRequestFinished(paramList, result);
            }
        };
        BaseWebRequest.ErrorListener errorListener = new BaseWebRequest.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                NTRequestResult result = onRequestError(error);
                onMainRequestFinished(paramList, result);
            }
        };
        MapRequest.OnCancelListener cancelListener = new MapRequest.OnCancelListener() {
            @Override
            public void onCancel() {
                NTRequestResult result = onRequestCancel();
                onMainRequestFinished(paramList, result);
            }
        };

        String url = makeMainRequestUrl(paramList);
        // mWebHeaderListener comes from the base class and is shared by every request this loader
        // builds.
        NTStringRequest request = new NTStringRequest(
                url, mWebHeaderListener, successListener, errorListener, cancelListener);
        request.setMapRequestPriority(MAIN_PRIORITY);
        return request;
    }

    /**
     * メインリクエストリストを生成する.<br>
     * {@link #MAX_REQUEST_MESH_SIZE}メッシュごとに分割したリクエストリストを生成する.
     *
     * @param paramList リクエストパラメータ
     * @return リクエストリスト
     */
    private List<NTStringRequest> createMainRequestList(List<NTMapSpotMainRequestParam> paramList) {
        List<NTStringRequest> requestList = new ArrayList<>();
        // This works on a copy so that removeAll leaves the caller's list intact, because
        // postMainRequest passes that same list to addAllRequestingList afterwards.
        List<NTMapSpotMainRequestParam> tmpParamList = new ArrayList<>(paramList);

        while (tmpParamList.size() != 0) {
            List<NTMapSpotMainRequestParam> sameKeyList = new ArrayList<>();
            // The first remaining param sets the group, and every param with an equal key and the
            // same mesh scale joins it. That first param always matches itself and is removed each
            // pass, so the loop ends.
            NTMapSpotKey key = tmpParamList.get(0).getKey();
            int meshScale = tmpParamList.get(0).getMeshScale();
            for (NTMapSpotMainRequestParam param : tmpParamList) {
                if (key.equals(param.getKey()) && meshScale == param.getMeshScale()) {
                    sameKeyList.add(param);
                }
            }
            tmpParamList.removeAll(sameKeyList);

            // メッシュ数が指定値以上の場合分割する.
            int requestSize = sameKeyList.size();
            // Example: a group of 45 params gives i = 0, 1 and 2 with index ranges 0–20, 20–40 and
            // 40–45, so it makes three requests of 20, 20 and 5 meshes.
            for (int i = 0; i * MAX_REQUEST_MESH_SIZE < requestSize; i++) {
                List<NTMapSpotMainRequestParam> partialRequestList = new ArrayList<>();
                int fromIndex = i * MAX_REQUEST_MESH_SIZE;
                int requestableSize = MAX_REQUEST_MESH_SIZE;
                // 最大リクエストサイズ以下の場合
                if (fromIndex + MAX_REQUEST_MESH_SIZE > requestSize) {
                    requestableSize = requestSize - fromIndex;
                }
                int toIndex = fromIndex + requestableSize;
                partialRequestList.addAll(sameKeyList.subList(fromIndex, toIndex));

                requestList.add(createMainRequest(partialRequestList));
            }
        }

        return requestList;
    }

    /**
     * 通残リクエストを生成する.
     */
    private void fetchMainData() {
        // Only params the helper still reports as required are fetched; an empty list means
        // nothing is posted.
        List<NTMapSpotMainRequestParam> fetchParamList = mMainRequestHelper.createRequireRequestList();
        if (fetchParamList.isEmpty()) {
            // リクエストの必要なキューが無いため、処理を中止.
            return;
        }
        postMainRequest(fetchParamList);
    }

    /**
     * 非同期で通残リクエストを行う.
     */
    private void fetchMainDataAsync() {
        // While a fetch is pending or running, further calls return without submitting another.
        // The flag is cleared at the end of the task, and nothing is submitted once onDestroy has
        // shut the executor down.
        if (!mIsMainBusy && !mMainExecutor.isShutdown()) {
            mIsMainBusy = true;
            mMainExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    fetchMainData();
                    mIsMainBusy = false;
                }
            });
        }
    }

    /**
     * メインリクエストURIを生成する.
     *
     * @param paramList リクエストパラメータリスト
     * @return 生成されたリクエストURI
     */
    private String makeMainRequestUrl(List<NTMapSpotMainRequestParam> paramList) {
        // Mesh names are collected in param order and become the single mesh query value.
        List<String> meshNameList = new ArrayList<>();
        for (NTMapSpotMainRequestParam param : paramList) {
            meshNameList.add(param.getMeshName());
        }

        // 各リクエストは同じkeyしか保持しないので、一つ取得する.
        NTMapSpotKey key = paramList.get(0).getKey();

        // The URI builder is shared across calls, so the previous request's query is cleared
        // first. paramList must be non-empty, and its first key stands for all of them because
        // createMainRequestList groups by key.
        mMainUriBuilder.clearQuery();
        // メッシュ名
        mMainUriBuilder.appendQueryMeshList(meshNameList);
        // タグ
        mMainUriBuilder.appendQueryTagList(key.getTagList());
        // プロダクト
        mMainUriBuilder.appendQueryProduct(key.getProduct());
        // 座標単位
        mMainUriBuilder.appendQueryCoordUnit(key.getCoordUnit());
        // オプションクエリ
        mMainUriBuilder.appendOptionalQueryMap(key.getOptionalQueryMap());

        return mMainUriBuilder.makeUrl();
    }

    /**
     * メインリクエストを終了する.
     *
     * @param paramList リクエストパラメータ
     * @param result リクエストリザルト
     */
    private void onMainRequestFinished(List<NTMapSpotMainRequestParam> paramList, NTRequestResult result) {
        // This runs for success, error and cancel alike, so params never stay marked as in flight
        // once their request ends.
        mMainRequestHelper.removeAllRequestingList(paramList);
        onEndMapRequest(result);
        onUpdate();
    }

    /**
     * メインリクエスト読み込み完了時.
     *
     * @param paramList リクエストパラメータ
     * @param rawInfo 生テキスト
     * @return リクエストリザルト
     */
    @NonNull
    private NTRequestResult onSuccessMainRequest(List<NTMapSpotMainRequestParam> paramList, String rawInfo) {
        // All params in one request share a key, so the first param's coord unit is used to parse
        // the whole response. If parsing yields null, the request is FAILURE and nothing is
        // cached.
        NTMapSpotParseGroup parseGroup = NTMapSpotParseGroup.create(rawInfo, paramList.get(0).getKey().getCoordUnit());
        if (parseGroup == null ) {
            return NTRequestResult.FAILURE;
        }
        for (NTMapSpotMainRequestParam param : paramList) {
            // データが存在しない場合は無視する.
            NTMapSpotMainInfo mainInfo = NTMapSpotMainInfo.create(parseGroup.getMapSpotList(param.getMeshName()));
            // A mesh with no data is skipped without being cached, and the request still counts as
            // SUCCESS.
            if (mainInfo == null) {
                continue;
            }
            // キャッシュに格納する.
            mMainRequestHelper.addCache(param, mainInfo);
        }

        return NTRequestResult.SUCCESS;
    }

    /**
     * ローダーの更新通知を行う.
     */
    private void onUpdate() {
        // The field is copied to a local so that a listener set to null between the check and the
        // call cannot cause a null dereference.
        NTOnChangeLoaderStatusListener listener = mLoaderListener;
        if (listener != null) {
            listener.onChangeStatus();
        }
    }

    /**
     * 通残リクエストを行う.
     *
     * @param paramList リクエストパラメータ
     */
    private void postMainRequest(List<NTMapSpotMainRequestParam> paramList) {
        // When the base class refuses requests, nothing is marked as requesting and the params
        // stay with the helper.
        if (!checkRequestable()) {
            return;
        }
        List<NTStringRequest> requestList = createMainRequestList(paramList);
        // The whole list is marked as requesting before the requests are queued, so callbacks that
        // fire later find the params there to remove.
        mMainRequestHelper.addAllRequestingList(paramList);
        addRequestList(requestList);
    }

    @Override
    public NTMapSpotMainRequestResult getMainCacheData(NTMapSpotMainRequestParam param) {
        // This returns null when nothing is cached for param; otherwise it pairs param with the
        // cached info.
        NTMapSpotMainInfo info = mMainRequestHelper.getCacheData(param);
        if (info == null) {
            return null;
        }

        return new NTMapSpotMainRequestResult(param, info);
    }

    @Override
    public void onDestroy() {
        // Pending requests are destroyed and the executor is shut down, so fetchMainDataAsync
        // submits nothing afterwards.
        destroyRequest();
        mMainExecutor.shutdown();
        mIsMainBusy = false;
    }

    @Override
    public void onPostUpdate(String[] dataTypeNameList) {
        // The cache is trimmed with the given data type names on every post-update, even when
        // nothing is queued to fetch.
        mMainRequestHelper.reductionCache(dataTypeNameList);
        if (mMainRequestHelper.getRequestQueueCount() == 0) {
            return;
        }
        fetchMainDataAsync();
    }

    @Override
    public boolean addMainRequestQueue(NTMapSpotMainRequestParam param) {
        // The helper decides whether param is accepted, and its answer is passed straight back.
        return mMainRequestHelper.addRequestQueue(param);
    }

    @Override
    public void clearCache() {
        mMainRequestHelper.clearCache();
    }

    @Override
    public void onPause() {
        // Only outstanding requests are cancelled; the executor stays alive, so later updates can
        // fetch again.
        cancelRequest();
    }

    @Override
    public void onPreUpdate() {
        // Each update cycle starts with an empty queue, which addMainRequestQueue fills before
        // onPostUpdate.
        mMainRequestHelper.clearRequestQueue();
    }

    @Override
    public void setOnChangeLoaderStatusListener(NTOnChangeLoaderStatusListener listener) {
        mLoaderListener = listener;
    }
}
