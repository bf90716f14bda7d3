/*
 * Small map helpers. One builds an equal padding box for markers from a dimension resource. The
 * others read or write a flag, kept in the "config" preferences, that records whether the
 * satellite-map alert has been shown.
 */
package com.sysazo.map.util;

import android.content.Context;
import android.content.res.Resources;

import com.sysazo.util.SharedPrefsHelper;

import com.sysazo.components.map3.type.FloatBox;
import com.sysazo.local.audrive.gl.R;

public class MapUtils {

    /**
     * Package-visible key shared by the getter and the setter below.
     */
    static final String PREF_KEY_SHOWN_SATELLITE_ALERT = "pref_key_shown_satellite_alert";

    public static FloatBox createMarkerPadding(final Context context) {
        final Resources resources = context.getResources();
        final float markerPadding = resources.getDimension(R.dimen.map_marker_padding);
        // Same padding on all four sides.
        return new FloatBox(markerPadding, markerPadding, markerPadding, markerPadding);
    }

    /**
     * サテライト地図利用時の注意喚起を一度表示済みか.
     *
     * @param context コンテキスト
     */
    public static boolean isShownSatelliteAlert(Context context) {
        // Defaults to false, so the alert counts as unshown until the setter stores true.
        return SharedPrefsHelper.getBooleanPreference(context, "config", PREF_KEY_SHOWN_SATELLITE_ALERT, false);
    }

    /**
     * サテライト地図利用時の注意喚起を一度表示したこの設定.
     *
     * @param context   コンテキスト
     * @param isShowed 表示したか
     */
    public static void setIsShownSatelliteAlert(Context context, boolean isShowed) {
        SharedPrefsHelper.setBooleanPreference(context, "config", PREF_KEY_SHOWN_SATELLITE_ALERT, isShowed);
    }
}
