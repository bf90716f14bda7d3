/*
 * Inflates one tab indicator for the express route before each test. Each test feeds it its own
 * route and the selected tab's priority and route, then reads back the difference text and the
 * enabled and visible states. Expected strings are built from the same resources and format, so
 * the checks do not depend on the wording.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.result.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sysazo.consts.route.RouteSearchPriority;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.helper.type.RouteResultData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Each route result tab shows how much longer or shorter its route is than the selected tab's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteResultTabIndicatorLayoutTest {

    private Resources res;
    private RouteResultTabIndicatorLayout tab;

    /**
     * Only the total time matters for the difference, so nothing else is set.
     */
    private static RouteResultData route(int minutes) {
        RouteResultData data = new RouteResultData();
        data.totalTime = minutes;
        return data;
    }

    private String diffText() {
        return ((TextView) tab.findViewById(R.id.route_result_tab_diff_time)).getText().toString();
    }

    /**
     * Fills the difference format with the sign text and the minutes as a string, the same pieces
     * the tab's label is checked against.
     */
    private String expected(int signRes, int minutes) {
        return res.getString(R.string.route_result_tab_diff_time_format, res.getString(signRes), String.valueOf(minutes));
    }

    @Before
    public void inflateTab() {
        Application app = RuntimeEnvironment.getApplication();
        res = app.getResources();
        tab = (RouteResultTabIndicatorLayout) LayoutInflater.from(app).inflate(R.layout.route_result_tab_indicator, null);
        tab.setPriority(RouteSearchPriority.EXPRESS);
    }

    @Test
    public void tabShowsItsTimeDifferenceToTheSelectedRoute() {
        // This tab's own route takes 50 minutes.
        tab.setRouteResultData(route(50));

        // The selected route takes 42, so 50 - 42 = 8 minutes longer, shown with the plus sign.
        tab.setDiffTime(RouteSearchPriority.RECOMMEND, route(42));
        assertEquals(expected(R.string.route_result_tab_diff_time_plus_time, 8), diffText());

        // Against 57 the tab is 7 minutes shorter, so the minus sign is shown with the absolute
        // value 7.
        tab.setDiffTime(RouteSearchPriority.RECOMMEND, route(57));
        assertEquals(expected(R.string.route_result_tab_diff_time_minus_time, 7), diffText());

        // The selected priority is the tab's own, so the difference is 0, shown with the puramai
        // sign.
        tab.setDiffTime(RouteSearchPriority.EXPRESS, route(50));
        assertEquals(expected(R.string.route_result_tab_diff_time_puramai_time, 0), diffText());
    }

    @Test
    public void aTabWithoutRouteIsDisabledAndShowsNoMinutes() {
        // With no route of its own, no difference can be computed, whatever the selected route is.
        tab.setRouteResultData(null);
        tab.setDiffTime(RouteSearchPriority.RECOMMEND, route(42));

        assertFalse(tab.findViewById(R.id.route_result_tab_title).isEnabled());
        assertEquals(res.getString(R.string.route_result_tab_diff_time_no_data_time), diffText());
        assertEquals(View.GONE, tab.findViewById(R.id.route_result_tab_diff_time_minuite).getVisibility());
    }

    @Test
    public void aRouteArrivingLaterShowsItsMinutes() {
        // A null round first hides the minutes view; giving the route back must show it again
        // rather than leave it hidden.
        tab.setRouteResultData(null);
        tab.setDiffTime(RouteSearchPriority.RECOMMEND, route(42));
        tab.setRouteResultData(route(50));
        tab.setDiffTime(RouteSearchPriority.RECOMMEND, route(42));

        assertEquals(View.VISIBLE, tab.findViewById(R.id.route_result_tab_diff_time_minuite).getVisibility());
    }

    @Test
    public void aTabWithoutRouteStaysDisabledAfterAConfigurationChange() {
        tab.setRouteResultData(null);
        tab.setDiffTime(RouteSearchPriority.RECOMMEND, route(42));
        // A copy of the current configuration, so the change is dispatched without altering any
        // setting.
        tab.dispatchConfigurationChanged(new Configuration(res.getConfiguration()));

        assertFalse(tab.findViewById(R.id.route_result_tab_title).isEnabled());
    }
}
