/*
 * Builds a ticket site link URL from SpSiteUrl's endpoint using the context given at construction.
 * The ids are usually set together by splitting a combined key, the count parameter must be set
 * before buildUrl, and platform=android is added on every call.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.SpSiteUrl;

public class SPSiteJTBTicketLinkUrlBuilder {

    public enum CountParam {
        /** スポット詳細 */ SpotDetail(""),
        /** ルート結果 */ RouteResult("");

        final String value;

        private CountParam(String value) {
            this.value = value;
        }

    }

    private final Context context;
    private String spotId = null;
    private String provId = null;
    private CountParam countParam = null;

    public SPSiteJTBTicketLinkUrlBuilder(Context context) {
        this.context = context;
    }

    public String buildUrl() {
        Uri.Builder builder = SpSiteUrl.JTB_TICKET_SITE_LINK_URL.getUriBuilder(context);

        // spotId, provId and cnt are appended unconditionally, so every URL carries all four
        // parameters.
        builder.appendQueryParameter("spotId", spotId);
        builder.appendQueryParameter("provId", provId);
        builder.appendQueryParameter("platform", "android");
        // countParam must be set first, as its value field is read directly.
        builder.appendQueryParameter("cnt", countParam.value);

        return builder.build().toString();
    }

    public SPSiteJTBTicketLinkUrlBuilder setSpotIdAndProvId(String spotId) {
        // PROV_ID-SPOT_ID の複合キーを分割してそれぞれ設定する
        if (!TextUtils.isEmpty(spotId)) {
            // 12-345 sets provId 12 and spotId 345; a key like a-b-c splits into three parts and
            // leaves both ids as they were.
            String[] ids = TextUtils.split(spotId, "-");
            if (ids.length == 2) {
                setProvId(ids[0]);
                setSpotId(ids[1]);
            }
        }
        return this;
    }

    public SPSiteJTBTicketLinkUrlBuilder setCountParam(CountParam countParam) {
        this.countParam = countParam;
        return this;
    }

    public SPSiteJTBTicketLinkUrlBuilder setProvId(String provId) {
        this.provId = provId;
        return this;
    }

    public SPSiteJTBTicketLinkUrlBuilder setSpotId(String spotId) {
        this.spotId = spotId;
        return this;
    }

}
