package com.sysazo.components.common.internal.net.volley;

import app.http.HeaderProvider;

/**
 * Volleyリクエスト
 *
 */
public abstract class SimpleVolleyRequest<T> extends BaseWebRequest<T> {

    /**
     * The URL, header provider and both listeners go to the base request as given.
     */
    protected SimpleVolleyRequest(String url, HeaderProvider webRequestListener, SuccessListener<T> successListener, ErrorListener errorListener) {
        super(url, webRequestListener, successListener, errorListener);
    }
}
