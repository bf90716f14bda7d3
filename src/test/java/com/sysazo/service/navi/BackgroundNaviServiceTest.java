package com.sysazo.service.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import com.sysazo.local.audrive.gl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowToast;

/**
 * Guidance that goes on in the background keeps an ongoing notification whose action stops the
 * navigation; stopping the background mode removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundNaviServiceTest {

    @Test
    public void backgroundGuidanceShowsAStoppableOngoingNotificationUntilItIsStopped() {
        BackgroundNaviService service = Robolectric.buildService(BackgroundNaviService.class).create().get();
        ShadowService shadow = shadowOf(service);

        service.startBackgroundNavi(null);
        assertNull(shadow.getLastForegroundNotification());

        service.startBackgroundNavi(BackgroundOffTime.ONE_HOUR);
        Notification ongoing = shadow.getLastForegroundNotification();
        assertEquals(service.getString(R.string.navi_notification_default_title),
                ongoing.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(service.getString(R.string.navi_background_continue_text), ShadowToast.getTextOfLatestToast());
        Intent stop = shadowOf(ongoing.actions[0].actionIntent).getSavedIntent();
        assertEquals(NaviActionService.class.getName(), stop.getComponent().getClassName());
        assertEquals("com.sysazo.action.STOP_NAVIGATION", stop.getAction());
        assertFalse(shadow.isForegroundStopped());

        service.stopBackgroundNavi();
        assertTrue(shadow.isForegroundStopped());
    }
}
