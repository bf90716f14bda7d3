/*
 * Builds the URL for an address lookup, either by address code or by coordinate. The code wins
 * when both are set. Coordinates use Integer.MAX_VALUE as the unset marker, so zero and negative
 * values are still sent. Limit and offset come from BaseUrlBuilder afterwards.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.ContentsUrl;

/**
 * 住所検索のためのUrlを生成します。
 */
public final class AddressUrlBuilder extends BaseUrlBuilder {

    private String code = null;
    /**
     * Integer.MAX_VALUE means "not set"; unlike AbstractSpotUrlBuilder, a coordinate of 0 or below
     * counts as valid here.
     */
    private int longitude = Integer.MAX_VALUE;
    private int latitude = Integer.MAX_VALUE;
    private int radius = 0;

    public AddressUrlBuilder(Context context) {
        super(context);
    }

    /**
     * 緯度経度を設定します。
     *
     * @param latitude  緯度
     * @param longitude 経度
     * @return 自身のインスタンス
     */
    public AddressUrlBuilder setCoordinate(int latitude, int longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        return this;
    }
    

    @Override
    protected void onSetQueryParameters(Uri.Builder builder) {
        // The branches are exclusive: a non-empty code means any stored coordinate is ignored.
        if (!TextUtils.isEmpty(code)) {
            builder.appendQueryParameter("code", code);
        } else if (latitude != Integer.MAX_VALUE && longitude != Integer.MAX_VALUE) {
            builder.appendQueryParameter("coord", latitude + "," + longitude);
            // Radius is only sent alongside a coordinate and only when positive.
            if (radius > 0) {
                builder.appendQueryParameter("radius", String.valueOf(radius));
            }
        }
        super.onSetQueryParameters(builder);
    }

    /**
     * 住所コードを設定します。
     *
     * @param code 住所コード
     * @return 自身のインスタンス
     */
    public AddressUrlBuilder setCode(String code) {
        this.code = code;
        return this;
    }

    @Override
    protected Uri.Builder onCreateUriBuilder(Context context) {
        return ContentsUrl.ADDRESS.getUriBuilder(context);
    }
}
