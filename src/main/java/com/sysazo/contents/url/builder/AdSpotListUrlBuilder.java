/*
 * Builds the URL for the ad spot list, putting an ad id and an address ahead of the spot
 * parameters from AbstractSpotUrlBuilder, whose onSetQueryParameters it calls last.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.ContentsUrl;

/**
 * 広告用スポット情報のリストを取得するためのUrlを生成
 */
public class AdSpotListUrlBuilder extends AbstractSpotUrlBuilder {

    private String adId = null;
    private String address = null;

    public AdSpotListUrlBuilder(Context context) {
        super(context);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onSetQueryParameters(Uri.Builder builder) {
        // An empty or null ad id leaves the "ad" parameter out.
        if (!TextUtils.isEmpty(adId)) {
            builder.appendQueryParameter("ad", adId);
        }
        if (!TextUtils.isEmpty(address)) {
            builder.appendQueryParameter("address", address);
        }
        // With a positive coordinate pair, the radius is forced to 5000 before the superclass
        // reads it; this overwrites any value from setRadius and stays set on the instance after
        // the build.
        if (!TextUtils.isEmpty(address) || latitude > 0 && longitude > 0) {
            setRadius(5000);
        }
        super.onSetQueryParameters(builder);
    }

    /**
     * 広告idを設定します。
     *
     * @param adId 広告ID
     * @return 広告スポット情報の取得用のインスタンス
     */
    public AdSpotListUrlBuilder setAdId(String adId) {
        this.adId = adId;
        return this;
    }

    @Override
    protected Uri.Builder onCreateUriBuilder(Context context) {
        return ContentsUrl.AD_SPOT_LIST.getUriBuilder(context);
    }
}
