/*
 * Drives the drive diagnosis pages through MapActivity, with ApiServer started before each test
 * and stopped afterwards, when the member cookie is also dropped. The first test covers the
 * introduction: declining closes it and leaves it unmarked, agreeing marks it and leads a
 * non-member to a web page. It then makes the user a member and opens the list, a trip's detail
 * and its review route. The second test makes the list fetch fail on the way back from a review
 * and checks that retry loads it. Rows are reached through row, which scrolls first.
 */
package com.sysazo.local.navitimedrive.ui.fragment.driveanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.JobPages;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;
import com.sysazo.local.navitimedrive.ui.fragment.drivelog.DriveLogRouteMapFragment;
import com.sysazo.local.navitimedrive.ui.fragment.insurance.DrivingDiagnosisIntroductionFragment;
import com.sysazo.local.navitimedrive.ui.fragment.insurance.DrivingDiagnosisIntroductionFragmentKt;
import com.sysazo.local.navitimedrive.ui.fragment.webview.WebViewFragment;
import com.sysazo.map.helper.MapFragmentRouteHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import apiserver.ApiServer;

/**
 * The drive diagnosis from the drawer's entry, answered by the web API stand-in: its introduction comes until it is
 * agreed to; behind the membership gate a non-member gets the member page and nothing is listed; a member (set here
 * by code) gets the diagnoses, newest first; a trip's review shows its problem points and fetches its drive-log route.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DriveDiagnosisListFragmentTest {

    /**
     * The application context, which JobPages.member needs to set the member state.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        ApiServer.start();
    }

    @After
    public void stopServer() {
        ApiServer.stop();
        MapPages.dropMember();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The row at that position, scrolled into view as a user does. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder != null ? holder.itemView : new View(list.getContext());
    }

    @Test
    public void aMemberReviewsATripWithItsProblemsAndRoute() throws Exception {
        // MapPages.startMap does not wait for the start's member check, unlike startMapChecked.
        MapActivity map = MapPages.startMap();
        JobPages.drawer(map, R.string.drawer_item_diagnosis);
        // Declining closes the introduction without marking it shown, so the next drawer tap
        // offers it again.
        MapPages.currentPage(map).requireView().findViewById(R.id.fragment_driving_diagnosis_intro_ng_button).performClick();
        assertNull(MapPages.currentPage(map));
        assertFalse(DrivingDiagnosisIntroductionFragmentKt.isShownDrivingDiagnosisIntro(map));
        JobPages.drawer(map, R.string.drawer_item_diagnosis);
        assertTrue(MapPages.currentPage(map) instanceof DrivingDiagnosisIntroductionFragment);
        // Agreeing marks the introduction shown. A non-member is then sent to a WebViewFragment
        // rather than the list.
        MapPages.currentPage(map).requireView().findViewById(R.id.fragment_driving_diagnosis_intro_ok_button).performClick();
        assertTrue(DrivingDiagnosisIntroductionFragmentKt.isShownDrivingDiagnosisIntro(map));
        assertTrue(MapPages.currentPage(map) instanceof WebViewFragment);
        assertFalse("not a member: no list", map.getContentsPageController().isShown(DriveDiagnosisListFragment.class));

        // A member, once the start's status check has answered.
        JobPages.member(context);
        // The diagnosis is opened straight from the action handler this time, because the
        // introduction has already been agreed to.
        map.getActionHandler().showDrivingDiagnosis();
        Fragment page = MapPages.currentPage(map);
        assertTrue(page instanceof DriveDiagnosisListFragment);
        RecyclerView list = page.requireView().findViewById(R.id.drive_diagnosis_list_view);
        // The rows come from an asynchronous fetch, so the test waits until more than three are
        // listed before reading any.
        MapPages.waitFor(() -> list.getAdapter().getItemCount() > 3);
        // Newest first; the first is open with its score, the others are summaries.
        View newest = row(list, 0);
        assertEquals("05/11", text(newest, R.id.diagnosis_list_item_month_and_day));
        assertEquals("93", text(newest, R.id.analysis_total_point_text));
        assertEquals("0箇所", text(newest, R.id.analysis_number_of_problems_text));
        View osaka = row(list, 1);
        assertEquals("05/06", text(osaka, R.id.diagnosis_list_item_month_and_day));
        assertEquals("14:30〜15:12", text(osaka, R.id.diagnosis_time_text));
        assertEquals("3箇所", text(osaka, R.id.analysis_number_of_problems_text));

        // Tapping a summary opens that trip's detail. Until its row is rebound the review button
        // is missing, so the test waits for it.
        osaka.findViewById(R.id.drive_diagnosis_list_item_summary).performClick();
        MapPages.waitFor(() -> row(list, 1).findViewById(R.id.analysis_review_button) != null);
        row(list, 1).findViewById(R.id.analysis_review_button).performClick();
        MapPages.waitFor(() -> MapPages.currentPage(map) instanceof DriveLogRouteMapFragment);
        View route = MapPages.currentPage(map).requireView();
        // The review shows the trip's 3 problem points as 3 times, and its times with " - " rather
        // than the list's "〜".
        assertEquals("3回", text(route, R.id.fragment_drive_log_route_map_log_illegal_times));
        assertEquals("14:30 - 15:12", text(route, R.id.fragment_drive_log_route_map_log_start_end_time));
        View loading = route.findViewById(R.id.fragment_drive_log_route_map_loading_view);
        // The route is fetched after the page opens. Once loading ends, no error must show and the
        // map must hold the drive-log route.
        MapPages.waitFor(() -> loading.getVisibility() == View.GONE);
        assertEquals(View.GONE, route.findViewById(R.id.fragment_drive_log_route_map_error_view).getVisibility());
        assertTrue(MapFragmentRouteHelper.find(map).hasDriveLogRoute());
    }

    @Test
    public void aRetryAfterTheListFailsOnReturnFromAReviewLoadsTheList() throws Exception {
        MapActivity map = MapPages.startMap();
        // Membership is set right after start, so agreeing to the introduction leads straight to
        // the list.
        JobPages.member(context);
        JobPages.drawer(map, R.string.drawer_item_diagnosis);
        MapPages.currentPage(map).requireView().findViewById(R.id.fragment_driving_diagnosis_intro_ok_button).performClick();
        RecyclerView first = MapPages.currentPage(map).requireView().findViewById(R.id.drive_diagnosis_list_view);
        MapPages.waitFor(() -> first.getAdapter().getItemCount() > 3);
        // The newest trip's review, then back to a list whose fetch fails.
        row(first, 0).findViewById(R.id.analysis_review_button).performClick();
        MapPages.waitFor(() -> MapPages.currentPage(map) instanceof DriveLogRouteMapFragment);
        // The server is stopped before going back, so the list fetches again on return and that
        // fetch fails, which shows the error view.
        ApiServer.stop();
        map.getContentsPageController().backPage();
        View page = MapPages.currentPage(map).requireView();
        View error = page.findViewById(R.id.drive_diagnosis_list_view_error);
        MapPages.waitFor(() -> error.getVisibility() == View.VISIBLE);

        ApiServer.start();
        // With the server running again, retry must load the same page's list, newest trip first.
        error.findViewById(R.id.widget_loading_layout_retry_button).performClick();
        RecyclerView list = page.findViewById(R.id.drive_diagnosis_list_view);
        MapPages.waitFor(() -> list.getAdapter().getItemCount() > 3);
        assertEquals("05/11", text(row(list, 0), R.id.diagnosis_list_item_month_and_day));
    }
}
