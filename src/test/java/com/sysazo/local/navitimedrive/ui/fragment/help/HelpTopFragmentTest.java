package com.sysazo.local.navitimedrive.ui.fragment.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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
}
