/*
 * Posts a campaign notice on the NOTICE channel; tapping it opens an in-app webview deep link that
 * carries the member page URL. An analytics event is logged before the notice is posted. The
 * campaign name goes only to the ticker, and the content title comes from a fixed string resource.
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

import analytics.AnalyticsHub;
import analytics.event.ActionLogEvent;

import com.sysazo.contents.url.builder.MemberPageUrlBuilder;
import com.sysazo.local.audrive.gl.R;

public class SummerCampaignNotification {
    private final Context context;
    private final NotificationManager notificationManager;

    public SummerCampaignNotification(@NonNull Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The member page URL is built for the MEMBER tab and appended as the url query parameter.
     * Uri.Builder encodes it, so its own ? and & characters don't split the outer query.
     */
    private Uri createMemberPageUri(Context context) {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("auonenavi");
        uriBuilder.authority("navidrive");
        uriBuilder.path("/webview");

        String url = new MemberPageUrlBuilder().setTab(MemberPageUrlBuilder.MemberPageTab.MEMBER).buildUrl(context);
        uriBuilder.appendQueryParameter("url", url);

        return uriBuilder.build();
    }

    public void showSummerCampaignNotification(String campaignName, String message) {
        // Shares the NOTICE channel with NoticeNotification but posts under id 600, so the two
        // notices don't replace each other.
        NotificationCompat.Builder contentBuilder = new NotificationCompat.Builder(context, context.getString(DriveNotificationChannel.NOTICE.getId()));
        contentBuilder.setTicker(campaignName);
        contentBuilder.setContentTitle(context.getString(R.string.summer_campaign_push_content_title));
        contentBuilder.setContentText(message);
        contentBuilder.setSmallIcon(R.drawable.ic_stat_notify);
        contentBuilder.setAutoCancel(true);
        contentBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
        contentBuilder.setColor(ContextCompat.getColor(context, R.color.app_contents_bg_accent1));
        contentBuilder.setCategory(NotificationCompat.CATEGORY_RECOMMENDATION);

        // 遷移先
        Uri uri = createMemberPageUri(context);
        Intent contentIntent = new Intent(Intent.ACTION_VIEW, uri);
        PendingIntent pendingContentIntent = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_IMMUTABLE);
        contentBuilder.setContentIntent(pendingContentIntent);

        // Unlike the go-home reminder, the event is tracked before the notice is posted, with a
        // value of 0.
        AnalyticsHub.trackEvents(context,
                new ActionLogEvent.Builder("\u590f\u306e\u30ad\u30e3\u30f3\u30da\u30fc\u30f3_\u7121\u6599")
                        .setAction("Push\u901a\u77e5")
                        .setValue(0L)
                        .build());

        // The fixed id 600 makes a repeated campaign notice replace the one already shown.
        notificationManager.notify(600, contentBuilder.build());
    }
}
