/*
 * Shares one VolleyRequestQueue among all SearchRequestQueue instances through a single static
 * instance and a reference count. Each acquire increments the count, and the first one creates the
 * queue. Each release decrements it, and the one that reaches zero cancels, stops and drops the
 * queue.
 */
package com.sysazo.components.routesearch.search;

import android.content.Context;

import com.sysazo.components.common.internal.net.volley.BaseWebRequest;
import com.sysazo.components.common.internal.net.volley.VolleyRequestQueue;

public class RequestQueueHolder {

    /** タグ. */
    private static final String TAG = BaseSearchRequest.class.getSimpleName();

    private static RequestQueueHolder instance;
    private VolleyRequestQueue volleyQueue;
    private int refCount = 0;

    static RequestQueueHolder getInstance() {
        if (instance == null) {
            instance = new RequestQueueHolder();
        }
        return instance;
    }

    private RequestQueueHolder() {
    }

    synchronized void acquire(Context context) {
        if (refCount == 0) {
            volleyQueue = new VolleyRequestQueue(context);
        }
        refCount++;
    }

    synchronized void release(Object obj) {
        if (refCount <= 0) {
            // Releases beyond the number of acquires are ignored, so the count cannot go negative.
            return;
        }
        refCount--;
        if (refCount == 0) {
            // Only the release that brings the count to zero cancels, using the object it was
            // given, which SearchRequestQueue also sets as the tag of its requests.
            volleyQueue.cancel(obj);
            volleyQueue.stop();
            volleyQueue = null;
        }
    }

    synchronized void addToQueue(BaseWebRequest<?> request) {
        if (volleyQueue != null) {
            // With no queue (nothing acquired, or everything released) the request is dropped
            // without notice.
            volleyQueue.add(request);
        }
    }
}
