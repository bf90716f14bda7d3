/*
 * Tests CarSpecFilter on the car spec list layout, inflated inside a plain AppCompatActivity
 * rather than a running spec page. setUp builds a new activity, root and filter before each test.
 * The filter's listener only records each onClickFilter and onChangeFilter call, so the tests
 * check what the filter reports and never need a real dialog result. Filters are fed CarInfo
 * parsed by Gson from inline JSON. The engine filtering of the list itself is checked through
 * CarSpecListAdapter.
 */
package com.sysazo.local.navitimedrive.ui.fragment.cartype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.sysazo.contents.data.gson.cartype.CarInfo;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.general.ListDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The car spec list's filter bar: one button per spec that has at least two values, a tap offers
 * that spec's values, and the engine values narrow the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CarSpecFilterTest {

    /**
     * Worked example of the button rule: the non-blank fuels are Gasoline and Hybrid, which gives
     * two values. The non-zero engines are 1500 and 1800, since the repeated 1800 counts once,
     * which also gives two. All four share one start month, which gives one value, so only the
     * year button stays hidden.
     */
    private static final String ITEMS = "{\"items\":["
            + "{\"fuel\":\"Gasoline\",\"engineCc\":1500,\"startYearMonth\":201904},"
            + "{\"fuel\":\"Hybrid\",\"engineCc\":1800,\"startYearMonth\":201904},"
            + "{\"fuel\":\"\",\"engineCc\":0,\"startYearMonth\":201904},"
            + "{\"fuel\":\"Gasoline\",\"engineCc\":1800,\"startYearMonth\":201904}]}";

    private AppCompatActivity activity;
    private View root;
    /**
     * Each entry is {values, code, selected} from one onClickFilter call, kept in tap order;
     * changes holds {fuel, engine, year} from each onChangeFilter call.
     */
    private final List<Object[]> clicks = new ArrayList<>();
    private final List<Object[]> changes = new ArrayList<>();
    private CarSpecFilter filter;

    @Before
    public void setUp() {
        // The theme is set on the activity before setup runs its onCreate, so the activity and the
        // layout inflated from it later use that theme.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
        // The FrameLayout parent only resolves the layout params; with attachToRoot false the
        // layout stays detached, and the filter finds its buttons inside this root.
        root = LayoutInflater.from(activity).inflate(R.layout.fragment_car_type_spec_list_layout,
                new FrameLayout(activity), false);
        filter = new CarSpecFilter(root, new CarSpecFilterListener() {
            @Override
            public void onClickFilter(List<String> values, int code, List<String> selected) {
                clicks.add(new Object[] {values, code, selected});
            }

            @Override
            public void onChangeFilter(List<String> fuel, List<Integer> engine, List<String> year) {
                changes.add(new Object[] {fuel, engine, year});
            }
        });
    }

    private View view(int id) {
        return root.findViewById(id);
    }

    @Test
    public void specsWithTwoValuesGetAButtonAndTheTickedValuesFilterTheList() {
        CarInfo info = new Gson().fromJson(ITEMS, CarInfo.class);
        // updateFilter decides the visibility of each button from the items; the asserts below
        // follow the counts worked out at ITEMS.
        filter.updateFilter(info);

        // Blank fuels and a 0 cc engine are no choices; one year alone is nothing to choose.
        assertEquals(View.VISIBLE, view(R.id.fragment_car_type_spec_filter_fuel).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.fragment_car_type_spec_filter_engine).getVisibility());
        assertEquals(View.GONE, view(R.id.fragment_car_type_spec_filter_year).getVisibility());
        assertEquals(View.VISIBLE, filter.getFilterVisibility());

        // The fuel button is tapped first, so clicks.get(0) is the fuel report and clicks.get(1)
        // the engine one. Fuel reports code 100 and engine reports code 200. The selection is null
        // because nothing has been ticked yet.
        view(R.id.fragment_car_type_spec_filter_fuel).performClick();
        view(R.id.fragment_car_type_spec_filter_engine).performClick();
        assertEquals(Arrays.asList("Gasoline", "Hybrid"), clicks.get(0)[0]);
        assertEquals(100, clicks.get(0)[1]);
        assertNull(clicks.get(0)[2]);
        // Engine values get a "cc" suffix and are listed in ascending order. The repeated 1800
        // appears once and the 0 cc item is left out.
        assertEquals(Arrays.asList("1500cc", "1800cc"), clicks.get(1)[0]);
        assertEquals(200, clicks.get(1)[1]);

        // The fuel filter's dialog and list: MyCarTest.
        CarSpecListAdapter adapter = new CarSpecListAdapter(null);
        for (int i = 0; i < info.getItems().size(); i++) {
            // All four items go in, including the blank fuel and 0 cc one, so the count below
            // shows that only the engine value narrows the list.
            adapter.addItem(info.getItems().get(i));
        }
        // Two 1800 cc cars and the footer row.
        adapter.setFilter(activity, null, Arrays.asList(1800), null);
        assertEquals(3, adapter.getItemCount());
    }

    @Test
    public void aCancelledDialogKeepsTheSelectionAndABarWithoutButtonsStaysHidden() {
        filter.updateFilter(new Gson().fromJson(ITEMS, CarInfo.class));
        // A real multi-choice dialog with Gasoline ticked is shown, so onClickDialogFragment gets
        // a live dialog for the fuel code 100.
        BaseDialogFragment dialog = new ListDialogFragment.MultiChoiceBuilder(
                new ArrayList<>(Arrays.asList("Gasoline", "Hybrid")), new boolean[] {true, false}).create();
        dialog.showNow(activity.getSupportFragmentManager(), "filter");
        // A cancel result must not report a change, so the recorded changes stay empty.
        filter.onClickDialogFragment(dialog, 100, Activity.RESULT_CANCELED);
        assertEquals(0, changes.size());

        // With one item, every spec has at most one value, so no button shows. A request to make
        // the bar visible then still leaves it GONE.
        filter.updateFilter(new Gson().fromJson("{\"items\":[{\"fuel\":\"Gasoline\",\"engineCc\":1500}]}", CarInfo.class));
        filter.setFilterVisibility(View.VISIBLE);
        assertEquals(View.GONE, filter.getFilterVisibility());
    }

    @Test
    public void electricCarsOfferRatedPowerInsteadOfDisplacement() {
        // With electricCarFlag set, engineCc is shown as rated power in kW. The order is numeric:
        // a sort by text would put "100kW" before "70kW".
        filter.updateFilter(new Gson().fromJson("{\"items\":[{\"engineCc\":70,\"electricCarFlag\":true},"
                + "{\"engineCc\":100,\"electricCarFlag\":true}]}", CarInfo.class));
        view(R.id.fragment_car_type_spec_filter_engine).performClick();
        assertEquals(Arrays.asList("70kW", "100kW"), clicks.get(0)[0]);
    }
}
