/*
 * Search request whose result is the decoded response body, exposed as an in-memory InputStream.
 * Volley hands the network response to parseNTNetworkResponse, which wraps the bytes and attaches
 * the response headers and the request's creation time. It then returns a success carrying the
 * cache entry, while a decoding failure becomes a ParseError.
 */
package com.sysazo.components.routesearch.search;

import com.android.volley.ParseError;
import com.android.volley.Response;

import app.http.HeaderProvider;
import app.util.NTLog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * InputStreamで結果を返す検索リクエスト
 */
public class ByteStreamSearchRequest extends BaseSearchRequest<SearchResponse<InputStream>> {

    /** タグ. */
    private static final String TAG = ByteStreamSearchRequest.class.getSimpleName();

    public ByteStreamSearchRequest(String url, HeaderProvider headerProvider, SuccessListener<SearchResponse<InputStream>> successListener, ErrorListener errorListener) {
        // Shorthand for a GET with no body, routed through the full constructor at the end of the
        // class.
        this(url, null, NTRouteSearcher.NTRequestMethodType.GET, headerProvider, successListener, errorListener);
    }

    @Override
    protected Response<SearchResponse<InputStream>> parseNTNetworkResponse(NetworkResponseWrapper networkResponse) {
        InputStream is = null;
        try {
            // ByteArrayInputStream reads from the array in memory, so consumers read it without
            // touching the network and closing it has no effect.
            byte[] decodedBody = networkResponse.getDecodedBody();
            is = new ByteArrayInputStream(decodedBody);
        } catch (UnsupportedEncodingException e) {
            NTLog.warnException(TAG, e);
            // The exception is logged, and the error listener receives a ParseError instead of
            // partial data.
            return Response.error(new ParseError());
        }

        SearchResponse<InputStream> searchResponse = new SearchResponse<>();
        searchResponse.setData(is);
        searchResponse.setRequestTime(getCreatedAt());
        searchResponse.setHeaders(networkResponse.getResponseHeaders());
        return Response.success(searchResponse, networkResponse.getCacheEntry());
    }

    public ByteStreamSearchRequest(String url, byte[] postBody, NTRouteSearcher.NTRequestMethodType type, HeaderProvider headerProvider, SuccessListener<SearchResponse<InputStream>> successListener, ErrorListener errorListener) {
        super(url, postBody, type, headerProvider, successListener, errorListener);
    }
}
