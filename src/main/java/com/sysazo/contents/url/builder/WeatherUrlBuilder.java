/*
 * Builds the URL for the weather API. It always sends the coordinate and, for a non-null forecast,
 * the forecast kind. Daily forecasts may also carry a start date and an hour span. The base class
 * then appends limit and offset.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.sysazo.contents.url.ContentsUrl;
import com.sysazo.util.DateUtils;

import java.util.Date;

/**
 * 天気情報APIのUrlを生成
 */
public class WeatherUrlBuilder extends BaseUrlBuilder {

    /**
     * Each constant carries the string sent as the forecast parameter.
     */
    public enum Forecast {
        Daily("daily"),
        Weekly("weekly");
        private Forecast(String param) {
            this.param = param;
        }
        final String param;
    }

    /**
     * Unlike the spot builders, zero is not treated as unset here: without setCoordinate the URL
     * still carries coord=0,0.
     */
    private int latitude = 0;
    private int longitude = 0;
    /**
     * Defaults to daily; setting null removes the forecast and all daily-only parameters.
     */
    private Forecast forecast = Forecast.Daily;
    private Date startDate = null;
    private int termHour = 0;

    public WeatherUrlBuilder(Context context) {
        super(context);
    }

    public WeatherUrlBuilder setCoordinate(int latitude, int longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        return this;
    }

    @Override
    protected void onSetQueryParameters(Uri.Builder builder) {
        builder.appendQueryParameter("coord", latitude + "," + longitude);
        if (forecast != null) {
            builder.appendQueryParameter("forecast", forecast.param);
            // start-time and term-hour are only considered for daily forecasts; a weekly forecast
            // ignores them.
            if (forecast == Forecast.Daily) {
                if (startDate != null) {
                    builder.appendQueryParameter("start-time", DateUtils.formatDate(startDate, DateUtils.DateFormat.DATE_SPLIT_HYPHEN));
                }
                // Only 1 to 48 is sent: 0, the default, or 49 leaves term-hour out, while 24 sends
                // "24".
                if (termHour >= 1 && termHour <= 48) {
                    builder.appendQueryParameter("term-hour", String.valueOf(termHour));
                }
            }
        }
        super.onSetQueryParameters(builder);
    }

    /**
     * デイリー予報、ウイークリー予報を設定します。
     *
     * @param forecast 予報の種類
     */
    public WeatherUrlBuilder setForecast(Forecast forecast) {
        this.forecast = forecast;
        return this;
    }

    /**
     * 指定日から何時間後のデータを取得するかを設定します。
     *
     * @param termHour 1 ～ 48 時間
     */
    public WeatherUrlBuilder setTermHour(int termHour) {
        this.termHour = termHour;
        return this;
    }

    @Override
    protected Uri.Builder onCreateUriBuilder(Context context) {
        return ContentsUrl.WEATHER.getUriBuilder(context);
    }
}
