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

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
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
 * The car spec list of one model, opened over the map: the specs come from the contents server,
 * and the fuel filter narrows the list to the fuels ticked in its dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class CarTypeSpecListFragmentTest {

    private static final String SPECS = "{\"items\":["
            + "{\"carName\":\"A\",\"fuel\":\"Gasoline\",\"engineCc\":1500,\"startYearMonth\":201904},"
            + "{\"carName\":\"B\",\"fuel\":\"Hybrid\",\"engineCc\":1800,\"startYearMonth\":201904},"
            + "{\"carName\":\"C\",\"fuel\":\"Gasoline\",\"engineCc\":1800,\"startYearMonth\":201904}]}";

    private HttpServer server;

    @Before
    public void serveSpecs() throws Exception {
        server = MapPages.serve(uri -> uri.contains("mycar/spec/get") && uri.contains("carNameId=X1") ? SPECS : null);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void theFetchedSpecsAreListedAndFilteredByFuel() throws Exception {
        MapActivity map = MapPages.startMap();
        Gson gson = new Gson();
        map.getCarTypeActionHandler().showCarTypeSpecList(gson.fromJson("{\"carName\":\"Model\",\"carNameId\":\"X1\"}", CarSummary.class),
                gson.fromJson("{\"makerName\":\"Maker\",\"makerId\":\"M1\"}", CarMaker.class));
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
        alert.getListView().performItemClick(alert.getListView().getChildAt(1), 1, 1);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The Hybrid spec and the footer row.
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
