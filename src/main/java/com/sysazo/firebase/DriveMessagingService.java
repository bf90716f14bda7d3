/*
 * Receives Firebase Cloud Messaging pushes and turns each one into a plain notification, a
 * traffic-regulation notification or a dialog activity, and passes refreshed push tokens to
 * ReproTracker. onMessageReceived hands every message to handleMessage, which routes on payload
 * shape: a notification payload goes to showPushNotification, while a data-only payload calls
 * MemberFlow.onMessageService and then branches on its "notification_type" key. No state is kept
 * between messages; each call reads a fresh AppSettingStore.
 */
package com.sysazo.firebase;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sysazo.badge.AppBadgeUtils;
import com.sysazo.fcm.FcmActivity;
import com.sysazo.notification.NoticeNotification;
import com.sysazo.notification.RegulationNotification;
import com.sysazo.setting.AppSettingStore;

import java.net.URLEncoder;
import java.util.Map;

import analytics.AnalyticsHub;
import analytics.ReproTracker;

import app.launch.MemberFlow;

import analytics.event.ActionLogEvent;

public class DriveMessagingService extends FirebaseMessagingService {


    private void showRegulationNotification(Map<String, String> data) {
        String title = data.get("title");
        String body = data.get("message");
        String rawUrl = data.get("url");
        // A missing "url" key falls back to the bare app scheme root; any other value is
        // normalised by buildAppUri.
        String url = rawUrl == null ? "auonenavi://navidrive" : buildAppUri(rawUrl);
        Uri uri = Uri.parse(url);
        RegulationNotification notification = new RegulationNotification(getApplicationContext());
        notification.showRegulationNotification(title, body, uri);
    }

    private void startNotificationDialog(Map<String, String> data) {
        Intent intent = new Intent(getBaseContext(), FcmActivity.class);
        intent.putExtra("title", data.get("title"));
        intent.putExtra("message", data.get("message"));
        intent.putExtra("url", data.get("url"));
        // NEW_TASK is needed because the activity is started from a service context, not from an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getBaseContext().startActivity(intent);
    }

    private String buildAppUri(final String url) {
        if (url.startsWith("auonenavi://")) {
            return url;
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append("auonenavi://navidrive");
            if (!(url.startsWith("/"))) {
                builder.append("/");
            }
            builder.append(url);
            return builder.toString();
        }
    }

    private Uri buildWebViewUri(final String url) {
        Uri uri;
        try {
            String encodeUrl = URLEncoder.encode(url, "UTF-8");
            uri = Uri.parse("auonenavi://navidrive/webview?url=" + encodeUrl);
        } catch (final Exception e) {
            uri = Uri.parse("auonenavi://navidrive");
        }
        return uri;
    }

    private void handleMessage(RemoteMessage remoteMessage) {
        final RemoteMessage.Notification notification = remoteMessage.getNotification();
        final Map<String, String> data = remoteMessage.getData();
        // A notification payload wins over data: its title and body are shown, and the data map
        // only supplies the url, icons and priority.
        if (notification != null) {
            AppSettingStore settingStore = new AppSettingStore(this);
            if (settingStore.isNotificationEnabled()) {
                showPushNotification(notification.getTitle(), notification.getBody(), data);
            }
        } else if (data != null && data.size() > 0) {
            // Runs for every non-empty data-only message, before and regardless of the type
            // dispatch below.
            MemberFlow.onMessageService(this);
            String type = data.get("notification_type");
            // Only the untyped data message honours the user's notification setting; regulation
            // and dialog types are shown even when notifications are disabled, and an unrecognised
            // type shows nothing.
            if (TextUtils.isEmpty(type)) {
                AppSettingStore settingStore = new AppSettingStore(this);
                if (settingStore.isNotificationEnabled()) {
                    showPushNotificationFromData(data);
                }
            } else if (TextUtils.equals(type, "traffic_regulation")) {
                showRegulationNotification(data);
                AppBadgeUtils.incrementBadgeCount(getBaseContext(), AppBadgeUtils.BadgeType.REGULATION);
            } else if (TextUtils.equals(type, "notification_dialog")) {
                startNotificationDialog(data);
            }
        }
    }

    private void showPushNotification(String title, String body, final Map<String, String> data) {
        String urlQuery = "";
        // urlQuery stays "" for an empty map; a non-empty map without "url" yields null, which
        // buildWebViewUri turns into the root fallback.
        if (data.size() > 0) {
            urlQuery = data.get("url");
        }
        String largeIconUrl = data.get("large_icon");
        String bigPictureUrl = data.get("big_picture_url");
        String priority = data.get("priority");
        // The notification is skipped only when both title and body are empty; either one alone is
        // enough to show it and log the event.
        if (!(TextUtils.isEmpty(title) && TextUtils.isEmpty(body))) {
            Uri uri = buildWebViewUri(urlQuery);
            NoticeNotification notification = new NoticeNotification(getApplicationContext());
            notification.notifyWithIcon(title, body, uri, largeIconUrl, bigPictureUrl, priority);

            // The analytics label is the raw url value, not the built webview URI.
            AnalyticsHub.trackEvents(this, new ActionLogEvent
                    .ActionLogEventBuilder("Push通知")
                    .setAction("Notification通知")
                    .setLabel(urlQuery)
                    .setValue(0L)
                    .build());
        }
    }


    private void showPushNotificationFromData(Map<String, String> data) {
        String title = data.get("title");
        String msg = data.get("message");
        showPushNotification(title, msg, data);
    }

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        handleMessage(remoteMessage);
    }

    @Override
    public void onNewToken(final String deviceToken) {
        ReproTracker.setPushRegistrationId(deviceToken);
    }
}
