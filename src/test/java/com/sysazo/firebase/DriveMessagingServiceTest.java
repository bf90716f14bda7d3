/*
 * Builds the messaging service with Robolectric, feeds it intents shaped like Firebase data
 * messages, and reads posted notifications from the shadow NotificationManager. A plain notice is
 * posted under id 100, with its url percent-encoded into the app's webview link. A
 * traffic_regulation message is posted under id 200 and adds one to the REGULATION badge. It links
 * to its in-app page, or to the bare app link when it has no url. A notification_dialog message
 * starts FcmActivity, which finishes once its dialog is dismissed. With notifications switched off
 * in AppSettingStore, a notice is not posted.
 */
package com.sysazo.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.badge.AppBadgeUtils;
import com.sysazo.fcm.FcmActivity;
import com.sysazo.notification.NotificationChannelSetup;
import com.sysazo.setting.AppSettingStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Push messages as Firebase Messaging hands them to the app's messaging service: a notice is posted (it obeys the
 * notification setting), a traffic regulation notice is always posted with its in-app page and counted on the
 * badge, and a dialog message opens FcmActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DriveMessagingServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Field initializers run for each test instance, so each test gets its own service and shadow
     * manager.
     */
    private final DriveMessagingService service = Robolectric.buildService(DriveMessagingService.class).create().get();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

    @Test
    public void eachKindOfMessageIsPostedOrOpensItsDialog() {
        NotificationChannelSetup.createNotificationChannels(context);
        // The badge count is read as a baseline, so the checks below compare against one more than
        // it rather than a fixed number.
        int badge = AppBadgeUtils.getBadgeCount(context, AppBadgeUtils.BadgeType.REGULATION);

        receive("1", "title", "Sale", "message", "Now on", "url", "https://example.org/sale");
        // The url value is percent-encoded, with ":" as %3A and "/" as %2F, and appended as the
        // url parameter of the webview path.
        assertEquals("auonenavi://navidrive/webview?url=https%3A%2F%2Fexample.org%2Fsale",
                shadowOf(notifications.getNotification(100).contentIntent).getSavedIntent().getDataString());

        receive("2", "notification_type", "traffic_regulation", "title", "Checks tomorrow", "message", "Route 1",
                "url", "regulationinfo?date=2026-12-18");
        // A relative url is appended after the host as it is, without encoding.
        assertEquals("auonenavi://navidrive/regulationinfo?date=2026-12-18",
                shadowOf(notifications.getNotification(200).contentIntent).getSavedIntent().getDataString());
        assertEquals(badge + 1, AppBadgeUtils.getBadgeCount(context, AppBadgeUtils.BadgeType.REGULATION));

        receive("3", "notification_type", "notification_dialog", "title", "Maintenance", "message", "Tonight");
        // A dialog message posts nothing and starts an activity instead, taken here from the
        // application's shadow.
        Intent dialog = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(FcmActivity.class.getName(), dialog.getComponent().getClassName());
        // The captured intent is replayed to build FcmActivity, which shows the alert during
        // setup.
        Activity shown = Robolectric.buildActivity(FcmActivity.class, dialog).setup().get();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.dismiss();
        // Idling lets the dismiss handling run before the finishing state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown.isFinishing());
    }

    @Test
    public void aRegulationNoticeWithoutALinkOpensTheApp() {
        NotificationChannelSetup.createNotificationChannels(context);
        int badge = AppBadgeUtils.getBadgeCount(context, AppBadgeUtils.BadgeType.REGULATION);

        receive("5", "notification_type", "traffic_regulation", "title", "Checks tomorrow", "message", "Route 1");
        // With no url, the content intent opens only the scheme and host.
        assertEquals("auonenavi://navidrive",
                shadowOf(notifications.getNotification(200).contentIntent).getSavedIntent().getDataString());
        assertEquals(badge + 1, AppBadgeUtils.getBadgeCount(context, AppBadgeUtils.BadgeType.REGULATION));
    }

    @Test
    public void aNoticeIsNotPostedWhileNotificationsAreOff() {
        // Switched off before the message arrives, so nothing is posted under id 100.
        new AppSettingStore(context).setNotificationEnabled(false);
        receive("4", "title", "Sale", "message", "Now on", "url", "https://example.org/sale");
        assertNull(notifications.getNotification(100));
    }

    /** A data message as Google Play services delivers it, handed to the service by the Firebase library. */
    private void receive(String messageId, String... data) {
        // Each test passes its own message id. The varargs are read as key and value pairs, so
        // callers must pass an even count.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("google.message_id", messageId);
        for (int i = 0; i < data.length; i += 2) {
            message.putExtra(data[i], data[i + 1]);
        }
        service.handleIntent(message);
    }
}
