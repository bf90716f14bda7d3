/*
 * Maps the two choices of a regulation notification setting, which days to send and which day's
 * information to send, between three forms: the parameter strings used in requests, the string
 * resources shown on screen, and the enum constants. Each enum holds a request string and a
 * resource id, resolves its display text through a Context, and finds a constant from a parameter
 * string. SendContent can also be found from its displayed text.
 */
package com.sysazo.local.navitimedrive.ui.fragment.regulation.setting;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.local.audrive.gl.R;

public final class RegulationContents {

    /**
     * 通知設定の送信日の種類.
     */
    public enum SendDay {

        /** 毎日. */
        EVERYDAY("everyday", R.string.regulation_setting_everyday),

        /** 平日. */
        WEEKDAY("weekday", R.string.regulation_setting_weekday);

        private SendDay(String parameter, int showText) {
            this.parameter = parameter;
            this.showText = showText;
        }

        /**
         * Request value compared by fromParameter; each constant's value is fixed and non-null.
         */
        private final String parameter;
        /**
         * A string resource id, not the text itself; getShowText resolves it through the given
         * Context on every call.
         */
        private final int showText;

        /** パラメータ値. */
        public String parameter() {
            return parameter;
        }

        /** 送信日の表示文字列. */
        public String getShowText(Context context) {
            return context.getString(showText);
        }

        /** パラメータ値からenumを取得する. */
        public static SendDay fromParameter(String parameter) {
            // Linear scan over both constants. TextUtils.equals treats two nulls as equal, but no
            // constant has a null parameter, so both null and unknown input fall through to return
            // null, which callers must handle.
            for (SendDay data : values()) {
                if (TextUtils.equals(data.parameter, parameter)) {
                    return data;
                }
            }
            return null;
        }
    }

    /**
     * 通知設定の送信内容の種類.
     */
    public enum SendContent {

        /** 当日の情報. */
        THE_DAY_CONTENT("theday", R.string.regulation_setting_today_information),

        /** 翌日の情報. */
        NEXT_DAY_CONTENT("nextday", R.string.regulation_setting_tomorrow_information);

        private SendContent(String parameter, int showText) {
            this.parameter = parameter;
            this.showText = showText;
        }

        private final String parameter;
        private final int showText;

        /** パラメータ値. */
        public String parameter() {
            return parameter;
        }

        /** 送信内容の表示文字列. */
        public String getShowText(Context context) {
            return context.getString(showText);
        }

        /** パラメータ値からenumを取得する. */
        public static SendContent fromParameter(String parameter) {
            for (SendContent data : values()) {
                if (TextUtils.equals(data.parameter, parameter)) {
                    return data;
                }
            }
            return null;
        }

        /** 表示文字列からenumを取得する. */
        public static SendContent fromText(Context context, String text) {
            // Matches against text resolved with the caller's Context, so the text must come from
            // the same resources. For example, text produced under another language gives null.
            for (SendContent data : values()) {
                if (TextUtils.equals(data.getShowText(context), text)) {
                    return data;
                }
            }
            return null;
        }
    }
}
