/*
 * Loads map icon spots for a set of meshes from an online endpoint, one post at a time.
 * postMapIcon keeps the categories whose zoom range allows the current level, then hands URL
 * building and request queuing to a single background thread. The request's success, error and
 * cancel callbacks report to the registered listener and close the request through
 * onEndMapRequest. The listener must be set before a response with a body arrives, because the
 * success path calls it without a null check.
 */
package com.sysazo.components.map3.options.access.loader.online.mapicon;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sysazo.components.common.internal.net.volley.BaseWebRequest;
import com.sysazo.components.map3.net.NTMapRequestPriority;
import com.sysazo.components.map3.options.access.loader.INTMapIconLoader;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineLoader;
import com.sysazo.components.map3.options.access.loader.online.mapicon.internal.NTMapIconUriBuilder;
import com.sysazo.components.map3.options.access.loader.online.mapicon.value.NTMapIconContentsError;
import com.sysazo.components.map3.render.mapIcon.MapIconManager2;
import com.sysazo.components.map3.render.mapIcon.NTMapSpotList;
import com.sysazo.components.map3.type.NTZoomRange;

import app.http.HeaderProvider;
import app.http.QueryProvider;

import map.request.MapRequest;
import map.request.RequestQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NTOnlineMapIconLoader extends NTAbstractOnlineLoader implements INTMapIconLoader {

    private static final String URL_PARAM_COORD_UNIT_KEY = "coord-unit";

    private static final String URL_PARAM_COORD_UNIT_VALUE = "millisec";

    private static final String URL_PARAM_DATUM_KEY = "datum";

    private static final String URL_PARAM_DATUM_VALUE = "tokyo";

    private static final String URL_PARAM_TAG_KEY = "tag";

    private static final int MAX_MESH_PER_REQUEST = 50;

    private final NTMapIconUriBuilder mMapIconUriBuilder;

    /**
     * Posted tasks run one after another, so they never build URLs on the shared
     * mMapIconUriBuilder at the same time.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private INTMapIconLoader.NTMapIconRequestListener mMapIconRequestListener;

    /**
     * Volatile because it is written on the executor thread and read by callers of postMapIcon.
     */
    private volatile boolean mIsBussy;

    public NTOnlineMapIconLoader(Context context, String host, RequestQueue requestQueue,
                                 HeaderProvider headerProvider, QueryProvider queryProvider) {
        super(context, requestQueue, headerProvider);

        mMapIconUriBuilder = new NTMapIconUriBuilder(host, queryProvider);

        mIsBussy = false;
    }

    @Override
    public void onPause() {
        cancelRequest();
    }

    @Override
    public void onDestroy() {
        destroyRequest();
        // Tasks already queued still run, but any later postMapIcon returns false at the
        // isShutdown check.
        mExecutor.shutdown();
        mIsBussy = false;
    }

    @Override
    public void setMapIconRequestListener(INTMapIconLoader.NTMapIconRequestListener listener) {
        mMapIconRequestListener = listener;
    }

    @Override
    public boolean postMapIcon(final List<String> drawMeshList,
                               Map<String, MapIconManager2.MapIconEntry> mapIconMap, float level) {

        // The base loader's gate is checked first, and false means nothing is queued.
        if (!checkRequestable()) {
            return false;
        }

        // 通信中の場合は受け付けない
        if (mIsBussy) {
            return false;
        }

        // パラメータを設定
        final List<String> requestedCategoryKeys = new ArrayList<String>();
        // requestedCategoryKeys is filled as a side effect and later passed to onSuccess, so the
        // listener learns which categories were asked for.
        final String tags = createCategoryParameter(mapIconMap, level, requestedCategoryKeys);
        if (tags == null) {
            // 取得対象のカテゴリがない場合
            return false;
        }

        // Executing on a shut-down executor would throw RejectedExecutionException, so the post is
        // refused here instead.
        if (mExecutor.isShutdown()) {
            return false;
        }

        // Executorに制御をゆだねる
        mIsBussy = true;
        // The flag is set before the task is handed over, so a post made while the task waits is
        // refused.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                checkMapIcon(drawMeshList, requestedCategoryKeys, tags);
                // The flag clears once the request is queued, not when the response arrives, so a
                // new post can be accepted while the earlier request is still in flight.
                mIsBussy = false;
            }
        });
        return true;
    }

    /**
     * ズーム範囲に含まれるカテゴリのキーを'.'区切りで連結する
     */
    private final String createCategoryParameter(Map<String, MapIconManager2.MapIconEntry> mapIconMap, float level,
                                                 List<String> keyList) {
        // Entries with no zoom range are kept at every level. Example: with "a" in range and "b"
        // out of range, the result is "a." (the trailing dot is kept) and keyList is ["a"].
        final StringBuilder categoryStringBuilder = new StringBuilder();
        for (Map.Entry<String, MapIconManager2.MapIconEntry> entry : mapIconMap.entrySet()) {
            final String key = entry.getKey();
            NTZoomRange zoomRange = entry.getValue().zoomRange;
            if (zoomRange != null && !zoomRange.contains(level)) {
                continue;
            }
            keyList.add(key);
            categoryStringBuilder.append(key);
            categoryStringBuilder.append('.');
        }
        // Null tells postMapIcon there is no category to fetch.
        if (categoryStringBuilder.length() > 0) {
            return categoryStringBuilder.toString();
        } else {
            return null;
        }
    }

    /**
     * When reached through postMapIcon, this runs on the executor thread.
     */
    public void checkMapIcon(List<String> drawMeshList, List<String> requestedCategoryKeys,
                             String tags) {
        // 取得処理
        downloadMapIcon(makeURL(drawMeshList, tags), drawMeshList, requestedCategoryKeys);
    }

    private String makeURL(List<String> drawMeshList, String tags) {
        // Clearing first drops the previous request's parameters and the provider queries added by
        // the last makeURL. Example: meshes ["m1","m2"] with tags "a." give
        // mesh=m1.m2&tag=a.&datum=tokyo&coord-unit=millisec, followed by the provider queries.
        mMapIconUriBuilder.clearQuery();
        mMapIconUriBuilder.appendQueryMeshList(drawMeshList);
        mMapIconUriBuilder.appendQueryParameter(URL_PARAM_TAG_KEY, tags);
        // 座標系と単位は固定
        mMapIconUriBuilder.appendQueryParameter(URL_PARAM_DATUM_KEY, URL_PARAM_DATUM_VALUE);
        mMapIconUriBuilder.appendQueryParameter(URL_PARAM_COORD_UNIT_KEY, URL_PARAM_COORD_UNIT_VALUE);
        return mMapIconUriBuilder.makeURL();
    }

    private void downloadMapIcon(String url, List<String> drawMeshList, List<String> requestedCategoryKeys) {
        NTMapIconRequest mapIconRequest = createMapIconRequest(url, drawMeshList, requestedCategoryKeys);
        // Queued through the base loader; from here the request's callbacks drive the outcome.
        addRequest(mapIconRequest);
    }

    private NTMapIconRequest createMapIconRequest(String url, final List<String> drawMeshList,
                                                  final List<String> requestedCategoryKeys) {
        BaseWebRequest.SuccessListener<String> successListener = new BaseWebRequest.SuccessListener<String>() {
            @Override
            public void onSuccess(String response) {
                // A null or empty body calls neither the listener nor endMapIconRequest.
                if (response != null && response.length() > 0) {
                    // レスポンスの body が空の場合は無視する
                    Gson gson = new GsonBuilder()
                            .serializeSpecialFloatingPointValues()
                            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                            .create();
                    NTMapSpotList mapSpotList = null;
                    try {
                        mapSpotList = gson.fromJson(response, NTMapSpotList.class);
                        // A null parse result makes this call throw, which the catch below treats
                        // as a parse failure.
                        if (mapSpotList.getItems() == null) {
                            // items が無い場合はエラーレスポンス
                            NTMapIconContentsError error = gson.fromJson(response, NTMapIconContentsError.class);
                            if (!TextUtils.isEmpty(error.code)) {
                                // Failure is reported only when the error code is non-empty and
                                // the raw body lacks the text "items". Otherwise control falls
                                // through to onSuccess with a spot list whose items are null.
                                if (!response.contains("items")) {
                                    // 対象のメッシュでのリクエスト失敗
                                    mMapIconRequestListener.onFailure(drawMeshList);
                                    endMapIconRequest(drawMeshList, NTRequestResult.FAILURE);
                                    return;
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // 解析失敗時は失敗を返す
                        endMapIconRequest(drawMeshList, NTRequestResult.FAILURE);
                        return;
                    }

                    mMapIconRequestListener.onSuccess(drawMeshList, mapSpotList, requestedCategoryKeys);
                    endMapIconRequest(drawMeshList, NTRequestResult.SUCCESS);
                }
            }
        };
        BaseWebRequest.ErrorListener errorListener = new BaseWebRequest.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                // The error and cancel callbacks check the listener for null, unlike the success
                // callback.
                if (mMapIconRequestListener != null) {
                    mMapIconRequestListener.onFailure(drawMeshList);
                }
                // Volley's NoConnectionError is a NetworkError, so it maps to NO_CONNECTION, and
                // any error that is neither kind maps to FAILURE.
                if (error instanceof NetworkError) {
                    endMapIconRequest(drawMeshList, NTRequestResult.NO_CONNECTION);
                } else if (error instanceof TimeoutError) {
                    endMapIconRequest(drawMeshList, NTRequestResult.TIMEOUT);
                } else {
                    endMapIconRequest(drawMeshList, NTRequestResult.FAILURE);
                }
            }
        };
        MapRequest.OnCancelListener cancelListener = new MapRequest.OnCancelListener() {
            @Override
            public void onCancel() {
                if (mMapIconRequestListener != null) {
                    mMapIconRequestListener.onCancel(drawMeshList);
                }
                endMapIconRequest(drawMeshList, NTRequestResult.CANCEL);
            }
        };

        // mWebHeaderListener comes from the base loader and supplies the request headers.
        NTMapIconRequest request = new NTMapIconRequest(url, mWebHeaderListener, successListener, errorListener, cancelListener);
        request.setMapRequestPriority(NTMapRequestPriority.MIN);
        return request;
    }

    private void endMapIconRequest(final List<String> requestedMeshIdList, final NTRequestResult requestResult) {
        // Every result value reaches onEndMapRequest, with no handling specific to a case.
        switch (requestResult) {
            case CANCEL:
            case SUCCESS:
            case FAILURE:
            case TIMEOUT:
            case NO_CONNECTION:
            default:
                onEndMapRequest(requestResult);
                break;
        }
    }

}
