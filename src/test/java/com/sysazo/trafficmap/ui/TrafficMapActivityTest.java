package com.sysazo.trafficmap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.sysazo.local.audrive.gl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The traffic map first looks up the area around the position, then needs its map data: without
 * data it downloads it, and when the server can't be reached it offers a retry or closing.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficMapActivityTest {

    @Test
    public void withoutMapDataAndServerTheTrafficMapOffersARetryAndCloseEndsIt() throws Exception {
        TrafficMapActivity activity = Robolectric.buildActivity(TrafficMapActivity.class,
                TrafficMapActivity.createIntent(RuntimeEnvironment.getApplication(), 128_400_000, 503_400_000)).setup().get();

        DialogFragment error = null;
        for (int i = 0; i < 600 && error == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            error = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AlertDialogFragment");
            if (error == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull(error);
        AlertDialog dialog = (AlertDialog) error.getDialog();
        assertEquals(activity.getString(R.string.trafficmap_fail_to_download_and_retry),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
