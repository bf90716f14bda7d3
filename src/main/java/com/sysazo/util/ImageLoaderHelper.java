/*
 * Builds Volley ImageLoaders that share one RequestQueue and use the cache from
 * BitmapMemoryCache.getInstance for the activity's fragment manager. It also wraps image listeners
 * so that HTTP redirects, which reach the listener as errors, are followed once. Callers create a
 * loader with createImageLoader and pass wrapRedirectListener(loader, listener) to that loader's
 * get, so the retry runs on the same loader.
 */
package com.sysazo.util;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

import com.android.volley.toolbox.Volley;

public class ImageLoaderHelper {

    private static RequestQueue requestQueue;

    public static ImageLoader createImageLoader(final FragmentActivity activity) {
        // Without an activity or fragment manager no cache can be obtained, so null is returned
        // and callers must check for it.
        if (activity == null || activity.getSupportFragmentManager() == null) {
            return null;
        }
        // The queue is created once, from the first activity passed in, and reused for every later
        // loader.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(activity);
        }
        return new ImageLoader(
                requestQueue,
                BitmapMemoryCache.getInstance(activity.getSupportFragmentManager())
        );
    }

    public static ImageListener wrapRedirectListener(final ImageLoader loader, final ImageListener listener) {
        return new RedirectListener(loader, listener);
    }

    /**
     * リダイレクト応答の場合はLocationの画像を取得し直すリスナ.
     */
    private static class RedirectListener implements ImageListener {

        final ImageLoader imageLoader;

        final ImageListener listener;

        RedirectListener(final ImageLoader loader, final ImageListener listener) {
            this.imageLoader = loader;
            this.listener = listener;
        }

        @Override
        public void onErrorResponse(final VolleyError error) {
            if (error != null && error.networkResponse != null && error.networkResponse.headers != null) {
                NetworkResponse response = error.networkResponse;
                int sc = response.statusCode;
                // Only 301, 302 and 303 with a Location starting with "http" are retried; relative
                // locations and other statuses fall through as errors.
                if (301 == sc || sc == 302 || sc == 303) {
                    String location = response.headers.get("Location");
                    if (!TextUtils.isEmpty(location)) {
                        if (location.startsWith("http")) {
                            // The retry hands the inner listener to the loader, not this wrapper.
                            // The new request's result therefore goes straight to the caller, and
                            // a second redirect arrives there as an ordinary error.
                            imageLoader.get(location, listener);
                            return;
                        }
                    }
                }
            }
            listener.onErrorResponse(error);
        }

        @Override
        public void onResponse(final ImageContainer response, final boolean isImmediate) {
            listener.onResponse(response, isImmediate);
        }
    }
}
