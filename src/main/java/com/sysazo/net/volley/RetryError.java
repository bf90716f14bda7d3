/*
 * Wraps a JSON error body as a Volley error that exposes the retry value and retry URL, so code
 * that catches it can resend the request.
 */
package com.sysazo.net.volley;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public class RetryError extends VolleyError {
    /**
     * リトライするパラメータ
     */
    private final String mRetryValue;
    /**
     * リトライするurl
     */
    private final String mRetryUrl;

    /**
     * コンストラクタ
     *
     * @param retryErrorJson 再送信するためのパラメータ
     */
    public RetryError(JSONObject retryErrorJson) {
        // optString gives an empty string rather than null when the "retry" or "url" key is
        // absent, so neither getter returns null.
        mRetryValue = retryErrorJson.optString("retry");
        mRetryUrl = retryErrorJson.optString("url");
    }

    /**
     * リトライするurlを返す.
     *
     * @return リトライするurl
     */
    public String getRetryUrl() {
        return mRetryUrl;
    }

    /**
     * 再送信時のパラメータを返す
     *
     * @return 再送信時のパラメータ
     */
    public String getRetryValue() {
        return mRetryValue;
    }
}
