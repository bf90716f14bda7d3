/*
 * Extends the map URI builder with helpers that append the traffic source, a minute offset and an
 * optional base date as query parameters. Each helper turns its argument into at most one
 * appendQueryParameter call.
 */
package com.sysazo.components.map3.options.access.loader.online.trafficcongestion.internal;

import com.sysazo.components.map3.options.access.loader.online.NTMapUriBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.http.QueryProvider;

/**
 * 交通情報(渋滞・規制)取得 URL の生成. 取得元、時刻のオフセット、基準日時のパラメータを付ける.
 */
public class NTTrafficInfoUriBuilder extends NTMapUriBuilder {

    private static final String URL_PARAM_SOURCE = "source";
    private static final String URL_PARAM_OFFSET = "offset";
    private static final String URL_PARAM_REQUEST_DATE = "datetime";
    private static final String REQUEST_DATE_FORMAT = "yyyyMMddHHmm";

    /** 交通情報の取得元 */
    public enum NTTrafficInfoRequestSource {
        /**
         * The value string, not the enum name, is what goes into the source parameter.
         */
        VICS("vics"),
        PROBE("probe");

        public final String value;

        NTTrafficInfoRequestSource(String value) {
            this.value = value;
        }
    }

    public NTTrafficInfoUriBuilder(String baseUrl, QueryProvider userQuery) {
        super(baseUrl, userQuery);
    }

    public void appendQuerySourceParam(NTTrafficInfoRequestSource source) {
        appendQueryParameter(URL_PARAM_SOURCE, source.value);
    }

    /**
     * @param offset 現在からの時刻のオフセット(分)
     */
    public void appendQueryOffsetParam(int offset) {
        // The offset is sent as a plain decimal integer, so a negative value keeps its sign: -30
        // becomes "-30".
        appendQueryParameter(URL_PARAM_OFFSET, String.valueOf(offset));
    }

    /**
     * 基準日時. null なら付けない(現在の情報).
     */
    public void appendQueryRequestDateParam(Date date) {
        if (date == null) {
            return;
        }
        // A fresh formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
        // The date is formatted in the default time zone.
        appendQueryParameter(URL_PARAM_REQUEST_DATE, new SimpleDateFormat(REQUEST_DATE_FORMAT, Locale.JAPAN).format(date));
    }
}
