/*
 * Reads and writes app-wide settings as single keys in the "config" shared preferences, storing
 * booleans directly and the screen orientation as its integer code. Each getter supplies its own
 * default for a key that was never written, and these defaults differ from one setting to the
 * next. The keep-screen-on setter both stores the flag and applies it to a window.
 */
package com.sysazo.setting;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.sysazo.consts.setting.AppSettingConst;
import com.sysazo.util.SharedPrefsHelper;

public class AppSettingStore {

    private final Context context;

    public AppSettingStore(@NonNull Context context) {
        this.context = context;
    }


    /**
     * 画面の向き取得
     */
    public AppSettingConst.ScreenOrientation getScreenOrientation() {
        // The stored int is mapped back to an orientation; with nothing stored, the code of the
        // DefaultSettings orientation is used.
        return AppSettingConst.ScreenOrientation.getScreenOrientation(
                SharedPrefsHelper.getIntPreference(context,
                        "config",
                        "pref_key_screen_orientation",
                        DefaultSettings.DEFAULT_SCREEN_ORIENTATION.getCode())
        );
    }

    /**
     * スクリーンオフの禁止を設定する.
     */
    public void setInvalidDeviceSleep(Activity activity, boolean disable) {
        // Stores the flag first and then adds or clears FLAG_KEEP_SCREEN_ON on the activity's
        // window; a null activity only stores it, as the settings migration does.
        SharedPrefsHelper.setBooleanPreference(context,
                "config",
                "pref_key_invalid_device_sleep", disable);

        if (activity != null) {
            if (disable) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    public boolean isEcoMode() {
        // Eco mode reads as off until it is set.
        return SharedPrefsHelper.getBooleanPreference(context,
                "config",
                "pref_key_eco_mode", false);
    }

    /**
     * 通知オンオフを取得する
     */
    public boolean isNotificationEnabled() {
        // Notifications read as enabled until they are set to false.
        return SharedPrefsHelper.getBooleanPreference(context,
                "config",
                "pref_key_notice_notification", true);
    }

    public boolean isLoginBonusEnabled() {
        // The login bonus notice reads as off until it is enabled.
        return SharedPrefsHelper.getBooleanPreference(context,
                "config",
                "pref_key_notice_login_bonus",
                false);
    }

    /**
     * スクリーンオフの禁止。
     */
    public boolean isInvalidDeviceSleep() {
        // Defaults to true, so the screen is kept on before the user changes this setting.
        return SharedPrefsHelper.getBooleanPreference(context,
                "config",
                "pref_key_invalid_device_sleep",
                true);
    }

    /**
     * A-Log送信の許可状態
     */
    @CheckResult
    public boolean isPermittedALogLogging() {
        // Logging reads as not permitted until setPermittedALogLogging(true) is stored.
        return SharedPrefsHelper.getBooleanPreference(context,
                "config",
                "pref_key_permitted_a_log_logging", false);
    }

    /**
     * ECOモード設定
     */
    public void setEcoMode(boolean enable) {
        SharedPrefsHelper.setBooleanPreference(context,
                "config",
                "pref_key_eco_mode",
                enable);
    }

    /**
     * ログインボーナスの設定
     */
    public void setLoginBonusEnabled(boolean enable) {
        SharedPrefsHelper.setBooleanPreference(context,
                "config",
                "pref_key_notice_login_bonus", enable);
    }

    /**
     * 通知オンオフを設定する
     * 引数は有効無効を表すので引数がTrue時は通知オンになる。
     */
    public void setNotificationEnabled(boolean enable) {
        SharedPrefsHelper.setBooleanPreference(context,
                "config",
                "pref_key_notice_notification",
                enable);
    }

    /**
     * A-Log送信の許可状態
     */
    public void setPermittedALogLogging(boolean isPermitted) {
        SharedPrefsHelper.setBooleanPreference(context,
                "config",
                "pref_key_permitted_a_log_logging", isPermitted);
    }

    /**
     * 画面の向き設定
     */
    public void setScreenOrientation(AppSettingConst.ScreenOrientation orientation) {
        // The orientation must be non-null; its code is the value getScreenOrientation maps back.
        SharedPrefsHelper.setIntPreference(context,
                "config",
                "pref_key_screen_orientation",
                orientation.getCode());
    }
}
