/*
 * Builds the logout URL string from its ProductUrl entry, using the builder that entry returns for
 * the given context and adding no query parameters.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;

import com.sysazo.contents.url.ProductUrl;

/**
 * AuID連携のログアウトURL作成ビルダー
 */

public class AuIdLogoutUrlBuilder {
    public String getAuIdLogoutUrl(final Context context) {
        return ProductUrl.AU_ID_LOGOUT.getUriBuilder(context).build().toString();
    }
}
