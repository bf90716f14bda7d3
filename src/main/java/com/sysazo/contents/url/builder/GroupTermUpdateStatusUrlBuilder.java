/*
 * Builds the member status update URL for the group drive API. The base URI comes from GarvaToUrl
 * with the constructor's path id, and buildUrl then appends the stored fields. Some fields are
 * always sent and others only when non-empty. setMemberInfo fills the group id and arrival time
 * from a MemberInfo, while the remaining fields come from their own setters.
 */
package com.sysazo.contents.url.builder;

import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.data.gson.garvato.MemberInfo;
import com.sysazo.contents.url.GarvaToUrl;

/**
 * グループドライブAPIの「ステータス更新」用のUrlを生成。
 */
public class GroupTermUpdateStatusUrlBuilder {

    private String groupId = null;
    private String uuid = null;
    private String name = null;
    private String arrivalTime = null;
    private String latitude = null;
    private String longitude = null;
    private String angle = null;
    private String routeStatus = null;
    private String iconId = null;

    /**
     * Fixed at construction; chooses the GarvaToUrl path for the base URI.
     */
    private final String groupPathId;

    public GroupTermUpdateStatusUrlBuilder(String groupPathId) {
        this.groupPathId = groupPathId;
    }

    /**
     * Urlを生成します。
     *
     * @return Urlの文字列
     */
    public String buildUrl() {
        final Uri.Builder uriBuilder = createUriBuilder();
        appendParams(uriBuilder);
        return uriBuilder.build().toString();
    }

    /**
     * groupId, uuid, name and routeStatus are always appended; arrivalTime, lat, lon, angle and
     * iconId are skipped when null or empty.
     */
    protected void appendParams(Uri.Builder uriBuilder) {
        uriBuilder.appendQueryParameter("groupId", groupId);
        uriBuilder.appendQueryParameter("uuid", uuid);
        uriBuilder.appendQueryParameter("name", name);
        // An empty arrival time, for instance from a MemberInfo without one, omits the parameter.
        if (!TextUtils.isEmpty(arrivalTime)) {
            uriBuilder.appendQueryParameter("arrivalTime", arrivalTime);
        }
        // Latitude and longitude are checked separately, so one can be sent without the other.
        if (!TextUtils.isEmpty(latitude)) {
            uriBuilder.appendQueryParameter("lat", latitude);
        }
        if (!TextUtils.isEmpty(longitude)) {
            uriBuilder.appendQueryParameter("lon", longitude);
        }
        if (!TextUtils.isEmpty(angle)) {
            uriBuilder.appendQueryParameter("angle", angle);
        }
        // Appended without a check, unlike the optional fields around it.
        uriBuilder.appendQueryParameter("routeStatus", routeStatus);
        if (!TextUtils.isEmpty(iconId)) {
            uriBuilder.appendQueryParameter("iconId", iconId);
        }
    }

    /**
     * A null member leaves every field unchanged. Otherwise only groupId and arrivalTime are
     * copied, and they overwrite any earlier values.
     */
    public GroupTermUpdateStatusUrlBuilder setMemberInfo(MemberInfo member) {
        if (member == null) {
            return this;
        }
        this.groupId = member.getGroupId();
        this.arrivalTime = member.getArrivalTime();
        return this;
    }

    public GroupTermUpdateStatusUrlBuilder setAngle(String angle) {
        this.angle = angle;
        return this;
    }

    public GroupTermUpdateStatusUrlBuilder setLatitude(String latitude) {
        this.latitude = latitude;
        return this;
    }

    public GroupTermUpdateStatusUrlBuilder setLongitude(String longitude) {
        this.longitude = longitude;
        return this;
    }

    public GroupTermUpdateStatusUrlBuilder setRouteStatus(String routeStatus) {
        this.routeStatus = routeStatus;
        return this;
    }

    public GroupTermUpdateStatusUrlBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public GroupTermUpdateStatusUrlBuilder setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    protected Uri.Builder createUriBuilder() {
        return GarvaToUrl.GROUP_TERM_UPDATE_STATUS_PATH.getAwsUriBuilder(groupPathId);
    }
}
