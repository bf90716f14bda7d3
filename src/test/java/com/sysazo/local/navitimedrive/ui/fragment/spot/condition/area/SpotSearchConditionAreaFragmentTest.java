/*
 * The first test opens a gas condition page as the caller, then the area condition page for a word
 * search with a callback naming that caller, and picks the current-location row. The second test
 * opens the page for a category around a spot and recreates the activity. The main looper is idled
 * after each step so that fragment transactions have run before the contents frame is read.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.condition.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.consts.Prefecture;
import com.sysazo.contents.data.internal.spot.ConditionAreaData;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;
import com.sysazo.local.navitimedrive.ui.fragment.spot.condition.ConditionCallback;
import com.sysazo.local.navitimedrive.ui.fragment.spot.condition.SpotSearchConditionManager;
import com.sysazo.local.navitimedrive.ui.fragment.spot.special.gas.condition.SpotSearchGasConditionFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.special.gas.condition.SpotSearchGasConditionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import start.Device;

/**
 * The area condition page of a word search, opened over the map: it offers the current location
 * and then every prefecture; choosing the current location hands that back under the caller's key
 * and returns to the caller's page.
 */
@RunWith(RobolectricTestRunner.class)
public class SpotSearchConditionAreaFragmentTest {

    @Test
    public void theCurrentLocationIsHandedBackToTheCallersPage() {
        MapActivity map = MapPages.startMap();
        // The gas condition page serves only as a page to return to, the caller.
        map.getSpotActionHandler().showSearchConditionCategoryGas(new ConditionCallback("gas", "none"),
                new SpotSearchGasConditionInfo("Gas"), false);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment caller = map.getSupportFragmentManager().findFragmentById(R.id.contents_frame);

        // The callback pairs the key "area_key" with the caller fragment, and the chosen area is
        // stored under that key.
        map.getSpotActionHandler().showSearchConditionAreaForWord(new ConditionCallback("area_key", caller), null, "ramen");
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = map.getSupportFragmentManager().findFragmentById(R.id.contents_frame);
        assertTrue(page instanceof SpotSearchConditionAreaFragment);

        RecyclerView list = page.requireView().findViewById(R.id.spot_search_condition_area_recycler);
        // One current-location row ahead of one row per Prefecture value.
        assertEquals(1 + Prefecture.values().length, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder current = list.findViewHolderForAdapterPosition(0);
        assertEquals(map.getString(R.string.spot_search_condition_area_current),
                ((TextView) current.itemView.findViewById(R.id.recycler_list_item_name)).getText().toString());
        current.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The choice is read by its key from SpotSearchConditionManager, not from the page.
        ConditionAreaData chosen = SpotSearchConditionManager.getArea("area_key");
        assertTrue(chosen.isCurrent());
        // The very same caller instance is back in the contents frame.
        assertSame(caller, map.getSupportFragmentManager().findFragmentById(R.id.contents_frame));
        assertTrue(caller instanceof SpotSearchGasConditionFragment);
    }

    /** Opened for a category around a spot, the page keeps the spot's row when the screen is made again. */
    @Test
    public void theAroundSpotRowIsKeptWhenTheScreenIsMadeAgain() {
        // Built by hand instead of through MapPages so the ActivityController stays available for
        // recreate; Device.setUp is called with the application first.
        Device.setUp(RuntimeEnvironment.getApplication());
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Passes the string "none" where the word search passed the caller fragment, together with
        // a category code.
        controller.get().getSpotActionHandler().showSearchConditionAreaForCategoryAroundSpot(
                new ConditionCallback("area_key", "none"), null, "0502");
        shadowOf(Looper.getMainLooper()).idle();

        // Destroys and rebuilds the activity, so the page must come back from its saved state.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = controller.get().getSupportFragmentManager().findFragmentById(R.id.contents_frame);
        assertTrue(page instanceof SpotSearchConditionAreaFragment);
        RecyclerView list = page.requireView().findViewById(R.id.spot_search_condition_area_recycler);
        // One more row than in the word search: the around-spot row alongside the current location
        // and the prefectures.
        assertEquals(2 + Prefecture.values().length, list.getAdapter().getItemCount());
    }
}
