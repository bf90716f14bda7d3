/*
 * Receives the reminder alarm broadcast and shows the go-home notification; getAlarmIntent builds
 * the one broadcast PendingIntent that the detail fragment both schedules and cancels.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.recommend;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sysazo.notification.GoHomeNotification;

public class GoHomeTimeNoticeReceiver extends BroadcastReceiver {

    public static PendingIntent getAlarmIntent(Context context) {
        Intent receiverIntent = new Intent(context, GoHomeTimeNoticeReceiver.class);
        return PendingIntent.getBroadcast(context, REQUEST_CODE, receiverIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        new GoHomeNotification(context).showGoHomeNotification();
    }

    /**
     * Keys that PendingIntent; set and cancel match only while both use the same value.
     */
    public static int REQUEST_CODE = 40000;
}
