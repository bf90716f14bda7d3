/*
 * Starts the map screen through MapHost, drives it only through the MapStateController and reads
 * the outcome from the managers that MapContext exposes: the parts type from the parts manager,
 * each weather mode from its handler, and the parent of the intersection mini map view. Each state
 * change is followed by MapHost.idle before the asserts run. In the second test's last pause and
 * resume, idle is called only once, after the resume.
 */
package com.sysazo.map.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.sysazo.libra.core.handler.LibraNavigationHandler;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.MapContext;
import com.sysazo.map.MapDataType;
import com.sysazo.map.MapHost;
import com.sysazo.map.manager.MapPartsManager.MapPartsType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The map screen's states as the map fragment starts them: tracking with the default parts, weather modes
 * that take over the parts and end the previous weather mode, and navigation that pauses, resumes with its
 * last layout (but a route simulation never with the simple layout) and ends in tracking; the intersection
 * mini map is put into the navigation layout and taken out again when the layout goes.
 */
@RunWith(RobolectricTestRunner.class)
public class MapStatesTest {

    /**
     * Each weather mode switch is checked to end the mode before it; NORMAL at the end brings back
     * the default parts.
     */
    @Test
    public void trackingShowsDefaultPartsAndEachWeatherModeTakesThemOver() {
        MapContext map = MapHost.start();
        MapStateController states = map.getMapStateController();
        assertFalse(states.isDuringNavigation());
        assertEquals(MapPartsType.DEFAULT, map.getMapPartsManager().getMapPartsType());

        states.changeMapMode(MapDataType.MapMode.RAINFALL);
        MapHost.idle();
        assertTrue(map.getRainfallManager().getRainfallHandler().isRainfallMode());
        assertEquals(MapPartsType.RAINFALL, map.getMapPartsManager().getMapPartsType());

        states.changeMapMode(MapDataType.MapMode.TYPHOON);
        MapHost.idle();
        // Going straight from rainfall to typhoon turns rainfall off; no NORMAL step is needed in
        // between.
        assertFalse(map.getRainfallManager().getRainfallHandler().isRainfallMode());
        assertTrue(map.getTyphoonManager().getTyphoonHandler().isShowTyphoonMode());
        assertEquals(MapPartsType.TYPHOON, map.getMapPartsManager().getMapPartsType());

        states.changeMapMode(MapDataType.MapMode.SNOW_COVER);
        MapHost.idle();
        assertFalse(map.getTyphoonManager().getTyphoonHandler().isShowTyphoonMode());
        assertEquals(MapPartsType.SNOW_COVER, map.getMapPartsManager().getMapPartsType());

        states.changeMapMode(MapDataType.MapMode.NORMAL);
        MapHost.idle();
        // NORMAL ends snow cover as well and restores the DEFAULT parts.
        assertFalse(map.getSnowCoverManager().getSnowCoverHandler().isSnowCoverMode());
        assertEquals(MapPartsType.DEFAULT, map.getMapPartsManager().getMapPartsType());
    }

    @Test
    public void navigationPausesResumesWithItsLayoutAndEndsInTracking() {
        MapContext map = MapHost.start();
        MapStateController states = map.getMapStateController();
        // The mini map view exists before navigation but has no parent until the navigation layout
        // takes it in.
        View miniMap = map.getIntersectionMapManager().getIntersectionMapView();
        assertNull(miniMap.getParent());

        states.changeState(MapStateType.NAVIGATION, null);
        MapHost.idle();
        assertTrue(states.isDuringNavigation());
        assertEquals(MapPartsType.MAP_MODE, map.getMapPartsManager().getMapPartsType());
        // The parent is identified by id: the mini map has to sit in the navi_intersection_map
        // container.
        assertEquals(R.id.navi_intersection_map, ((View) miniMap.getParent()).getId());
        // The layout chosen during navigation is the one that resume later brings back.
        states.changeMapPartsLayout(MapPartsType.SIMPLE_MODE);

        states.onPauseNavigation();
        MapHost.idle();
        assertTrue(states.isPauseNavigation());
        assertTrue(states.isDuringNavigation());
        // Paused navigation still counts as navigation, but it shows the default parts and takes
        // the mini map out of its container.
        assertEquals(MapPartsType.DEFAULT, map.getMapPartsManager().getMapPartsType());
        assertNull(miniMap.getParent());

        states.onResumeNavigation();
        MapHost.idle();
        assertFalse(states.isPauseNavigation());
        // Resume restores SIMPLE_MODE, the layout chosen before the pause, not the MAP_MODE that
        // navigation started with.
        assertEquals(MapPartsType.SIMPLE_MODE, map.getMapPartsManager().getMapPartsType());

        states.onPauseNavigation();
        // Route simulation is switched on while paused; resume then gives MAP_MODE even though
        // SIMPLE_MODE was the last layout chosen.
        map.getRouteSimulationManager().setRouteSimulation(true);
        states.onResumeNavigation();
        MapHost.idle();
        assertEquals(MapPartsType.MAP_MODE, map.getMapPartsManager().getMapPartsType());

        // A user stop ends navigation and returns the DEFAULT parts.
        states.onEndedNavigation(LibraNavigationHandler.EndNavigationReason.UserStop);
        MapHost.idle();
        assertFalse(states.isDuringNavigation());
        assertEquals(MapPartsType.DEFAULT, map.getMapPartsManager().getMapPartsType());
    }
}
