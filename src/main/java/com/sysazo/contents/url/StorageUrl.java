/*
 * Maps each entry to a path relative to the API base URL from AppUrls; getUriBuilder appends it as
 * an already-encoded path, while getUrl simply concatenates the two strings.
 */
package com.sysazo.contents.url;

import android.content.Context;
import android.net.Uri;

import app.launch.AppUrls;

public enum StorageUrl {

    /** 駐車場・運転時のルール */
    DRIVE_PARKING_RULE("drive/html/drive_parking_rules.html?app_type=android"),
    ;

    private final String PATH;

    StorageUrl(String path) {
        PATH = path;
    }

    public Uri.Builder getUriBuilder(Context context) {
        return Uri.parse(AppUrls.getApiUrl(context)).buildUpon().appendEncodedPath(PATH);
    }

    public String getUrl(Context context) {
        return AppUrls.getApiUrl(context) + PATH;
    }

}
