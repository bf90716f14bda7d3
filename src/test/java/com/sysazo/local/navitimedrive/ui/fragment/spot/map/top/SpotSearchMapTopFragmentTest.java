package com.sysazo.local.navitimedrive.ui.fragment.spot.map.top;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;
import com.sysazo.local.navitimedrive.ui.fragment.spot.freeword.result.FreewordSearchResultFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The free word search from the map: a submitted word opens its results, and the "include the
 * surroundings" choice made for that search is kept for the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class SpotSearchMapTopFragmentTest {

    @Test
    public void aSubmittedWordIsSearchedAndTheSurroundingsChoiceKept() {
        MapActivity map = MapPages.startMap();
        map.getSpotActionHandler().showTop(null, false);
        Fragment page = MapPages.currentPage(map);
        assertTrue(page instanceof SpotSearchMapTopFragment);
        assertFalse(SpotSearchUtils.isAroundSearchEnabled(map));

        page.requireView().findViewById(R.id.freeword_search_around_use_layout_from_map).performClick();
        Toolbar toolbar = page.requireView().findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.freeword_menu_search).getActionView();
        search.setQuery("ramen", true);

        assertTrue(MapPages.currentPage(map) instanceof FreewordSearchResultFragment);
        assertTrue(SpotSearchUtils.isAroundSearchEnabled(map));
    }
}
