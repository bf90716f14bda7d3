/*
 * Builds the group delete URL for the group drive API. The base URI comes from GarvaToUrl using
 * the path id given to the constructor, and buildUrl then appends the group id as the only query
 * parameter.
 */
package com.sysazo.contents.url.builder;

import android.net.Uri;

import com.sysazo.contents.url.GarvaToUrl;

/**
 * グループドライブAPIの「グループ削除」用のUrlを生成。
 */
public class GroupDeleteUrlBuilder {

    /**
     * Null until setGroupId is called; appendParams appends it without checking.
     */
    private String groupId = null;
    private final String groupPathId;

    public GroupDeleteUrlBuilder(String groupPathId) {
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

    protected void appendParams(Uri.Builder uriBuilder) {
        // Always appended, whatever the value, so it is present on every delete URL.
        uriBuilder.appendQueryParameter("groupId", groupId);
    }

    /**
     * グループIDを設定します。
     *
     * @param groupId グループID
     */
    public GroupDeleteUrlBuilder setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    protected Uri.Builder createUriBuilder() {
        return GarvaToUrl.GROUP_DELETE_PATH.getAwsUriBuilder(groupPathId);
    }
}
