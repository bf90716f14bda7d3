/*
 * Builds request URLs for three endpoints. Each method takes the endpoint's base Uri.Builder from
 * TrafficMapProperty, appends query parameters and returns the percent-decoded string. Because the
 * whole URL is decoded, characters that appendQueryParameter escaped come back literally in the
 * result.
 */
package com.sysazo.trafficmap.net;

import android.content.Context;
import android.net.Uri;

import com.sysazo.trafficmap.TrafficMapProperty;
import com.sysazo.trafficmap.param.TrafficMapParameter;
import com.sysazo.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * 検索URLを構築するクラス.
 *
 */
public class TrafficMapSearchUrlBuilder {

    /**
     * サパ情報詳細を取得するURLを構築します。
     *
     * @param context 　コンテキスト
     * @param sapaId　サパID。複数検索の場合はピリオド区切りで指定する。
     * @return 検索URL
     */
    public static final String buildSapaInfoUrl(final Context context, final String sapaId) {
        final Uri.Builder mainBuilder = TrafficMapProperty.UrlType.SAPA_INFO.getUriBuilder(context);
        mainBuilder.appendQueryParameter("id", sapaId);
        // Uri.decode undoes the escaping added by appendQueryParameter, so an id value containing
        // a space appears as a literal space rather than %20.
        return Uri.decode(mainBuilder.toString());
    }

    /**
     * 渋滞状況のダウンロードURLを生成.
     *
     * @param context　コンテキスト
     * @param serial　シリアル
     * @return　URL
     */
    public static final String buildDataDownloadUrl(final Context context, final String serial) {
        final Uri.Builder mainBuilder = TrafficMapProperty.UrlType.DATA_DL.getUriBuilder(context);
        mainBuilder.appendQueryParameter("serial", serial);
        return Uri.decode(mainBuilder.toString());
    }

    /**
     * 渋滞状況取得URL作成メソッド.<br>
     *
     * @param context　コンテキスト
     * @param mapParameterList　地図パラメータリスト
     * @param date　予想日時 (nullであれば指定なし)
     * @return　URL
     */
    public static final String buildStateUrl(final Context context,
                                             final ArrayList<TrafficMapParameter> mapParameterList, final Date date) {
        final StringBuilder sb = new StringBuilder();
        // A null list throws, and an empty list yields an empty area value. Two parameters with
        // area codes 13 and 14 give area=13.14.
        for (final TrafficMapParameter mapParameter : mapParameterList) {
            if (sb.length() != 0) {
                sb.append(".");
            }
            sb.append(mapParameter.getAreaConfig().getAreaCode());
        }
        final String areaCode = sb.toString();

        final Uri.Builder mainBuilder = TrafficMapProperty.UrlType.STATE.getUriBuilder(context);
        mainBuilder.appendQueryParameter("area", areaCode);
        // Without a date, no predicted-time parameter is sent. With one, predicted-time carries
        // the date in ISO 8601 form from DateUtils.
        if (date == null) {
            return Uri.decode(mainBuilder.toString());
        } else {
            // 予想
            final String formattedDate = DateUtils.formatDate(date, DateUtils.DateFormat.DATETIME_ISO8601);
            mainBuilder.appendQueryParameter("predicted-time", formattedDate);
            return Uri.decode(mainBuilder.toString());
        }
    }
}
