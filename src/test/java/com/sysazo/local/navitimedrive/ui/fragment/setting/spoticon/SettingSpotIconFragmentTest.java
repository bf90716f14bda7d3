/*
 * Opens the spot icon settings through the map activity's settings handler, finds the parking row
 * among the laid-out rows and taps it, expecting a second SettingSpotIconFragment on top.
 */
package com.sysazo.local.navitimedrive.ui.fragment.setting.spoticon;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The map spot icon settings, opened over the map: an icon with brands (parking) opens its own
 * page of brand settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingSpotIconFragmentTest {

    @Test
    public void anIconWithBrandsOpensItsBrandPage() throws Exception {
        MapActivity map = MapPages.startMap();
        map.getSettingActionHandler().showSettingSpotIcon();
        Fragment top = MapPages.currentPage(map);
        assertTrue(top instanceof SettingSpotIconFragment);
        RecyclerView list = top.requireView().findViewById(R.id.setting_spot_icon_list);
        // The rows appear only after the list is filled, so the scan below waits for the first
        // child.
        MapPages.waitFor(() -> list.getChildCount() > 0);
        String parking = map.getString(R.string.setting_spot_icon_parking);
        View row = null;
        // Only laid-out children are scanned. Rows without a name view are skipped, and the last
        // row matching the parking label wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.setting_spot_icon_item_name);
            if (name != null && parking.contentEquals(name.getText())) {
                row = list.getChildAt(i);
            }
        }
        assertNotNull(row);

        row.findViewById(R.id.setting_spot_icon_item_click_parent).performClick();
        Fragment brands = MapPages.currentPage(map);
        assertTrue(brands instanceof SettingSpotIconFragment);
        // The brand page is a new instance of the same fragment class, not the top page reused.
        assertNotSame(top, brands);
    }
}
