package cardivision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sysazo.components.routesearch.search.NTCarRouteSearchParam;
import com.sysazo.consts.cartype.BaseCarDivision;
import com.sysazo.contents.data.internal.route.RouteSearchCarTypeParameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The car division of the route search: a stored key gives its division (unknown keys the
 * standard car), trucks always avoid unmaintained roads and prefer wide roads, and "my car"
 * without a registered car searches as a standard car.
 */
@RunWith(RobolectricTestRunner.class)
public class CarDivisionParserTest {

    @Test
    public void storedKeyGivesDivisionAndUnknownKeyTheStandardCar() {
        assertEquals(BaseCarDivision.MIDDLE, CarDivisionParser.parseCarDivision("MIDDLE"));
        assertEquals(BaseCarDivision.STANDARD, CarDivisionParser.parseCarDivision("TRACTOR"));
    }

    @Test
    public void trucksAlwaysAvoidUnmaintainedRoadsAndPreferWideRoads() {
        assertFalse(CarDivisionParser.isAvoidUnwarrantedRoadAvailable(null, BaseCarDivision.LARGE));
        assertTrue(CarDivisionParser.isWidePriorityCarDivision(null, BaseCarDivision.EXTRA_LARGE));
        assertTrue(CarDivisionParser.isAvoidUnwarrantedRoadAvailable(null, BaseCarDivision.LIGHT));
        assertFalse(CarDivisionParser.isWidePriorityCarDivision(null, BaseCarDivision.STANDARD));
    }

    @Test
    public void myCarWithoutRegisteredCarSearchesAsStandardCar() {
        RouteSearchCarTypeParameter parameter = CarDivisionParser.parseCarDivision(null, BaseCarDivision.USERS);
        assertEquals(NTCarRouteSearchParam.TollSegment.STANDARD, parameter.getChargeDivision());
    }
}
