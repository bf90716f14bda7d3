package com.sysazo.local.navitimedrive.ui.fragment.regulation.top;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;
import com.sysazo.local.navitimedrive.ui.fragment.regulation.top.dialog.RegulationIconDialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The regulation page, opened over the map: the regulations around the current location come from
 * the contents server, one row each, and a row opens its regulation types.
 */
@RunWith(RobolectricTestRunner.class)
public class RegulationTopFragmentTest {

    private HttpServer server;

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void regulationsAroundHereAreListedAndOpen() throws Exception {
        server = MapPages.serve(uri -> uri.contains("mocha/traffic/patrol/list")
                ? "{\"items\":[{\"hours\":\"9:00-12:00\",\"addresses\":[{\"name\":\"Shibuya\",\"code\":\"13113\"}],"
                        + "\"types\":[{\"code\":1}]}]}" : null);
        MapActivity map = MapPages.startMap();
        map.getTrafficActionHandler().showRegulationTop(false, false);
        Fragment page = MapPages.currentPage(map);
        assertTrue(page instanceof RegulationTopFragment);
        RecyclerView list = page.requireView().findViewById(R.id.regulation_top_list_view);
        MapPages.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1
                && list.findViewHolderForAdapterPosition(0) != null);

        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("9:00-12:00", ((TextView) row.itemView.findViewById(R.id.regulation_top_result_time)).getText().toString());
        row.itemView.performClick();
        MapPages.currentPage(map);
        assertTrue(map.getSupportFragmentManager().findFragmentByTag("RegulationIconDialogFragment") instanceof RegulationIconDialogFragment);
    }
}
