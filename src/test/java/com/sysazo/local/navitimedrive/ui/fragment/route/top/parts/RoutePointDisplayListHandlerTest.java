/*
 * Drives the point list handler against the route point cache. A fresh handler's
 * initRoutPointDisplayList reads what an earlier handler saved, or a list placed in the cache
 * directly. updateRoutePointDisplayList adds an empty via slot while fewer than three vias are
 * set, deleteRoutePoint removes a via or clears a start, and getRoutePoint returns only the filled
 * points of one type.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.top.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sysazo.consts.route.RoutePointType;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.RouteMyLocationData;
import com.sysazo.contents.data.internal.route.point.RoutePointCreator;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.util.RoutePointCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The route search top lists start, vias and goal: it starts from the current location, always
 * keeps one empty via slot (up to three vias), and keeps the points for the next visit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoutePointDisplayListHandlerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Empty slots become "-" so that lists compare as readable names in order.
     */
    private static List<String> names(List<IRoutePoint> points) {
        List<String> names = new ArrayList<>();
        for (IRoutePoint p : points) {
            names.add(RoutePointDisplayListHandler.isEmptyRoutePoint(p) ? "-" : p.getName());
        }
        return names;
    }

    @Test
    public void aFirstSearchStartsHereAndTheChosenPointsAreKeptForTheNextVisit() {
        RoutePointDisplayListHandler handler = new RoutePointDisplayListHandler(app);
        // With nothing cached, the list has three entries and the current location comes first.
        handler.initRoutPointDisplayList();
        ArrayList<IRoutePoint> list = handler.getRoutePointDisplayList();
        assertEquals(3, list.size());
        assertTrue(list.get(0) instanceof RouteMyLocationData);

        // Fills position 1 with a via and position 2 with the goal, in place, through the list the
        // handler returned.
        list.set(1, RoutePointCreator.create("Via", 100, 100));
        list.set(2, RoutePointCreator.create("Goal", 200, 200));
        // With one via set, update inserts a new empty via slot before the goal, so the list
        // becomes start, Via, -, Goal.
        handler.updateRoutePointDisplayList();
        handler.saveRoutePointDisplayList();

        // A new handler reads back the saved list: four entries with the same names in the same
        // order.
        RoutePointDisplayListHandler next = new RoutePointDisplayListHandler(app);
        next.initRoutPointDisplayList();
        assertEquals(names(list), names(next.getRoutePointDisplayList()));
        assertEquals(4, next.getRoutePointDisplayList().size());
        assertEquals("Goal", next.getRoutePoint(RoutePointType.GOAL).get(0).getName());
        // The empty via slot is not counted; only Via is returned.
        assertEquals(1, next.getRoutePoint(RoutePointType.VIA).size());
    }

    @Test
    public void viasAreRemovedButTheLastViaSlotStartAndGoalAreOnlyCleared() {
        ArrayList<IRoutePoint> cached = new ArrayList<>();
        for (String name : new String[] {"S", "V1", "V2", "V3", "G", "X"}) {
            cached.add(RoutePointCreator.create(name, 10, 10));
        }
        RoutePointCache.saveRoutePointList(app, cached);
        RoutePointDisplayListHandler handler = new RoutePointDisplayListHandler(app);
        // A cache of more than five points is cut to five.
        handler.initRoutPointDisplayList();
        assertEquals(List.of("S", "V1", "V2", "V3", "G"), names(handler.getRoutePointDisplayList()));

        // Three vias is the most: no empty slot is added.
        handler.updateRoutePointDisplayList();
        assertEquals(5, handler.getRoutePointDisplayList().size());

        // Index 1 is V1's position in the list. Removing it leaves two vias, so an empty slot
        // reappears before the goal.
        handler.deleteRoutePoint(RoutePointType.VIA, 1);
        assertEquals(List.of("S", "V2", "V3", "-", "G"), names(handler.getRoutePointDisplayList()));
        // Index 2 is now V3. No second empty slot is added since one remains, and the start at 0
        // is only cleared, which leaves four entries.
        handler.deleteRoutePoint(RoutePointType.VIA, 2);
        handler.deleteRoutePoint(RoutePointType.START, 0);
        assertEquals(List.of("-", "V2", "-", "G"), names(handler.getRoutePointDisplayList()));
        assertEquals(List.of("V2"), names(handler.getRoutePoint(RoutePointType.VIA)));

        // The whole list is reversed with its empty slots, so the goal comes first and the last
        // slot is empty.
        handler.reverseRoutePointDisplayList();
        assertEquals(List.of("G", "-", "V2", "-"), names(handler.getRoutePointDisplayList()));
    }

    @Test
    public void aKeptStartNamedCurrentLocationFollowsTheCurrentLocationAgain() {
        ArrayList<IRoutePoint> cached = new ArrayList<>();
        // A plain point that only carries the current-location name, cached as the start.
        cached.add(RoutePointCreator.create(app.getString(R.string.route_current_location), 10, 10));
        cached.add(RoutePointDisplayListHandler.createEmptyRoutePoint());
        cached.add(RoutePointCreator.create("G", 20, 20));
        RoutePointCache.saveRoutePointList(app, cached);

        RoutePointDisplayListHandler handler = new RoutePointDisplayListHandler(app);
        handler.initRoutPointDisplayList();
        assertTrue(handler.getRoutePointDisplayList().get(0) instanceof RouteMyLocationData);
    }
}
