package com.sysazo.map.helper;

import static org.junit.Assert.assertEquals;

import com.sysazo.map.MapContext;
import com.sysazo.map.MapDataType.MapMode;
import com.sysazo.map.MapHost;
import com.sysazo.map.setting.MapSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A map mode picked in the settings is kept for the next start, but a weather mode is only shown: the map
 * reports it while it is up, and the saved mode stays the last plain one.
 */
@RunWith(RobolectricTestRunner.class)
public class MapSettingsHelperTest {

    @Test
    public void weatherModesAreShownButNotSaved() {
        MapContext map = MapHost.start();
        MapSettingsHelper settings = MapSettingsHelper.find(map.getActivity());
        MapSetting saved = MapSetting.getInstance(map);

        settings.setMapMode(MapMode.SATELLITE);
        assertEquals(MapMode.SATELLITE, settings.getMapMode());
        assertEquals(MapMode.SATELLITE, saved.getMapMode());

        settings.setMapMode(MapMode.RAINFALL);
        MapHost.idle();
        assertEquals(MapMode.RAINFALL, settings.getMapMode());
        assertEquals(MapMode.SATELLITE, saved.getMapMode());

        settings.setMapMode(MapMode.NORMAL);
        MapHost.idle();
        assertEquals(MapMode.NORMAL, settings.getMapMode());
        assertEquals(MapMode.NORMAL, saved.getMapMode());
    }
}
