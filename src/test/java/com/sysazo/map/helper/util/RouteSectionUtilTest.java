/*
 * Builds a route search between two fixed points, with the car-type parameter of a given car
 * division. RouteSectionUtil turns it into an NTCarSection, and the test compares that section's
 * wide-road priority for the large and standard divisions.
 */
package com.sysazo.map.helper.util;

import static org.junit.Assert.assertEquals;

import cardivision.CarDivisionParser;

import com.sysazo.components.routesearch.search.NTCarSection;
import com.sysazo.consts.cartype.BaseCarDivision;
import com.sysazo.contents.data.internal.route.RouteSearchParameter;
import com.sysazo.contents.data.internal.route.point.RoutePointCreator;
import com.sysazo.map.MapContext;
import com.sysazo.map.MapHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The car section of a route search: trucks search wide roads first, other cars do not.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteSectionUtilTest {

    @Test
    public void trucksSearchWideRoadsFirstAndStandardCarsDoNot() {
        // The map context serves both as the builder's context and as the argument
        // createRouteSection needs.
        MapContext map = MapHost.start();

        assertEquals(NTCarSection.WidePriority.STANDARD, section(map, BaseCarDivision.LARGE).getWidePriority());
        assertEquals(NTCarSection.WidePriority.NONE, section(map, BaseCarDivision.STANDARD).getWidePriority());
    }

    /**
     * Only the division changes between calls, so any difference in wide priority comes from the
     * car-type parameter alone.
     */
    private static NTCarSection section(MapContext map, BaseCarDivision division) {
        RouteSearchParameter parameter = new RouteSearchParameter.Builder(map.getMapActivity())
                .setStartRoutePoint(RoutePointCreator.create("Start", 128_000_000, 503_000_000))
                .setGoalRoutePoint(RoutePointCreator.create("Goal", 128_100_000, 503_100_000))
                .setCarTypeParameter(CarDivisionParser.getCarTypeParameter(map.getMapActivity(), division))
                .build(map);
        return RouteSectionUtil.createRouteSection(map, parameter);
    }
}
