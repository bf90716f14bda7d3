/*
 * Builds the traffic area map URL, optionally carrying a latitude and longitude pair given through
 * setLatLon. Integer.MAX_VALUE in either field marks the pair as unset, and then the bare URL is
 * returned.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.sysazo.contents.url.ContentsUrl;

/**
 * MAP_DEFORMATION_TRAFFIC_AREA のURL作成ビルダー
 */
public class MapDeformationTrafficAreaUrlBuilder {

    /** 経度 */
    private int lon;
    /** 緯度 */
    private int lat;

    /**
     * コンストラクタ
     */
    public MapDeformationTrafficAreaUrlBuilder() {
        // MAX_VALUE is the marker for "not set" that getMapDeformationTrafficAreaUrl checks.
        this.lon = Integer.MAX_VALUE;
        this.lat = Integer.MAX_VALUE;
    }

    /**
     * 緯度経度
     *
     * @param lat 緯度
     * @param lon 経度
     */
    public MapDeformationTrafficAreaUrlBuilder setLatLon(final int lat, final int lon) {
        this.lat = lat;
        this.lon = lon;
        return this;
    }

    public String getMapDeformationTrafficAreaUrl(final Context context) {
        final Uri.Builder uriBuilder = ContentsUrl.MAP_DEFORMATION_TRAFFIC_AREA.getUriBuilder(context);

        // If either value is still the marker, neither lat nor lon is sent, so a half pair is
        // never written; for example setLatLon(35, Integer.MAX_VALUE) yields the URL with no
        // query.
        if ((this.lat == Integer.MAX_VALUE) || (this.lon == Integer.MAX_VALUE)) {
            return uriBuilder.build().toString();
        }

        uriBuilder.appendQueryParameter("lat", String.valueOf(this.lat));
        uriBuilder.appendQueryParameter("lon", String.valueOf(this.lon));

        return uriBuilder.build().toString();
    }
}
