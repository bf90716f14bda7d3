/*
 * Drives the map activity under Robolectric from a free-word spot search to the spot's detail and
 * on to the weather page, checking the weather that arrives over HTTP. It also checks the weather
 * URL builder on its own. Each test runs between ApiServer.start and ApiServer.stop, so the search
 * and weather requests get answers. Views filled by background reads are polled with
 * MapPages.waitFor before any assertion reads them.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.weather;

import static com.sysazo.local.navitimedrive.ui.fragment.PageViews.click;
import static com.sysazo.local.navitimedrive.ui.fragment.PageViews.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysazo.contents.url.builder.WeatherUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.SpotDetailFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;

/**
 * A searched spot's detail shows the weather there, and its weather opens the weather page with the day by the hour
 * and the week by the day, answered by the web API stand-in. A weather URL without a forecast kind leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class SpotWeatherJobsTest {

    /**
     * Runs before each test, because the first test's spot search and weather reads go to this
     * server.
     */
    @Before
    public void startServer() throws Exception {
        ApiServer.start();
    }

    /**
     * JUnit runs this after every test, including failed ones, so the next test's start does not
     * meet a server that is still running.
     */
    @After
    public void stopServer() {
        ApiServer.stop();
    }

    /**
     * Returns "" instead of throwing when the id is not in the tree, so waitFor conditions can
     * poll before the view exists. The cast assumes the id belongs to a TextView.
     */
    private static String text(View root, int id) {
        View view = root.findViewById(id);
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    @Test
    public void aSpotsDetailShowsItsWeatherWhichOpensTheWeatherPage() throws Exception {
        MapActivity map = MapPages.startMap();
        map.getSpotActionHandler().showFreewordSearchResult("スカイツリー", null, null, null);
        // Search results load asynchronously, so this polls the current page until the result's
        // name appears before clicking it.
        MapPages.waitFor(() -> findText(MapPages.currentPage(map).requireView(), "東京スカイツリー") != null);
        click(MapPages.currentPage(map).requireView(), "東京スカイツリー");
        assertTrue(MapPages.currentPage(map) instanceof SpotDetailFragment);
        View detail = MapPages.currentPage(map).requireView();
        // The header's weather reading arrives after the detail page is shown, so this waits until
        // the temperature text is filled.
        MapPages.waitFor(() -> !text(detail, R.id.spot_detail_header_weather_temperature).isEmpty());
        // One or more digits followed by ℃, so a reading such as 23℃ passes.
        assertTrue(text(detail, R.id.spot_detail_header_weather_temperature).matches("\\d+℃"));

        detail.findViewById(R.id.spot_detail_header_weather).performClick();
        // Checked right after the click with no wait, so the page switch must happen inside
        // performClick.
        assertTrue(MapPages.currentPage(map) instanceof WeatherFragment);
        View weather = MapPages.currentPage(map).requireView();
        ViewGroup week = weather.findViewById(R.id.spot_weather_layout_weekly_body);
        // The weekly rows are added once the forecast arrives, so this waits until there is at
        // least one row.
        MapPages.waitFor(() -> week.getChildCount() > 0);
        assertEquals(7, week.getChildCount());
        assertTrue(text(week.getChildAt(0), R.id.spot_weather_weekly_hight_temp).matches("\\d+"));
        // The hourly body is read without its own wait, so it must be filled by the time the
        // weekly rows are.
        assertEquals(24, ((ViewGroup) weather.findViewById(R.id.spot_weather_layout_daily_body)).getChildCount());
    }

    @Test
    public void aWeatherUrlWithoutAForecastKindLeavesItOut() {
        // The coordinate pair 1, 2 is expected in the query as 1,2 with the comma percent-encoded
        // (%2C). A null forecast must drop the parameter entirely, not send it empty.
        String url = new WeatherUrlBuilder(RuntimeEnvironment.getApplication()).setCoordinate(1, 2).setForecast(null).build();
        assertTrue(url.contains("coord=1%2C2"));
        assertFalse(url.contains("forecast="));
    }
}
