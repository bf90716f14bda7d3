/*
 * Holds the group-drive endpoint paths; each one can be resolved against either a server URL
 * supplied by the caller or the contents service base URL.
 */
package com.sysazo.contents.url;

import android.content.Context;
import android.net.Uri;

import app.launch.AppUrls;

/**
 * 同行ドライブ用のURL
 * AWSの場合とnts-contentsを参照する場合で使い分けています。
 */
public enum GarvaToUrl {
    GROUP_DRIVE_AWS_CONNECTION_CREATE("garvato/create"),
    GROUP_DRIVE_AWS_CONNECTION_JOIN("garvato/join"),
    GROUP_CREATE_PATH("group/create"),
    GROUP_JOIN_PATH("group/join"),
    GROUP_UPDATE_PATH("group/update"),
    GROUP_DELETE_PATH("group/delete"),
    GROUP_LEAVE_PATH("group/leave"),
    GROUP_TERM_UPDATE_STATUS_PATH("share/updatestatus"),
    GROUP_TERM_GET_STATUS_PATH("share/getstatus"),
    GROUP_TERM_UPDATE_ROUTE_PATH("share/updateroute"),
    GROUP_TERM_GET_ROUTE_PATH("share/getroute"),
    ;

    private final String PATH;

    GarvaToUrl(String path) {
        PATH = path;
    }

    /**
     * Uses the url argument as the base, so the same path can target a server chosen at run time;
     * PATH is appended as pre-encoded text.
     */
    public Uri.Builder getAwsUriBuilder(String url) {
        return Uri.parse(url).buildUpon().appendEncodedPath(PATH);
    }

    public Uri.Builder getContentsUriBuilder(Context context) {
        return Uri.parse(AppUrls.getBaseUrl(context)).buildUpon().appendEncodedPath(PATH);
    }


}
