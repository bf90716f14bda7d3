/*
 * Map data request whose result is the decoded response body as raw bytes, together with the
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
 * 応答本文をバイト列のまま返す地図データのリクエスト.
 */
public class NTByteRequest extends PrioritizedRequest<byte[]> {

    public NTByteRequest(String url, HeaderProvider headers, BaseWebRequest.SuccessListener<byte[]> listener,
                         BaseWebRequest.ErrorListener errorListener, MapRequest.OnCancelListener onCancelListener) {
        super(url, headers, listener, errorListener, onCancelListener);
    }

    @Override
    protected Response<byte[]> parseNTNetworkResponse(BaseWebRequest.NetworkResponseWrapper response) {
        try {
            // The decoded body is passed on without conversion and keeps the response's cache
            // entry for caching.
            return Response.success(response.getDecodedBody(), response.getCacheEntry());
        } catch (UnsupportedEncodingException e) {
            // An UnsupportedEncodingException from decoding the body becomes a ParseError result,
            // not a thrown exception.
            return Response.error(new ParseError(e));
        }
    }
}
