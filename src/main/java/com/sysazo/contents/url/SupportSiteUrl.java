/*
 * Maps each support page to a path relative to the contents base URL from AppUrls; getUriBuilder
 * appends it as an already-encoded path, while getUrl simply concatenates the two strings.
 */
package com.sysazo.contents.url;

import android.content.Context;
import android.net.Uri;

import app.launch.AppUrls;

public enum SupportSiteUrl {

    /** 店舗登録サポートページ */
    SPOT_REPORT_SUPPORT("form/poi_request.html"),
    ;

    private final String PATH;

    SupportSiteUrl(String path) {
        PATH = path;
    }

    public Uri.Builder getUriBuilder(Context context) {
        return Uri.parse(AppUrls.getContentsUrl(context)).buildUpon().appendEncodedPath(PATH);
    }

    public String getUrl(Context context) {
        return AppUrls.getContentsUrl(context) + PATH;
    }

}
