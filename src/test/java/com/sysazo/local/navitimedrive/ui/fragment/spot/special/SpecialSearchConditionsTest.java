package com.sysazo.local.navitimedrive.ui.fragment.spot.special;

import static com.sysazo.local.navitimedrive.ui.fragment.PageViews.click;
import static com.sysazo.local.navitimedrive.ui.fragment.PageViews.hasText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.contents.action.category.CategoryTreeUpdateService;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;
import app.category.CategoryTreeStore;

/**
 * The conditions of the gas station and parking searches change their lists, against the web API stand-in: a gas
 * brand picked from the brands of the category tree, and parking with ten or more lots.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SpecialSearchConditionsTest {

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

    /** Opens the category search's special search (gas stations, parking) and waits for the spot in its list. */
    private static void search(MapActivity map, int category, String spot) throws InterruptedException {
        map.getSpotActionHandler().showTop(false);
        page(map).findViewById(R.id.spot_search_top_menu_category).performClick();
        click(page(map), map.getString(category));
        MapPages.waitFor(() -> hasText(page(map), spot));
    }

    /** Runs the category tree's update that the start asked for, as the system runs a started service. */
    private static void updateCategoryTree(MapActivity map) throws InterruptedException {
        Intent[] update = {null};
        MapPages.waitFor(() -> {
            for (Intent started; update[0] == null && (started = shadowOf(map.getApplication()).getNextStartedService()) != null; ) {
                update[0] = started.getComponent() != null
                        && CategoryTreeUpdateService.class.getName().equals(started.getComponent().getClassName()) ? started : null;
            }
            return update[0] != null;
        });
        Robolectric.buildService(CategoryTreeUpdateService.class, update[0]).create().startCommand(0, 1);
        MapPages.waitFor(() -> CategoryTreeStore.getInstance(map).loadTree("08", false) != null);
    }

    @Test
    public void aGasBrandListsItsStationsAlone() throws Exception {
        MapActivity map = MapPages.startMap();
        updateCategoryTree(map);
        search(map, R.string.category_gasstation, "出光 銀座SS");
        assertTrue(hasText(page(map), "ENEOS 芝公園SS"));

        page(map).findViewById(R.id.category_search_result_header_brand_name).performClick();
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
    public void parkingWithTenOrMoreLots() throws Exception {
        MapActivity map = MapPages.startMap();
        search(map, R.string.category_parking, "リパーク銀座一丁目");

        page(map).findViewById(R.id.category_search_result_header_option).performClick();
        page(map).findViewById(R.id.spot_search_condition_parking_ten_more_lots).performClick();
        page(map).findViewById(R.id.spot_search_condition_category_search_btn).performClick();
        MapPages.waitFor(() -> !hasText(page(map), "リパーク銀座一丁目") && hasText(page(map), "タイムズ八重洲"));
        assertTrue(hasText(page(map), "タイムズ八重洲"));
        assertFalse(hasText(page(map), "リパーク銀座一丁目"));
    }
}
