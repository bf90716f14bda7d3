package com.sysazo.local.navitimedrive.ui.fragment.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import com.sysazo.contents.url.ProductUrl;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;
import com.sysazo.local.navitimedrive.ui.fragment.PageViews;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;

/**
 * The help pages of the web API stand-in link back to the help top (nativecontents?page=help, which opened the
 * settings before); the help top lists its items, and its how-to item opens the manual page, whose close link
 * goes back to the help top.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpTopFragmentTest {

    @Before
    public void startServer() throws Exception {
        ApiServer.start();
    }

    @After
    public void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void aHelpPageLinkOpensTheHelpTopAndItsManual() throws Exception {
        MapActivity map = MapPages.startMap();
        // As the group drive page's help menu opens it.
        map.getActionHandler().showWebViewPage(ProductUrl.GROUP_DRIVE_HELP_TOP.getUrl(map));
        MapPages.currentPage(map);
        MapPages.followLink(map, "device:nativecontents?page=help");
        Fragment help = MapPages.currentPage(map);
        assertTrue(help instanceof HelpTopFragment);
        View howTo = help.requireView().findViewById(R.id.help_how_to_app_layout);
        assertEquals(map.getString(R.string.help_how_to_app),
                ((TextView) howTo.findViewById(R.id.recycler_list_item_name)).getText().toString());

        howTo.performClick();
        WebView manual = PageViews.find(MapPages.currentPage(map).requireView(), WebView.class);
        assertEquals(ProductUrl.HOWTO.getUrl(map), shadowOf(manual).getLastLoadedUrl());
        MapPages.followLink(map, "device:backpage");
        assertTrue(MapPages.currentPage(map) instanceof HelpTopFragment);
    }

    /**
     * The help top's articles (provided information, commercial transactions, disclaimer, and the questions under
     * questions and contact) are pages of the web API whose back link returns; the licences page is the app's own.
     */
    @Test
    public void theHelpArticlesAndTheLicencesOpen() throws Exception {
        MapActivity map = MapPages.startMap();
        map.getOptionActionHandler().showHelpTop();
        for (int row : new int[] {R.id.help_provide_information_layout,
                R.id.help_specified_commercial_transactions_law_layout, R.id.help_disclaimer_layout}) {
            MapPages.currentPage(map).requireView().findViewById(row).performClick();
            MapPages.followLink(map, "device:backpage");
            assertTrue(MapPages.currentPage(map) instanceof HelpTopFragment);
        }
        MapPages.currentPage(map).requireView().findViewById(R.id.help_question_and_contact_layout).performClick();
        MapPages.currentPage(map).requireView().findViewById(R.id.help_question_layout).performClick();
        MapPages.followLink(map, "device:backpage");
        assertTrue(MapPages.currentPage(map) instanceof HelpQuestionContactFragment);

        map.getActionHandler().backPage();
        MapPages.currentPage(map).requireView().findViewById(R.id.help_open_source_license_layout).performClick();
        WebView licences = PageViews.find(MapPages.currentPage(map).requireView(), WebView.class);
        assertEquals("file:///android_asset/licenses.html", shadowOf(licences).getLastLoadedUrl());
        try (InputStream page = map.getAssets().open("licenses.html")) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("com.google.code.gson:gson"));
        }
    }
}
