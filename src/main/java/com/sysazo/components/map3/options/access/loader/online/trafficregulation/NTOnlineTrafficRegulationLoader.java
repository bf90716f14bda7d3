/*
 * Fetches traffic regulation data per mesh and serves it from a cache. In each update cycle,
 * onPreUpdate clears the pending queue and callers add params through addMainRequestQueue.
 * onPostUpdate then trims the cache to the visible meshes and starts a fetch on a single
 * background thread. The fetch takes the params the helper reports as needing a request, groups
 * them by key, and splits each group into batches of up to 20 meshes, with one URL and one byte
 * request per batch. Success, error and cancel all end in onMainRequestFinished, which releases
 * the batch, reports the result and notifies the listener. getMainCacheData never fetches; it only
 * reads the cache.
 */
package com.sysazo.components.map3.options.access.loader.online.trafficregulation;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.volley.VolleyError;
import com.sysazo.components.common.internal.net.volley.BaseWebRequest;
import com.sysazo.components.map3.net.NTMapRequestPriority;
import com.sysazo.components.map3.options.access.loader.INTLoaderEvent;
import com.sysazo.components.map3.options.access.loader.INTTrafficRegulationLoader;
import com.sysazo.components.map3.options.access.loader.common.NTOnChangeLoaderStatusListener;
import com.sysazo.components.map3.options.access.loader.common.helper.NTLoaderRequestHelper;
import com.sysazo.components.map3.options.access.loader.common.value.trafficregulation.NTTrafficRegulationKey;
import com.sysazo.components.map3.options.access.loader.common.value.trafficregulation.NTTrafficRegulationMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.trafficregulation.request.NTTrafficRegulationMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.trafficregulation.request.NTTrafficRegulationMainRequestResult;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineLoader;
import com.sysazo.components.map3.options.access.loader.online.common.NTByteRequest;
import com.sysazo.components.map3.options.access.loader.online.trafficcongestion.internal.NTTrafficInfoUriBuilder;
import com.sysazo.components.map3.util.ZipUtils;

import app.http.HeaderProvider;
import app.http.QueryProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import map.request.MapRequest;
import map.request.RequestQueue;

public class NTOnlineTrafficRegulationLoader extends NTAbstractOnlineLoader
        implements INTTrafficRegulationLoader, INTLoaderEvent {

    /**
     * Together with VICS_SUFFIX, this turns a response part name such as "533945_vics.json" back
     * into the mesh name "533945".
     */
    private static final String JSON_EXTENSION = ".json";
    private static final String VICS_SUFFIX = "_vics";
    private static final int URL_PARAM_OFFSET = 0;
    private static final NTMapRequestPriority MAIN_PRIORITY = NTMapRequestPriority.HIGH;

    private final int MAX_MAIN_REQUEST_SIZE = 20;
    /**
     * Upper limit on meshes sent in one URL; larger groups are split in createMainRequestList.
     */
    private final int MAX_REQUEST_MESH_SIZE = 20;

    private final NTTrafficInfoUriBuilder mMainUriBuilder;
    private NTLoaderRequestHelper<NTTrafficRegulationMainRequestParam, NTTrafficRegulationMainInfo> mMainRequestHelper;

    private NTOnChangeLoaderStatusListener mLoaderListener;
    private final ExecutorService mMainExecutor;
    /**
     * The flag is volatile because the executor thread clears it while caller threads read and set
     * it.
     */
    private volatile boolean mIsMainBusy;

    public NTOnlineTrafficRegulationLoader(Context context, String url, RequestQueue requestQueue, HeaderProvider webHeaderListener, QueryProvider userQuery) {
        super(context, requestQueue, webHeaderListener);

        mMainRequestHelper = new NTLoaderRequestHelper<>();
        mMainRequestHelper.setMaxQueueSize(MAX_MAIN_REQUEST_SIZE);
        mMainExecutor = Executors.newSingleThreadExecutor();
        mIsMainBusy = false;

        mMainUriBuilder = new NTTrafficInfoUriBuilder(url, userQuery);
    }

    // 通行規制メインリクエストの生成
    private NTByteRequest createMainRequest(final List<NTTrafficRegulationMainRequestParam> trafficRegulationMainParamList) {
        // All three listeners finish through onMainRequestFinished, so the batch leaves the
        // requesting list however the request ends.
        BaseWebRequest.SuccessListener<byte[]> successListener = new BaseWebRequest.SuccessListener<byte[]>() {
            @Override
            public void onSuccess(byte[] results) {
                NTRequestResult result = onSuccessMainRequest(trafficRegulationMainParamList, results);
                onMainRequestFinished(trafficRegulationMainParamList, result);
            }
        };
        BaseWebRequest.ErrorListener errorListener = new BaseWebRequest.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                NTRequestResult result = onRequestError(error);
                onMainRequestFinished(trafficRegulationMainParamList, result);
            }
        };
        MapRequest.OnCancelListener cancelListener = new MapRequest.OnCancelListener() {
            @Override
            public void onCancel() {
                NTRequestResult result = onRequestCancel();
                onMainRequestFinished(trafficRegulationMainParamList, result);
            }
        };
        // The URL is built here, during request creation, because the shared builder is reset and
        // reused for the next batch.
        String url = makeMainRequestUrl(trafficRegulationMainParamList);
        NTByteRequest request = new NTByteRequest(url, mWebHeaderListener, successListener, errorListener, cancelListener);
        request.setMapRequestPriority(MAIN_PRIORITY);
        return request;
    }

    // キーごとにまとめ、メッシュ数の上限を超えている場合は分割
    private List<NTByteRequest> createMainRequestList(List<NTTrafficRegulationMainRequestParam> trafficRegulationMainParamList) {
        List<NTByteRequest> requestList = new ArrayList<>();

        // The copy is consumed group by group, so the caller's list is never modified.
        List<NTTrafficRegulationMainRequestParam> workList = new ArrayList<>(trafficRegulationMainParamList);
        while (workList.size() != 0) {
            List<NTTrafficRegulationMainRequestParam> createList = new ArrayList<>();
            // Each pass collects every param whose key equals the first remaining one, then
            // removes them all. The loop ends once every key group has been handled.
            NTTrafficRegulationKey key = workList.get(0).getKey();
            for (NTTrafficRegulationMainRequestParam param : workList) {
                if (key.equals(param.getKey())) {
                    createList.add(param);
                }
            }
            workList.removeAll(createList);

            final int listSize = createList.size();
            // Example: 45 params with the same key give i = 0 for 0..20 and i = 1 for 20..40. For
            // i = 2, start is 40 and 40 + 20 > 45, so end = 5 + 40 = 45. The result is three
            // requests of 20, 20 and 5 meshes.
            for (int i = 0; (i * MAX_REQUEST_MESH_SIZE) < listSize; i++) {
                List<NTTrafficRegulationMainRequestParam> copyList = new ArrayList<>();
                int start = i * MAX_REQUEST_MESH_SIZE;
                int end = (start + MAX_REQUEST_MESH_SIZE) > listSize ? listSize - start : MAX_REQUEST_MESH_SIZE;
                end += start;
                // subList is only a view of createList, so the slice is copied before it is kept
                // by the request's listeners.
                copyList.addAll(createList.subList(start, end));
                NTByteRequest request = createMainRequest(copyList);
                requestList.add(request);
            }
        }
        return requestList;
    }

    private void fetchMainData() {
        // リクエストが必要なデータを取得
        List<NTTrafficRegulationMainRequestParam> requestList = mMainRequestHelper.createRequireRequestList();
        if (requestList.isEmpty()) {
            return;
        }

        // リクエストの作成
        postMainRequest(requestList);
    }

    private void fetchMainDataAsync() {
        // A call that arrives while a fetch is running is dropped rather than queued, and the next
        // onPostUpdate tries again. Checking isShutdown avoids the RejectedExecutionException that
        // execute throws after onDestroy.
        if (mIsMainBusy || mMainExecutor.isShutdown()) {
            return;
        }

        mIsMainBusy = true;
        mMainExecutor.execute(new Runnable() {
            @Override
            public void run() {
                fetchMainData();
                // The flag clears once the requests are posted, not when their responses arrive.
                mIsMainBusy = false;
            }
        });
    }

    // メッシュリクエストのURL生成
    private String makeMainRequestUrl(List<NTTrafficRegulationMainRequestParam> trafficRegulationMainParamList) {
        List<String> meshNameList = new ArrayList<>();
        for (NTTrafficRegulationMainRequestParam param : trafficRegulationMainParamList) {
            meshNameList.add(param.getMeshName());
        }
        // Clears the previous batch's parameters from the shared builder.
        mMainUriBuilder.clearQuery();
        mMainUriBuilder.appendQueryMeshList(meshNameList);
        mMainUriBuilder.appendQuerySourceParam(NTTrafficInfoUriBuilder.NTTrafficInfoRequestSource.VICS);
        mMainUriBuilder.appendQueryOffsetParam(URL_PARAM_OFFSET);
        // Every param in a batch has an equal key, because createMainRequestList groups by key, so
        // the first one's request date stands for the whole batch.
        mMainUriBuilder.appendQueryRequestDateParam(trafficRegulationMainParamList.get(0).getKey().getRequestDate());
        return mMainUriBuilder.makeURL();
    }

    private void onMainRequestFinished(List<NTTrafficRegulationMainRequestParam> trafficRegulationMainParamList, NTRequestResult result) {
        // Undoes the addAllRequestingList from postMainRequest for this batch.
        mMainRequestHelper.removeAllRequestingList(trafficRegulationMainParamList);
        onEndMapRequest(result);
        onUpdate();
    }

    @NonNull
    private NTRequestResult onSuccessMainRequest(final List<NTTrafficRegulationMainRequestParam> trafficRegulationMainParamList,
                                                 byte[] results) {
        final Map<NTTrafficRegulationMainRequestParam, String> dataMap = new HashMap<>();
        boolean isBuildSuccess = ZipUtils.forEachPart(results, new ZipUtils.PartCompletionListener() {
            @Override
            public boolean onPartCompletion(String fileName, byte[] data) {
                // Parts whose names do not end in .json are skipped, but the callback still
                // returns true for them just as for matched parts.
                if (!fileName.endsWith(JSON_EXTENSION)) {
                    return true;
                }

                // 拡張子とVICSサフィックスを除いたメッシュ名でパラメータと照合する
                String key = fileName.replace(JSON_EXTENSION, "");
                if (key.endsWith(VICS_SUFFIX)) {
                    key = key.replace(VICS_SUFFIX, "");
                    for (NTTrafficRegulationMainRequestParam param : trafficRegulationMainParamList) {
                        if (param.getMeshName().equals(key)) {
                            // Every param in the batch whose mesh name matches gets the text. new
                            // String(data) decodes with the platform default charset, which is
                            // UTF-8 on Android.
                            dataMap.put(param, new String(data));
                        }
                    }
                }
                return true;
            }
        });

        // One JSON that fails to parse marks the whole batch as failed, yet the meshes that did
        // parse are still cached. A requested mesh with no matching part does not count as a
        // failure.
        boolean parseSuccess = true;
        Set<Map.Entry<NTTrafficRegulationMainRequestParam, String>> entrySet = dataMap.entrySet();
        for (Map.Entry<NTTrafficRegulationMainRequestParam, String> entry: entrySet) {
            NTTrafficRegulationMainRequestParam key = entry.getKey();
            String jsonText = entry.getValue();

            NTTrafficRegulationMainInfo info = NTTrafficRegulationMainInfo.create(jsonText);
            if (info != null) {
                mMainRequestHelper.addCache(key, info);
            } else {
                parseSuccess = false;
            }
        }

        // Example: 20 meshes where one JSON fails to parse means 19 are cached and the result is
        // FAILURE.
        return isBuildSuccess && parseSuccess ? NTRequestResult.SUCCESS : NTRequestResult.FAILURE;
    }

    private void onUpdate() {
        if (mLoaderListener != null) {
            mLoaderListener.onChangeStatus();
        }
    }

    private void postMainRequest(List<NTTrafficRegulationMainRequestParam> requestParamList) {
        // When the base class refuses, nothing is marked as requesting, so the params stay
        // eligible for a later fetch.
        if (!checkRequestable()) {
            return;
        }
        List<NTByteRequest> byteRequestList = createMainRequestList(requestParamList);
        // Params are marked before the requests are queued, so the removal in
        // onMainRequestFinished comes after the add.
        mMainRequestHelper.addAllRequestingList(requestParamList);
        addRequestList(byteRequestList);
    }

    @Override
    public NTTrafficRegulationMainRequestResult getMainCacheData(NTTrafficRegulationMainRequestParam param) {
        // Returns null until a fetch for this param has succeeded and its entry is still cached.
        NTTrafficRegulationMainInfo mainInfo = mMainRequestHelper.getCacheData(param);
        if (mainInfo == null) {
            return null;
        }
        return new NTTrafficRegulationMainRequestResult(param, mainInfo);
    }

    @Override
    public void onDestroy() {
        destroyRequest();
        // shutdown lets a fetch that is already running finish, but later fetchMainDataAsync calls
        // return early.
        mMainExecutor.shutdown();
        mIsMainBusy = false;
    }

    @Override
    public void onPostUpdate(String[] meshCodeArray) {
        // 表示しないデータを削除
        mMainRequestHelper.reductionCache(meshCodeArray);

        // 取得するデータがない場合は終了
        if (mMainRequestHelper.getRequestQueueCount() == 0) {
            return;
        }

        // データ取得開始
        fetchMainDataAsync();
    }

    @Override
    public boolean addMainRequestQueue(NTTrafficRegulationMainRequestParam mainParam) {
        // The queue was capped at MAX_MAIN_REQUEST_SIZE in the constructor; the helper's boolean
        // is passed back unchanged.
        return mMainRequestHelper.addRequestQueue(mainParam);
    }

    @Override
    public void onPause() {
        cancelRequest();
    }

    @Override
    public void onPreUpdate() {
        // Starts each update cycle with an empty queue, so only params added after this call are
        // fetched by onPostUpdate.
        mMainRequestHelper.clearRequestQueue();
    }

    @Override
    public void setOnChangeLoaderStatusListener(NTOnChangeLoaderStatusListener listener) {
        mLoaderListener = listener;
    }
}
