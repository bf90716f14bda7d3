package com.sysazo.local.navitimedrive.ui.fragment.traffic.road;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import apiserver.ApiServer;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.JobPages;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;
import com.sysazo.local.navitimedrive.ui.fragment.traffic.road.count.TrafficRoadCountFragment;
import com.sysazo.local.navitimedrive.ui.fragment.traffic.road.info.TrafficRoadInfoFragment;
import com.sysazo.local.navitimedrive.ui.fragment.traffic.road.top.TrafficRoadTopFragment;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Road traffic from the drawer, for a member: the areas of the highways and of the local roads, the roads of an area
 * with their number of jams (a road without jams takes no taps), and a road's jams, against the web API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TrafficRoadTest {

    @Before
    public void startServer() throws Exception {
        ApiServer.start();
    }

    @After
    public void stopServerAndDropTheMemberCookie() {
        ApiServer.stop();
        MapPages.dropMember();
    }

    private static Fragment openArea(MapActivity map, String area) throws Exception {
        Fragment top = MapPages.currentPage(map);
        assertTrue(top instanceof TrafficRoadTopFragment);
        JobPages.tap(top.requireView(), area);
        Fragment counts = MapPages.currentPage(map);
        assertTrue(counts instanceof TrafficRoadCountFragment);
        return counts;
    }

    private static List<String> roadJams(MapActivity map, Fragment counts, String road) throws Exception {
        JobPages.tap(counts.requireView(), road);
        Fragment info = MapPages.currentPage(map);
        assertTrue(info instanceof TrafficRoadInfoFragment);
        MapPages.waitFor(() -> JobPages.texts(info.requireView()).stream().anyMatch(text -> text.contains("〜")));
        return JobPages.texts(info.requireView());
    }

    @Test
    public void aHighwayAreaAndAPrefectureListTheirRoadsCountsAndJams() throws Exception {
        MapActivity map = JobPages.startMapAsMember();
        JobPages.drawer(map, R.string.drawer_item_traffic_info);

        Fragment tokyo = openArea(map, "首都圏");
        JobPages.tap(tokyo.requireView(), "首都高速湾岸線 (0)");
        assertTrue(MapPages.currentPage(map) instanceof TrafficRoadCountFragment);
        List<String> loop = roadJams(map, tokyo, "首都高速都心環状線 (1)");
        assertTrue(loop.contains("谷町JCT〜霞が関出口"));
        assertTrue(loop.contains("2.3km"));
        // The 800 m jam on the loop is shorter than a highway's shortest counted jam.
        assertFalse(loop.contains("800m"));

        // Back to the areas, and on to a prefecture's local roads.
        map.onBackPressed();
        map.onBackPressed();
        Fragment osaka = openArea(map, "大阪府");
        MapPages.waitFor(() -> JobPages.texts(osaka.requireView()).contains("中央大通 (0)"));
        assertEquals(2, JobPages.texts(osaka.requireView()).stream().filter(text -> text.endsWith(")")).count());
        List<String> midosuji = roadJams(map, osaka, "御堂筋 (1)");
        assertTrue(midosuji.contains("梅田新道交差点〜淀屋橋交差点"));
        assertTrue(midosuji.contains("1.1km"));
    }
}
