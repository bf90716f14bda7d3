package com.sysazo.local.navitimedrive.ui.fragment.cartype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The car maker list, opened over the map: a failed fetch shows the error with a retry; the
 * retried list shows the makers, and a maker opens its models.
 */
@RunWith(RobolectricTestRunner.class)
public class CarTypeMakerListFragmentTest {

    private HttpServer server;

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void aFailedFetchIsRetriedAndAMakerOpensItsModels() throws Exception {
        AtomicBoolean up = new AtomicBoolean(false);
        server = MapPages.serve(uri -> up.get() && uri.contains("mycar/maker")
                ? "{\"items\":[{\"makerName\":\"Maker A\",\"makerId\":\"1\"},{\"makerName\":\"Maker B\",\"makerId\":\"2\"}]}" : null);
        MapActivity map = MapPages.startMap();
        map.getCarTypeActionHandler().showCarTypeMakerList(null);
        Fragment page = MapPages.currentPage(map);
        assertTrue(page instanceof CarTypeMakerListFragment);
        View error = page.requireView().findViewById(R.id.fragment_car_type_result_error);
        RecyclerView list = page.requireView().findViewById(R.id.fragment_car_type_result_recycler);
        MapPages.waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, error.getVisibility());

        up.set(true);
        error.findViewById(R.id.widget_loading_layout_retry_button).performClick();
        MapPages.waitFor(() -> list.getVisibility() == View.VISIBLE && list.findViewHolderForAdapterPosition(1) != null);
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertEquals("Maker B", ((TextView) second.itemView.findViewById(R.id.recycler_list_item_name)).getText().toString());

        second.itemView.performClick();
        assertTrue(MapPages.currentPage(map) instanceof CarTypeCarSummaryListFragment);
    }
}
