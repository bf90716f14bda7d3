/*
 * Posts the group drive limit notice on the GROUP_DRIVE_LIMIT channel; tapping it opens a group
 * detail deep link. The caller supplies the ticker and body text, while the title is always the
 * app name.
 */
package com.sysazo.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.sysazo.local.audrive.gl.R;

/**
 * グループドライブ上限監視通知
 */
public class GarvaToLimitNotification {
    private final Context context;
    private final NotificationManager notificationManager;

    public GarvaToLimitNotification(@NonNull Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Builds a URI with the app's custom scheme and authority, the path /groupdetail and no query;
     * the view intent goes to whichever activity handles that URI.
     */
    private Uri createGroupDetailUri() {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("auonenavi");
        uriBuilder.authority("navidrive");
        uriBuilder.path("/groupdetail");
        return uriBuilder.build();
    }

    public void showGarvaToLimitNotification(String notificationTitle, String notificationText) {
        // The channel id text comes from the GROUP_DRIVE_LIMIT string resource, so it matches the
        // channel that initChannels registered.
        NotificationCompat.Builder contentBuilder = new NotificationCompat.Builder(context, context.getString(DriveNotificationChannel.GROUP_DRIVE_LIMIT.getId()));
        contentBuilder.setTicker(notificationTitle);
        contentBuilder.setContentTitle(context.getString(R.string.app_name));
        contentBuilder.setContentText(notificationText);
        contentBuilder.setSmallIcon(R.drawable.ic_stat_notify);
        contentBuilder.setAutoCancel(true);
        contentBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
        contentBuilder.setColor(ContextCompat.getColor(context, R.color.app_contents_bg_accent1));
        contentBuilder.setCategory(NotificationCompat.CATEGORY_RECOMMENDATION);

        Uri uri = createGroupDetailUri();
        Intent contentIntent = new Intent(Intent.ACTION_VIEW, uri);
        // Request code 0 is also used by the other notices here, but their view intents carry
        // different data URIs, so the pending intents stay distinct.
        PendingIntent pendingContentIntent = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_IMMUTABLE);
        contentBuilder.setContentIntent(pendingContentIntent);

        // The fixed id 700 makes each call replace the previous group limit notice instead of
        // adding another one.
        notificationManager.notify(700, contentBuilder.build());
    }
}
