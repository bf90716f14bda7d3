package com.sysazo.local.navitimedrive.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.setting.ScreenOrientationController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import start.Device;

/**
 * Glass mode: the map screen listens for NFC tags while it is in front, and the tag of a head-up display glass
 * switches it to the mirrored, landscape-locked view; any other tag leaves the screen as it is.
 */
@RunWith(RobolectricTestRunner.class)
public class GlassModeTest {

    private MapActivity map;

    @After
    public void leaveGlassMode() {
        // The screen's view type is kept for the whole process.
        ScreenOrientationController.getInstance().lockScreenOrientation(map, false);
    }

    /**
     * A tag held to the phone (the device has NFC, see start.Device): the NFC service sends the screen's
     * foreground dispatch with the tag's messages, and the running screen receives it as a new intent.
     */
    private static void holdTag(ActivityController<MapActivity> controller, String text) throws Exception {
        PendingIntent dispatch = ReflectionHelpers.getField(shadowOf(NfcAdapter.getDefaultAdapter(controller.get())), "intent");
        Intent messages = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED);
        messages.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES,
                new NdefMessage[] {new NdefMessage(NdefRecord.createTextRecord("en", text))});
        dispatch.send(controller.get(), 0, messages);
        controller.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theGlassesTagSwitchesTheMapToTheMirroredLockedView() throws Exception {
        Device.setUp(RuntimeEnvironment.getApplication());
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
        map = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        holdTag(controller, "parking card");
        assertFalse(ScreenOrientationController.getInstance().isMapViewType());

        holdTag(controller, "hudway glass");
        assertTrue(ScreenOrientationController.getInstance().isMapViewType());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, map.getRequestedOrientation());
        assertEquals(180f, map.findViewById(R.id.drawer_layout).getRotationY(), 0f);
    }
}
