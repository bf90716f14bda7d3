/*
 * Builds the coupon link URL on the SpSiteUrl endpoint from a provider ID, a spot ID and a frm
 * value. Unlike the hotel builder, it takes the Context only at build time.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.sysazo.contents.url.SpSiteUrl;

/**
 * クーポンリンク.
 */
public class CouponLinkUrlBuilder {

    private String provId = null;
    private String spotId = null;
    private String from = null;

    /**
     * プロバイダIDとスポットIDを設定する.
     *
     * @param combinedId ハイフンで連結したプロバイダIDとスポットID
     */
    public CouponLinkUrlBuilder setCombinedId(String combinedId) {
        // The split is done by HyphenPairUtil; a null result, or any count other than two parts,
        // leaves both IDs as they were.
        final String[] splited = com.sysazo.util.HyphenPairUtil.splitHyphenated(combinedId);
        if (splited != null && splited.length == 2) {
            setProvId(splited[0]);
            setSpotId(splited[1]);
        }
        return this;
    }

    public CouponLinkUrlBuilder setFrom(String from) {
        this.from = from;
        return this;
    }

    public CouponLinkUrlBuilder setProvId(String provId) {
        this.provId = provId;
        return this;
    }

    public CouponLinkUrlBuilder setSpotId(String spotId) {
        this.spotId = spotId;
        return this;
    }

    /**
     * URLを作成する.
     * @param context コンテキスト
     * @return URL
     */
    public String buildUrl(Context context) {
        final Uri.Builder uriBuilder = SpSiteUrl.COUPON_LINK_URL.getUriBuilder(context);
        // Only null is tested, so an empty string is still sent as an empty parameter such as
        // "provId=".
        if (provId != null) {
            uriBuilder.appendQueryParameter("provId", provId);
        }
        if (spotId != null) {
            uriBuilder.appendQueryParameter("spotId", spotId);
        }
        if (from != null) {
            uriBuilder.appendQueryParameter("frm", from);
        }
        return uriBuilder.build().toString();
    }
}
