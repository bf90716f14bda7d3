/*
 * Opens the route search top through the map activity's route action handler, checks the first
 * point of the list, and taps search with no goal set.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.top;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The route search page, opened over the map: it starts from the current location and refuses to
 * search without a goal (a search with one: RouteJobsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class RouteSearchTopFragmentTest {

    /**
     * Idling the main looper lets the fragment transaction run before the contents frame is read;
     * the helper fails unless the route search top is shown there.
     */
    private static Fragment openTop(MapActivity map) {
        map.getRouteActionHandler().showTop(false);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = map.getSupportFragmentManager().findFragmentById(R.id.contents_frame);
        assertTrue(page instanceof RouteSearchTopFragment);
        return page;
    }

    @Test
    public void withoutAGoalTheSearchIsRefused() {
        MapActivity map = MapPages.startMap();
        Fragment page = openTop(map);
        ListAdapter points = ((ListView) page.requireView().findViewById(R.id.route_search_top_route_points_via_list_view)).getAdapter();
        // Item 0 of the point list is the start, named with the current-location string.
        assertEquals(map.getString(R.string.route_current_location), ((IRoutePoint) points.getItem(0)).getName());

        page.requireView().findViewById(R.id.route_search_top_route_search_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(map.getString(R.string.route_search_no_setting_point_goal), ShadowToast.getTextOfLatestToast());
        // The same fragment instance still fills the contents frame, so the refused search opened
        // no other page.
        assertSame(page, map.getSupportFragmentManager().findFragmentById(R.id.contents_frame));
    }
}
