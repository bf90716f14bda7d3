/*
 * Formats spot text for display. The full-width backslash "＼" is treated as a line-break marker:
 * the helpers cut at it, turn it into "\n" or "<br />", or drop it. Also formats postal codes and
 * distances, and picks the quick-action icon for the route point type being searched.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.util;

import android.text.TextUtils;

import com.sysazo.consts.route.RoutePointType;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.local.audrive.gl.R;

public class SpotResourceUtils {

    /**
     * Returns the text before the first marker, so "abc＼def" gives "abc". Null, empty or
     * marker-free text is returned as given.
     */
    public static String substringFirstLine(String text) {
        if (!TextUtils.isEmpty(text) && text.contains("＼")) {
            return text.substring(0, text.indexOf("＼"));
        }
        return text;
    }

    public static String replaceNewLineSignal(String text) {
        if (!TextUtils.isEmpty(text) && text.contains("＼")) {
            // replaceAll takes a regex, but "＼" is not a regex metacharacter, so each marker is
            // replaced literally.
            return text.replaceAll("＼", "\n");
        }
        return text;
    }

    public static String replaceNewLineHtmlSignal(String text) {
        if (!TextUtils.isEmpty(text) && text.contains("＼")) {
            return text.replaceAll("＼", "<br />");
        }
        return text;
    }

    public static String deleteNewLineSignal(String text) {
        if (!TextUtils.isEmpty(text) && text.contains("＼")) {
            return text.replaceAll("＼", "");
        }
        return text;
    }

    public static String fmtPostalCode(String code) {
        // Needs at least three characters and rejects the literal text "null". "1234567" becomes
        // "〒123-4567" and "123" becomes "〒123-". Any other input gives null.
        if (!TextUtils.isEmpty(code) && code.length() >= 3 && !code.equals("null")) {
            StringBuilder buffer = new StringBuilder(code);
            buffer.insert(3, "-");
            buffer.insert(0, "〒");
            return buffer.toString();
        }
        return null;
    }

    /**
     * Zero or negative gives null, and below 1000 the value is shown with m. From 1000 the value
     * is cut down to tenths of km, with no rounding: 1250 gives kiro 1, tenths 12 - 10 = 2, so
     * "1.2km". From 10 km only whole km are shown, so 15300 gives "15km".
     */
    public static String getDistanceString(int meter) {
        if (meter <= 0) {
            return null;
        } else if (meter < 1000) {
            return meter + "m";
        } else {
            int kiro = meter / 1000;
            return kiro >= 10 ?
                    kiro + "km" :
                    kiro + "." + ((meter / 100) - (kiro * 10)) + "km";
        }
    }

    /**
     * START, VIA and GOAL each have their own icon. Null options, a null type or any other type
     * fall back to the quick-go icon.
     */
    public static int getQuickActionButtonImageResource(SpotSearchOptions options) {
        if (options != null && options.routePointSearchType != null) {
            switch (options.routePointSearchType) {
                case START:
                    return R.drawable.spot_search_list_btn_ic_set_start;
                case VIA:
                    return R.drawable.spot_search_list_btn_ic_set_via;
                case GOAL:
                    return R.drawable.spot_search_list_btn_ic_set_goal;
                default:
                    break;
            }
        }
        return R.drawable.spot_search_list_btn_ic_quickgo;
    }
}
