/*
 * Builds the group update URL for the group drive API from GarvaToUrl and the constructor's path
 * id, adding no query parameters.
 */
package com.sysazo.contents.url.builder;

import android.net.Uri;

import com.sysazo.contents.url.GarvaToUrl;

/**
 * グループドライブAPIの「グループ更新」用のUrlを生成。
 */
public class GroupUpdateUrlBuilder {

    private final String groupPathId;

    public GroupUpdateUrlBuilder(String groupPathId) {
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
        return GarvaToUrl.GROUP_UPDATE_PATH.getAwsUriBuilder(groupPathId);
    }
}
