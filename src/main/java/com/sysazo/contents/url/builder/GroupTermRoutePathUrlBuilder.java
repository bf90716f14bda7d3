/*
 * Builds the route-path URL for one terminal on the GarvaToUrl AWS endpoint, with the group ID as
 * its only query parameter. buildUrl first asks createUriBuilder for the terminal's URI, then lets
 * appendParameters add to it. Both steps are protected, so a subclass can replace either.
 */
package com.sysazo.contents.url.builder;

import android.net.Uri;

import com.sysazo.contents.url.GarvaToUrl;

/**
 * ドライブモニタリングルート通過情報取得.
 */
public class GroupTermRoutePathUrlBuilder {

    private final String termId;
    private String groupId = null;

    public GroupTermRoutePathUrlBuilder(String termId) {
        this.termId = termId;
    }

    public String buildUrl() {
        Uri.Builder builder = createUriBuilder();
        appendParameters(builder);
        return builder.build().toString();
    }

    protected void appendParameters(Uri.Builder builder) {
        // Appended on every build, whether or not setGroupId was called.
        builder.appendQueryParameter("groupId", groupId);
    }

    public GroupTermRoutePathUrlBuilder setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    protected Uri.Builder createUriBuilder() {
        return GarvaToUrl.GROUP_TERM_GET_ROUTE_PATH.getAwsUriBuilder(termId);
    }
}
