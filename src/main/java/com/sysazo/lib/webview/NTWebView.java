/*
 * WebView that adds subclass-supplied headers to requests for service domains and can send form
 * POSTs through Volley. Both loadUrl overloads ask onGetRequestHeaderInfo for headers only when
 * WebViewUtils.isServiceUrl accepts the URL. postData, reached from SchemeWebViewClient for post:
 * links, sends a tagged GzipStringRequest and renders the returned HTML into the view. Failures
 * are reported through the stored WebViewClient's onReceivedError. setWebViewClient, stopLoading
 * and destroy all cancel pending POSTs through the shared tag.
 */
package com.sysazo.lib.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.toolbox.Volley;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * ポスト通信が可能なWebView
 */
public abstract class NTWebView extends WebView {

    /**
     * All POSTs from this view share this tag, so cancelAll drops every pending one at once.
     */
    private static final String REQUEST_TAG = "ntwebview_post_request_tag";

    /**
     * Created on the first postData; destroy stops and clears it, and a later postData makes a new
     * one.
     */
    private RequestQueue mRequestQueue;
    /**
     * Kept so that POST start and errors can be reported; set only through setWebViewClient.
     */
    private WebViewClient mClient;

    public NTWebView(Context context) {
        super(context);
        init();
    }

    public NTWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NTWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        // パスワードを保存しないようにする
        try {
            // setSavePassword is deprecated; any exception it raises is swallowed so construction
            // still finishes.
            settings.setSavePassword(false);
        } catch (Exception e) {
            // 設定できない環境では何もしない
        }
    }

    @Override
    public void loadUrl(String url) {
        // Headers are asked for only for service-domain URLs; a null or empty map falls through to
        // the plain load.
        if (WebViewUtils.isServiceUrl(url)) {
            Map<String, String> headers = onGetRequestHeaderInfo(getContext());
            if (headers != null && !headers.isEmpty()) {
                super.loadUrl(url, headers);
                return;
            }
        }
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (WebViewUtils.isServiceUrl(url)) {
            Map<String, String> headers = onGetRequestHeaderInfo(getContext());
            if (headers != null && !headers.isEmpty()) {
                for (java.util.Map.Entry<String, String> entry : headers.entrySet()) {
                    // Writes into the caller's map in place, and a subclass header replaces a
                    // caller header with the same key.
                    additionalHttpHeaders.put(entry.getKey(), entry.getValue());
                }
            }
        }
        super.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * ポストリクエストを送信する
     */
    void postData(final WebView view, final String url, final String body) {
        final Context context = view.getContext();
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context);
        }

        // キャッシュをクリアする
        mRequestQueue.getCache().clear();

        Response.Listener<String> listener = new Response.Listener<String>() {

            @Override
            public void onResponse(String html) {
                // A null body, from an unsupported charset, is skipped; the POST URL serves as
                // both base and history URL, so relative links resolve against it.
                if (html != null) {
                    // リクエスト後にHTMLのレンダリング処理を行う
                    view.loadDataWithBaseURL(url, html, "text/html", "utf-8", url);
                }
            }
        };

        final boolean isServiceUrl = WebViewUtils.isServiceUrl(url);
        // Used when no HTTP response exists, such as a timeout or a failed connection.
        final int errorDefaultCode = 503;
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                int statusCode = errorDefaultCode;
                if (error != null && error.networkResponse != null) {
                    // The real status is used when a response exists, for example 404.
                    statusCode = error.networkResponse.statusCode;
                }
                String description = (error != null) ? error.getMessage() : "Connection Error";
                // Nothing is reported when no client was set.
                if (mClient != null) {
                    mClient.onReceivedError(view, statusCode, description, url);
                }
            }

        };

        // Anonymous subclass that adds headers for service domains, sends the body as UTF-8 and
        // signals the page start when the request is queued.
        Request<String> request = new GzipStringRequest(Request.Method.POST, url, listener, errorListener) {

            @Override
            public Map<String, String> getHeaders() {
                // URLが対象ドメインのURLの場合のみヘッダを付与する
                return (isServiceUrl && view instanceof NTWebView)
                        ? ((NTWebView) view).onGetRequestHeaderInfo(context)
                        : new HashMap<String, String>();
            }

            @Override
            public byte[] getBody() {
                try {
                    // リクエストボディの文字コードをUTF-8に指定
                    return body.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // Android端末の場合は呼ばれないはず
                }
                // Every Java platform supports UTF-8, so this return is not reached in practice.
                return null;
            }

            @Override
            public Request<?> setRequestQueue(RequestQueue requestQueue) {
                // Volley calls this inside RequestQueue.add, so onPageStarted fires on the
                // caller's thread before any network work.
                Request<?> handle = super.setRequestQueue(requestQueue);

                // ポストリクエスト開始
                if (mClient != null) {
                    mClient.onPageStarted(view, url, null);
                    // Sets the flag that onPageFinished or onReceivedError later clears.
                    if (mClient instanceof SchemeWebViewClient) {
                        ((SchemeWebViewClient) mClient).notifyStartedPostRequest();
                    }
                }
                return handle;
            }

        };
        request.setTag(REQUEST_TAG);
        mRequestQueue.add(request);
    }

    /**
     * リクエストヘッダ情報を返します。<br>
     * At the moment this is only called for URLs of the target domains
     *
     * @param context {@link Context}
     * @return HTTPリクエストヘッダ情報
     */
    protected abstract Map<String, String> onGetRequestHeaderInfo(Context context);

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Pending POSTs are cancelled first, so a response meant for the old client is not
        // delivered to the new one.
        cancelPostRequest();
        mClient = client;
        super.setWebViewClient(client);
    }

    @Override
    public void stopLoading() {
        super.stopLoading();
        // WebView knows nothing of Volley POSTs, so they are cancelled separately here.
        cancelPostRequest();
    }

    private void cancelPostRequest() {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(REQUEST_TAG);
        }
    }

    @Override
    public void destroy() {
        // Pending requests are cancelled and the queue stopped before the WebView itself is
        // destroyed.
        cancelPostRequest();
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.destroy();
    }

}
