/*
 * Starts the map screen with ApiServer answering and checks the news badge through the helper's
 * count and the NoticePrefs flag. Each start waits until the helper has loaded, so the count
 * reflects the look-up's result. A start-up answer with a notice version sets the count to 1 and
 * the flag to true. Opening the news sets both back to 0 and false. State kept from earlier starts
 * decides the badge on later ones, and stopping ApiServer before a start makes the look-up fail.
 */
package app.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import apiserver.ApiServer;

import com.sysazo.contents.action.notice.NoticeResult;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;
import com.sysazo.local.navitimedrive.ui.fragment.webview.WebViewFragment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The news badge of the map screen: the notice version of the start-up info (from the web API stand-in) shows it,
 * the drawer's news button opens the news and clears it; a version seen before keeps its state, a newer one shows
 * the badge again, and a failed look-up shows none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NoticeBadgeCheckerTest {

    @Before
    public void startServer() throws Exception {
        // ApiServer runs for each test; aFailedLookUpShowsNoBadge stops it early on purpose.
        ApiServer.start();
    }

    @After
    public void stopServer() {
        ApiServer.stop();
    }

    /**
     * Waiting for isLoaded keeps a test from reading the count before the start-up answer has been
     * applied.
     */
    private static MapActivity startMapWithItsStartupInfo() throws InterruptedException {
        MapActivity map = MapPages.startMap();
        MapPages.waitFor(() -> map.getAppNoticeHelper().isLoaded());
        return map;
    }

    @Test
    public void theDrawersNewsButtonShowsTheNewsAndClearsTheBadge() throws Exception {
        MapActivity map = startMapWithItsStartupInfo();
        assertEquals(1, map.getAppNoticeHelper().getCount());
        assertTrue(NoticePrefs.isNoticeRead(map));

        map.getDrawer().open();
        // Idling lets the drawer open fully before its news button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        map.findViewById(R.id.drawer_item_header_button_news).performClick();
        // Idling again runs the page change that the click posted, so getCurrentPage returns the
        // news page.
        shadowOf(Looper.getMainLooper()).idle();

        Fragment page = map.getContentsPageController().getCurrentPage();
        assertTrue(page instanceof WebViewFragment);
        WebView web = page.getView().findViewById(R.id.widget_webview_layout_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // startsWith allows extra query parameters after the article id that ApiServer's base
        // resolves to.
        assertTrue(url, url.startsWith(ApiServer.base().resolve("article/article?articleId=84").toString()));
        // Fetching the loaded URL over real HTTP checks that ApiServer actually serves the news
        // page at that address.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>お知らせ</h1>"));
        }
        assertEquals(0, map.getAppNoticeHelper().getCount());
        assertFalse(NoticePrefs.isNoticeRead(map));
    }

    @Test
    public void aVersionSeenBeforeKeepsItsStateAndANewerOneShowsTheBadgeAgain() throws Exception {
        startMapWithItsStartupInfo();
        // Next start, same version, notices not read yet: the badge stays.
        MapActivity again = startMapWithItsStartupInfo();
        assertEquals(1, again.getAppNoticeHelper().getCount());

        // Opening the news article on the second start marks the notices read, so the third start
        // with the same version shows no badge.
        again.getOptionActionHandler().showNewsArticlePage();
        MapActivity read = startMapWithItsStartupInfo();
        assertEquals(0, read.getAppNoticeHelper().getCount());

        NoticeBadgeChecker checker = read.getAppNoticeHelper();
        // A version string that checkVersion treats as newer than the stored one brings the count
        // back to 1.
        checker.applyResult(NoticePrefs.checkVersion(read, "9999-12-31"), "9999-12-31", null);
        // Idling first ensures that anything applyResult posted to the main looper has run before
        // the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, checker.getCount());
    }

    @Test
    public void aFailedLookUpShowsNoBadge() throws Exception {
        // With ApiServer down before the map starts, the start-up look-up fails, and the count
        // must stay at 0.
        ApiServer.stop();
        MapActivity map = startMapWithItsStartupInfo();
        assertEquals(0, map.getAppNoticeHelper().getCount());
        assertEquals(NoticeResult.ERROR_SEARCH, NoticePrefs.checkVersion(map, ""));
    }
}
