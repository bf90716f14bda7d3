/*
 * Gson model for one sharing group: identity, name, description, lifetime, service type and
 * status, invite message, destination spot and its coordinates, timestamps, leader, and the member
 * list. Every field only has a getter, so values stay as received. Coordinates, times and the
 * waiting minutes are kept as strings, so callers must parse them. The member list holds one
 * MemberInfo per member.
 */
package com.sysazo.contents.data.gson.garvato;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * グループ情報
 */
public class GroupInfo implements Serializable {

    /** グループID */
    @SerializedName("group_id")
    String groupId;

    /** グループ名称 */
    @SerializedName("group_name")
    String groupName;

    /** グループ説明 */
    @SerializedName("explanation")
    String explanation;

    /** 有効期限 */
    @SerializedName("ttl_time")
    int ttlTime;

    /** サービスタイプ */
    @SerializedName("service_type")
    String serviceType;

    /** 状態 */
    @SerializedName("status")
    String status;

    /** グループ招待用のメッセージ */
    @SerializedName("invite_message")
    String inviteMessage;

    /** 目的地設定送信日時 */
    @SerializedName("dest_set_time")
    String destSetTime;

    /** 指定期間の待ち機能で入力されたミニッツ */
    @SerializedName("period_time")
    String periodTime;

    /** スポットコード */
    @SerializedName("spot_code")
    String spotCode;

    /** 目的地名称 */
    @SerializedName("spot_name")
    String spotName;

    /** 目的地の座標 (緯度) */
    @SerializedName("latitude")
    String latitude;

    /** 目的地の座標 (経度) */
    @SerializedName("longitude")
    String longitude;

    /** 登録日時 */
    @SerializedName("register_time")
    String registerTime;

    /** 最終更新日時 */
    @SerializedName("update_time")
    String updateTime;

    /** リーダー */
    @SerializedName("leader")
    String leader;

    /** 所属しているメンバー */
    @SerializedName("member")
    ArrayList<MemberInfo> member;

    public String getDestSetTime() {
        return destSetTime;
    }

    public String getExplanation() {
        return explanation;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getInviteMessage() {
        return inviteMessage;
    }

    /**
     * Latitude and longitude are strings as sent, so numeric use needs parsing, and either may be
     * null.
     */
    public String getLatitude() {
        return latitude;
    }

    public String getLeader() {
        return leader;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * Returns the parsed list itself, not a copy, so changes to it show up in this object. It is
     * null when the "member" key is absent.
     */
    public ArrayList<MemberInfo> getMember() {
        return member;
    }

    /**
     * The waiting minutes are a string, not a number.
     */
    public String getPeriodTime() {
        return periodTime;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getSpotCode() {
        return spotCode;
    }

    public String getSpotName() {
        return spotName;
    }

    public String getStatus() {
        return status;
    }

    /**
     * ttlTime is the only numeric field in this class and becomes 0 when "ttl_time" is missing.
     */
    public int getTtlTime() {
        return ttlTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
