/*
 * Builds PC web-site URLs by joining AppUrls.getWebUrl with each constant's relative path.
 */
package com.sysazo.contents.url;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.launch.AppUrls;

/**
 *
 * PCサイト向けURL
 */
public enum PcSiteUrl {
    ;

    private String PATH;

    PcSiteUrl(String path) {
        PATH = path;
    }

    /**
     * Appends "?" and the query only when queryParameter is neither null nor empty; the query must
     * already be encoded, because it is parsed as part of the URL string.
     */
    public Uri.Builder getUriBuilder(Context context, String queryParameter) {
        StringBuilder builder = new StringBuilder();
        builder.append(AppUrls.getWebUrl(context));
        builder.append(PATH);
        if (!TextUtils.isEmpty(queryParameter)) {
            builder.append("?");
            builder.append(queryParameter);
        }
        return Uri.parse(builder.toString()).buildUpon();
    }

    public String getUrl(Context context) {
        return AppUrls.getWebUrl(context) + PATH;
    }
}
