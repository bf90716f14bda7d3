/*
 * Holds no state and returns the fixed create and join URLs for the group-drive connection. Both
 * come from GarvaToUrl contents URI builders, with no query parameters added.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;

import com.sysazo.contents.url.GarvaToUrl;

public class GarvaToConnectionUrlBuilder {

    public String buildCreateUrl(Context context) {
        return GarvaToUrl.GROUP_DRIVE_AWS_CONNECTION_CREATE.getContentsUriBuilder(context)
                .build()
                .toString();
    }

    public String buildJoinUrl(Context context) {
        return GarvaToUrl.GROUP_DRIVE_AWS_CONNECTION_JOIN.getContentsUriBuilder(context)
                .build()
                .toString();
    }

}
