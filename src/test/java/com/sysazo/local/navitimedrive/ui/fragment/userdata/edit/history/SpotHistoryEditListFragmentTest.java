package com.sysazo.local.navitimedrive.ui.fragment.userdata.edit.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;
import com.sysazo.local.navitimedrive.ui.widget.ImageCheckListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The spot history edit page, opened over the map: it lists the visited spots, newest first, and
 * a row's check mark selects it for deletion.
 */
@RunWith(RobolectricTestRunner.class)
public class SpotHistoryEditListFragmentTest {

    @Test
    public void visitedSpotsAreListedAndCheckable() throws Exception {
        MapActivity map = MapPages.startMap();
        UserDataDBAccessor db = UserDataDBAccessor.getInstance(map);
        db.insertHistory("Old Cafe", 500000000, 128000000, null, null, null, null, null, null, null);
        Thread.sleep(1100);
        db.insertHistory("New Park", 500000100, 128000100, null, null, null, null, null, null, null);

        map.getUserDataActionHandler().showSpotHistoryEdit();
        Fragment page = MapPages.currentPage(map);
        assertTrue(page instanceof SpotHistoryEditListFragment);
        ListView list = page.requireView().findViewById(R.id.spot_history_list_view);
        MapPages.waitFor(() -> list.getChildCount() == 2);

        assertEquals("New Park", ((TextView) list.getChildAt(0).findViewById(R.id.my_spot_list_item_name)).getText().toString());
        assertEquals("Old Cafe", ((TextView) list.getChildAt(1).findViewById(R.id.my_spot_list_item_name)).getText().toString());

        list.getChildAt(1).findViewById(R.id.image1).performClick();
        ImageCheckListAdapter<?> adapter = (ImageCheckListAdapter<?>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(1, adapter.getCheckedCount());
        assertTrue(adapter.getCheckedArray()[1].isChecked);
    }
}
