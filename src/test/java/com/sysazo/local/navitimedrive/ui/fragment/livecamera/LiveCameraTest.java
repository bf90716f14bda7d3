/*
 * Opens live cameras from the drawer as a member, with the local ApiServer started before and
 * stopped after each test and the member cookie dropped afterwards. The first test walks from
 * region to road list to camera page to the camera's image dialog. The second opens the camera
 * page directly with cameras that carry only ids. Pages and images load asynchronously, so list
 * texts and images are polled with waitFor before they are asserted. Rows are tapped by their
 * shown text through JobPages.
 */
package com.sysazo.local.navitimedrive.ui.fragment.livecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import apiserver.ApiServer;

import com.sysazo.contents.data.gson.livecamera.LiveCameraSpotInfo;
import com.sysazo.contents.data.internal.livecamera.LiveCameraData;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.JobPages;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;
import com.sysazo.local.navitimedrive.ui.fragment.livecamera.area.LiveCameraSelectAreaFragment;
import com.sysazo.local.navitimedrive.ui.fragment.livecamera.spot.LiveCameraSelectSpotFragment;
import com.sysazo.local.navitimedrive.ui.fragment.livecamera.top.LiveCameraTopFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Live cameras from the drawer, for a member, against the web API stand-in: the regions with their number of cameras
 * (a region without cameras takes no taps), a region's cameras by road, a camera's page and its images.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LiveCameraTest {

    @Before
    public void startServer() throws Exception {
        ApiServer.start();
    }

    @After
    public void stopServerAndDropTheMemberCookie() {
        ApiServer.stop();
        // Runs after the server stops, because each test signs in as a member.
        MapPages.dropMember();
    }

    /**
     * Both the road list page and the camera page show their list time in this text view.
     */
    private static String acquisitionTime(Fragment page) {
        return ((TextView) page.requireView().findViewById(R.id.livecamera_acquisition_time_textview)).getText().toString();
    }

    @Test
    public void aRegionsCamerasLeadToACamerasImages() throws Exception {
        MapActivity map = JobPages.startMapAsMember();
        JobPages.drawer(map, R.string.drawer_item_livecamera);
        Fragment top = MapPages.currentPage(map);
        assertTrue(top instanceof LiveCameraTopFragment);
        // A region whose label shows a count of 0 takes the tap without opening anything, so the
        // top page stays current.
        JobPages.tap(top.requireView(), "東北(0)");
        assertTrue(MapPages.currentPage(map) instanceof LiveCameraTopFragment);

        JobPages.tap(top.requireView(), "関東(3)");
        Fragment area = MapPages.currentPage(map);
        assertTrue(area instanceof LiveCameraSelectAreaFragment);
        // The road list loads after the page opens, so this waits for a spot name before reading
        // the order.
        MapPages.waitFor(() -> JobPages.texts(area.requireView()).contains("用賀料金所"));
        List<String> roads = JobPages.texts(area.requireView());
        // Roads keep their listed order, and so do spots within a road.
        assertTrue(roads.indexOf("東名高速道路") < roads.indexOf("首都高速3号渋谷線"));
        assertTrue(roads.indexOf("池尻") < roads.indexOf("用賀料金所"));
        // The time of the list is shown as hours and minutes.
        assertTrue(acquisitionTime(area), acquisitionTime(area).matches("\\d{2}:\\d{2}\\D.*"));

        JobPages.tap(area.requireView(), "用賀料金所");
        Fragment spot = MapPages.currentPage(map);
        assertTrue(spot instanceof LiveCameraSelectSpotFragment);
        assertTrue(JobPages.texts(spot.requireView()).contains("首都高速3号渋谷線"));
        // The camera page formats its time in the same way as the list.
        assertTrue(acquisitionTime(spot).matches("\\d{2}:\\d{2}\\D.*"));

        JobPages.tap(spot.requireView(), "用賀料金所");
        // The images open in a dialog fragment found by its tag, not as a new page.
        DialogFragment images = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag("LiveCameraSelectSpotDialogFragment");
        ImageView image = images.getDialog().findViewById(R.id.livecamera_select_spot_image_operation_image);
        // Image answers are handed on in batches, a moment after they arrive.
        JobPages.waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
        // The bitmap must be decoded at 320 pixels wide.
        assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    /** Side-by-side pages of cameras known only by their ids each look their camera up and show it. */
    @Test
    public void sideBySidePagesOfCamerasKnownByIdEachShowTheirCamera() throws Exception {
        MapActivity map = JobPages.startMapAsMember();
        ArrayList<LiveCameraSpotInfo> cameras = new ArrayList<>();
        // Each camera has only its id set; the page must look up the rest itself.
        for (String id : List.of("cam101", "cam102")) {
            LiveCameraData camera = new LiveCameraData();
            camera.setId(id);
            cameras.add(new LiveCameraSpotInfo(camera));
        }
        map.getTrafficActionHandler().showLiveCameraSelectSpot("13", 0, cameras, null);
        Fragment spot = MapPages.currentPage(map);
        // The names arrive only after the id lookups answer, so this waits for both before
        // asserting.
        MapPages.waitFor(() -> JobPages.texts(spot.requireView()).containsAll(List.of("用賀料金所", "池尻")));
        // The shown texts are the failure message, so a miss lists what did appear.
        assertTrue(JobPages.texts(spot.requireView()).toString(), JobPages.texts(spot.requireView()).containsAll(List.of("用賀料金所", "池尻")));
    }
}
