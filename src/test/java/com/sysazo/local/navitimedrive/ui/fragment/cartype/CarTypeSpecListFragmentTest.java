package com.sysazo.local.navitimedrive.ui.fragment.cartype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import apiserver.ApiServer;

import com.sysazo.contents.data.gson.cartype.CarMaker;
import com.sysazo.contents.data.gson.cartype.CarSummary;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.dialog.general.ListDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The car spec list of one model, opened over the map: the specs come from the web API stand-in, and
 * the fuel filter narrows the list to the fuels ticked in its dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class CarTypeSpecListFragmentTest {

    @Before
    public void startServer() throws Exception {
        ApiServer.start();
    }

    @After
    public void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void theFetchedSpecsAreListedAndFilteredByFuel() throws Exception {
        MapActivity map = MapPages.startMap();
        map.getCarTypeActionHandler().showCarTypeSpecList(new CarSummary("Aria", "A", "1001"), new CarMaker(1, "Asahi Motors", "10"));
        Fragment page = MapPages.currentPage(map);
        assertTrue(page instanceof CarTypeSpecListFragment);
        View view = page.requireView();
        RecyclerView list = view.findViewById(R.id.fragment_car_type_spec_recycler);
        MapPages.waitFor(() -> list.getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, view.findViewById(R.id.fragment_car_type_spec_error).getVisibility());
        // Three specs and the footer row.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, view.findViewById(R.id.fragment_car_type_spec_filter).getVisibility());

        view.findViewById(R.id.fragment_car_type_spec_filter_fuel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListDialogFragment dialog = (ListDialogFragment) map.getSupportFragmentManager()
                .findFragmentByTag(ListDialogFragment.TAG_MULTI_CHOICE);
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        // The fuels in order: Electric, Gasoline, Hybrid.
        alert.getListView().performItemClick(alert.getListView().getChildAt(2), 2, 2);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The Hybrid spec and the footer row.
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
