/*
 * Builds the user-status check URL, adding a notification token when one has been set.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.sysazo.contents.url.ContentsUrl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UserStatusCheckUrlBuilder {

    private final Context context;
    private String notificationToken;

    public UserStatusCheckUrlBuilder(Context context) {
        this.context = context;
        this.notificationToken = null;
    }

    public UserStatusCheckUrlBuilder setNotificationToken(String notificationToken) {
        this.notificationToken = notificationToken;
        return this;
    }

    public String buildUrl() {
        Uri.Builder builder = ContentsUrl.USER_STATUS_CHECK.getUriBuilder(context);
        // Only null is tested, so an empty token still yields an empty parameter.
        if (notificationToken != null) {
            try {
                // The token is first passed through URLEncoder with UTF-8. If that throws, the
                // catch leaves the parameter out and the URL is built without it.
                builder.appendQueryParameter("notificationToken", URLEncoder.encode(notificationToken, "UTF-8"));
            } catch (UnsupportedEncodingException ignored) {
            }
        }
        return builder.build().toString();
    }

}
