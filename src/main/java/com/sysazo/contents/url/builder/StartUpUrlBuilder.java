/*
 * Builds the start-up URL string from its ProductUrl entry with no query parameters added.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;

import com.sysazo.contents.url.ProductUrl;

/**
 * 起動時のURL作成ビルダー
 */
public final class StartUpUrlBuilder {
    public String getStartUpUrl(final Context context) {
        return ProductUrl.START_UP.getUriBuilder(context).build().toString();
    }
}
