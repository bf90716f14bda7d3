package com.sysazo.local.navitimedrive.ui.fragment.spot.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.SpotDetailFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SpotWeatherJobsTest {

    @Before
    public void startServer() throws Exception {
        ApiServer.start();
    }

    @After
    public void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void aSearchedSpotsDetailShowsItsWeatherWhichOpensTheWeatherPage() throws Exception {
        MapActivity map = MapPages.startMap();
        map.getSpotActionHandler().showFreewordSearchResult("スカイツリー", null, null, null);
        MapPages.waitFor(() -> find(MapPages.currentPage(map).requireView(), "東京スカイツリー") != null);
        View item = find(MapPages.currentPage(map).requireView(), "東京スカイツリー");
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        Fragment detail = MapPages.currentPage(map);
        assertTrue(String.valueOf(detail), detail instanceof SpotDetailFragment);
        MapPages.waitFor(() -> !text(MapPages.currentPage(map).requireView(), R.id.spot_detail_header_weather_temperature).isEmpty());
        View view = MapPages.currentPage(map).requireView();
        assertTrue(text(view, R.id.spot_detail_header_weather_temperature), text(view, R.id.spot_detail_header_weather_temperature).endsWith("℃"));

        view.findViewById(R.id.spot_detail_header_weather).performClick();
        Fragment weather = MapPages.currentPage(map);
        assertTrue(String.valueOf(weather), weather instanceof WeatherFragment);
        MapPages.waitFor(() -> ((ViewGroup) weather.requireView().findViewById(R.id.spot_weather_layout_weekly_body)).getChildCount() > 0);
        ViewGroup week = weather.requireView().findViewById(R.id.spot_weather_layout_weekly_body);
        assertEquals(7, week.getChildCount());
        assertTrue(text(week.getChildAt(0), R.id.spot_weather_weekly_hight_temp).matches("\\d+"));
        assertEquals(24, ((ViewGroup) weather.requireView().findViewById(R.id.spot_weather_layout_daily_body)).getChildCount());
    }

    private static String text(View root, int id) {
        View view = root.findViewById(id);
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
