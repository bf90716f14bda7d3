package com.sysazo.local.navitimedrive.ui.fragment.spot.search;

import static com.sysazo.local.navitimedrive.ui.fragment.PageViews.click;
import static com.sysazo.local.navitimedrive.ui.fragment.PageViews.findText;
import static com.sysazo.local.navitimedrive.ui.fragment.PageViews.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;
import com.sysazo.local.navitimedrive.ui.fragment.PageViews;
import com.sysazo.local.navitimedrive.ui.fragment.spot.address.result.CityAddressSearchResultFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.category.result.CategorySearchResultFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.category.top.CategorySearchTopFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.SpotDetailFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.freeword.result.FreewordSearchResultFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.map.top.SpotSearchMapTopFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.special.gas.result.SpotSearchGasResultFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import app.category.CategoryTreeStore;
import start.Device;

/**
 * The spot searches, each from the map screen as the program opens it, answered by the web API stand-in: free word
 * (from the map's header and its mic), category, around a spot, address, phone, gas stations and parking, and the
 * conditions that change the gas station and parking lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SpotSearchJobsTest {

    @Before
    public void startServer() throws Exception {
        ApiServer.start();
    }

    @After
    public void stopServer() {
        ApiServer.stop();
    }

    private static View page(MapActivity map) {
        return MapPages.currentPage(map).requireView();
    }

    /** Waits until the current page shows the text, and tells whether it does. */
    private static boolean shows(MapActivity map, String text) throws InterruptedException {
        MapPages.waitFor(() -> hasText(page(map), text));
        return hasText(page(map), text);
    }

    /** Opens the spot search menu's item. */
    private static void spotSearchMenu(MapActivity map, int id) {
        map.getSpotActionHandler().showTop(false);
        page(map).findViewById(id).performClick();
        MapPages.currentPage(map);
    }

    /** Goes back to the category menu, as the back key does. */
    private static void backToCategories(MapActivity map) {
        for (int i = 0; i < 5 && !(MapPages.currentPage(map) instanceof CategorySearchTopFragment); i++) {
            map.onBackPressed();
        }
    }

    /** Taps the category; where the category tree lists its kinds first, all of them. */
    private static void searchCategory(MapActivity map, int name) throws InterruptedException {
        click(page(map), map.getString(name));
        String all = map.getString(R.string.spot_category_search_list_all_select);
        MapPages.waitFor(() -> MapPages.currentPage(map) instanceof CategorySearchResultFragment
                || findText(page(map), all) != null);
        if (!(MapPages.currentPage(map) instanceof CategorySearchResultFragment)) {
            click(page(map), all);
        }
    }

    /** Two words find the spot that has both; a blank word is not searched. */
    @Test
    public void freeWordSearchFromTheMapHeader() throws Exception {
        MapActivity map = MapPages.startMap();
        map.findViewById(R.id.map_goal_search).performClick();
        assertTrue(MapPages.currentPage(map) instanceof SpotSearchMapTopFragment);
        SearchView box = PageViews.find(page(map), SearchView.class);

        box.setQuery("\u3000 ", true);
        assertEquals(map.getString(R.string.spot_freeword_search_empty_word_error), ShadowToast.getTextOfLatestToast());
        assertTrue(MapPages.currentPage(map) instanceof SpotSearchMapTopFragment);

        box.setQuery("東京 タワー", true);
        assertTrue(MapPages.currentPage(map) instanceof FreewordSearchResultFragment);
        assertTrue(shows(map, "東京都港区芝公園4-2-8"));
    }

    @Test
    public void theMapHeadersMicSearchesTheSpokenWord() throws Exception {
        MapActivity map = MapPages.startMap();
        map.findViewById(R.id.map_goal_search_mic).performClick();
        Intent speech = shadowOf(map).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());

        shadowOf(map).receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("通天閣", "つうてんかく"))));
        assertTrue(shows(map, "大阪府大阪市浪速区恵美須東1-18-6"));
        assertTrue(MapPages.currentPage(map) instanceof FreewordSearchResultFragment);
    }

    /**
     * The category menu's lists around here, each category picked in turn and left with the back key: the sights;
     * the parking, whose condition of ten or more lots leaves out the small one; the gas stations with the area's
     * average prices (their own search: the area's address, then its prices), where a brand picked from the brands
     * of the category tree lists its stations alone.
     */
    @Test
    public void categoriesListTheirSpotsAroundHere() throws Exception {
        MapActivity map = MapPages.startMap();
        // the category tree's update that the start asked for, run as the system runs a started service
        MapPages.waitFor(() -> Device.runStartedServices(map.getApplication()) >= 0
                && CategoryTreeStore.getInstance(map).loadTree("08", false) != null);
        spotSearchMenu(map, R.id.spot_search_top_menu_category);
        searchCategory(map, R.string.category_trip);
        assertTrue(shows(map, "東京タワー"));

        backToCategories(map);
        click(page(map), map.getString(R.string.category_parking));
        assertTrue(shows(map, "リパーク銀座一丁目"));
        page(map).findViewById(R.id.category_search_result_header_option).performClick();
        page(map).findViewById(R.id.spot_search_condition_parking_ten_more_lots).performClick();
        page(map).findViewById(R.id.spot_search_condition_category_search_btn).performClick();
        MapPages.waitFor(() -> !hasText(page(map), "リパーク銀座一丁目") && hasText(page(map), "タイムズ八重洲"));
        assertTrue(hasText(page(map), "タイムズ八重洲"));
        assertFalse(hasText(page(map), "リパーク銀座一丁目"));

        backToCategories(map);
        click(page(map), map.getString(R.string.category_gasstation));
        MapPages.waitFor(() -> MapPages.currentPage(map) instanceof SpotSearchGasResultFragment);
        View gas = page(map);
        MapPages.waitFor(() -> hasText(gas, "出光 銀座SS") && hasText(gas, "174.6"));
        assertTrue(hasText(gas, "出光 銀座SS"));
        assertTrue(hasText(gas, "174.6"));
        assertTrue(hasText(gas, "ENEOS 芝公園SS"));

        gas.findViewById(R.id.category_search_result_header_brand_name).performClick();
        MapPages.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        ListView brands = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int idemitsu = 0;
        while (!"出光".equals(brands.getAdapter().getItem(idemitsu))) {
            idemitsu++;
        }
        brands.performItemClick(null, idemitsu, idemitsu);
        MapPages.waitFor(() -> !hasText(page(map), "ENEOS 芝公園SS") && hasText(page(map), "出光 銀座SS"));
        assertTrue(hasText(page(map), "出光 銀座SS"));
        assertFalse(hasText(page(map), "ENEOS 芝公園SS"));
    }

    @Test
    public void aroundASpotFindsTheNearestGourmet() throws Exception {
        MapActivity map = MapPages.startMap();
        map.getSpotActionHandler().showFreewordSearchResult("東京タワー", null, null, null);
        MapPages.waitFor(() -> findText(page(map), "東京タワー") != null);
        click(page(map), "東京タワー");
        page(map).findViewById(R.id.spot_detail_header_action_around_search).performClick();
        searchCategory(map, R.string.category_gourmet);
        assertTrue(shows(map, "築地すし 本店"));
        assertFalse(hasText(page(map), "道頓堀たこ焼き"));
    }

    /**
     * Before the category tree has arrived (a fresh start: no store made yet), the brands' loading closes by itself
     * with no brands, also after a first loading that the user closed before its load ran.
     */
    @Test
    public void theBrandsLoadingClosesBeforeTheCategoryTreeArrives() throws Exception {
        MapActivity map = MapPages.startMap();
        Field store = CategoryTreeStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        spotSearchMenu(map, R.id.spot_search_top_menu_category);
        click(page(map), map.getString(R.string.category_gasstation));
        MapPages.waitFor(() -> MapPages.currentPage(map) instanceof SpotSearchGasResultFragment);
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        View brand = page(map).findViewById(R.id.category_search_result_header_brand_name);
        brand.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        brand.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        loads.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The address found by its word leads to the address's detail; the menu marks the home as not registered. */
    @Test
    public void addressSearchByWord() throws Exception {
        MapActivity map = MapPages.startMap();
        map.getSpotActionHandler().showTop(false);
        assertEquals(View.VISIBLE, page(map).findViewById(R.id.spot_search_top_menu_home_unregistered).getVisibility());
        page(map).findViewById(R.id.spot_search_top_menu_address).performClick();
        EditText input = page(map).findViewById(R.id.address_search_input);
        input.setText("芝公園");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        MapPages.waitFor(() -> findText(page(map), "東京都港区芝公園四丁目") != null);
        click(page(map), "東京都港区芝公園四丁目");
        MapPages.waitFor(() -> MapPages.currentPage(map) instanceof SpotDetailFragment);
        assertTrue(MapPages.currentPage(map) instanceof SpotDetailFragment);
        assertTrue(hasText(page(map), "東京都港区芝公園四丁目"));
    }

    /**
     * The address's lists, a prefecture's cities, a city's towns and a town's blocks, each tapped as a user does; a
     * block opens its place.
     */
    @Test
    public void addressSearchDownThePrefecturesCities() throws Exception {
        MapActivity map = MapPages.startMap();
        spotSearchMenu(map, R.id.spot_search_top_menu_address);
        PageViews.find(page(map), RecyclerView.class).scrollToPosition(15);
        MapPages.waitFor(() -> findText(page(map), "東京都") != null);
        click(page(map), "東京都");
        // the list's side index (the rows' own section letters take no taps), then the ward
        MapPages.waitFor(() -> findText(page(map).findViewById(R.id.address_side_index), "ま") != null);
        click(page(map).findViewById(R.id.address_side_index), "ま");
        MapPages.waitFor(() -> findText(page(map), "港区") != null);
        click(page(map), "港区");
        assertTrue(shows(map, "芝公園"));
        assertTrue(hasText(page(map), "東京都港区"));
        click(page(map), "芝公園");
        assertTrue(shows(map, "四丁目"));
        click(page(map), "四丁目");
        MapPages.waitFor(() -> MapPages.currentPage(map) instanceof SpotDetailFragment);
        assertTrue(hasText(page(map), "東京都港区芝公園四丁目"));
    }

    /** A prefecture of 250 cities is read a hundred at a time, each page once, and lists every city once. */
    @Test
    public void aLongCityListIsReadPageByPage() throws Exception {
        ApiServer.stop();
        List<String> offsets = new CopyOnWriteArrayList<>();
        HttpServer server = MapPages.serve(uri -> {
            if (!uri.contains("address/multi/search")) {
                return null;
            }
            int offset = Integer.parseInt(uri.replaceAll(".*[?&]offset=(\\d+).*", "$1"));
            offsets.add(String.valueOf(offset));
            JsonArray items = new JsonArray();
            for (int i = offset; i < Math.min(offset + 100, 250); i++) {
                items.add(JsonParser.parseString(String.format("{\"code\":\"13%03d\",\"name\":\"東京都市%d\",\"ruby\":\"とうきょうとあ\","
                        + "\"address\":[{\"code\":\"13\",\"name\":\"東京都\",\"ruby\":\"とうきょうと\",\"level\":\"1\"},"
                        + "{\"code\":\"13%03d\",\"name\":\"市%d\",\"ruby\":\"あ\",\"level\":\"2\"}]}", i, i, i, i)));
            }
            return "{\"addresses\":{\"a\":{\"items\":" + items
                    + ",\"count\":{\"total\":250,\"offset\":" + offset + ",\"limit\":100}}}}";
        });
        try {
            MapActivity map = MapPages.startMap();
            spotSearchMenu(map, R.id.spot_search_top_menu_address);
            PageViews.find(page(map), RecyclerView.class).scrollToPosition(15);
            MapPages.waitFor(() -> findText(page(map), "東京都") != null);
            click(page(map), "東京都");
            MapPages.waitFor(() -> MapPages.currentPage(map) instanceof CityAddressSearchResultFragment);

            assertEquals(Arrays.asList("0", "100", "200"), offsets);
            RecyclerView cities = page(map).findViewById(R.id.address_search_result_recycler);
            // the cities and the list's empty last row
            assertEquals(250 + 1, cities.getAdapter().getItemCount());
        } finally {
            server.stop(0);
        }
    }

    /** The arrow of a candidate whose name is longer than the box takes puts as much of the name as fits. */
    @Test
    public void aLongCandidatesArrowFillsTheBox() throws Exception {
        ApiServer.stop();
        String name = "東京タワー".repeat(9);
        HttpServer server = MapPages.serve(uri -> uri.contains("spot/autocomplete")
                ? "{\"items\":[{\"code\":\"00001-1\",\"name\":\"" + name + "\"}]}" : null);
        try {
            MapActivity map = MapPages.startMap();
            map.findViewById(R.id.map_goal_search).performClick();
            SearchView box = PageViews.find(page(map), SearchView.class);
            box.setQuery("東京", false);
            MapPages.waitFor(() -> findText(page(map), name) != null);
            ((View) findText(page(map), name).getParent()).findViewById(R.id.spot_search_spot_left_up_button).performClick();
            assertEquals(name.substring(0, 40), box.getQuery().toString());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void phoneSearchTypedOnTheKeypad() throws Exception {
        MapActivity map = MapPages.startMap();
        spotSearchMenu(map, R.id.spot_search_top_menu_tel);
        for (char digit : "0311110001".toCharArray()) {
            click(page(map), String.valueOf(digit));
        }
        page(map).findViewById(R.id.tel_search_top_search_btn).performClick();
        assertTrue(shows(map, "東京タワー"));
    }

    /** The free word search's "include the surroundings" choice, made on the map's search page, is kept. */
    @Test
    public void theSurroundingsChoiceIsKeptForTheNextSearch() {
        MapActivity map = MapPages.startMap();
        map.findViewById(R.id.map_goal_search).performClick();
        page(map).findViewById(R.id.freeword_search_around_use_layout_from_map).performClick();
        PageViews.find(page(map), SearchView.class).setQuery("東京", true);
        assertTrue(SpotSearchUtils.isAroundSearchEnabled(map));
    }
}
