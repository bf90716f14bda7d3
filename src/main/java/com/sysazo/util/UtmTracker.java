/*
 * Saves the utm_source, utm_medium and utm_campaign parameters of a query string into the
 * "app_info" preferences and reads each one back, returning "none" when it was never stored.
 */
package com.sysazo.util;

import android.content.Context;
import android.net.Uri;

/**
 * UTMパラメータ保存用クラス.
 */
public class UtmTracker {

    /**
     * UTMパラメータを保存する.
     *
     * @param context コンテキスト
     * @param query   UTMパラメータ文字列
     */
    public static void saveUtmParams(final Context context, final String query) {
        // The "?" prefix makes Uri.parse treat the whole string as a query.
        // "utm_source=a&utm_medium=b" yields source "a", medium "b" and a null campaign, and
        // getQueryParameter also decodes percent escapes.
        Uri uri = Uri.parse("?" + query);
        SharedPrefsHelper.setStringPreference(context, "app_info", "pref_key_utm_source", uri.getQueryParameter("utm_source"));
        SharedPrefsHelper.setStringPreference(context, "app_info", "pref_key_utm_medium", uri.getQueryParameter("utm_medium"));
        // Each save rewrites all three keys. A parameter missing from the query stores null, which
        // removes the key, so its getter falls back to "none".
        SharedPrefsHelper.setStringPreference(context, "app_info", "pref_key_utm_campaign", uri.getQueryParameter("utm_campaign"));
    }

    /**
     * UTMキャンペーンを取得する.
     *
     * @param context コンテキスト
     * @return 無い場合は"none"
     */
    public static String getUtmCampaign(final Context context) {
        // "none" is returned whenever the key is absent, as in the other two getters.
        return SharedPrefsHelper.getStringPreference(context, "app_info", "pref_key_utm_campaign", "none");
    }

    /**
     * UTM媒体を取得する.
     *
     * @param context コンテキスト
     * @return 無い場合は"none"
     */
    public static String getUtmMedium(final Context context) {
        return SharedPrefsHelper.getStringPreference(context, "app_info", "pref_key_utm_medium", "none");
    }

    /**
     * UTM提供元を取得する.
     *
     * @param context コンテキスト
     * @return 無い場合は"none"
     */
    public static String getUtmSource(final Context context) {
        return SharedPrefsHelper.getStringPreference(context, "app_info", "pref_key_utm_source", "none");
    }
}
