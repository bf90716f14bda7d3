/*
 * Gson model for the settings returned for group sharing access: an API key, the service URL,
 * whether groups may be created, and two refresh intervals. Each value only has a getter, so it
 * stays as parsed.
 */
package com.sysazo.contents.data.gson.garvato;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccessRequestInfo implements Serializable {

    /** グループ共有APIを使用するのに必要 */
    @SerializedName("apiKey")
    String apiKey;

    /** グループ共有URL */
    @SerializedName("garvaToUrl")
    String garvaToUrl;

    /** グループ作成可/不可 */
    @SerializedName("canCreateGroup")
    boolean canCreateGroup;

    /** グループへの位置情報の更新間隔（単位：秒） */
    @SerializedName("refreshInterval")
    int refreshInterval;

    /** グループのメンバーの経路状態更新間隔（単位：回） */
    @SerializedName("routeRefreshCount")
    int routeRefreshCount;

    public String getApiKey() {
        return apiKey;
    }

    public String getGarvaToUrl() {
        return garvaToUrl;
    }

    /** グループ作成の許可 */
    public boolean isCanCreateGroup() {
        // A missing "canCreateGroup" key leaves this false.
        return canCreateGroup;
    }

    /** グループへの位置情報の更新間隔（単位：秒） */
    public int getRefreshInterval() {
        // Seconds between location updates; 0 when "refreshInterval" is absent.
        return refreshInterval;
    }

    /** グループのメンバーの経路状態更新間隔（単位：回） */
    public int getRouteRefreshCount() {
        // Counted in update cycles, not seconds; 0 when "routeRefreshCount" is absent.
        return routeRefreshCount;
    }
}
