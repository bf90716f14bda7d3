package com.sysazo.local.navitimedrive.ui.fragment.traffic.road.count;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.sysazo.contents.data.internal.traffic.RoadType;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;
import com.sysazo.local.navitimedrive.ui.fragment.traffic.road.info.TrafficRoadInfoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The traffic count of an area's highways, opened over the map: one row per road with its number
 * of jams from the contents server; a road with jams opens its list, a road without stays put.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficRoadCountFragmentTest {

    private HttpServer server;

    @Before
    public void serveCounts() throws Exception {
        server = MapPages.serve(uri -> uri.contains("mocha/traffic/count/road")
                ? "{\"items\":[{\"name\":\"Tomei\",\"count\":5},{\"name\":\"Chuo\",\"count\":0}]}" : null);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static String name(RecyclerView.ViewHolder row) {
        return ((TextView) row.itemView.findViewById(R.id.recycler_list_item_name)).getText().toString();
    }

    @Test
    public void roadsWithJamsOpenTheirList() throws Exception {
        MapActivity map = MapPages.startMap();
        map.getTrafficActionHandler().showTrafficRoadCount(RoadType.HIGHWAY, "13", "Tokyo");
        Fragment page = MapPages.currentPage(map);
        assertTrue(page instanceof TrafficRoadCountFragment);
        RecyclerView list = page.requireView().findViewById(R.id.trafficroad_count_list);
        MapPages.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);

        RecyclerView.ViewHolder tomei = list.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder chuo = list.findViewHolderForAdapterPosition(1);
        assertEquals("Tomei (5)", name(tomei));
        assertEquals("Chuo (0)", name(chuo));

        // A row without jams takes no taps.
        assertFalse(chuo.itemView.isClickable());
        assertTrue(tomei.itemView.isClickable());
        tomei.itemView.performClick();
        assertTrue(MapPages.currentPage(map) instanceof TrafficRoadInfoFragment);
    }
}
