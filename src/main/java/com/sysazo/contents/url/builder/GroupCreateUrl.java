/*
 * Builds a URL string for one group id from the URI builder that GarvaToUrl.GROUP_CREATE_PATH
 * supplies, and subclasses can override createUriBuilder to change that builder.
 */
package com.sysazo.contents.url.builder;

import android.net.Uri;

import com.sysazo.contents.url.GarvaToUrl;

public class GroupCreateUrl {
    private final String groupId;
    
    public GroupCreateUrl(String groupId) {
        this.groupId = groupId;
    }
    
    public String buildUrl() {
        return createUriBuilder().build().toString();
    }
    
    protected Uri.Builder createUriBuilder() {
        return GarvaToUrl.GROUP_CREATE_PATH.getAwsUriBuilder(groupId);
    }
}
