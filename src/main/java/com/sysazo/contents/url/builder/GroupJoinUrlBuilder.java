/*
 * Builds the group join URL for the group drive API from GarvaToUrl and the constructor's path id,
 * with no query parameters added.
 */
package com.sysazo.contents.url.builder;

import android.net.Uri;

import com.sysazo.contents.url.GarvaToUrl;

/**
 * グループドライブAPIの参加用のUrlを生成。
 *
 */
public class GroupJoinUrlBuilder {

    private final String groupPathId;

    public GroupJoinUrlBuilder(String groupPathId) {
        this.groupPathId = groupPathId;
    }

    /**
     * Urlを生成します。
     * 
     * @return Urlの文字列
     */
    public String buildUrl() {
        return createUriBuilder().build().toString();
    }

    protected Uri.Builder createUriBuilder() {
        return GarvaToUrl.GROUP_JOIN_PATH.getAwsUriBuilder(groupPathId);
    }
}
