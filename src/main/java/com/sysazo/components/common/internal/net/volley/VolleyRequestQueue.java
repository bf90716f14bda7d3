package com.sysazo.components.common.internal.net.volley;

import android.content.Context;

import com.android.volley.toolbox.Volley;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

/**
 * VolleyのRequestQueue
 *
 */
public class VolleyRequestQueue {
    /**
     * Each instance builds its own queue through Volley.newRequestQueue. cancel cancels the requests
     * whose tag is obj, as cancelAll does with a tag.
     */
    private final RequestQueue queue;

    public VolleyRequestQueue(Context c) {
        queue = Volley.newRequestQueue(c);
    }

    public void add(BaseWebRequest<?> req) {
        queue.add(req);
    }

    /**
     * Returns how many of them were not cancelled before; a cancelled request delivers no result.
     */
    public int cancel(final Object obj) {
        final int[] cancelled = {0};
        queue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                if (request.getTag() != obj) {
                    return false;
                }
                if (!request.isCanceled()) {
                    cancelled[0]++;
                }
                return true;
            }
        });
        return cancelled[0];
    }

    public void stop() {
        queue.stop();
    }
}
