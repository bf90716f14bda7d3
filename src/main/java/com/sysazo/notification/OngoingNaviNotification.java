/*
 * Builds notices for the BACKGROUND_NAVI channel. createOngoingNotification returns a notification
 * without posting it; tapping it opens MapActivity, and its stop action sends a STOP_NAVIGATION
 * intent to NaviActionService. showOffTimerNotification cancels notification id 10000 and posts an
 * off-timer notice under that same id. The value 10000 also serves as the request code of the map
 * pending intent.
 */
package com.sysazo.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.service.navi.NaviActionService;

/**
 * 動作中のナビゲーションを通知する通知クラスです.
 */
public class OngoingNaviNotification {

    private final Context context;
    private final NotificationManager notificationManager;

    public OngoingNaviNotification(@NonNull Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Uses an explicit MapActivity intent with request code 10000; FLAG_UPDATE_CURRENT makes
     * repeated calls reuse the matching PendingIntent instead of creating new ones.
     */
    private static PendingIntent createMapPendingIntent(Context context) {
        Intent contentIntent = new Intent(context, MapActivity.class);
        return PendingIntent.getActivity(
                context,
                10000,
                contentIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Uses an explicit service intent with a custom action; request code 10001 keeps it separate
     * from the map intent built with 10000.
     */
    private static PendingIntent createStopNavigationPendingIntent(Context context) {
        Intent stopIntent = new Intent("com.sysazo.action.STOP_NAVIGATION");
        stopIntent.setClass(context, NaviActionService.class);
        return PendingIntent.getService(
                context,
                10001,
                stopIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Nothing is posted here; the caller decides how to show the returned notice.
     */
    @Nullable
    public Notification createOngoingNotification() {
        final String title = context.getResources().getString(R.string.navi_notification_default_title);
        final String message = context.getResources().getString(R.string.navi_notification_default_description);

        // It has no auto cancel, and the pause icon action carries the stop navigation intent.
        return new NotificationCompat.Builder(context.getApplicationContext(), context.getString(DriveNotificationChannel.BACKGROUND_NAVI.getId()))
                .setSmallIcon(R.drawable.ic_stat_notify)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setColor(context.getResources().getColor(R.color.app_contents_bg_accent1))
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(createMapPendingIntent(context))
                .addAction(android.R.drawable.ic_media_pause,
                        context.getString(R.string.navi_notification_action_stop_navigation),
                        createStopNavigationPendingIntent(context))
                .build();
    }

    /**
     * OFFタイマー終了ナビの終了をお知らせする
     */
    public void showOffTimerNotification() {
        // Removes whatever is shown under id 10000 before posting the off-timer notice under the
        // same id.
        notificationManager.cancel(10000);
        final String title = context.getResources().getString(R.string.navi_notification_off_timer_title);
        final String message = context.getResources().getString(R.string.navi_notification_off_timer_description);
        // This notice has no stop action, accent colour or auto cancel, so tapping it opens the
        // map and leaves it in the shade.
        Notification notification = new NotificationCompat.Builder(context.getApplicationContext(), context.getString(DriveNotificationChannel.BACKGROUND_NAVI.getId()))
                .setSmallIcon(R.drawable.ic_stat_notify)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(createMapPendingIntent(context))
                .build();
        notificationManager.notify(10000, notification);
    }

}
