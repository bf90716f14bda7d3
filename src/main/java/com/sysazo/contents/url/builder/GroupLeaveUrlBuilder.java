/*
 * Builds the group leave URL for the group drive API. The base URI comes from GarvaToUrl with the
 * constructor's path id, and buildUrl then appends the group id and uuid.
 */
package com.sysazo.contents.url.builder;

import android.net.Uri;

import com.sysazo.contents.url.GarvaToUrl;

/**
 * グループドライブAPIの「グループ退出」用のUrlを生成。
 */
public class GroupLeaveUrlBuilder {

    private String groupId = null;
    private String uuid = null;
    private final String groupPathId;

    public GroupLeaveUrlBuilder(String groupPathId) {
        this.groupPathId = groupPathId;
    }

    /**
     * Urlを生成します。
     *
     * @return Urlの文字列
     */
    public String buildUrl() {
        // Creates the base URI first, then appends the parameters from the setters to it.
        final Uri.Builder uriBuilder = createUriBuilder();
        appendParams(uriBuilder);
        return uriBuilder.build().toString();
    }

    /**
     * Both parameters are appended unconditionally, in this order, whatever their values.
     */
    protected void appendParams(Uri.Builder uriBuilder) {
        uriBuilder.appendQueryParameter("groupId", groupId);
        uriBuilder.appendQueryParameter("uuid", uuid);
    }

    public GroupLeaveUrlBuilder setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupLeaveUrlBuilder setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    protected Uri.Builder createUriBuilder() {
        return GarvaToUrl.GROUP_LEAVE_PATH.getAwsUriBuilder(groupPathId);
    }
}
