/*
 * Opens the map as a member against a local API server and starts a drive diagnosis from the
 * navigation settings dialog. After confirming it, the test waits for a new header row in
 * SelroRixRepository that carries the member's service type. It then moves the session start five
 * minutes back, stops the diagnosis from the reopened settings and waits for the success toast.
 * Last, it opens the diagnosis list and checks that the first item shows the start's date and
 * time. Teardown stops the server, deletes the stored rows, drops the member and expires the
 * serviceType cookie.
 */
package com.sysazo.map.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;
import com.sysazo.local.navitimedrive.ui.fragment.map.MapFragment;
import com.sysazo.map.MapContext;
import com.sysazo.map.dialog.MapDialogType;
import com.sysazo.util.CookieHelper;
import com.sysazo.util.DateUtils;
import com.sysazo.util.member.MemberStateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Date;
import java.util.stream.Collectors;

import apiserver.ApiServer;
import app.launch.AppUrls;
import app.tracking.SelroRixRepository;
import valrorio.SelroRixHeader;

/**
 * A drive diagnosis started from the navigation settings (a member, set here by code; the service type is the one
 * that the stand-in's status answer gives): the session is recorded under that service type and runs; stopped, it
 * is posted to the web API stand-in, and the diagnosis list then shows it as being diagnosed.
 */
@RunWith(RobolectricTestRunner.class)
public class DiagnosisManagerTest {

    /**
     * The application context lets teardown reach the repository and the cookie store without the
     * map activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // The server runs before the map opens, so the member's status request and the diagnosis
        // post both have something to answer them.
        ApiServer.start();
    }

    @After
    public void stopServer() {
        ApiServer.stop();
        // The log database lives as long as the process; the rows of this drive go with the test.
        SelroRixRepository records = new SelroRixRepository(context);
        // blockingAwait waits for each delete to finish, so the next test does not start while
        // rows remain.
        records.deleteHeaders(30).blockingAwait();
        records.deleteResults(1800).blockingAwait();
        // Dropping the member and expiring the cookie with max-age=0 means the next test starts
        // without this test's member state or service type.
        MapPages.dropMember();
        CookieHelper.getCookieManager(context).addCookie(AppUrls.getBaseUrl(context), "serviceType=; max-age=0");
    }

    /** The navigation settings, as the map's footer menu opens them. */
    private static View navigationSettings(MapContext mapContext) {
        // Idling commits the dialog fragment's transaction, so findFragmentByTag below can find it
        // by the enum's name.
        mapContext.getDialogManager().showDialog(MapDialogType.NAVIGATION_SETTING);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((DialogFragment) mapContext.getMapFragment().getParentFragmentManager()
                .findFragmentByTag(MapDialogType.NAVIGATION_SETTING.name())).getDialog();
        // The decor view covers the whole dialog window, so findViewById can reach any of the
        // dialog's buttons.
        return dialog.getWindow().getDecorView();
    }

    @Test
    public void aStartedDiagnosisIsRecordedAndPostedWhenStopped() throws Exception {
        MapActivity map = MapPages.startMapAsMember();
        String serviceType = MemberStateManager.getServiceType(map);
        // The service type must exist before starting, because the new header row is compared
        // against it.
        assertNotNull(serviceType);
        MapContext mapContext = ((MapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map_fragment)).getMapContext();
        SelroRixRepository records = new SelroRixRepository(map);
        // Counts the existing rows first; skip(before) then looks only at rows this drive added.
        int before = records.observeHeaders(30).blockingGet().size();

        navigationSettings(mapContext).findViewById(R.id.widget_drive_diagnosis_start).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mapContext.getDiagnosisManager().isDiagnosing());
        // The header row is written after the start, so the test waits until the count grows.
        MapPages.waitFor(() -> records.observeHeaders(30).blockingGet().size() > before);
        // Exactly one new row exists, and it names the member's service type.
        assertEquals(Collections.singletonList(serviceType), records.observeHeaders(30).blockingGet().stream()
                .skip(before).map(SelroRixHeader::getServiceName).collect(Collectors.toList()));

        // The drive has lasted five minutes.
        Date start = new Date(System.currentTimeMillis() - 5 * 60 * 1000);
        // Moves the recorded start time five minutes back, in ISO 8601, so the stopped session has
        // a duration and a known start to show in the list.
        records.setDiagnosisStartTime(DateUtils.formatDate(start, DateUtils.DateFormat.DATETIME_ISO8601));
        // Reopens the settings, because the stop button must now be visible while a diagnosis
        // runs.
        View settings = navigationSettings(mapContext);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.widget_drive_diagnosis_stop).getVisibility());
        settings.findViewById(R.id.widget_drive_diagnosis_stop).performClick();
        // The post finishes later, so the test waits for the success toast before opening the
        // list.
        MapPages.waitFor(() -> map.getString(R.string.drive_diagnosis_complete_request_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(map.getString(R.string.drive_diagnosis_complete_request_success), ShadowToast.getTextOfLatestToast());

        map.getActionHandler().showDrivingDiagnosis();
        // Passes the intro page with its OK button to reach the list.
        MapPages.currentPage(map).requireView().findViewById(R.id.fragment_driving_diagnosis_intro_ok_button).performClick();
        RecyclerView list = MapPages.currentPage(map).requireView().findViewById(R.id.drive_diagnosis_list_view);
        // The list fills later, so the test waits until position 0 has a view holder.
        MapPages.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        View session = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(DateUtils.formatDate(start, DateUtils.DateFormat.DATE_SPLIT_SLASH_MONTH_AND_DAY),
                ((TextView) session.findViewById(R.id.diagnosis_list_item_month_and_day)).getText().toString());
        // startsWith, since the time text may carry more after the start time.
        assertTrue(((TextView) session.findViewById(R.id.diagnosis_time_text)).getText().toString()
                .startsWith(DateUtils.formatDate(start, DateUtils.DateFormat.TIME_SPLIT_COLON)));
    }
}
