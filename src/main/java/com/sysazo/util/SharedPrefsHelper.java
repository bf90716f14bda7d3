/*
 * Thin static wrappers over Android SharedPreferences. Every call opens the named file in
 * MODE_PRIVATE and then reads one typed value, writes or removes one key, clears the file, or lets
 * an EditorAction make several edits saved together. Each write ends with commit(), which saves
 * before returning, and its boolean result is not passed back to the caller.
 */
package com.sysazo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Set;

/**
 * SharedPreferenceRs操作　便利メソット群．.
 */
public final class SharedPrefsHelper {

    /**
     * まとめて編集するためのアクション群.
     */
    public interface EditorAction {
        /**
         * Receives the open editor to put or remove values; editPreferences commits once after
         * this returns.
         */
        void perform(final Editor editor);
    }

    public static void editPreferences(final Context context, final String prefName, final EditorAction action) {
        SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        action.perform(editor);
        // All changes made by the action land in a single commit.
        editor.commit();
    }

    public static void clearPreferences(final Context context, final String prefsName) {
        // Removes every key in the named file in one commit.
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().clear().commit();
    }

    public static boolean containsPreference(final Context context, final String prefsName, final String key) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).contains(key);
    }

    //------------------------------------------------------------
    // 取得メソッド群...
    //------------------------------------------------------------

    public static boolean getBooleanPreference(final Context context, final String prefsName, final String key, final boolean defValue) {
        // The default is returned when the key is missing. A key stored with a different type
        // makes SharedPreferences throw ClassCastException, in this getter and in the others.
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static float getFloatPreference(final Context context, final String prefsName, final String key, final float defValue) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getFloat(key, defValue);
    }

    public static int getIntPreference(final Context context, final String prefsName, final String key, final int defValue) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static long getLongPreference(final Context context, final String prefsName, final String key, final long defValue) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public static String getStringPreference(final Context context, final String prefsName, final String key, final String defValue) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static Set<String> getStringSetPreference(final Context context, final String prefsName, final String key, final Set<String> defValue) {
        // The returned set belongs to SharedPreferences and should be copied before it is changed.
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getStringSet(key, defValue);
    }

    //------------------------------------------------------------
    // 格納メソット群...
    //------------------------------------------------------------

    public static void setBooleanPreference(final Context context, final String prefsName, final String key, final boolean value) {
        // commit() writes to disk on the calling thread before returning, as every setter here
        // does.
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    public static void setFloatPreference(final Context context, final String prefsName, final String key, final float value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putFloat(key, value).commit();
    }

    public static void setIntPreference(final Context context, final String prefsName, final String key, final int value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    public static void setLongPreference(final Context context, final String prefsName, final String key, final long value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
    }

    public static void setStringPreference(final Context context, final String prefsName, final String key, final String value) {
        // A null value removes the key, so later reads return the caller's default; UtmTracker's
        // missing parameters end up this way.
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static void setStringSetPreference(final Context context, final String prefsName, final String key, final Set<String> values) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putStringSet(key, values).commit();
    }

    //------------------------------------------------------------
    // 個別削除
    //------------------------------------------------------------

    public static void removePreference(final Context context, final String prefsName, final String key) {
        // Removing a key that does not exist leaves the file unchanged.
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().remove(key).commit();
    }
}
