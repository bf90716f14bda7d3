/*
 * Runs MapActivity with ApiServer started before each test and stopped after it, and moves through
 * the pages with MapPages helpers. The first test goes from the help top page to the how-to page
 * and follows the curation link. It checks that the article home replaced the help page, and that
 * the settings menu item opens CurationSettingsFragment, which back closes again. The other tests
 * open LabelRelatedArticleFragment for a label named "Drive": once through the curation action
 * handler, and once added directly with its saved flag set, where the save action shows the
 * failed-deletion toast.
 */
package com.sysazo.curation.article.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.sysazo.contents.data.gson.curation.curation.Label;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;
import com.sysazo.local.navitimedrive.ui.fragment.help.HelpTopFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import app.curation2.LabelRelatedArticleFragment;
import curationsettings.CurationSettingsFragment;

/**
 * The manual page of the web API stand-in links to the drive articles (nativecontents?page=curation): the
 * article home opens in place of the other pages, and its settings open and close again. A stored label opens
 * its article list, whose save icon tells whether removing the label worked.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleHomeFragmentTest {

    @Before
    public void startServer() throws Exception {
        ApiServer.start();
    }

    @After
    public void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void theManualOpensTheArticleHomeWhoseSettingsOpenAndClose() throws Exception {
        MapActivity map = MapPages.startMap();
        map.getOptionActionHandler().showHelpTop();
        // A click on the how-to item opens the manual page that carries the curation link.
        MapPages.currentPage(map).requireView().findViewById(R.id.help_how_to_app_layout).performClick();
        MapPages.currentPage(map);
        // The link uses the device: scheme with page=curation, and following it shows the article
        // home.
        MapPages.followLink(map, "device:nativecontents?page=curation");
        Fragment home = MapPages.currentPage(map);
        assertTrue(home instanceof ArticleHomeFragment);
        assertFalse(map.getContentsPageController().isShown(HelpTopFragment.class));

        Toolbar toolbar = home.requireView().findViewById(R.id.toolbar);
        // Fires the toolbar's settings item as a tap would, with no flags.
        toolbar.getMenu().performIdentifierAction(R.id.curation_home_setting, 0);
        assertTrue(MapPages.currentPage(map) instanceof CurationSettingsFragment);

        // Back from the settings returns to the article home beneath it.
        map.onBackPressed();
        assertTrue(MapPages.currentPage(map) instanceof ArticleHomeFragment);
    }

    @Test
    public void aStoredLabelOpensItsArticleList() {
        MapActivity map = MapPages.startMap();
        Label label = new Label();
        label.setName("Drive");
        // Only the name is set, and no store holds this label.
        map.getCurationActionHandler().showLabelRelatedArticleList(label);
        assertTrue(MapPages.currentPage(map) instanceof LabelRelatedArticleFragment);
    }

    @Test
    public void removingASavedLabelTellsThatItFailedWithoutAStore() {
        MapActivity map = MapPages.startMap();
        Label label = new Label();
        label.setName("Drive");
        LabelRelatedArticleFragment page = LabelRelatedArticleFragment.newInstance(label);
        // The saved flag that the page keeps across a configuration change.
        page.getArguments().putBoolean("saved", true);
        map.getContentsPageController().addPage(page);
        Toolbar toolbar = MapPages.currentPage(map).requireView().findViewById(R.id.toolbar);

        // The label is marked saved but was never stored, so removal fails and the toast shows
        // failed_deletion_stored_label.
        toolbar.getMenu().performIdentifierAction(R.id.save_label, 0);
        assertEquals(map.getString(R.string.failed_deletion_stored_label), ShadowToast.getTextOfLatestToast());
    }
}
