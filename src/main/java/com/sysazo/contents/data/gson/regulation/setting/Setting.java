/*
 * Represents one notification setting keyed by an address code, with push day, sender and target
 * day kept as raw strings. The status string is exposed as a boolean: isSettingState reads it and
 * setSettingState writes it back as ON or OFF.
 */
package com.sysazo.contents.data.gson.regulation.setting;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 通行規制の通知設定情報クラス.
 */
public class Setting implements Serializable {

    /**
     * setSettingState only ever writes these two values to status; any other incoming string reads
     * as off.
     */
    private static final String ON = "ON";
    private static final String OFF = "OFF";

    @SerializedName("addressCode")
    private String address_code;
    @SerializedName("pushDay")
    private String push_day;
    @SerializedName("sendFrom")
    private String send_from;
    private String status;
    @SerializedName("targetDay")
    private String target_day;

    public String getAddressCode() {
        return address_code;
    }

    public String getPushDay() {
        return push_day;
    }

    public String getSendForm() {
        return send_from;
    }

    public String getStatus() {
        return status;
    }

    public String getTargetDay() {
        return target_day;
    }

    /**
     * True only when status is exactly "ON", compared case-sensitively, so "on" or "OFF" give
     * false. Because equals is called on status, status must be non-null, set either by Gson or by
     * setSettingState first.
     */
    public boolean isSettingState() {
        return status.equals(ON);
    }

    public void setAddressCode(String address_code) {
        this.address_code = address_code;
    }

    public void setPushDay(String push_day) {
        this.push_day = push_day;
    }

    public void setSendForm(String send_from) {
        this.send_from = send_from;
    }

    /**
     * Maps true to "ON" and false to "OFF", so a value written here reads back unchanged through
     * isSettingState.
     */
    public void setSettingState(boolean state) {
        this.status = state ? ON : OFF;
    }

    public void setTargetDay(String target_day) {
        this.target_day = target_day;
    }
}
