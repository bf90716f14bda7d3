/*
 * Posts a regulation notice on the REGULATION channel; tapping it opens the given URI with a view
 * intent. The shown title is always the app name, the caller's title is used only as the ticker,
 * and detailContentsUrl is shown as the body text.
 */
package com.sysazo.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.sysazo.local.audrive.gl.R;

import java.util.Calendar;

public class RegulationNotification {
    private final Context context;
    private final NotificationManager notificationManager;

    public RegulationNotification(@NonNull Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void showRegulationNotification(String title, String detailContentsUrl, Uri uri) {
        NotificationCompat.Builder contentBuilder = new NotificationCompat.Builder(context, context.getString(DriveNotificationChannel.REGULATION.getId()));
        // The title appears only in the ticker; the content title on the next line is fixed.
        contentBuilder.setTicker(title);
        contentBuilder.setContentTitle(context.getString(R.string.app_name));
        contentBuilder.setContentText(detailContentsUrl);
        contentBuilder.setSmallIcon(R.drawable.ic_stat_notify);
        Calendar now = Calendar.getInstance();
        contentBuilder.setWhen(now.getTimeInMillis());
        // From Android 8.0 on, the REGULATION channel's settings, which have vibration off, take
        // precedence over these defaults.
        contentBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
        contentBuilder.setAutoCancel(true);

        Intent contentIntent = new Intent(Intent.ACTION_VIEW, uri);
        PendingIntent pendingContentIntent = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_IMMUTABLE);
        contentBuilder.setContentIntent(pendingContentIntent);

        // The fixed id 200 makes a new regulation notice replace the previous one.
        notificationManager.notify(200, contentBuilder.build());
    }
}
