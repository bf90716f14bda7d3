package com.sysazo.map.handler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.sysazo.contents.data.gson.garvato.MemberInfo;
import com.sysazo.map.MapContext;
import com.sysazo.map.MapHost;
import com.sysazo.map.manager.MapManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The overall view turns the map north up to show the whole group and gives back the user's orientation
 * when it closes; without a route under guidance the route overview does not open.
 */
@RunWith(RobolectricTestRunner.class)
public class OverallRouteHandlerTest {

    @Test
    public void overviewTurnsNorthUpAndGivesTheOrientationBack() {
        MapContext map = MapHost.start();
        MapManager mapManager = map.getMapManager();
        OverallRouteHandler overall = map.getNavigationManager().getOverallRouteHandler();
        assertFalse(mapManager.isNorthUp());

        overall.showOverallRoute();
        assertFalse(overall.isOverallRouteMode());

        Gson gson = new Gson();
        ArrayList<MemberInfo> members = new ArrayList<>();
        members.add(gson.fromJson("{\"latitude\":\"128520000\",\"longitude\":\"503160000\"}", MemberInfo.class));
        members.add(gson.fromJson("{\"latitude\":\"128600000\",\"longitude\":\"503300000\"}", MemberInfo.class));
        members.add(gson.fromJson("{\"name\":\"no position yet\"}", MemberInfo.class));
        overall.showOverallGroupRoute(members);
        assertTrue(overall.isOverallRouteMode());
        assertTrue(mapManager.isNorthUp());

        overall.hideOverallRoute();
        assertFalse(overall.isOverallRouteMode());
        assertFalse(mapManager.isNorthUp());
    }
}
