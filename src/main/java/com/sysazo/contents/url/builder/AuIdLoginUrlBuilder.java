/*
 * Returns the fixed au ID login URL from ProductUrl with no query parameters added.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;

import com.sysazo.contents.url.ProductUrl;

/**
 * au ID ログイン用のUrlBuilder
 */
public class AuIdLoginUrlBuilder {

    public String buildUrl(Context context) {
        return ProductUrl.AU_ID_LOGIN.getUriBuilder(context).build().toString();
    }
}
