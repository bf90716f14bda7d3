/*
 * Builds the route update URL for the group drive API. The base URI comes from GarvaToUrl with the
 * constructor's path id, and buildUrl then appends the group id and uuid set through the chained
 * setters.
 */
package com.sysazo.contents.url.builder;

import android.net.Uri;

import com.sysazo.contents.url.GarvaToUrl;

/**
 * グループドライブAPIの「ルート更新」用のUrlを生成。
 */
public class GroupTermUpdateRouteUrlBuilder {

    private String groupId = null;
    private String uuid = null;
    private final String groupPathId;

    public GroupTermUpdateRouteUrlBuilder(String groupPathId) {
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
     * Both parameters are appended unconditionally, even when the setters were never called and
     * the fields are still null.
     */
    protected void appendParams(Uri.Builder uriBuilder) {
        uriBuilder.appendQueryParameter("groupId", groupId);
        uriBuilder.appendQueryParameter("uuid", uuid);
    }

    public GroupTermUpdateRouteUrlBuilder setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupTermUpdateRouteUrlBuilder setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    protected Uri.Builder createUriBuilder() {
        return GarvaToUrl.GROUP_TERM_UPDATE_ROUTE_PATH.getAwsUriBuilder(groupPathId);
    }
}
