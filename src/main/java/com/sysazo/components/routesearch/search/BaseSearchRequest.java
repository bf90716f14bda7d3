/*
 * Base for this package's Volley search requests. It stamps each request with its creation time
 * and carries a finished flag that SearchRequestQueue sets and reads to decide whether another
 * request may be queued. It also sends bodies as form-urlencoded and offers a single-attempt
 * timeout policy.
 */
package com.sysazo.components.routesearch.search;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.DefaultRetryPolicy;

import app.http.HeaderProvider;

import com.sysazo.components.common.internal.net.volley.BaseWebRequest;

/**
 * Volley用リクエストの共通項目を定義するための継承クラス
 */
abstract class BaseSearchRequest<T> extends BaseWebRequest<T> {

    private boolean finished = false;
    /**
     * Wall-clock milliseconds at construction; the response parsers copy it into
     * SearchResponse.requestTime.
     */
    private long createdAt = System.currentTimeMillis();

   BaseSearchRequest(String url, @Nullable byte[] postBody, @NonNull NTRouteSearcher.NTRequestMethodType methodType,
            HeaderProvider headerProvider, SuccessListener<T> successListener, ErrorListener errorListener) {
        super(url, postBody, methodType.toVolleyRequestMethodType(), headerProvider, successListener, errorListener);
    }

    BaseSearchRequest(String url, HeaderProvider headerProvider, SuccessListener<T> successListener, ErrorListener errorListener) {
        // Shorthand for a GET with no body.
        this(url, null, NTRouteSearcher.NTRequestMethodType.GET, headerProvider, successListener, errorListener);
    }

    void markFinished() {
        finished = true;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }

    boolean isFinished() {
        return finished;
    }

    /**
     * 指定値を初期タイムアウト(ms)とし、リトライを行わないポリシーを設定します。
     * @param retryCount 初期タイムアウト(ms)
     */
    public void setRetryCount(int retryCount) {
        // Zero retries and zero backoff, so a value of 5000 gives exactly one attempt that times
        // out after 5 seconds.
        setRetryPolicy(new DefaultRetryPolicy(retryCount, 0, 0.0F));
    }
}
