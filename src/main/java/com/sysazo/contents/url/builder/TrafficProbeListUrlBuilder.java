/*
 * Builds the probe traffic list URL around one coordinate pair with a fixed radius of 3000. The
 * coordinates come from setCoord as integers and are sent together in one coord parameter.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.sysazo.contents.url.ContentsUrl;

/**
 * プローブ交通情報リストにアクセスするためのURLを構築します。
 */

public class TrafficProbeListUrlBuilder extends BaseUrlBuilder {

    private int latitude;
    private int longitude;
    private int radius;

    public TrafficProbeListUrlBuilder(final Context context) {
        super(context);
        this.latitude = 0;
        this.longitude = 0;
        this.radius = 3000;
    }

    public TrafficProbeListUrlBuilder setCoord(int latitude, int longitude){
        this.latitude = latitude;
        this.longitude = longitude;
        return this;
    }

    @Override
    protected Uri.Builder onCreateUriBuilder(Context context) {
        return ContentsUrl.TRAFFIC_PROBE_LIST.getUriBuilder(context);
    }

    @Override
    protected void onSetQueryParameters(Uri.Builder uriBuilder) {
        // A zero or negative latitude or longitude, including the initial zeros, means no
        // coordinate: nothing is added and the inherited step is skipped as well.
        if(latitude <=0  || longitude <=0){
            return;
        }
        // For example, setCoord(128000, 503000) gives a coord value of "128000,503000" before
        // encoding, plus radius=3000.
        uriBuilder.appendQueryParameter("coord", latitude + "," + longitude);
        uriBuilder.appendQueryParameter("radius", String.valueOf(radius));

        super.onSetQueryParameters(uriBuilder);
    }
}
