/*
 * Provides the common Volley request base: subclasses turn a wrapped network response into a
 * result in parseNTNetworkResponse, while this class merges extra headers, supplies the request
 * body and routes results to its own listener types. SuccessListener and ErrorListener each wrap
 * their callback in a Runnable and hand it to an OnEndRequestListener, so onSuccess or onError
 * runs only where and when that listener runs it. Volley's own response cache is turned off for
 * every request.
 */
package com.sysazo.components.common.internal.net.volley;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.http.HeaderProvider;
import app.http.RequestStartNotifier;
import com.android.volley.toolbox.HttpHeaderParser;
import app.util.GzipUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Volleyの共通リクエスト
 *
 */
public abstract class BaseWebRequest<T> extends Request<T> {
    private static final String TAG = BaseWebRequest.class.getSimpleName();

    private final SuccessListener<T> mSuccessListener;
    private final ErrorListener mErrorListener;
    private final HeaderProvider mWebRequestListener;
    private final byte[] mRequestBody;

    public BaseWebRequest(String url, HeaderProvider webRequestListener, SuccessListener<T> successListener, ErrorListener errorListener) {
        this(url, null, Method.GET, webRequestListener, successListener, errorListener);
    }

    public BaseWebRequest(String url, @Nullable byte[] body, int getOrPost, HeaderProvider webRequestListener, SuccessListener<T> successListener, ErrorListener errorListener) {
        // The error listener goes to Volley's Request, which calls it on failure; success goes
        // through deliverResponse below instead.
        super(getOrPost, url, errorListener);
        // デフォルトのキャッシュ機能を無効にする
        super.setShouldCache(false);
        mWebRequestListener = webRequestListener;
        mSuccessListener = successListener;
        mErrorListener = errorListener;
        mRequestBody = body;
    }

    @Override
    protected final void deliverResponse(T response) {
        mSuccessListener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The base headers are copied into a new map, and the provider's headers are added after
        // them, so on a duplicate key the provider's value wins.
        Map<String, String> headers = new HashMap<>(super.getHeaders());
        if (mWebRequestListener != null) {
            Map<String, String> noProxyHeaders = mWebRequestListener.getHeaders();
            if (noProxyHeaders != null) {
                headers.putAll(noProxyHeaders);
            }
        }
        // 通信中委譲のインスタンスにリクエスト開始の通知をおこなう
        RequestStartNotifier.getInstance().notifyRequestStart();
        return headers;
    }

    @Override
    public byte[] getBody() {
        return mRequestBody;
    }

    @Override
    protected final Response<T> parseNetworkResponse(NetworkResponse response) {
        // Final, so subclasses parse through parseNTNetworkResponse, which sees only the wrapper
        // with its decoded body, headers and cache entry.
        return parseNTNetworkResponse(new NetworkResponseWrapper(response));
    }

    protected abstract Response<T> parseNTNetworkResponse(NetworkResponseWrapper response);

    /**
     * レスポンスをラップするクラス
     */
    public static class NetworkResponseWrapper {

        private final NetworkResponse response;

        NetworkResponseWrapper(NetworkResponse response) {
            this.response = response;
        }

        /**
         * ボディ取得
         * レスポンスヘッダのContent-Encodingが無い場合はそのまま返し、gzipの場合は解凍する
         *
         * @return 解凍済みのレスポンスボディのバイト配列
         * @throws UnsupportedEncodingException gzip以外のContent-Encodingの場合
         */
        public byte[] getDecodedBody() throws UnsupportedEncodingException {
            // A missing or empty Content-Encoding returns the bytes unchanged, "gzip" in any
            // letter case is unzipped, and any other value, such as "br", throws.
            String encoding = response.headers.get("Content-Encoding");
            if (android.text.TextUtils.isEmpty(encoding)) {
                return response.data;
            } else if (encoding.equalsIgnoreCase("gzip")) {
                return GzipUtils.gunzip(response.data);
            }
            throw new UnsupportedEncodingException("Unsupported Content-Encoding : " + encoding);
        }

        public Cache.Entry getCacheEntry() {
            // Built from the response headers even though the request itself has caching off;
            // ZipResponseRequest passes it to Response.success.
            return HttpHeaderParser.parseCacheHeaders(response);
        }

        public Map<String, String> getResponseHeaders() {
            return response.headers;
        }
    }

    public interface OnEndRequestListener {
        void postRunnable(Runnable r);
    }

    /**
     * Holds the single OnEndRequestListener that decides where a finished callback runs; with none
     * set, onEndRequest drops the Runnable and the callback never runs.
     */
    private static abstract class EndRequestNotifier {
        private OnEndRequestListener mOnEndRequestListener;

        public void onEndRequest(Runnable r) {
            if (mOnEndRequestListener != null) {
                mOnEndRequestListener.postRunnable(r);
            }
        }

        public void setEndRequestListener(OnEndRequestListener listener) {
            mOnEndRequestListener = listener;
        }
    }

    /**
     * onResponse is final and only defers onSuccess to the end-request listener; ErrorListener
     * does the same for onError.
     */
    public static abstract class SuccessListener<T> extends EndRequestNotifier implements Response.Listener<T> {

        @Override
        public final void onResponse(final T response) {
            onEndRequest(new Runnable() {
                @Override
                public void run() {
                    onSuccess(response);
                }
            });
        }

        public abstract void onSuccess(T response);
    }

    public static abstract class ErrorListener extends EndRequestNotifier implements Response.ErrorListener {

        @Override
        public final void onErrorResponse(final VolleyError error) {
            onEndRequest(new Runnable() {
                @Override
                public void run() {
                    onError(error);
                }
            });
        }

        public abstract void onError(VolleyError error);
    }

    /**
     * Sets the same listener on both result listeners, and it must be set before a result arrives
     * for onSuccess or onError to run; a listener object shared by several requests keeps the last
     * one set.
     */
    public void setEndRequestListener(OnEndRequestListener listener) {
        mSuccessListener.setEndRequestListener(listener);
        mErrorListener.setEndRequestListener(listener);
    }
}
