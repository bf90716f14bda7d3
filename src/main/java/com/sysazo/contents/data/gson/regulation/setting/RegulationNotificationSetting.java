/*
 * Gson-filled holder for whether notifications are registered and the list of per-area Setting
 * entries.
 */
package com.sysazo.contents.data.gson.regulation.setting;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 通行規制の通知設定情報クラス.
 */
public class RegulationNotificationSetting implements Serializable {

    @SerializedName("isRegistered")
    private boolean is_registered;

    /**
     * Stays null when the JSON has no setting key; the getter returns this same list, not a copy.
     */
    private ArrayList<Setting> setting;

    public boolean getIsRegistered() {
        return is_registered;
    }

    public ArrayList<Setting> getSetting() {
        return setting;
    }
}
