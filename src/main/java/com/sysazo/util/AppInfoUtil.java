/*
 * Keeps app lifecycle facts in the "app_info" preferences through SharedPrefsHelper. These are the
 * boot count, the number of distinct boot days with the first and latest boot day, the last route
 * search time, the install time and a first-install flag. It also reads version data from
 * PackageManager and toggles the soft keyboard. Key strings are repeated literally in each method,
 * so a writer and its reader must spell them the same way.
 */
package com.sysazo.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Calendar;
import java.util.List;

/**
 * アプリ情報を管理するユーティリティ
 */
public final class AppInfoUtil {

    /**
     * 起動回数のインクリメント
     *
     * @param context コンテキスト
     */
    public static void incrementBootCount(Context context) {
        // Reads the stored count, treating a missing value as 0, and writes it back plus one, so
        // the first call stores 1.
        SharedPrefsHelper.setIntPreference(context, "app_info", "appli_boot_count", SharedPrefsHelper.getIntPreference(context, "app_info", "appli_boot_count", 0) + 1);
    }

    /**
     * 起動回数・起動日数・最新起動日をクリア
     *
     * @param context コンテキスト
     */
    public static void clearBootStats(Context context) {
        // Removes the count, the day count and the latest day but leaves appli_first_boot_date;
        // with the day count gone, the next recordBootDate sees 0 and overwrites the first boot
        // day.
        SharedPrefsHelper.removePreference(context, "app_info", "appli_boot_count");
        SharedPrefsHelper.removePreference(context, "app_info", "appli_boot_date_count");
        SharedPrefsHelper.removePreference(context, "app_info", "appli_latest_boot_date");
    }

    /**
     * バージョンコードを取得する
     *
     * @param context   コンテキスト
     * @return          バージョンコード
     */
    public static int getVersionCode(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Reached only when the app's own package is not found; 0 then stands for an unknown
        // version.
        return 0;
    }

    /**
     * バージョン名を取得する
     *
     * @param context   コンテキスト
     * @return          バージョン名
     */
    public static String getVersionName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "";
    }

    /**
     * 指定アプリのインストール状態を確認する
     *
     * @param context   コンテキスト
     * @param name      アプリの名前空間
     * @return          指定アプリのインストール状態
     */
    public static boolean isPackageInstalled(Context context, String name) {
        PackageManager packageManager = context.getPackageManager();
        // An intent restricted to the package lets the query return only activities from that
        // package.
        Intent intent = new Intent().setPackage(name);
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
        // True when at least one activity resolves; a package for which none resolves reports
        // false.
        return ((resolveInfoList != null) && (resolveInfoList.size() >= 1));
    }

    /**
     * 最終経路検索日時を保存する
     *
     * @param context コンテキスト
     */
    public static void saveLastRouteSearchDate(Context context) {
        // Stores the current local time as yyyy/MM/dd HH:mm:ss text, which getLastRouteSearchDate
        // returns unparsed, or null if never saved.
        SharedPrefsHelper.setStringPreference(context, "app_info", "appli_last_route_search_date",
                DateUtils.formatDate(Calendar.getInstance().getTime(), DateUtils.DateFormat.DATETIME_UNIT_SECOND_SPLIT_SLASH));
    }

    /**
     * ソフトキーボードの表示・非表示を切り替える
     */
    public static void setSoftKeyboardVisible(View target, InputMethodManager imManager, boolean visible) {
        if (visible) {
            // Focus is requested first because showSoftInput targets the view that takes input.
            target.requestFocus();
            imManager.showSoftInput(target, 0);
        } else {
            target.clearFocus();
            // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with a forced request; the
            // window token selects which window's keyboard to hide.
            imManager.hideSoftInputFromWindow(target.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 起動日と起動日数を保存する
     * 以下SharedPreferencesに保存する。
     * 初回起動日：appli_first_boot_date
     * 最新起動日(dateフォーマット)：appli_latest_boot_date
     * 起動日数：appli_boot_date_count
     *
     * @param context コンテキスト
     */
    public static void recordBootDate(final Context context) {
        // All three values are read before the edit, so the action below compares against the
        // state as it was on entry.
        final int bootDateCount = SharedPrefsHelper.getIntPreference(context, "app_info", "appli_boot_date_count", 0);
        final String latestBootDate = SharedPrefsHelper.getStringPreference(context, "app_info", "appli_latest_boot_date", "");
        // Today as yyyyMMdd in local time; the day check below is plain string equality on this
        // format.
        final String today = DateUtils.getCurrentDateString(DateUtils.DateFormat.DATE);

        SharedPrefsHelper.editPreferences(context, "app_info", new SharedPrefsHelper.EditorAction() {
            @Override
            public void perform(SharedPreferences.Editor editor) {
                // A day count of 0 means no boot day is recorded yet, or the stats were cleared,
                // so today becomes the first boot day.
                if (bootDateCount == 0) {
                    // 初回起動
                    SharedPrefsHelper.setStringPreference(context, "app_info", "appli_first_boot_date", today);
                }

                // Counts at most once per calendar day: a second boot on the same day finds
                // latestBootDate equal to today and changes nothing. Example: count 3 with
                // yesterday as the latest day becomes count 4 with today.
                if (!TextUtils.equals(latestBootDate, today)) {
                    // 起動日数を増やす
                    SharedPrefsHelper.setIntPreference(context, "app_info", "appli_boot_date_count", bootDateCount + 1);
                    // 最新起動日の更新
                    SharedPrefsHelper.setStringPreference(context, "app_info", "appli_latest_boot_date", today);
                }
            }
        });
    }

    /**
     * 起動回数を取得する
     *
     * @param context   コンテキスト
     * @return          起動回数
     */
    public static int getBootCount(Context context) {
        return SharedPrefsHelper.getIntPreference(context, "app_info", "appli_boot_count", 0);
    }

    /**
     * インストール日を取得する
     *
     * @param context                   コンテキスト
     * @param defaultInstallDateTime    デフォルト
     * @return                          インストール日
     */
    public static long getInstallDateTime(Context context, long defaultInstallDateTime) {
        // A long under its own key, separate from the string under appli_install_date; the caller
        // supplies the value returned when nothing is saved.
        return SharedPrefsHelper.getLongPreference(context, "app_info", "pref_key_install_date_time", defaultInstallDateTime);
    }

    /**
     * 最終経路検索日時を取得する
     *
     * @param context   コンテキスト
     * @return          最終経路検索日時
     */
    public static String getLastRouteSearchDate(Context context) {
        return SharedPrefsHelper.getStringPreference(context, "app_info", "appli_last_route_search_date", null);
    }

    /**
     * インストール日を取得する
     *
     * @param context   コンテキスト
     * @return          インストール日
     */
    public static String getInstallDate(Context context) {
        // null when unset; clearInstallDate removes this key but not the long install time.
        return SharedPrefsHelper.getStringPreference(context, "app_info", "appli_install_date", null);
    }

    /**
     * 初回インストールかを取得する
     *
     * @param context   コンテキスト
     * @return          初回インストールか
     */
    public static boolean isFirstInstall(Context context) {
        // Defaults to true, so an install that never called setFirstInstall counts as a first
        // install.
        return SharedPrefsHelper.getBooleanPreference(context, "app_info", "appli_first_install", true);
    }

    /**
     * インストール日をクリアする
     *
     * @param context   コンテキスト
     */
    public static void clearInstallDate(Context context) {
        SharedPrefsHelper.removePreference(context, "app_info", "appli_install_date");
    }

    /**
     * インストール日の設定する
     *
     * @param context           コンテキスト
     * @param installDateTime   インストール日
     */
    public static void setInstallDateTime(Context context, long installDateTime) {
        SharedPrefsHelper.setLongPreference(context, "app_info", "pref_key_install_date_time", installDateTime);
    }

    /**
     * 初回インストールかを設定する
     *
     * @param context           コンテキスト
     * @param isFirstInstall    初回インストールか
     */
    public static void setFirstInstall(Context context, boolean isFirstInstall) {
        SharedPrefsHelper.setBooleanPreference(context, "app_info", "appli_first_install", isFirstInstall);
    }
}
