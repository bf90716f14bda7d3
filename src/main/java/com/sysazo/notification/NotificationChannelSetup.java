/*
 * Registers every channel group and every enabled channel with the system notification manager on
 * Android 8.0 and later. The groups are created first so the channels can refer to their ids.
 */
package com.sysazo.notification;

import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

public class NotificationChannelSetup {

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void createNotificationChannels(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the notification service there is nothing to register, so the method returns
        // without creating groups or channels.
        if (notificationManager == null) {
            return;
        }
        //グループの登録
        for (DriveNotificationChannelGroup driveNotificationChannelGroup : DriveNotificationChannelGroup.values()) {
            // Group names are resolved from resources on each call, while the group id strings
            // stay fixed.
            NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup(driveNotificationChannelGroup.mGroupId, context.getString(driveNotificationChannelGroup.mGroupName));
            notificationManager.createNotificationChannelGroup(notificationChannelGroup);
        }
        //チャンネルの登録
        notificationManager.createNotificationChannels(DriveNotificationChannel.initChannels(context));

    }
}
