/*
 * Builds the spot detail URL on AbstractSpotUrlBuilder from a set of spot codes, an optional
 * reference time and a flag that marks a request from the map. onSetQueryParameters writes these
 * values, sets the extra info kinds and sets both limit and offset to -1. It then calls the
 * inherited onSetQueryParameters.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.sysazo.contents.url.AdditionalInfo;
import com.sysazo.contents.url.ContentsUrl;
import com.sysazo.util.DateUtils;
import com.sysazo.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * スポット情報のURL作成ビルダー
 */

public class SpotUrlBuilder extends AbstractSpotUrlBuilder {

    /**
     * A set, so a duplicate code is sent once; the codes are joined with '.' in no fixed order.
     */
    private final Set<String> codes;
    private boolean fromMap;
    private Date time;

    public SpotUrlBuilder(final Context context) {
        super(context);
        codes = new HashSet<>();
        fromMap = false;
        time = null;
    }

    /**
     * スポットコードを設定する
     *
     * @param code コード
     * @return スポット情報のURl作成ビルダー
     */
    public SpotUrlBuilder addCode(final String code) {
        codes.add(code);
        return this;
    }

    /**
     * Adds to the existing codes rather than replacing them; a null collection throws
     * NullPointerException.
     */
    public SpotUrlBuilder addCodes(final Collection<String> codes) {
        this.codes.addAll(codes);
        return this;
    }

    /**
     * 基準時間を設定する
     *
     * @param time 基準時間
     * @return スポット情報のURl作成ビルダー
     */
    public SpotUrlBuilder setTime(final Date time) {
        // Null does not clear the time but stores the current moment, so once setTime has been
        // called a time parameter is always sent.
        if (time == null) {
            this.time = Calendar.getInstance().getTime();
        } else {
            this.time = time;
        }
        return this;
    }

    /**
     * マップ由来のものかを設定する
     *
     * @param fromMap マップ由来ならtrue
     * @return スポット情報のURl作成ビルダー
     */
    public SpotUrlBuilder setFromMap(final boolean fromMap) {
        this.fromMap = fromMap;
        return this;
    }

    @Override
    protected Uri.Builder onCreateUriBuilder(Context context) {
        return ContentsUrl.SPOT.getUriBuilder(context);
    }

    @Override
    protected void onSetQueryParameters(final Uri.Builder builder) {
        if (!codes.isEmpty()) {
            builder.appendQueryParameter("code", StringUtils.join(codes, "."));
        }
        if (time != null) {
            builder.appendQueryParameter("time", DateUtils.formatDate(time, DateUtils.DateFormat.DATETIME_ISO8601));
        }
        if (fromMap) {
            builder.appendQueryParameter("from", "map");
        }
        final List<AdditionalInfo> list = new ArrayList<>();
        list.add(AdditionalInfo.DETAIL);
        list.add(AdditionalInfo.PARTNERSHIP);
        list.add(AdditionalInfo.OPENING_HOURS);
        list.add(AdditionalInfo.REALTIME_STATUS);
        setAdditionalInfos(list.toArray(new AdditionalInfo[0]));
        // Limit and offset are set to -1 on every build, overriding any values set earlier.
        setLimit(-1);
        setOffset(-1);
        super.onSetQueryParameters(builder);
    }

}
