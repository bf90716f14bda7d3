/*
 * Extends the cached online loader with a second helper for meta params, which are fetched at HIGH
 * priority through their own URL builder. addMetaRequestQueue queues a meta param and asks for a
 * fetch at once. Each fetch sends the queued meta requests before running the main onFetch, so
 * meta requests enter the request queue ahead of main ones. Every successful meta parse stores its
 * getMetaId value as the latest id; isLatestMeta compares against it and clearCache resets it.
 */
package com.sysazo.components.map3.options.access.loader.online;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.sysazo.components.common.internal.net.volley.BaseWebRequest;
import com.sysazo.components.map3.net.NTMapRequestPriority;
import com.sysazo.components.map3.options.access.loader.common.helper.NTLoaderRequestHelper;
import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;
import com.sysazo.components.map3.options.access.loader.online.common.NTByteRequest;

import java.util.Collections;
import java.util.List;

import app.http.HeaderProvider;
import app.http.QueryProvider;
import map.request.MapRequest;
import map.request.RequestQueue;

/**
 * メタ情報も取得するオンラインローダーの基底. メタ情報はメイン情報より先に取得する.
 * 最後に取得したメタ情報の識別子(シリアルや変換時刻)を最新として isLatestMeta で比べる.
 *
 * @param <MP> メインの要求パラメータ
 * @param <MI> メインの取得データ
 * @param <MR> メインの取得結果
 * @param <TP> メタの要求パラメータ
 * @param <TI> メタ情報
 * @param <TR> メタの取得結果
 */
public abstract class NTAbstractOnlineMetaCacheLoader<MP extends NTBaseRequestParams, MI, MR,
        TP extends NTBaseRequestParams, TI, TR> extends NTAbstractOnlineCacheLoader<MP, MI, MR> {

    private final NTLoaderRequestHelper<TP, TI> mMetaRequestHelper;
    private final NTMapUriBuilder mMetaUriBuilder;
    /**
     * Overwritten by each successfully parsed meta response whatever its param, so the last one to
     * arrive wins. It is null until the first success and again after clearCache.
     */
    private String mLatestMetaId;

    protected NTAbstractOnlineMetaCacheLoader(Context context, String metaUrl, String mainUrl, RequestQueue requestQueue,
                                              HeaderProvider headerProvider, QueryProvider queryProvider) {
        super(context, mainUrl, requestQueue, headerProvider, queryProvider);
        mMetaRequestHelper = new NTLoaderRequestHelper<>(NTLoaderRequestHelper.CacheType.ON_SCREEN);
        mMetaUriBuilder = new NTMapUriBuilder(metaUrl, queryProvider);
    }

    /**
     * メタの要求パラメータを URL のクエリにする. 既定ではクエリを付けない.
     */
    protected void appendMetaQuery(NTMapUriBuilder builder, TP param) {
    }

    /**
     * 取得したメタ情報を解析する.
     *
     * @return メタ情報. 不正なデータでは null
     */
    protected abstract TI parseMetaData(TP param, byte[] data);

    /**
     * メタ情報の識別子.
     */
    protected abstract String getMetaId(TI info);

    protected abstract TR createMetaResult(TP param, TI info);

    public TR getMetaCacheData(TP param) {
        final TI info = mMetaRequestHelper.getCacheData(param);
        return info == null ? null : createMetaResult(param, info);
    }

    public boolean addMetaRequestQueue(TP param) {
        final boolean added = mMetaRequestHelper.addRequestQueue(param);
        // Main params wait for onPostUpdate, but a meta param asks for a fetch immediately; that
        // request is dropped if a fetch is already running. The returned flag only reflects
        // whether the helper accepted the param.
        fetchAsync();
        return added;
    }

    /**
     * 最後に取得したメタ情報と同じ識別子か.
     */
    public boolean isLatestMeta(String metaId) {
        // A null latest id never matches, so isLatestMeta returns false for every id before any
        // meta has loaded.
        return mLatestMetaId != null && TextUtils.equals(mLatestMetaId, metaId);
    }

    @Override
    public void clearCache() {
        super.clearCache();
        mMetaRequestHelper.clearCache();
        // Resetting the id makes isLatestMeta false for every id until a new meta response is
        // parsed.
        mLatestMetaId = null;
    }

    @Override
    protected void onFetch() {
        if (!checkRequestable()) {
            return;
        }
        // The meta queue is emptied right after it is read, because onPreUpdate clears only the
        // main queue.
        final List<TP> metaParams = mMetaRequestHelper.createRequireRequestList();
        mMetaRequestHelper.clearRequestQueue();
        for (TP param : metaParams) {
            // Each meta param is marked as requesting and sent on its own with addRequest, while
            // main params go out in one batch.
            mMetaRequestHelper.addAllRequestingList(Collections.singletonList(param));
            addRequest(createMetaRequest(param));
        }
        // The base onFetch checks checkRequestable again, then sends main requests after these
        // meta requests.
        super.onFetch();
    }

    private NTByteRequest createMetaRequest(final TP param) {
        final BaseWebRequest.SuccessListener<byte[]> successListener = new BaseWebRequest.SuccessListener<byte[]>() {
            @Override
            public void onSuccess(byte[] data) {
                final TI info = parseMetaData(param, data);
                if (info != null) {
                    mMetaRequestHelper.addCache(param, info);
                    // Set only when parsing succeeds, so a failed, errored or cancelled meta
                    // request leaves the previous id in place.
                    mLatestMetaId = getMetaId(info);
                }
                onMetaRequestFinished(param, info != null ? NTRequestResult.SUCCESS : NTRequestResult.FAILURE);
            }
        };
        final BaseWebRequest.ErrorListener errorListener = new BaseWebRequest.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                onMetaRequestFinished(param, onRequestError(error));
            }
        };
        final MapRequest.OnCancelListener cancelListener = new MapRequest.OnCancelListener() {
            @Override
            public void onCancel() {
                onMetaRequestFinished(param, onRequestCancel());
            }
        };
        final NTByteRequest request = new NTByteRequest(makeMetaUrl(param), mWebHeaderListener, successListener, errorListener, cancelListener);
        request.setMapRequestPriority(NTMapRequestPriority.HIGH);
        return request;
    }

    /**
     * メタの要求パラメータの URL. 既定では基準 URL に appendMetaQuery のクエリを付ける.
     */
    protected String makeMetaUrl(TP param) {
        // The meta builder is shared and locked like the main one, so concurrent URL building
        // cannot mix queries.
        synchronized (mMetaUriBuilder) {
            mMetaUriBuilder.clearQuery();
            appendMetaQuery(mMetaUriBuilder, param);
            return mMetaUriBuilder.makeURL();
        }
    }

    private void onMetaRequestFinished(TP param, NTRequestResult result) {
        // Every outcome unmarks the param, in the same way as the main path.
        mMetaRequestHelper.removeRequestingList(param);
        onEndMapRequest(result);
        notifyStatusChanged();
    }
}
