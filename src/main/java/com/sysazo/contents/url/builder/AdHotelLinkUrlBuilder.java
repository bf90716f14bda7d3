/*
 * Builds the hotel-booking advertiser link on the SpSiteUrl endpoint, with optional spotId, provId
 * and frm query parameters. The setters only store values, and buildUrl reads them, leaving out
 * any that are null or empty. A builder can therefore be reused, and changes made after one build
 * show up in the next.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.SpSiteUrl;

/**
 * 広告主・宿泊予約.
 */
public class AdHotelLinkUrlBuilder {

    private final Context context;
    private String spotId = null;
    private String provId = null;
    private String from = null;

    public AdHotelLinkUrlBuilder(Context context) {
        this.context = context;
    }

    /**
     * Expects "provId-spotId". For example, "13-456" sets provId "13" and spotId "456", and "a-"
     * sets spotId to "" (which buildUrl then drops). "1-2-3" or a string with no hyphen changes
     * nothing and keeps earlier values.
     */
    public AdHotelLinkUrlBuilder setProvIdAndSpotId(String code) {
        if (!TextUtils.isEmpty(code)) {
            String[] value =  TextUtils.split(code, "-");
            if (value.length == 2) {
                setProvId(value[0]);
                setSpotId(value[1]);
            }
        }
        return this;
    }

    public AdHotelLinkUrlBuilder setProvId(String provId) {
        this.provId = provId;
        return this;
    }

    public AdHotelLinkUrlBuilder setFrom(String from) {
        this.from = from;
        return this;
    }

    public AdHotelLinkUrlBuilder setSpotId(String spotId) {
        this.spotId = spotId;
        return this;
    }

    public String buildUrl() {
        final Uri.Builder uriBuilder = SpSiteUrl.AD_HOTEL_LINK_URL.getUriBuilder(context);
        if (!TextUtils.isEmpty(spotId)) {
            uriBuilder.appendQueryParameter("spotId", spotId);
        }
        if (!TextUtils.isEmpty(provId)) {
            uriBuilder.appendQueryParameter("provId", provId);
        }
        if (!TextUtils.isEmpty(from)) {
            uriBuilder.appendQueryParameter("frm", from);
        }
        return uriBuilder.build().toString();
    }

}
