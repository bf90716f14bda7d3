/*
 * Builds a URL on the EMPTY contents endpoint that carries tag, action and spot query parameters.
 * Each is added only when non-empty, and the Context is supplied at build time.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.ContentsUrl;

/**
 * TAG連携.
 */
public final class TagActionUrlBuilder {

    private String tag;
    private String action;
    private String spot;

    /**
     * TAGを設定する.
     *
     * @param tag TAG
     */
    public TagActionUrlBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public String buildUrl(Context context) {
        final Uri.Builder uriBuilder = ContentsUrl.EMPTY.getUriBuilder(context);
        // With no values set, this method adds no query parameters to the endpoint.
        if (!TextUtils.isEmpty(tag)) {
            uriBuilder.appendQueryParameter("tag", tag);
        }
        if (!TextUtils.isEmpty(action)) {
            uriBuilder.appendQueryParameter("action", action);
        }
        if (!TextUtils.isEmpty(spot)) {
            uriBuilder.appendQueryParameter("spot", spot);
        }
        return uriBuilder.build().toString();
    }
}
