/*
 * Posts the go-home reminder on the GO_HOME_TIME channel with fixed title and message strings,
 * sound, vibration and high priority, then records an analytics action event. Tapping the notice
 * opens a URI that has only the app's scheme and authority.
 */
package com.sysazo.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import analytics.AnalyticsHub;
import analytics.event.ActionLogEvent;

import com.sysazo.local.audrive.gl.R;

import java.util.Calendar;

public class GoHomeNotification {
    private final Context context;
    private final NotificationManager notificationManager;

    public GoHomeNotification(@NonNull Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Sets no path, unlike the other deep links in this package, so the intent targets the root of
     * the scheme and authority.
     */
    private Uri createGoHomeUri() {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("auonenavi");
        uriBuilder.authority("navidrive");
        return uriBuilder.build();
    }

    public void showGoHomeNotification() {
        NotificationCompat.Builder contentBuilder = new NotificationCompat.Builder(context, context.getString(DriveNotificationChannel.GO_HOME_TIME.getId()));
        contentBuilder.setTicker(context.getString(R.string.go_home_recommend_notification_title));
        contentBuilder.setContentTitle(context.getString(R.string.go_home_recommend_notification_title));
        contentBuilder.setContentText(context.getString(R.string.go_home_recommend_notification_message_default));
        contentBuilder.setSmallIcon(R.drawable.ic_stat_notify);
        // Stamps the notice with the current time so the shade shows when the reminder fired.
        Calendar now = Calendar.getInstance();
        contentBuilder.setWhen(now.getTimeInMillis());
        // From Android 8.0 on, the channel's settings control sound, vibration and importance, so
        // these defaults and the high priority only apply on older versions.
        contentBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
        contentBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        contentBuilder.setAutoCancel(true);

        Uri uri = createGoHomeUri();
        Intent contentIntent = new Intent(Intent.ACTION_VIEW, uri);
        PendingIntent pendingContentIntent = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_IMMUTABLE);
        contentBuilder.setContentIntent(pendingContentIntent);
        // The fixed id 500 means a repeated reminder replaces the one already shown.
        notificationManager.notify(500, contentBuilder.build());

        // The event is tracked on every call, after the notice is posted, with a value of 0.
        AnalyticsHub.trackEvents(context,
                new ActionLogEvent.Builder("\u5e30\u5b85\u6642\u9593\u30ec\u30b3\u30e1\u30f3\u30c9")
                        .setAction("\u30ea\u30de\u30a4\u30f3\u30c0\u30fc")
                        .setLabel("\u30ea\u30de\u30a4\u30f3\u30c0\u30fc\u901a\u77e5\u53d7\u4fe1")
                        .setValue(0L)
                        .build());
    }
}
