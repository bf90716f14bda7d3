package com.sysazo.local.navitimedrive.ui.fragment.spot.top;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;
import com.sysazo.local.navitimedrive.ui.fragment.spot.address.top.AddressSearchTopFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.tel.top.TelSearchTopFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The spot search page, opened over the map: its menu marks home and office as not registered
 * and opens the search by phone number and by address.
 */
@RunWith(RobolectricTestRunner.class)
public class SpotSearchTopFragmentTest {

    private static View menu(MapActivity map, int id) {
        Fragment page = MapPages.currentPage(map);
        assertTrue(page instanceof SpotSearchTopFragment);
        return page.requireView().findViewById(id);
    }

    @Test
    public void theMenuOpensTheSearchesByPhoneAndAddress() {
        MapActivity map = MapPages.startMap();
        map.getSpotActionHandler().showTop(false);
        assertEquals(View.VISIBLE, menu(map, R.id.spot_search_top_menu_home_unregistered).getVisibility());

        menu(map, R.id.spot_search_top_menu_tel).performClick();
        assertTrue(MapPages.currentPage(map) instanceof TelSearchTopFragment);

        map.getActionHandler().backPage();
        menu(map, R.id.spot_search_top_menu_address).performClick();
        assertTrue(MapPages.currentPage(map) instanceof AddressSearchTopFragment);
    }
}
