/*
 * Shows a limit notification, built from the app name and a fixed limit-warning string, for any
 * broadcast it receives. The intent's action and extras are never read, and each broadcast creates
 * a new notification helper.
 */
package com.sysazo.garvato.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.notification.GarvaToLimitNotification;

public class GarvaToLimitNoticeReceiver extends BroadcastReceiver {
    public static int LIMIT_NOTICE_INTERVAL = 30000;
    @Override
    public void onReceive(Context context, Intent intent) {
        final GarvaToLimitNotification notification =
                new GarvaToLimitNotification(context);
        notification.showGarvaToLimitNotification(
                context.getString(R.string.app_name),
                context.getString(R.string.group_drive_limit_annotation_text));
    }
}
