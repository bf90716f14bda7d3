/*
 * Builds the regulation-notification confirm URL with a single token parameter. The Context is
 * taken at construction, and the token is set through setToken before buildUrl.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.sysazo.contents.url.ContentsUrl;

public class RegulationNotificationConfirmUrlBuilder {

    private Context context;

    private String token;

    public RegulationNotificationConfirmUrlBuilder(Context context) {
        this.context = context;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String buildUrl() {
        Uri.Builder builder = ContentsUrl.REGULATION_NOTIFICATION_CONFIRM.getUriBuilder(context);
        // Appended whether or not setToken was called.
        builder.appendQueryParameter("token", token);
        return builder.build().toString();
    }
}
