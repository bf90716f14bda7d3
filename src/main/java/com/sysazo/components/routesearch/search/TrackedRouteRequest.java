/*
 * Error listener that carries a long request id. The id is 0 until setRequestId assigns one.
 */
package com.sysazo.components.routesearch.search;

import com.sysazo.components.common.internal.net.volley.BaseWebRequest;

public abstract class TrackedRouteRequest extends BaseWebRequest.ErrorListener {
    public long getRequestId() {
        return mRequestId;
    }

    public void setRequestId(long id) {
        mRequestId = id;
    }

    private long mRequestId;
}
