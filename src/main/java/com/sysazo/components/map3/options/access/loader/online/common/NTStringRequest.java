/*
 * Map data request whose result is the decoded response body read as UTF-8 text, together with the
 * response's cache entry.
 */
package com.sysazo.components.map3.options.access.loader.online.common;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.sysazo.components.common.internal.net.volley.BaseWebRequest;

import java.io.UnsupportedEncodingException;

import app.http.HeaderProvider;
import map.request.MapRequest;
import map.request.PrioritizedRequest;

/**
 * 応答本文を UTF-8 の文字列で返す地図データのリクエスト.
 */
public class NTStringRequest extends PrioritizedRequest<String> {

    /**
     * Charset name given to the String constructor.
     */
    private static final String CHARSET = "UTF-8";

    public NTStringRequest(String url, HeaderProvider headers, BaseWebRequest.SuccessListener<String> listener,
                           BaseWebRequest.ErrorListener errorListener, MapRequest.OnCancelListener onCancelListener) {
        super(url, headers, listener, errorListener, onCancelListener);
    }

    @Override
    protected Response<String> parseNTNetworkResponse(BaseWebRequest.NetworkResponseWrapper response) {
        try {
            // Bytes are decoded with UTF-8 regardless of any charset the response declares; an
            // UnsupportedEncodingException from the body or the String constructor becomes a
            // ParseError.
            return Response.success(new String(response.getDecodedBody(), CHARSET), response.getCacheEntry());
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }
}
