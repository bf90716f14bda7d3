/*
 * Builds the URL that requests a short URL for a spot or a coordinate. The spot id and provider id
 * are set directly or split from one code by setSpotCode. Coordinates are stored as strings.
 * buildUrl appends only the values that are non-empty.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.ContentsUrl;
import com.sysazo.util.HyphenPairUtil;

/**
 * ショートURLのためのUrlを生成します。
 */
public class ShortUrlBuilder {
    
    private String spotId;
    private String providerId;
    private String latitude;
    private String longitude;

    /**
     * Urlを生成します。
     *
     * @param context コンテキスト
     * @return Urlの文字列
     */
    public String buildUrl(Context context) {
        Uri.Builder uriBuilder = ContentsUrl.CREATE_SHORT_URL.getUriBuilder(context);
        // Spot id and provider id are checked separately, so either can be sent alone.
        if (!TextUtils.isEmpty(spotId)) {
            uriBuilder.appendQueryParameter("spotId", spotId);
        }
        if (!TextUtils.isEmpty(providerId)) {
            uriBuilder.appendQueryParameter("provId", providerId);
        }
        // Latitude and longitude are sent together or not at all.
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            uriBuilder.appendQueryParameter("lat", latitude);
            uriBuilder.appendQueryParameter("lon", longitude);
        }
        return uriBuilder.build().toString();
    }

    /**
     * 座標を設定します。
     *
     * @param latitude  緯度
     * @param longitude 経度
     * @return このビルダーのインスタンス
     */
    public ShortUrlBuilder setCoordinate(int latitude, int longitude) {
        // Converting to strings means even zero is non-empty: setCoordinate(0, 0) sends lat=0 and
        // lon=0.
        this.latitude = String.valueOf(latitude);
        this.longitude = String.valueOf(longitude);
        return this;
    }

    /**
     * 内部コードを設定します。
     *
     * @param code 内部コード
     * @return このビルダーのインスタンス
     */
    public ShortUrlBuilder setSpotCode(String code) {
        // HyphenPairUtil's second part becomes the spot id and its first part the provider id; a
        // part that comes back empty or null is dropped at build.
        setSpotId(HyphenPairUtil.getSecondPart(code));
        setProviderId(HyphenPairUtil.getFirstPart(code));
        return this;
    }

    /**
     * プロバイダーIDを設定します。
     *
     * @param providerId スポットプロバイダーID
     * @return このビルダーのインスタンス
     */
    public ShortUrlBuilder setProviderId(String providerId) {
        this.providerId = providerId;
        return this;
    }

    /**
     * スポットIDを設定します。
     *
     * @param spotId スポットID
     * @return このビルダーのインスタンス
     */
    public ShortUrlBuilder setSpotId(String spotId) {
        this.spotId = spotId;
        return this;
    }
}
