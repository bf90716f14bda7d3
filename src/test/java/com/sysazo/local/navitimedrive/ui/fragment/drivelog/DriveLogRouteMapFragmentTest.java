/*
 * Checks that opening a drive log's route map from the map screen's action handler fills the
 * header with the trip's day and time span. It then waits for the asynchronous route request to
 * end with the error view showing, the loading view gone and the loading-error string as its text.
 * The local ApiServer is started before and stopped after the test.
 */
package com.sysazo.local.navitimedrive.ui.fragment.drivelog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sysazo.contents.data.gson.drivelog.DriveLogSummary;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import apiserver.ApiServer;

/**
 * A drive log shown on the map: the header gives the day, the times and the length of the trip;
 * when the web API stand-in has no route for it the page says so.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveLogRouteMapFragmentTest {

    @Before
    public void startServer() throws Exception {
        // Started before the page is opened, so the route map's request has a server to answer it.
        ApiServer.start();
    }

    @After
    public void stopServer() {
        ApiServer.stop();
    }

    /**
     * Casts to TextView, so an id whose view is not a TextView throws ClassCastException, and a
     * missing id throws NullPointerException.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theTripIsDescribedAndAMissingRouteIsShown() throws Exception {
        Calendar start = Calendar.getInstance();
        start.set(2024, Calendar.MAY, 4, 9, 5);
        // The clone keeps the start's day and minute and only the hour is changed, so the span
        // reads 09:05 - 10:05.
        Calendar end = (Calendar) start.clone();
        end.set(Calendar.HOUR_OF_DAY, 10);
        MapActivity map = MapPages.startMap();
        map.getActionHandler().showDriveLogRouteMap(new DriveLogSummary(start, start, end, 1500, null));
        Fragment page = MapPages.currentPage(map);
        assertTrue(page instanceof DriveLogRouteMapFragment);
        View view = page.requireView();

        assertTrue(text(view, R.id.fragment_drive_log_route_map_log_date).startsWith("05/04"));
        assertEquals("09:05 - 10:05", text(view, R.id.fragment_drive_log_route_map_log_start_end_time));
        View error = view.findViewById(R.id.fragment_drive_log_route_map_error_view);
        // The error view only turns visible once the route request has answered, so this polls
        // rather than asserting at once.
        MapPages.waitFor(() -> error.getVisibility() == View.VISIBLE);
        // Checked only after the error view shows, when loading has ended.
        assertEquals(View.GONE, view.findViewById(R.id.fragment_drive_log_route_map_loading_view).getVisibility());
        assertEquals(map.getString(R.string.drive_log_map_loading_error_text), text(view, R.id.fragment_drive_log_route_map_error_text));
    }
}
