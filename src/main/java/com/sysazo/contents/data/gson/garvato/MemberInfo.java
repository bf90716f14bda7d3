/*
 * Gson model for one group member: ids, display name, icon colour, position and heading,
 * timestamps, lifetime, destination spot, arrival time, service type and route status. Every value
 * is a string except ttlTime. arrivalTime is the only field with a setter, so it can be
 * overwritten after parsing, while the rest stay as received.
 */
package com.sysazo.contents.data.gson.garvato;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MemberInfo implements Serializable {

    /** グループ共有ID */
    @SerializedName("group_id")
    String groupId;

    /** メンバーID */
    @SerializedName("member_id")
    String memberId;

    /** メンバー名 */
    @SerializedName("name")
    String name;

    /** アイコン色 */
    @SerializedName("icon_color")
    String iconColor;

    /** 緯度 */
    @SerializedName("latitude")
    String latitude;

    /** 経度 */
    @SerializedName("longitude")
    String longitude;

    /** 進行方向の角度(-180° 〜 180°) */
    @SerializedName("angle")
    String angle = "0";

    /** メンバー登録日時 */
    @SerializedName("register_time")
    String registerTime;

    /** メンバー情報 最終更新日時 */
    @SerializedName("update_time")
    String updateTime;

    /** メンバー経路状態 最終更新日時 */
    @SerializedName("route_update_time")
    String routeUpdateTime;

    /** メンバー有効期限 */
    @SerializedName("ttl_time")
    int ttlTime;

    /** 地点ID スポットコード */
    @SerializedName("spot_id")
    String spotId;

    /** 到着時間 yyyyMMddHHmm形式 */
    @SerializedName("arrival_time")
    String arrivalTime;

    /** サービスタイプ */
    @SerializedName("service_type")
    String serviceType;

    /** 経路状態 */
    @SerializedName("route_status")
    String routeStatus;

    /**
     * angle starts as "0". That value stays when the JSON has no "angle" key, because the class's
     * implicit no-argument constructor runs the field initializer when Gson creates it. An
     * explicit JSON null replaces it with null.
     */
    public String getAngle() {
        return angle;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getIconColor() {
        return iconColor;
    }

    /**
     * Position arrives as strings, so callers parse latitude and longitude themselves, and either
     * may be null.
     */
    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getName() {
        return name;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public String getRouteStatus() {
        return routeStatus;
    }

    public String getRouteUpdateTime() {
        return routeUpdateTime;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getSpotId() {
        return spotId;
    }

    /**
     * 0 when "ttl_time" is missing.
     */
    public int getTtlTime() {
        return ttlTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * Replaces the parsed arrival time with the value as given, without any check of its format.
     */
    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }
}
