/*
 * Checks the route point cache by writing through RoutePointCache and reading the stored list
 * straight back with FileUtil.readSerializable. Both tests use the Robolectric application
 * context. The first sets start, goal and then a via, and checks where the via lands. The second
 * switches the route's save flag and checks that nothing is stored while it is off, and that
 * saving an empty list leaves no readable list.
 */
package com.sysazo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.sysazo.consts.route.RoutePointType;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.RoutePointCreator;
import com.sysazo.map.route.search.RouteInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The route search screen keeps its start, vias and goal in a file so that they come back later.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoutePointCacheTest {

    private static final String CACHE = "CacheFileSKGPoints.dat";
    private final Context context = RuntimeEnvironment.getApplication();

    @SuppressWarnings("unchecked")
    private List<IRoutePoint> cached() {
        // Reads the same file the cache writes. A null result means no list is stored there, and
        // the second test's assertNull checks rely on that.
        return (List<IRoutePoint>) FileUtil.readSerializable(context, CACHE);
    }

    @Test
    public void aNewViaGoesJustBeforeTheGoal() {
        RoutePointCache.updateRoutePoint(context, RoutePointType.START, RoutePointCreator.create("Home", 1, 2));
        RoutePointCache.updateRoutePoint(context, RoutePointType.GOAL, RoutePointCreator.create("Joe's Cafe", 5, 6));
        // The via is set after the goal already exists. The expected order Home, Bridge, Joe's
        // Cafe shows it is inserted before the goal, not appended.
        RoutePointCache.updateRoutePoint(context, RoutePointType.VIA, RoutePointCreator.create("Bridge", 3, 4));

        List<IRoutePoint> points = cached();
        assertEquals(3, points.size());
        assertEquals("Home", points.get(0).getName());
        assertEquals("Bridge", points.get(1).getName());
        assertEquals("Joe's Cafe", points.get(2).getName());
    }

    @Test
    public void reroutePointsAreKeptOnlyWhenTheRouteAllowsItAndAnEmptyListClearsTheCache() {
        // Only the route's save flag is used here, so the second constructor argument is null.
        RouteInfo route = new RouteInfo(context, null);
        List<IRoutePoint> points = new ArrayList<>(Arrays.<IRoutePoint>asList(
                RoutePointCreator.create("A", 1, 1), RoutePointCreator.create("B", 2, 2)));

        // With the flag off, save writes nothing, so the read below finds no list at all.
        route.setIsSaveRoutePoint(false);
        RoutePointCache.save(context, points, route);
        assertNull(cached());

        route.setIsSaveRoutePoint(true);
        RoutePointCache.save(context, points, route);
        assertEquals(2, cached().size());

        // The flag is still on, yet the read gives null: an empty list removes the earlier two
        // points instead of storing an empty list.
        RoutePointCache.save(context, new ArrayList<IRoutePoint>(), route);
        assertNull(cached());
    }
}
