/*
 * Drives the gas station conditions page and the brands' loading dialog over a started map
 * activity, and checks the results through the shared SpotSearchConditionManager and the
 * activity's fragment manager. The first test opens the page with a callback key, taps rows,
 * presses search, then reads back what was stored under that key. The second clears the category
 * tree store's static instance by reflection after the map has started, then shows the loading
 * dialog.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.special.gas.condition;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.sysazo.consts.CategoryCode;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;
import com.sysazo.local.navitimedrive.ui.fragment.spot.condition.ConditionCallback;
import com.sysazo.local.navitimedrive.ui.fragment.spot.condition.SpotSearchConditionManager;
import com.sysazo.local.navitimedrive.ui.fragment.spot.special.gas.condition.dialog.CategoryListLoadingDialogFragment;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.category.CategoryTreeStore;

/**
 * The gas station conditions page, opened over the map: rows toggle 24 hours, self and full
 * service; "search" hands the ticked conditions back under the caller's key and closes the page,
 * leaving the caller's own conditions as they were.
 */
@RunWith(RobolectricTestRunner.class)
public class SpotSearchGasConditionFragmentTest {

    @Test
    public void tickedConditionsAreHandedBackOnSearch() {
        MapActivity map = MapPages.startMap();

        // The caller's own conditions object, checked at the end to be left without any enabled
        // condition.
        SpotSearchGasConditionInfo callers = new SpotSearchGasConditionInfo("Gas");
        map.getSpotActionHandler().showSearchConditionCategoryGas(new ConditionCallback("gas_key", "caller"), callers, false);
        // Runs the posted fragment transaction, so the page sits in contents_frame before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = map.getSupportFragmentManager().findFragmentById(R.id.contents_frame);
        assertTrue(page instanceof SpotSearchGasConditionFragment);
        View view = page.requireView();

        view.findViewById(R.id.spot_search_condition_gas_always_open).performClick();
        view.findViewById(R.id.spot_search_condition_gas_self_service).performClick();
        // Full service is tapped twice and ends unticked, which shows that each tap toggles the
        // row.
        view.findViewById(R.id.spot_search_condition_gas_full_service).performClick();
        view.findViewById(R.id.spot_search_condition_gas_full_service).performClick();
        // Each row ticks a checkbox inside it, which is read here by that checkbox's own id.
        assertTrue(((CheckBox) view.findViewById(R.id.spot_search_condition_special_item_cb_always)).isChecked());
        assertFalse(((CheckBox) view.findViewById(R.id.spot_search_condition_special_item_cb_full)).isChecked());

        view.findViewById(R.id.spot_search_condition_category_search_btn).performClick();
        // Lets the hand-back and the close, posted on the main looper, run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // Read under "gas_key", the key given in the ConditionCallback, not from the caller's
        // object.
        SpotSearchGasConditionInfo chosen = SpotSearchConditionManager.getGasConditionInfo("gas_key");
        assertTrue(chosen.isAlwaysOpen());
        assertTrue(chosen.isSelfService());
        assertFalse(chosen.isFullService());
        assertFalse(callers.containsEnableParams());
        // An empty contents_frame shows that the page was closed.
        assertNull(map.getSupportFragmentManager().findFragmentById(R.id.contents_frame));
    }

    /** Before the category tree has arrived (a fresh start: no store made yet), the brands' loading closes by itself. */
    @Test
    public void theBrandsLoadingClosesWithoutACategoryTree() throws Exception {
        MapActivity map = MapPages.startMap();
        Field store = CategoryTreeStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        // Nulling the static field makes the store look as if it was never made.
        store.set(null, null);
        CategoryListLoadingDialogFragment.newInstance(CategoryCode.Code.GASSTATION.getMainCode()).show(map);
        shadowOf(Looper.getMainLooper()).idle();
        // Waits, since the dialog may close only after its load has run, not at once.
        MapPages.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
