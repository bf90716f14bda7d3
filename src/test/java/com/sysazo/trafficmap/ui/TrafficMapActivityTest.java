package com.sysazo.trafficmap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.JobPages;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;
import com.sysazo.trafficmap.database.DatabaseAccessor;
import com.sysazo.trafficmap.util.StorageUtils;

import apiserver.ApiServer;

import start.Device;

import org.junit.After;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The traffic map first looks up the area around the position, then needs its map data: without
 * data it downloads it, and when the server can't be reached it offers a retry or closing. From the
 * drawer, for a member, against the web API stand-in: it downloads and unpacks the data package and
 * shows the area around the position with its traffic.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TrafficMapActivityTest {

    @After
    public void stopServerAndDropTheMemberCookie() {
        ApiServer.stop();
        MapPages.dropMember();
    }

    @Test
    public void fromTheDrawerTheDataPackageIsDownloadedUnpackedAndTheAreaShown() throws Exception {
        ApiServer.start();
        MapActivity map = JobPages.startMapAsMember();
        JobPages.drawer(map, R.string.drawer_item_traffic_map);
        Intent screen = JobPages.nextScreen();
        assertEquals(TrafficMapActivity.class.getName(), screen.getComponent().getClassName());
        TrafficMapActivity activity = Robolectric.buildActivity(TrafficMapActivity.class, screen).setup().get();

        // The downloaded package is taken in by the initialize service, which the device runs once it is started.
        Application app = RuntimeEnvironment.getApplication();
        JobPages.waitFor(() -> Device.runStartedServices(app) >= 0 && DatabaseAccessor.getShapeCount(app) > 0);

        // The map around Tokyo with the time of its traffic state.
        TextView time = activity.findViewById(R.id.trafficmap_vicstime_textview);
        JobPages.waitFor(() -> time != null && time.getText().toString().matches("\\d{2}:\\d{2}.*"));
        assertTrue(time.getText().toString(), time.getText().toString().matches("\\d{2}:\\d{2}.*"));
        assertEquals("首都高速", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        // Both areas' links and SA/PA are kept, and the downloaded package is gone once taken in.
        assertEquals(9, DatabaseAccessor.getShapeCount(app));
        assertFalse(StorageUtils.hasDownloadedData(app));
    }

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
