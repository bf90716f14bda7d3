/*
 * Builds the URL that sends the notification token. It appends the token when one is set and
 * always appends the force-register flag as "true" or "false". It needs a Context to resolve the
 * base URI from ContentsUrl at build time.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.sysazo.contents.url.ContentsUrl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 通知トークン送信用のUrlを生成
 */
public class NotificationTokenUrlBuilder {

    private String notificationToken = null;
    /**
     * Defaults to false, so isForceRegist=false is sent unless setForceRegist(true) was called.
     */
    private boolean forceRegist;

    public String buildUrl(Context context) {
        final Uri.Builder uriBuilder = ContentsUrl.SEND_NOTIFICATION_TOKEN.getUriBuilder(context);

        // A null token leaves the notificationToken parameter out. An empty string is still
        // encoded and sent.
        if (notificationToken != null) {
            try {
                // The token is form-encoded as UTF-8 before appendQueryParameter; Java requires
                // every platform to support UTF-8, which is why the catch stays empty.
                String encodedString = URLEncoder.encode(notificationToken, "UTF-8");
                uriBuilder.appendQueryParameter("notificationToken", encodedString);
            } catch (UnsupportedEncodingException e) {
                // Never occur.
            }
        }
        // Sent on every build, whatever the token state.
        uriBuilder.appendQueryParameter("isForceRegist", String.valueOf(forceRegist));
        return uriBuilder.build().toString();
    }

    /**
     * 通知トークンを設定します。
     *
     * @param notificationToken 通知トークン
     * @return 自身のインスタンス
     */
    public NotificationTokenUrlBuilder setNotificationToken(String notificationToken) {
        this.notificationToken = notificationToken;
        return this;
    }

    public NotificationTokenUrlBuilder setForceRegist(boolean forceRegist) {
        this.forceRegist = forceRegist;
        return this;
    }
}
