package com.sysazo.local.navitimedrive.ui.fragment.spot.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.RouteResultFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A spot's detail page, opened over the map: the header names the spot with its category, address
 * and phone number, its coach mark shows the first time only, and the quick-go button searches the
 * route to it.
 */
@RunWith(RobolectricTestRunner.class)
public class SpotDetailFragmentTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theSpotIsShownAndQuickGoSearchesTheRouteToIt() {
        MapActivity map = MapPages.startMap();
        Spot spot = new Gson().fromJson("{\"code\":\"00001-1\",\"name\":\"Tokyo Tower\",\"addressName\":\"Minato\","
                + "\"phone\":\"0312345678\",\"coord\":{\"lat\":128368800,\"lon\":503082000},"
                + "\"categories\":[{\"code\":\"0101\",\"name\":\"Tower\"}]}", Spot.class);
        map.getSpotActionHandler().showDetail(spot, SpotDetailDisplayMode.MAP, null);
        Fragment page = MapPages.currentPage(map);
        assertTrue(page instanceof SpotDetailFragment);
        View view = page.requireView();

        assertEquals("Tokyo Tower", text(view, R.id.spot_detail_header_spot_name));
        assertEquals("Tower", text(view, R.id.spot_detail_header_spot_category));
        assertEquals("Minato", text(view, R.id.spot_detail_header_address));
        assertEquals("0312345678", text(view, R.id.spot_detail_header_tel));

        Fragment coachMark = map.getSupportFragmentManager().findFragmentById(R.id.tutorial_frame);
        assertNotNull(coachMark);
        coachMark.requireView().findViewById(R.id.tutorial_close).performClick();
        MapPages.currentPage(map);
        assertNull(map.getSupportFragmentManager().findFragmentById(R.id.tutorial_frame));

        view.findViewById(R.id.spot_detail_search_btn).performClick();
        assertTrue(MapPages.currentPage(map) instanceof RouteResultFragment);

        map.getSpotActionHandler().showDetail(spot, SpotDetailDisplayMode.MAP, null);
        assertTrue(MapPages.currentPage(map) instanceof SpotDetailFragment);
        assertNull(map.getSupportFragmentManager().findFragmentById(R.id.tutorial_frame));
    }
}
