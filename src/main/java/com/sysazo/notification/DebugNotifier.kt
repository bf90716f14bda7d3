/*
 * Posts an ongoing debug notification showing a build label, the version and the server base URL.
 * Tapping it fires a VIEW intent for the debug URI. Every post and cancel uses the fixed id 9999,
 * so updateNotification replaces the single notification by cancelling and reposting it.
 */
package com.sysazo.notification

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.core.app.NotificationCompat
import app.launch.AppUrls
import com.sysazo.local.audrive.gl.R
import com.sysazo.util.AppInfoUtil

class DebugNotifier(private val context: Context) {

    /**
     * The manager is looked up once, when the object is constructed.
     */
    private val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    
    /**
     * デバッグ画面呼び出しUrl
     */
    private fun buildDebugUri(): Uri {
        val builder = Uri.Builder()
        builder.scheme("auonenavi")
        builder.authority("navidrive")
        builder.appendPath("debug")
        return builder.build()
    }

    fun showNotification() {
        // The channel id is read from the string resource referenced by
        // DriveNotificationChannel.NOTICE.
        val builder = NotificationCompat.Builder(context, context.getString(DriveNotificationChannel.NOTICE.id))
        builder.setTicker(getTickerText())
        builder.setContentTitle(getTitlePrefix() + getTickerText())
        builder.setContentText(getContentText())
        builder.setSubText(getSubText())
        builder.setSmallIcon(R.drawable.ic_stat_notify)
        builder.priority = NotificationCompat.PRIORITY_MAX
        builder.setLargeIcon(getLargeIcon())
        builder.setAutoCancel(false)

        // Request code 0 with FLAG_IMMUTABLE, so the intent cannot be altered by the receiver.
        builder.setContentIntent(PendingIntent.getActivity(context, 0,
                Intent(Intent.ACTION_VIEW, buildDebugUri()), PendingIntent.FLAG_IMMUTABLE))
        val notification = builder.build()
        // Assigning flags replaces any flags the builder set, leaving only FLAG_ONGOING_EVENT,
        // which keeps the notification from being swiped away.
        notification.flags = Notification.FLAG_ONGOING_EVENT

        // This id must match the one in cancelNotification, or cancel would miss this
        // notification.
        notificationManager.notify(9999, notification)
    }

    /**
     * 通知を更新します
     */
    fun updateNotification() {
        // The notification is cancelled first, so the repost appears as a fresh notification
        // rather than an in-place update.
        cancelNotification()
        showNotification()
    }

    private fun getTickerText(): String {
        return "audrivegoogleplay"
    }

    private fun getTitlePrefix(): String {
        return "[market]"
    }

    private fun getLargeIcon(): Bitmap {
        return BitmapFactory.decodeResource(context.resources, R.drawable.ic_notification_large_normal)
    }

    private fun getSubText(): String {
        return "Srv : ${AppUrls.getBaseUrl(context)}"
    }

    private fun getContentText(): String {
        // Shows the version code followed by the version name in parentheses, for example "Ver :
        // 42(1.2.0)".
        return "Ver : ${AppInfoUtil.getVersionCode(context)}(${AppInfoUtil.getVersionName(context)})"
    }

    fun cancelNotification() {
        notificationManager.cancel(9999)
    }
}
