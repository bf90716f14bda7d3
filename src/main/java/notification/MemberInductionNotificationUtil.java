package notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.sysazo.consts.app.InductionType;
import com.sysazo.contents.url.builder.MemberInductionUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.notification.DriveNotificationChannel;
import com.sysazo.util.member.MemberStateManager;

/**
 * The member sign-up notice shown to non-members when a guided drive reaches its destination. It
 * opens the member sign-up page; once the user is a member it is taken away.
 */
public final class MemberInductionNotificationUtil {

    /** Own id, apart from the other notices (100, 500, 600). */
    static final int NOTIFICATION_ID = 700;

    private MemberInductionNotificationUtil() {
    }

    public static void showArrivedNotification(MapActivity activity) {
        if (MemberStateManager.isMember(activity)) {
            return;
        }
        String url = new MemberInductionUrlBuilder(activity, InductionType.ROUTE_GUIDE).build();
        Uri uri = new Uri.Builder().scheme("auonenavi").authority("navidrive").path("/webview")
                .appendQueryParameter("url", url).build();
        PendingIntent contentIntent = PendingIntent.getActivity(activity, 0,
                new Intent(Intent.ACTION_VIEW, uri), PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity,
                activity.getString(DriveNotificationChannel.NOTICE.getId()))
                .setContentTitle(activity.getString(R.string.member_induction_arrived_notification_title))
                .setContentText(activity.getString(R.string.member_induction_arrived_notification_message))
                .setSmallIcon(R.drawable.ic_stat_notify)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        notificationManager(activity).notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * The screen is ready for a member: a sign-up notice still shown from before is removed.
     */
    public static void onActivityPrepared(MapActivity activity) {
        notificationManager(activity).cancel(NOTIFICATION_ID);
    }

    private static NotificationManager notificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
