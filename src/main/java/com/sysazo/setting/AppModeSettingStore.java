/*
 * Persists the current app mode and one settings snapshot per mode in the "config" preferences.
 * The mode is stored as its integer code. Each mode's SettingValue is stored as Gson JSON under a
 * key ending in the mode's toString, so saveModeSetting and loadModeSetting round-trip only when
 * both are given the same mode.
 */
package com.sysazo.setting;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sysazo.contents.data.gson.setting.SettingValue;
import com.sysazo.mode.AppMode;
import com.sysazo.util.SharedPrefsHelper;

public class AppModeSettingStore {

    private final Context context;

    public AppModeSettingStore(Context context) {
        this.context = context;
    }

    public SettingValue loadModeSetting(AppMode.AppModeType appModeType) {
        String value = SharedPrefsHelper.getStringPreference(context,
                "config",
                "pref_key_app_saved_mode_setting_" + appModeType.toString(),
                "");
        // No saved snapshot for this mode gives null rather than a default SettingValue.
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        Gson gson = new Gson();
        SettingValue settingValue = gson.fromJson(value, SettingValue.class);
        return settingValue;
    }

    public AppMode.AppModeType loadAppMode() {
        // Falls back to the ORIGINAL mode code when no mode has been saved.
        int type = SharedPrefsHelper.getIntPreference(context,
                "config",
                "pref_key_app_mode",
                AppMode.AppModeType.ORIGINAL.getModeCode());
        return AppMode.AppModeType.getAppModeByCode(type);
    }

    public void saveModeSetting(AppMode.AppModeType appModeType, SettingValue value) {
        Gson gson = new Gson();
        // Gson turns a null value into the text null, which loadModeSetting reads back as null.
        String valueJson = gson.toJson(value);
        SharedPrefsHelper.setStringPreference(context,
                "config",
                "pref_key_app_saved_mode_setting_" + appModeType.toString(),
                valueJson);
    }

    public void saveAppMode(AppMode.AppModeType appModeType) {
        SharedPrefsHelper.setIntPreference(context,
                "config",
                "pref_key_app_mode",
                appModeType.getModeCode());
    }

}
