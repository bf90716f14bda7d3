/*
 * Builds the traffic-regulation info URL from an optional address code, a date and a coordinate
 * pair. Each is added only when set.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.ContentsUrl;
import com.sysazo.util.DateUtils;

import java.text.SimpleDateFormat;

/**
 * 交通規制情報コンテンツ.
 */
public final class RegulationInfoUrlBuilder extends BaseUrlBuilder {

    private String address = null;
    private String date = null;
    private int latitude = 0;
    private int longitude = 0;

    public RegulationInfoUrlBuilder(Context context) {
        super(context);
    }

    /**
     * ミリ秒で設定。規定のフォーマットに変換して保持する
     */
    public RegulationInfoUrlBuilder setDate(Long timeMillis) {
        // SimpleDateFormat treats the Long as epoch milliseconds and formats it with the
        // hyphen-separated pattern in the default time zone. This method and setDateString share
        // one field, so whichever is called last wins.
        SimpleDateFormat sdf = new SimpleDateFormat(DateUtils.DateFormat.DATE_SPLIT_HYPHEN.getFormatStr());
        date = sdf.format(timeMillis).toString();
        return this;
    }

    public RegulationInfoUrlBuilder setDateString(String date) {
        this.date = date;
        return this;
    }

    public RegulationInfoUrlBuilder setAddress(String address) {
        this.address = address;
        return this;
    }

    public RegulationInfoUrlBuilder setLatitude(int latitude) {
        this.latitude = latitude;
        return this;
    }

    public RegulationInfoUrlBuilder setLongitude(int longitude) {
        this.longitude = longitude;
        return this;
    }

    @Override
    protected Uri.Builder onCreateUriBuilder(Context context) {
        return ContentsUrl.REGULATION_INFO_URL.getUriBuilder(context);
    }

    @Override
    protected void onSetQueryParameters(Uri.Builder builder) {
        if (!TextUtils.isEmpty(address)) {
            builder.appendQueryParameter("address", address);
        }
        if (!TextUtils.isEmpty(date)) {
            builder.appendQueryParameter("date", date);
        }
        // Both values must be non-zero, since zero is the unset default. For example, latitude 5
        // with longitude 0 sends no coord, while 5 and 7 send "5,7".
        if (latitude != 0 && longitude != 0) {
            builder.appendQueryParameter("coord", latitude + "," + longitude);
        }
        super.onSetQueryParameters(builder);
    }
}
