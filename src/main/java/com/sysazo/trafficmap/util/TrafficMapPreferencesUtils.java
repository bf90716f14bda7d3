/*
 * Reads and writes int and string values in one private SharedPreferences file named
 * trafficmap_preferences, opening it again on each call. The getters return defaultValue when the
 * key is absent, and the setters write synchronously with commit.
 */
package com.sysazo.trafficmap.util;

import android.content.Context;
import android.content.SharedPreferences;

public class TrafficMapPreferencesUtils {

    private static String PREF_NAME = "trafficmap_preferences";

    public static int get(Context context, String key, int defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // getInt throws ClassCastException if the key holds a value of another type, such as a
        // string stored with the String setter.
        return preferences.getInt(key, defaultValue);
    }

    public static void set(Context context, String key, int value) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        // commit blocks until the value is written to disk; its boolean result is not returned to
        // the caller.
        editor.commit();
    }

    public static String get(Context context, String key, String defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    public static void set(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Passing a null value to putString removes the key instead of storing a value.
        editor.putString(key, value);
        editor.commit();
    }

}
