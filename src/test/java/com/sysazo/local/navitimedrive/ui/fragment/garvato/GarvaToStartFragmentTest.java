package com.sysazo.local.navitimedrive.ui.fragment.garvato;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The group drive start page, opened over the map: anyone may join a group, while creating one is
 * for members only and stays closed to a guest.
 */
@RunWith(RobolectricTestRunner.class)
public class GarvaToStartFragmentTest {

    @Test
    public void aGuestMayJoinButNotCreateAGroup() {
        MapActivity map = MapPages.startMap();
        map.getGarvaToActionHandler().showGarvaToStartPage(false);
        Fragment start = MapPages.currentPage(map);
        assertTrue(start instanceof GarvaToStartFragment);

        start.requireView().findViewById(R.id.group_drive_start_create_button).performClick();
        assertFalse(MapPages.currentPage(map) instanceof GroupEditFragment);

        map.getActionHandler().backPage(GarvaToStartFragment.class.getName());
        start = MapPages.currentPage(map);
        assertTrue(start instanceof GarvaToStartFragment);
        start.requireView().findViewById(R.id.group_drive_start_join_button).performClick();
        assertTrue(MapPages.currentPage(map) instanceof GroupEditFragment);
    }
}
