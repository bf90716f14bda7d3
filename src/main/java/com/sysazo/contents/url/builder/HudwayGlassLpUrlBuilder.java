/*
 * Builds the landing page URL string from its ProductUrl entry with no query parameters added.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;

import com.sysazo.contents.url.ProductUrl;

/**
 * HUDWAY Glass LPのURL作成ビルダー
 */
public final class HudwayGlassLpUrlBuilder {
    public String getHudwayGlassLpUrl(final Context context) {
        return ProductUrl.HUDWAY_GLASS_LP.getUriBuilder(context).build().toString();
    }
}
