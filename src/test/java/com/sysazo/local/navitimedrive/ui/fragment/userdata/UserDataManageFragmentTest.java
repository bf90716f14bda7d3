package com.sysazo.local.navitimedrive.ui.fragment.userdata;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;
import com.sysazo.local.navitimedrive.ui.fragment.userdata.edit.history.SpotHistoryEditListFragment;
import com.sysazo.local.navitimedrive.ui.fragment.userdata.edit.myarea.MyHomeEditMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The user data page, opened over the map: the spot history opens for anyone, while setting the
 * home is for members only and stays closed to a guest.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDataManageFragmentTest {

    @Test
    public void historyOpensForAGuestButTheHomeSettingDoesNot() {
        MapActivity map = MapPages.startMap();
        map.getUserDataActionHandler().showUserDataManageTop(false);
        Fragment page = MapPages.currentPage(map);
        assertTrue(page instanceof UserDataManageFragment);

        page.requireView().findViewById(R.id.user_data_manage_edit_home).performClick();
        assertFalse(MapPages.currentPage(map) instanceof MyHomeEditMapFragment);

        map.getActionHandler().backPage(UserDataManageFragment.class.getName());
        page = MapPages.currentPage(map);
        assertTrue(page instanceof UserDataManageFragment);
        page.requireView().findViewById(R.id.user_data_manage_spot_history).performClick();
        assertTrue(MapPages.currentPage(map) instanceof SpotHistoryEditListFragment);
    }
}
