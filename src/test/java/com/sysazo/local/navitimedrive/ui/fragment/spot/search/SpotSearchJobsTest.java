package com.sysazo.local.navitimedrive.ui.fragment.spot.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;
import com.sysazo.local.navitimedrive.ui.fragment.spot.category.result.CategorySearchResultFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.SpotDetailFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.freeword.result.FreewordSearchResultFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.map.top.SpotSearchMapTopFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SpotSearchJobsTest {

    @Before
    public void startServer() throws Exception {
        ApiServer.start();
    }

    @After
    public void stopServer() {
        ApiServer.stop();
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void freeWordSearchFromTheMapHeaderFindsBothWords() throws Exception {
        MapActivity map = MapPages.startMap();
        map.findViewById(R.id.map_goal_search).performClick();
        Fragment top = MapPages.currentPage(map);
        assertTrue(String.valueOf(top), top instanceof SpotSearchMapTopFragment);
        SearchView box = find(top.requireView(), SearchView.class);

        box.setQuery("\u3000 ", true);
        assertEquals(map.getString(R.string.spot_freeword_search_empty_word_error), ShadowToast.getTextOfLatestToast());
        assertTrue(MapPages.currentPage(map) instanceof SpotSearchMapTopFragment);

        box.setQuery("東京 タワー", true);
        Fragment result = MapPages.currentPage(map);
        assertTrue(String.valueOf(result), result instanceof FreewordSearchResultFragment);
        MapPages.waitFor(() -> hasText(result.requireView(), "東京タワー"));
        assertTrue(hasText(result.requireView(), "東京タワー"));
    }

    /** Clicks the nearest view that listens for clicks around the text. */
    static void click(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no text " + text);
        }
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static View findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the category on the current page; where the category tree lists its kinds first, all of them. */
    private static void searchCategory(MapActivity map, int name) throws Exception {
        click(MapPages.currentPage(map).requireView(), map.getString(name));
        String all = map.getString(R.string.spot_category_search_list_all_select);
        MapPages.waitFor(() -> MapPages.currentPage(map) instanceof CategorySearchResultFragment
                || findText(MapPages.currentPage(map).requireView(), all) != null);
        if (!(MapPages.currentPage(map) instanceof CategorySearchResultFragment)) {
            click(MapPages.currentPage(map).requireView(), all);
        }
    }

    private static Fragment spotSearchMenu(MapActivity map, int id) {
        map.getSpotActionHandler().showTop(false);
        MapPages.currentPage(map).requireView().findViewById(id).performClick();
        return MapPages.currentPage(map);
    }

    @Test
    public void categorySearchListsTheSightsAroundHere() throws Exception {
        MapActivity map = MapPages.startMap();
        Fragment top = spotSearchMenu(map, R.id.spot_search_top_menu_category);
        searchCategory(map, R.string.category_trip);
        MapPages.waitFor(() -> hasText(MapPages.currentPage(map).requireView(), "東京タワー"));
        assertTrue(String.valueOf(MapPages.currentPage(map)), hasText(MapPages.currentPage(map).requireView(), "東京タワー"));
    }

    @Test
    public void gasStationsNearbyWithTheAveragePrices() throws Exception {
        MapActivity map = MapPages.startMap();
        Fragment top = spotSearchMenu(map, R.id.spot_search_top_menu_category);
        click(top.requireView(), map.getString(R.string.category_gasstation));
        MapPages.waitFor(() -> hasText(MapPages.currentPage(map).requireView(), "出光 銀座SS")
                && hasText(MapPages.currentPage(map).requireView(), "174.6"));
        assertTrue(hasText(MapPages.currentPage(map).requireView(), "出光 銀座SS"));
        assertTrue(hasText(MapPages.currentPage(map).requireView(), "174.6"));
    }

    @Test
    public void parkingNearby() throws Exception {
        MapActivity map = MapPages.startMap();
        Fragment top = spotSearchMenu(map, R.id.spot_search_top_menu_category);
        click(top.requireView(), map.getString(R.string.category_parking));
        MapPages.waitFor(() -> hasText(MapPages.currentPage(map).requireView(), "タイムズ八重洲"));
        assertTrue(String.valueOf(MapPages.currentPage(map)), hasText(MapPages.currentPage(map).requireView(), "タイムズ八重洲"));
    }

    @Test
    public void phoneSearchTypedOnTheKeypad() throws Exception {
        MapActivity map = MapPages.startMap();
        Fragment top = spotSearchMenu(map, R.id.spot_search_top_menu_tel);
        for (char digit : "0311110001".toCharArray()) {
            click(top.requireView(), String.valueOf(digit));
        }
        top.requireView().findViewById(R.id.tel_search_top_search_btn).performClick();
        MapPages.waitFor(() -> hasText(MapPages.currentPage(map).requireView(), "東京タワー"));
        assertTrue(String.valueOf(MapPages.currentPage(map)), hasText(MapPages.currentPage(map).requireView(), "東京タワー"));
    }

    @Test
    public void addressSearchByWord() throws Exception {
        MapActivity map = MapPages.startMap();
        Fragment top = spotSearchMenu(map, R.id.spot_search_top_menu_address);
        android.widget.EditText input = top.requireView().findViewById(R.id.address_search_input);
        input.setText("芝公園");
        input.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
        MapPages.waitFor(() -> findText(MapPages.currentPage(map).requireView(), "東京都港区芝公園四丁目") != null);
        click(MapPages.currentPage(map).requireView(), "東京都港区芝公園四丁目");
        MapPages.waitFor(() -> MapPages.currentPage(map) instanceof SpotDetailFragment);
        assertTrue(String.valueOf(MapPages.currentPage(map)), MapPages.currentPage(map) instanceof SpotDetailFragment);
        assertTrue(hasText(MapPages.currentPage(map).requireView(), "東京都港区芝公園四丁目"));
    }

    @Test
    public void aroundASpotFindsTheNearestGourmet() throws Exception {
        MapActivity map = MapPages.startMap();
        map.getSpotActionHandler().showFreewordSearchResult("東京タワー", null, null, null);
        MapPages.waitFor(() -> findText(MapPages.currentPage(map).requireView(), "東京タワー") != null);
        click(MapPages.currentPage(map).requireView(), "東京タワー");
        MapPages.currentPage(map).requireView().findViewById(R.id.spot_detail_header_action_around_search).performClick();
        searchCategory(map, R.string.category_gourmet);
        MapPages.waitFor(() -> hasText(MapPages.currentPage(map).requireView(), "築地すし 本店"));
        assertTrue(String.valueOf(MapPages.currentPage(map)), hasText(MapPages.currentPage(map).requireView(), "築地すし 本店"));
        assertTrue(!hasText(MapPages.currentPage(map).requireView(), "道頓堀たこ焼き"));
    }

    @Test
    public void theMapHeadersMicSearchesTheSpokenWord() throws Exception {
        MapActivity map = MapPages.startMap();
        map.findViewById(R.id.map_goal_search_mic).performClick();
        Intent speech = shadowOf(map).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());

        Intent spoken = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("通天閣", "つうてんかく")));
        shadowOf(map).receiveResult(speech, Activity.RESULT_OK, spoken);
        MapPages.waitFor(() -> hasText(MapPages.currentPage(map).requireView(), "大阪府大阪市浪速区恵美須東1-18-6"));
        assertTrue(MapPages.currentPage(map) instanceof FreewordSearchResultFragment);
        assertTrue(hasText(MapPages.currentPage(map).requireView(), "大阪府大阪市浪速区恵美須東1-18-6"));
    }
}
