/*
 * Runs the user data page through the real map activity as a guest. Two history rows are stored
 * more than a second apart. A tap on the home-setting button must not open the home editor. The
 * page is then brought back and the spot history opened. The test waits until the history list
 * shows both rows, checks that the newer row comes first, and taps one row's check mark. The
 * adapter beneath the list's header wrapper must then report exactly that row as checked.
 */
package com.sysazo.local.navitimedrive.ui.fragment.userdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;
import com.sysazo.local.navitimedrive.ui.fragment.userdata.edit.history.SpotHistoryEditListFragment;
import com.sysazo.local.navitimedrive.ui.fragment.userdata.edit.myarea.MyHomeEditMapFragment;
import com.sysazo.local.navitimedrive.ui.widget.ImageCheckListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The user data page, opened over the map: the spot history opens for anyone, while setting the
 * home is for members only and stays closed to a guest. The history lists the visited spots, newest
 * first, and a row's check mark selects it for deletion.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDataManageFragmentTest {

    @Test
    public void historyOpensForAGuestButTheHomeSettingDoesNot() throws Exception {
        MapActivity map = MapPages.startMap();
        UserDataDBAccessor db = UserDataDBAccessor.getInstance(map);
        db.insertHistory("Old Cafe", 500000000, 128000000, null, null, null, null, null, null, null);
        // Keeps the two inserts more than a second apart so their visit times differ and the
        // newest-first order below has a single expected answer.
        Thread.sleep(1100);
        db.insertHistory("New Park", 500000100, 128000100, null, null, null, null, null, null, null);

        map.getUserDataActionHandler().showUserDataManageTop(false);
        Fragment page = MapPages.currentPage(map);
        assertTrue(page instanceof UserDataManageFragment);

        page.requireView().findViewById(R.id.user_data_manage_edit_home).performClick();
        // Only the home editor is ruled out here; the test does not care what else the tap shows
        // to a guest.
        assertFalse(MapPages.currentPage(map) instanceof MyHomeEditMapFragment);

        // Goes back to the user data page by its class name so the spot history button can be
        // tapped from a known page.
        map.getActionHandler().backPage(UserDataManageFragment.class.getName());
        page = MapPages.currentPage(map);
        assertTrue(page instanceof UserDataManageFragment);
        page.requireView().findViewById(R.id.user_data_manage_spot_history).performClick();
        Fragment history = MapPages.currentPage(map);
        assertTrue(history instanceof SpotHistoryEditListFragment);
        ListView list = history.requireView().findViewById(R.id.spot_history_list_view);
        // The rows are filled after the page opens, so reading children before two exist would
        // find an empty or partial list.
        MapPages.waitFor(() -> list.getChildCount() >= 2);

        assertEquals("New Park", ((TextView) list.getChildAt(0).findViewById(R.id.my_spot_list_item_name)).getText().toString());
        assertEquals("Old Cafe", ((TextView) list.getChildAt(1).findViewById(R.id.my_spot_list_item_name)).getText().toString());

        // The image1 view is the row's check mark; position 1 is "Old Cafe", the older spot.
        list.getChildAt(1).findViewById(R.id.image1).performClick();
        // The list's adapter is a HeaderViewListAdapter, so the checks are read from the
        // ImageCheckListAdapter it wraps.
        ImageCheckListAdapter<?> adapter = (ImageCheckListAdapter<?>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(1, adapter.getCheckedCount());
        // Index 1 of the checked array follows list position 1, so only the tapped older spot is
        // checked.
        assertTrue(adapter.getCheckedArray()[1].isChecked);
    }
}
