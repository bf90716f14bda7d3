/*
 * Turns a map icon HTTP response into text for the success listener, decoding the body with the
 * charset that the response headers name.
 */
package com.sysazo.components.map3.options.access.loader.online.mapicon;

import com.android.volley.ParseError;
import com.android.volley.Response;

import app.http.HeaderProvider;

import com.android.volley.toolbox.HttpHeaderParser;

import com.sysazo.components.common.internal.net.volley.BaseWebRequest;

import map.request.MapRequest;
import map.request.PrioritizedRequest;

import java.io.UnsupportedEncodingException;

public class NTMapIconRequest extends PrioritizedRequest<String> {

    public NTMapIconRequest(String url, HeaderProvider headers, BaseWebRequest.SuccessListener<String> listener,
            BaseWebRequest.ErrorListener errorListener, MapRequest.OnCancelListener onCancelListener) {
        super(url, headers, listener, errorListener, onCancelListener);
    }

    @Override
    protected Response<String> parseNTNetworkResponse(BaseWebRequest.NetworkResponseWrapper response) {
        String parsed;
        try {
            // parseCharset falls back to Volley's default charset when the headers name none.
            parsed = new String(response.getDecodedBody(), HttpHeaderParser.parseCharset(response.getResponseHeaders()));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name becomes a ParseError rather than a string decoded with the
            // wrong charset.
            return Response.error(new ParseError());
        }
        // The wrapper's cache entry travels with the result.
        return Response.success(parsed, response.getCacheEntry());
    }
}
