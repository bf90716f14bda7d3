/*
 * Builds the route result page layout off-screen, binds one route, its search conditions and the
 * best values among routes to the route info manager, and checks the shown texts, colours and
 * icons. It checks the portrait summary first and then the landscape detail. A counter captured by
 * the listener lambda records taps on the info block.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.result.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sysazo.consts.route.AdvantageSummaryData;
import com.sysazo.contents.data.internal.route.RouteSearchParameter;
import com.sysazo.contents.data.internal.route.point.RoutePointCreator;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.RouteResultPageMode;
import com.sysazo.map.helper.type.RouteResultData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The route result page's summary of a route: time, distance and toll, the best of all routes
 * marked in the annotation colour, the ETC mark for a tolled route with ETC, shown in the layout
 * of the current orientation; a tap asks for the route's details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteResultRouteInfoManagerTest {

    @Test
    public void summaryOfARouteInTheCurrentOrientation() {
        Application app = RuntimeEnvironment.getApplication();
        // Inflated with a FrameLayout parent only for its layout params; attachToRoot false leaves
        // the root detached, so every view is reached through root.
        View root = LayoutInflater.from(app).inflate(R.layout.route_result_page_layout, new FrameLayout(app), false);
        RouteResultRouteInfoManager manager = new RouteResultRouteInfoManager();
        // The manager finds its views under root, and the assertions below read the same tree.
        manager.initialize(null, root);
        // A one-element array because the lambda can only capture an effectively final local; each
        // tap increments slot 0.
        int[] taps = new int[1];
        manager.setListener(() -> taps[0]++);

        RouteResultData route = new RouteResultData();
        // 65 minutes, 60 km given in metres, and a toll of 1,200 yen; these become 1時間5分 (1 h 5
        // min) and 1,200円 below.
        route.totalTime = 65;
        route.totalDistance = 60000;
        route.totalToll = 1200;
        // Best values gathered from two routes. By the assertions, the fastest time is 65, which
        // matches this route, while the shortest distance is 50 km, below this route's 60 km.
        AdvantageSummaryData best = new AdvantageSummaryData();
        best.update(65, 50000, 1200);
        best.update(90, 70000, 0);
        // ETC switched on, together with a toll above zero, is what the ETC icon check below
        // relies on.
        RouteSearchParameter search = new RouteSearchParameter.Builder(null).setEtcEnabled(true)
                .setGoalRoutePoint(RoutePointCreator.create("Goal", 100, 100)).build(app);
        manager.setRouteData(search, route, best);
        // The boolean selects the orientation: true here shows the portrait block, and false
        // further down shows the landscape one.
        manager.setRouteResultPageMode(RouteResultPageMode.SUMMARY, true);

        View portrait = root.findViewById(R.id.route_result_portrait_route_info_layout);
        assertEquals(View.VISIBLE, portrait.getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.route_result_landscape_route_info_layout).getVisibility());
        TextView time = portrait.findViewById(R.id.route_info_total_time);
        TextView distance = portrait.findViewById(R.id.route_info_total_distance);
        TextView toll = portrait.findViewById(R.id.route_info_total_cost);
        assertEquals("1時間5分", time.getText().toString());
        assertEquals("1,200円", toll.getText().toString());
        int annotation = app.getResources().getColor(R.color.text_color_annotation);
        assertEquals(annotation, time.getCurrentTextColor());
        // 60 km is not the shortest of the routes.
        assertNotEquals(annotation, distance.getCurrentTextColor());
        assertEquals(View.VISIBLE, portrait.findViewById(R.id.route_info_etc_icon).getVisibility());
        // In the summary the icon offers the details.
        assertEquals(View.VISIBLE, portrait.findViewById(R.id.route_result_chage_detail_mode_image).getVisibility());
        assertEquals(View.GONE, portrait.findViewById(R.id.route_result_chage_summary_mode_image).getVisibility());

        portrait.performClick();
        assertEquals(1, taps[0]);

        // Switching to detail in landscape keeps the data set earlier; the landscape block now
        // offers the way back to the summary.
        manager.setRouteResultPageMode(RouteResultPageMode.DETAIL, false);
        View landscape = root.findViewById(R.id.route_result_landscape_route_info_layout);
        assertEquals(View.VISIBLE, landscape.getVisibility());
        assertEquals(View.VISIBLE, landscape.findViewById(R.id.route_result_chage_summary_mode_image).getVisibility());
        assertEquals("1時間5分", ((TextView) landscape.findViewById(R.id.route_info_total_time)).getText().toString());
    }
}
