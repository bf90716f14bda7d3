/*
 * Builds a MySpotListAdapter over two ContentValues rows and shows it in a plain Robolectric
 * activity. Idling the main looper lays the list out. The test then checks the row texts, the
 * hidden address and action button, and what a tap on a check mark does. That tap must change both
 * the adapter's checked array and what the list's item-click listener receives. It ends by
 * checking rows by id through setCheckedbyIds.
 */
package com.sysazo.local.navitimedrive.ui.fragment.userdata.edit.myspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sysazo.contents.db.userdata.UserDataDBConsts;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.widget.ImageCheckListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The my-spot edit list: one checkable row per spot with its name and address; tapping a row's
 * check mark checks it and is reported with the check mark's id, so the list tells it from a tap
 * on the row itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MySpotListAdapterTest {

    /**
     * Keys each value by the database field name the adapter reads; passing null stores a null
     * address, which the second spot uses.
     */
    private static ContentValues spot(String id, String name, String address) {
        ContentValues values = new ContentValues();
        values.put(UserDataDBConsts.Fields.ID.getName(), id);
        values.put(UserDataDBConsts.Fields.NAME.getName(), name);
        values.put(UserDataDBConsts.Fields.ADDRESS.getName(), address);
        return values;
    }

    @Test
    public void rowsShowTheSpotsAndTheirCheckMarksCheckThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        MySpotListAdapter adapter = new MySpotListAdapter(activity,
                new ArrayList<>(Arrays.asList(spot("7", "Home", "Tokyo"), spot("8", "Park", null))), 0);
        List<Long> clickIds = new ArrayList<>();
        // Keeps only the id argument of each item click, so the assertion below can tell a
        // check-mark tap (reported with the check mark's view id) from a row tap.
        list.setOnItemClickListener((parent, view, position, id) -> clickIds.add(id));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // The ListView creates its children on a layout pass; idling the main looper runs it, so
        // getChildAt returns real rows.
        shadowOf(Looper.getMainLooper()).idle();

        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        assertEquals("Home", ((TextView) first.findViewById(R.id.my_spot_list_item_name)).getText().toString());
        assertEquals("Tokyo", ((TextView) first.findViewById(R.id.my_spot_list_item_address)).getText().toString());
        // The second spot has a null address, so its address view is GONE rather than shown empty.
        assertEquals(View.GONE, second.findViewById(R.id.my_spot_list_item_address).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.action_button).getVisibility());

        second.findViewById(R.id.image1).performClick();
        // Runs whatever the click posted before the checked state and the click ids are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adapter.getCheckedCount());
        assertTrue(adapter.getCheckedArray()[1].isChecked);
        assertEquals("8", adapter.getCheckedArray()[1].id);
        // Exactly one item click arrived, and its id is the check mark's view id, not the spot's
        // "8".
        assertEquals(List.of((long) R.id.checke_image_id), clickIds);
        assertTrue(((ImageCheckListItem) second).isChecked());

        // Still one checked with position 0 ("7") checked, so the call replaced the earlier check
        // of "8" rather than adding to it.
        adapter.setCheckedbyIds(List.of("7"));
        assertEquals(1, adapter.getCheckedCount());
        assertTrue(adapter.getCheckedArray()[0].isChecked);
    }
}
