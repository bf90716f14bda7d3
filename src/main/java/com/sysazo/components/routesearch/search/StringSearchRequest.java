/*
 * Search request that decodes the response body as UTF-8 text and returns it in a SearchResponse,
 * together with the response headers and the request's creation time. Its only constructor makes
 * it a GET without a body.
 */
package com.sysazo.components.routesearch.search;

import com.android.volley.ParseError;
import com.android.volley.Response;

import app.http.HeaderProvider;

import java.io.UnsupportedEncodingException;

public class StringSearchRequest extends BaseSearchRequest<SearchResponse<String>> {

    /** タグ. */
    private static final String TAG = StringSearchRequest.class.getSimpleName();

    @Override
    protected Response<SearchResponse<String>> parseNTNetworkResponse(NetworkResponseWrapper networkResponse) {
        String strBody;
        try {
            byte[] bodyBinary = networkResponse.getDecodedBody();
            // The catch covers both getDecodedBody and this charset lookup.
            strBody = new String(bodyBinary, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The error listener receives a ParseError in place of a partial string.
            return Response.error(new ParseError());
        }
        SearchResponse<String> searchResponse = new SearchResponse<>();
        searchResponse.setData(strBody);
        searchResponse.setHeaders(networkResponse.getResponseHeaders());
        searchResponse.setRequestTime(getCreatedAt());
        // The cache entry from the network response is passed on to Volley with the result.
        return Response.success(searchResponse, networkResponse.getCacheEntry());
    }

    public StringSearchRequest(String url, HeaderProvider headerProvider, SuccessListener<SearchResponse<String>> successListener, ErrorListener errorListener) {
        super(url, headerProvider, successListener, errorListener);
    }
}
