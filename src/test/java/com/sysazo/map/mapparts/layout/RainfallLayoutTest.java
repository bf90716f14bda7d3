package com.sysazo.map.mapparts.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.MapContext;
import com.sysazo.map.MapDataType.MapMode;
import com.sysazo.map.MapHost;
import com.sysazo.map.manager.MapPartsManager.MapPartsType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rainfall parts' close button takes the map back from the rain radar to the saved map mode and its
 * usual parts.
 */
@RunWith(RobolectricTestRunner.class)
public class RainfallLayoutTest {

    @Test
    public void closeButtonGoesBackToTheSavedMode() {
        MapContext map = MapHost.start();
        map.getMapStateController().changeMapMode(MapMode.RAINFALL);
        MapHost.idle();
        assertEquals(MapPartsType.RAINFALL, map.getMapPartsManager().getMapPartsType());

        assertTrue(map.getActivity().findViewById(R.id.map_rainfall_mode_finish).performClick());
        MapHost.idle();
        assertFalse(map.getRainfallManager().getRainfallHandler().isRainfallMode());
        assertEquals(MapMode.NORMAL, map.getMapStateController().getCurrentMapMode());
        assertEquals(MapPartsType.DEFAULT, map.getMapPartsManager().getMapPartsType());
    }
}
