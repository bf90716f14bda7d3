/*
 * Result holder filled by this package's request parsers: the parsed body, the response headers,
 * and the creation time of the request that produced it. Only package code can set the fields or
 * read the headers.
 */
package com.sysazo.components.routesearch.search;

import java.util.Map;

public class SearchResponse<T> {

    private T data = null;
    private Map<String, String> headers = null;
    private long requestTime = 0L;

    SearchResponse() {
    }

    public T getData() {
        return data;
    }

    Map<String, String> getHeaders() {
        return headers;
    }

    public long getRequestTime() {
        return requestTime;
    }

    void setData(T data) {
        this.data = data;
    }

    void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }
}
