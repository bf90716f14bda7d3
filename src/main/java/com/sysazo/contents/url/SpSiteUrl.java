/*
 * Resolves smartphone-site paths against one of two bases: the help URL for getUriBuilder and
 * getUrl, and the member URL for getCommonStaticUrl.
 */
package com.sysazo.contents.url;

import android.content.Context;
import android.net.Uri;

import app.launch.AppUrls;

/**
 * SP向けURL.
 */
public enum SpSiteUrl {

    TRADE_MARK("info/about_trademark.html"),
    AD_HOTEL_LINK_URL("spot/hotel/planlist"),
    COUPON_LINK_URL("spot/detail"),
    JTB_TICKET_SITE_LINK_URL("spot/ticket/list"),
    TOTAL_NAVI_WEB_SITE_LINK_URL("totalnavi/searchlist"),
    ;

    private final String PATH;

    SpSiteUrl(String path) {
        PATH = path;
    }

    /**
     * Uses the same path as getUrl but on the member base, so one constant can address either
     * site.
     */
    public String getCommonStaticUrl(Context context) {
        return AppUrls.getMemberUrl(context) + PATH;
    }

    public Uri.Builder getUriBuilder(Context context) {
        return Uri.parse(AppUrls.getHelpUrl(context)).buildUpon().appendEncodedPath(PATH);
    }

    public String getUrl(Context context){
        return AppUrls.getHelpUrl(context) + PATH;
    }
}
