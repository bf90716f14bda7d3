package com.sysazo.map.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.MapContext;
import com.sysazo.map.MapHost;
import com.sysazo.map.state.MapStateController;
import com.sysazo.map.state.MapStateType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The intersection mini map is put into the navigation map layout when navigation starts and taken out
 * again when the layout goes.
 */
@RunWith(RobolectricTestRunner.class)
public class IntersectionMapManagerTest {

    @Test
    public void miniMapJoinsTheNavigationLayoutAndLeavesWithIt() {
        MapContext map = MapHost.start();
        MapStateController states = map.getMapStateController();
        View miniMap = map.getIntersectionMapManager().getIntersectionMapView();
        assertNull(miniMap.getParent());

        states.changeState(MapStateType.NAVIGATION, null);
        MapHost.idle();
        assertEquals(R.id.navi_intersection_map, ((View) miniMap.getParent()).getId());

        states.onPauseNavigation();
        MapHost.idle();
        assertNull(miniMap.getParent());
    }
}
