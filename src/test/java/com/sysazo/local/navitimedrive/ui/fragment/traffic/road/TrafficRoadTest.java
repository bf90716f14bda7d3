package com.sysazo.local.navitimedrive.ui.fragment.traffic.road;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import apiserver.ApiServer;

import app.map2.MapRenderer;
import app.mapview.MapControllerCore;

import com.google.gson.Gson;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType.NTTrafficDetailRoadType;
import com.sysazo.components.map3.render.manager.trafficinfo.NTTrafficInfoManager;
import com.sysazo.components.map3.render.manager.trafficinfo.NTTrafficRegulationData;
import com.sysazo.components.map3.render.manager.trafficinfo.type.NTTrafficCongestionItem;
import com.sysazo.components.map3.view.NTMapFrameLayout;
import com.sysazo.contents.data.gson.traffic.TrafficRoad;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.JobPages;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;
import com.sysazo.local.navitimedrive.ui.fragment.PageViews;
import com.sysazo.local.navitimedrive.ui.fragment.traffic.road.count.TrafficRoadCountFragment;
import com.sysazo.local.navitimedrive.ui.fragment.traffic.road.info.TrafficRoadInfoFragment;
import com.sysazo.local.navitimedrive.ui.fragment.traffic.road.map.TrafficRoadMapFragment;
import com.sysazo.local.navitimedrive.ui.fragment.traffic.road.top.TrafficRoadTopFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Road traffic from the drawer, for a member: the areas of the highways and of the local roads, the roads of an area
 * with their number of jams (a road without jams takes no taps), a road's jams, and a jam's road map with the jams and
 * regulations around, against the web API stand-in.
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

    /** The map engine's traffic layer of the map screen. */
    private static NTTrafficInfoManager trafficLayer(MapActivity map) throws ReflectiveOperationException {
        Field renderer = MapControllerCore.class.getDeclaredField("renderer");
        renderer.setAccessible(true);
        NTMapFrameLayout frame = PageViews.find(map.getWindow().getDecorView(), NTMapFrameLayout.class);
        return ((MapRenderer) renderer.get(frame.getMapController())).getMapEngine().getTrafficInfoManager();
    }

    /** The road and jam types of the jams that the layer shows ("EXPRESS JAM"). */
    @SuppressWarnings("unchecked")
    private static Set<String> shownJams(NTTrafficInfoManager layer) {
        Set<String> jams = new HashSet<>();
        synchronized (layer) {
            try {
                Field shown = NTTrafficInfoManager.class.getDeclaredField("mShowCongestionItemList");
                shown.setAccessible(true);
                for (NTTrafficCongestionItem item : (Set<NTTrafficCongestionItem>) shown.get(layer)) {
                    for (NTTrafficDetailRoadType road : NTTrafficDetailRoadType.values()) {
                        item.getVicsCongestionSegmentGroup().getGroupsByType(road).keySet().forEach(jam -> jams.add(road + " " + jam));
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return jams;
    }

    /** The regulations that the layer shows within 100 m of the place. */
    private static List<NTTrafficRegulationData> regulationsAround(NTTrafficInfoManager layer, NTGeoLocation place) {
        synchronized (layer) {
            return layer.getAroundTrafficRegulationData(place, 100);
        }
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

        // The jam opens the road map there, whose traffic layer shows the jams and regulations of the meshes it
        // draws from the stand-in: this jam on the express way, one on 国道246号 and the lane closure at 池尻.
        JobPages.tap(MapPages.currentPage(map).requireView(), "谷町JCT〜霞が関出口");
        assertTrue(MapPages.currentPage(map) instanceof TrafficRoadMapFragment);
        NTTrafficInfoManager layer = trafficLayer(map);
        NTGeoLocation ikejiri = new NTGeoLocation(128340000, 502866000);
        MapPages.waitFor(() -> shownJams(layer).size() == 2 && !regulationsAround(layer, ikejiri).isEmpty());
        assertEquals(Set.of("EXPRESS JAM", "NATIONAL JAM"), shownJams(layer));
        NTTrafficRegulationData closure = regulationsAround(layer, ikejiri).get(0);
        assertEquals("首都高速3号渋谷線", closure.getRoadName());
        assertEquals("車線規制 工事", closure.getRegulation() + " " + closure.getCause());

        // The road map's coach mark shows the first time; closed, and back to the areas, and on to a prefecture's
        // local roads.
        map.getSupportFragmentManager().findFragmentById(R.id.tutorial_frame).requireView()
                .findViewById(R.id.tutorial_close).performClick();
        map.onBackPressed();
        map.onBackPressed();
        map.onBackPressed();
        Fragment osaka = openArea(map, "大阪府");
        MapPages.waitFor(() -> JobPages.texts(osaka.requireView()).contains("中央大通 (0)"));
        assertEquals(2, JobPages.texts(osaka.requireView()).stream().filter(text -> text.endsWith(")")).count());
        List<String> midosuji = roadJams(map, osaka, "御堂筋 (1)");
        assertTrue(midosuji.contains("梅田新道交差点〜淀屋橋交差点"));
        assertTrue(midosuji.contains("1.1km"));
    }

    @Test
    public void aRoadWithoutItsStartPointStillOpensTheRoadMap() throws Exception {
        MapActivity map = JobPages.startMapAsMember();
        ArrayList<TrafficRoad> roads = new ArrayList<>();
        roads.add(new Gson().fromJson("{\"roadName\":\"国道246号\",\"from\":{\"name\":\"池尻\","
                + "\"coord\":{\"lat\":128340000,\"lon\":502866000}}}", TrafficRoad.class));
        roads.add(new Gson().fromJson("{\"roadName\":\"国道246号\"}", TrafficRoad.class));
        map.getTrafficActionHandler().showTrafficRoadMap("国道246号", roads, 0, Calendar.getInstance());

        Fragment roadMap = MapPages.currentPage(map);
        assertTrue(roadMap instanceof TrafficRoadMapFragment);
        assertEquals(2, ((ViewPager) roadMap.requireView().findViewById(R.id.pager)).getAdapter().getCount());
    }
}
