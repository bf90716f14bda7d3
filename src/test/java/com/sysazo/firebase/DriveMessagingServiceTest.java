package com.sysazo.firebase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.sysazo.badge.AppBadgeUtils;
import com.sysazo.notification.NotificationChannelSetup;
import com.sysazo.setting.AppSettingStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Push messages: a traffic regulation notice is always shown, opens its page in the app and
 * counts on the badge; a plain notice obeys the notification setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DriveMessagingServiceTest {

    @Test
    public void aRegulationNoticeIsShownWithItsInAppPageWhileAPlainNoticeObeysTheSetting() {
        DriveMessagingService service = Robolectric.buildService(DriveMessagingService.class).create().get();
        Context context = service.getApplicationContext();
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        NotificationChannelSetup.createNotificationChannels(context);
        new AppSettingStore(context).setNotificationEnabled(false);
        int badge = AppBadgeUtils.getBadgeCount(context, AppBadgeUtils.BadgeType.REGULATION);

        service.onMessageReceived(new RemoteMessage.Builder("app@fcm")
                .addData("title", "Sale").addData("message", "Now on").build());
        assertEquals(0, notifications.size());

        service.onMessageReceived(new RemoteMessage.Builder("app@fcm")
                .addData("notification_type", "traffic_regulation")
                .addData("title", "Checks tomorrow").addData("message", "Route 1")
                .addData("url", "regulationinfo?date=2026-12-18").build());

        assertEquals(1, notifications.size());
        Notification notice = notifications.getNotification(200);
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals("auonenavi://navidrive/regulationinfo?date=2026-12-18", open.getDataString());
        assertEquals(badge + 1, AppBadgeUtils.getBadgeCount(context, AppBadgeUtils.BadgeType.REGULATION));
    }
}
