package com.sysazo.components.common.internal.net.volley;

import android.content.Context;

import com.android.volley.toolbox.Volley;

import com.android.volley.RequestQueue;

/**
 * VolleyのRequestQueue
 *
 */
public class VolleyRequestQueue {
    /**
     * Each instance builds its own queue through Volley.newRequestQueue. cancel passes obj to cancelAll,
     * which matches requests by tag.
     */
    private final RequestQueue queue;

    public VolleyRequestQueue(Context c) {
        queue = Volley.newRequestQueue(c);
    }

    public void add(BaseWebRequest<?> req) {
        queue.add(req);
    }

    public void cancel(Object obj) {
        queue.cancelAll(obj);
    }

    public void stop() {
        queue.stop();
    }
}
