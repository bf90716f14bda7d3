/*
 * Base for online loaders that fetch one byte response per request param and keep the parsed data
 * in a cache held by an NTLoaderRequestHelper. Each frame, the caller clears the queue in
 * onPreUpdate and then queues params. onPostUpdate trims the cache by the update keys and starts a
 * fetch only if something is queued. The fetch runs on a single background thread: onFetch takes
 * the params still needed, marks them as requesting and submits one request each. Every request
 * ends in onMainRequestFinished, which unmarks the param and notifies the status listener so the
 * caller can read getMainCacheData.
 */
package com.sysazo.components.map3.options.access.loader.online;

import android.content.Context;

import com.android.volley.VolleyError;
import com.sysazo.components.common.internal.net.volley.BaseWebRequest;
import com.sysazo.components.map3.net.NTMapRequestPriority;
import com.sysazo.components.map3.options.access.loader.INTLoaderEvent;
import com.sysazo.components.map3.options.access.loader.common.NTOnChangeLoaderStatusListener;
import com.sysazo.components.map3.options.access.loader.common.helper.NTLoaderRequestHelper;
import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;
import com.sysazo.components.map3.options.access.loader.online.common.NTByteRequest;
import com.sysazo.components.map3.util.ZipUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.http.HeaderProvider;
import app.http.QueryProvider;
import map.request.MapRequest;
import map.request.RequestQueue;

/**
 * 要求パラメータごとにデータを取得してメモリにキャッシュするオンラインローダーの基底.
 * 描画側は毎フレーム onPreUpdate → addMainRequestQueue → onPostUpdate の順で必要なデータを伝え、
 * キャッシュにないものを1パラメータ1リクエストで取得する. 取得結果は getMainCacheData で受け取る.
 *
 * @param <MP> 要求パラメータ
 * @param <MI> 取得データ
 * @param <MR> 取得結果
 */
public abstract class NTAbstractOnlineCacheLoader<MP extends NTBaseRequestParams, MI, MR>
        extends NTAbstractOnlineLoader implements INTLoaderEvent {

    /** 時系列データの zip でヘッダ(変換時刻)を持つエントリ */
    protected static final String HEADER_ENTRY = "header.json";
    private static final String KEY_CONVERT_TIME = "convert_time";
    private static final int MAX_MAIN_QUEUE_SIZE = 30;

    protected final NTLoaderRequestHelper<MP, MI> mMainRequestHelper;
    private final NTMapUriBuilder mMainUriBuilder;
    /**
     * There is one worker thread, so onFetch calls never run in parallel with each other.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Set before a task is submitted and cleared after onFetch returns, so a fetchAsync call made
     * during a running fetch is dropped, not queued. It is volatile because the worker thread
     * writes it and the caller thread reads it.
     */
    private volatile boolean mIsBusy;
    private NTOnChangeLoaderStatusListener mLoaderListener;

    protected NTAbstractOnlineCacheLoader(Context context, String mainUrl, RequestQueue requestQueue,
                                          HeaderProvider headerProvider, QueryProvider queryProvider) {
        super(context, requestQueue, headerProvider, queryProvider);
        mMainRequestHelper = new NTLoaderRequestHelper<>();
        mMainRequestHelper.setMaxQueueSize(MAX_MAIN_QUEUE_SIZE);
        mMainUriBuilder = new NTMapUriBuilder(mainUrl, queryProvider);
    }

    /**
     * 要求パラメータを URL のクエリにする.
     */
    protected abstract void appendMainQuery(NTMapUriBuilder builder, MP param);

    /**
     * 取得したデータを解析する.
     *
     * @return 取得データ. 不正なデータでは null
     */
    protected abstract MI parseMainData(MP param, byte[] data);

    /**
     * 取得結果を作る.
     */
    protected abstract MR createMainResult(MP param, MI info);

    /**
     * キャッシュにある取得結果.
     *
     * @return 取得結果. キャッシュにない場合は null
     */
    public MR getMainCacheData(MP param) {
        // A new result object is built from the cached data on every call. A miss returns null and
        // queues nothing.
        final MI info = mMainRequestHelper.getCacheData(param);
        return info == null ? null : createMainResult(param, info);
    }

    public boolean addMainRequestQueue(MP param) {
        return mMainRequestHelper.addRequestQueue(param);
    }

    public void clearCache() {
        mMainRequestHelper.clearCache();
    }

    @Override
    public void onPreUpdate() {
        mMainRequestHelper.clearRequestQueue();
    }

    @Override
    public void onPostUpdate(String[] updateKeys) {
        // The cache is trimmed every frame, even when nothing is queued and no fetch follows.
        mMainRequestHelper.reductionCache(updateKeys);
        if (mMainRequestHelper.getRequestQueueCount() == 0) {
            return;
        }
        fetchAsync();
    }

    @Override
    public void onPause() {
        cancelRequest();
    }

    @Override
    public void onDestroy() {
        destroyRequest();
        // After shutdown, fetchAsync returns early, so no new fetch starts. A fetch that is
        // already running still finishes.
        mExecutor.shutdown();
        mIsBusy = false;
    }

    @Override
    public void setOnChangeLoaderStatusListener(NTOnChangeLoaderStatusListener listener) {
        mLoaderListener = listener;
    }

    /**
     * 取得状態の変化を伝える.
     */
    protected void notifyStatusChanged() {
        // The listener is read into a local once, so a listener that is replaced between the null
        // check and the call cannot cause a call on null.
        final NTOnChangeLoaderStatusListener listener = mLoaderListener;
        if (listener != null) {
            listener.onChangeStatus();
        }
    }

    /**
     * 取得を実行スレッドで始める. 実行中か破棄後は何もしない.
     */
    protected void fetchAsync() {
        // A shut-down executor rejects execute with an exception. Checking isShutdown here avoids
        // that after onDestroy.
        if (mIsBusy || mExecutor.isShutdown()) {
            return;
        }
        mIsBusy = true;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                onFetch();
                mIsBusy = false;
            }
        });
    }

    /**
     * 実行スレッドでの取得処理. キャッシュにない要求をリクエストする.
     */
    protected void onFetch() {
        // When the check fails, nothing is marked as requesting and nothing is sent.
        if (!checkRequestable()) {
            return;
        }
        final List<MP> params = mMainRequestHelper.createRequireRequestList();
        if (params.isEmpty()) {
            return;
        }
        // Each param is marked as requesting here and unmarked only in onMainRequestFinished,
        // however its request ends.
        mMainRequestHelper.addAllRequestingList(params);
        final List<NTByteRequest> requests = new ArrayList<>();
        for (MP param : params) {
            requests.add(createMainRequest(param));
        }
        // All main requests of one fetch are handed over together in a single addRequestList call.
        addRequestList(requests);
    }

    private NTByteRequest createMainRequest(final MP param) {
        final BaseWebRequest.SuccessListener<byte[]> successListener = new BaseWebRequest.SuccessListener<byte[]>() {
            @Override
            public void onSuccess(byte[] data) {
                // When parseMainData rejects the data, nothing is cached and the param is reported
                // as FAILURE, even though the HTTP call succeeded.
                final MI info = parseMainData(param, data);
                if (info != null) {
                    mMainRequestHelper.addCache(param, info);
                }
                onMainRequestFinished(param, info != null ? NTRequestResult.SUCCESS : NTRequestResult.FAILURE);
            }
        };
        final BaseWebRequest.ErrorListener errorListener = new BaseWebRequest.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                // The base loader's onRequestError turns the network error into the result
                // reported for this param.
                onMainRequestFinished(param, onRequestError(error));
            }
        };
        final MapRequest.OnCancelListener cancelListener = new MapRequest.OnCancelListener() {
            @Override
            public void onCancel() {
                onMainRequestFinished(param, onRequestCancel());
            }
        };
        final NTByteRequest request = new NTByteRequest(makeMainUrl(param), mWebHeaderListener, successListener, errorListener, cancelListener);
        // Main data uses NORMAL priority, below the HIGH priority the meta subclass gives its meta
        // requests.
        request.setMapRequestPriority(NTMapRequestPriority.NORMAL);
        return request;
    }

    /**
     * 要求パラメータの URL. 既定では基準 URL に appendMainQuery のクエリを付ける.
     */
    protected String makeMainUrl(MP param) {
        // One builder is shared by every main request. The lock keeps the clearQuery, appended
        // query and makeURL steps for one param from interleaving with another's.
        synchronized (mMainUriBuilder) {
            mMainUriBuilder.clearQuery();
            appendMainQuery(mMainUriBuilder, param);
            return mMainUriBuilder.makeURL();
        }
    }

    private void onMainRequestFinished(MP param, NTRequestResult result) {
        // Runs for success, parse failure, error and cancel alike, so no param stays marked as
        // requesting after its request ends.
        mMainRequestHelper.removeRequestingList(param);
        onEndMapRequest(result);
        notifyStatusChanged();
    }

    /**
     * バイト列を UTF-8 の文字列にする.
     */
    protected static String toText(byte[] data) {
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    /**
     * zip のエントリを名前順に展開する.
     *
     * @return エントリ名と内容. 展開できない場合は null
     */
    protected static Map<String, byte[]> unzipSorted(byte[] zip) {
        if (zip == null || zip.length == 0) {
            return null;
        }
        // The TreeMap orders entries by name, and copying into a LinkedHashMap keeps that order in
        // a mutable map. For example, parts b.json, a.json, header.json come back as a.json,
        // b.json, header.json. If a name repeats, only the last data is kept.
        final Map<String, byte[]> entries = new TreeMap<>();
        final boolean success = ZipUtils.forEachPart(zip, new ZipUtils.PartCompletionListener() {
            @Override
            public boolean onPartCompletion(String name, byte[] data) {
                entries.put(name, data);
                return true;
            }
        });
        // A false result from ZipUtils.forEachPart discards any entries already collected and
        // returns null.
        return success ? new LinkedHashMap<>(entries) : null;
    }

    /**
     * 時系列データの zip のヘッダから変換時刻を取り出し、ヘッダのエントリを除く.
     *
     * @return 変換時刻. ヘッダがないか読めない場合は null
     */
    protected static String takeConvertTime(Map<String, byte[]> entries) {
        // The header entry is removed even when its JSON cannot be parsed, so afterwards the
        // caller's map holds only the data entries.
        final byte[] header = entries.remove(HEADER_ENTRY);
        if (header == null) {
            return null;
        }
        try {
            // With a null fallback, optString returns null when convert_time is absent. A header
            // holding convert_time "X" yields "X".
            return new JSONObject(toText(header)).optString(KEY_CONVERT_TIME, null);
        } catch (JSONException e) {
            return null;
        }
    }
}
