/*
 * Builds the rainfall contents URL from a list of points, written as a nested bracket list in the
 * coords parameter. A start time and a term are added only when they hold usable values.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.contents.url.ContentsUrl;
import com.sysazo.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * 降雨コンテンツ.
 */
public class RainfallUrlBuilder extends BaseUrlBuilder {

    private ArrayList<NTGeoLocation> coordinates;
    private Date startTime;
    private int term;

    public RainfallUrlBuilder(Context context) {
        super(context);
        coordinates = new ArrayList<>();
        startTime = null;
        term = 0;
    }

    /**
     * 緯度経度を追加する.
     *
     * @param geoLocation 緯度経度を保持する {@link NTGeoLocation}
     */
    public RainfallUrlBuilder addCoordinate(NTGeoLocation geoLocation) {
        coordinates.add(geoLocation);
        return this;
    }

    @Override
    protected Uri.Builder onCreateUriBuilder(Context context) {
        return ContentsUrl.RAINFALL.getUriBuilder(context);
    }

    @Override
    protected void onSetQueryParameters(Uri.Builder builder) {
        // Each point becomes "[lat,lon]" in millisecond units, separated by commas. For example,
        // points (1,2) and (3,4) give "[[1,2],[3,4]]", and an empty list still sends "[]".
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (int i = 0; i < coordinates.size(); i++) {
            NTGeoLocation geoLocation = coordinates.get(i);
            sb.append("[" + geoLocation.getLatitudeMillSec() + "," + geoLocation.getLongitudeMillSec() + "]");
            if (i + 1 < coordinates.size()) {
                sb.append(",");
            }
        }
        sb.append("]");
        builder.appendQueryParameter("coords", sb.toString());

        if (startTime != null) {
            // The start time is written in RFC 3339 date-time form.
            builder.appendQueryParameter("start-time", DateUtils.formatDate(startTime, DateUtils.DateFormat.DATETIME_RFC3339));
        }

        // The term is sent only within 1 to 48; the default 0 and any out-of-range value drop the
        // parameter.
        if (1 <= term && term <= 48) {
            builder.appendQueryParameter("term", String.valueOf(term));
        }

        super.onSetQueryParameters(builder);
    }
}
