package com.sysazo.map.manager;

import static org.junit.Assert.assertEquals;

import com.sysazo.map.MapContext;
import com.sysazo.map.MapHost;
import com.sysazo.map.manager.MapPartsManager.MapPartsType;
import com.sysazo.map.state.MapStateController;
import com.sysazo.map.state.MapStateType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Navigation comes back to its last layout after a pause, except that a route simulation never comes back
 * to the simple layout.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteSimulationManagerTest {

    @Test
    public void simulationDoesNotRestoreTheSimpleLayout() {
        MapContext map = MapHost.start();
        MapStateController states = map.getMapStateController();
        states.changeState(MapStateType.NAVIGATION, null);
        MapHost.idle();
        states.changeMapPartsLayout(MapPartsType.SIMPLE_MODE);

        states.onPauseNavigation();
        states.onResumeNavigation();
        MapHost.idle();
        assertEquals(MapPartsType.SIMPLE_MODE, map.getMapPartsManager().getMapPartsType());

        states.onPauseNavigation();
        map.getRouteSimulationManager().setRouteSimulation(true);
        states.onResumeNavigation();
        MapHost.idle();
        assertEquals(MapPartsType.MAP_MODE, map.getMapPartsManager().getMapPartsType());
    }
}
