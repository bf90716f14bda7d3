/*
 * Checks under Robolectric, with a plain Application, that one call to createNotificationChannels
 * leaves the system notification manager with two channel groups. The notice channel sits in the
 * "notice" group, and the regulation channel sits in "app_function" at low importance. No channel
 * exists for the last-one-ride id. The channel ids come from string resources, so the test follows
 * whatever ids the resources hold.
 */
package com.sysazo.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.sysazo.local.audrive.gl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * At start the app registers its notification groups and the channels that are switched on, each
 * in its group; a channel switched off is not registered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationChannelSetupTest {

    @Test
    public void enabledChannelsAreRegisteredInTheirGroups() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Registration goes through the system notification manager, so the assertions read the
        // results back from that manager and not from the setup class.
        NotificationChannelSetup.createNotificationChannels(app);

        assertEquals(2, manager.getNotificationChannelGroups().size());
        NotificationChannel notice = manager.getNotificationChannel(app.getString(R.string.notification_channel_id_notice));
        assertEquals("notice", notice.getGroup());
        NotificationChannel regulation = manager.getNotificationChannel(app.getString(R.string.notification_channel_id_regulation));
        assertEquals("app_function", regulation.getGroup());
        assertEquals(NotificationManager.IMPORTANCE_LOW, regulation.getImportance());
        // A null lookup shows that the switched-off channel was never created at all, not that it
        // was left out of a group.
        assertNull(manager.getNotificationChannel(app.getString(R.string.notification_channel_id_last_one_ride)));
    }
}
