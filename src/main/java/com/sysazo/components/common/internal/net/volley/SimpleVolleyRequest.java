package com.sysazo.components.common.internal.net.volley;

/**
 * Volleyリクエスト
 *
 */
public abstract class SimpleVolleyRequest<T> extends BaseWebRequest<T> {

    /**
     * All four constructor arguments are null, so there is no URL, no extra header provider and no
     * success or error listener.
     */
    protected SimpleVolleyRequest() {
        super(null, null, null, null);
    }
}
