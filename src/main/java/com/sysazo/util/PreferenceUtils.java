/*
 * Static one-line pass-throughs to SharedPrefsHelper that read and write strings and booleans and
 * remove keys. Each call names the preferences file and the key explicitly, so the same key can
 * hold different values in different files.
 */
package com.sysazo.util;

import android.content.Context;

/**
 * 名前付き SharedPreferences の読み書き. 実処理は {@link SharedPrefsHelper} が行う.
 */
public final class PreferenceUtils {

    private PreferenceUtils() {
    }

    /**
     * defValue is passed on unchanged, and this class caches nothing, so each read goes to
     * SharedPrefsHelper.
     */
    public static String getString(final Context context, final String prefsName, final String key, final String defValue) {
        return SharedPrefsHelper.getStringPreference(context, prefsName, key, defValue);
    }

    public static void putString(final Context context, final String prefsName, final String key, final String value) {
        SharedPrefsHelper.setStringPreference(context, prefsName, key, value);
    }

    public static boolean getBoolean(final Context context, final String prefsName, final String key, final boolean defValue) {
        return SharedPrefsHelper.getBooleanPreference(context, prefsName, key, defValue);
    }

    public static void putBoolean(final Context context, final String prefsName, final String key, final boolean value) {
        SharedPrefsHelper.setBooleanPreference(context, prefsName, key, value);
    }

    public static void remove(final Context context, final String prefsName, final String key) {
        SharedPrefsHelper.removePreference(context, prefsName, key);
    }
}
