package com.sysazo.local.navitimedrive.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.app.DriveApplication;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.audrivegoogleplay.NTMainAuGooglePlayDrive;
import com.sysazo.local.navitimedrive.ui.dialog.general.ContentsErrorDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.driveanalysis.DriveDiagnosisListFragment;
import com.sysazo.local.navitimedrive.ui.fragment.insurance.DrivingDiagnosisIntroductionFragment;
import com.sysazo.local.navitimedrive.ui.fragment.map.MapFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.prepare.SpotDetailPrepareFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.top.SpotSearchTopFragment;
import com.sysazo.local.navitimedrive.ui.fragment.webview.WebViewFragment;
import com.sysazo.net.ContentsErrorValue;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import start.Device;

/**
 * The map screen: its map, the pages over it, the drawer, the intent the launcher hands on and the
 * contents error dialog. Tests begin behind the terms check (see LauncherChainTest for the way in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MapActivityTest {

    private static MapActivity start() {
        Device.setUp(RuntimeEnvironment.getApplication());
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Opens or closes the drawer as a device does: it slides over frames drawn one after another. */
    private static void slideDrawer(MapActivity activity, boolean open) {
        if (open) {
            activity.getDrawer().open();
        } else {
            activity.getDrawer().close();
        }
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
        idle();
    }

    @Test
    public void startsWithTheMapAndNoPage() {
        MapActivity activity = start();
        Fragment map = activity.getSupportFragmentManager().findFragmentById(R.id.map_fragment);
        assertTrue(map instanceof MapFragment);
        assertNotNull(map.getView());
        assertNull(activity.getContentsPageController().getCurrentPage());
        assertNotNull(((DriveApplication) activity.getApplication()).getNaviHelper());
    }

    /** A turn of the screen keeps the open page and the navigation; closing the screen ends the navigation. */
    @Test
    public void recreationKeepsPagesAndNavigationClosingEndsIt() {
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
        idle();
        controller.get().getContentsPageController().addPage(new PageA());
        idle();
        DriveApplication app = (DriveApplication) controller.get().getApplication();
        Object navi = app.getNaviHelper();

        controller.recreate();
        idle();
        assertTrue(controller.get().getContentsPageController().getCurrentPage() instanceof PageA);
        assertEquals(navi, app.getNaviHelper());

        controller.get().finish();
        controller.pause().stop().destroy();
        assertNull(app.getNaviHelper());
    }

    /** A geo: intent handed to the launcher is run once by the map screen: it opens the spot's page. */
    @Test
    public void geoIntentGivenToTheLauncherOpensTheSpotPage() {
        Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:35.681236,139.767125?q=Tokyo"));
        Robolectric.buildActivity(NTMainAuGooglePlayDrive.class, geo).create();
        DriveApplication app = (DriveApplication) RuntimeEnvironment.getApplication();
        assertEquals(geo, app.getPendingIntent());

        MapActivity activity = start();
        assertTrue(activity.getContentsPageController().getCurrentPage() instanceof SpotDetailPrepareFragment);
        assertNull(app.getPendingIntent());
    }

    @Test
    public void drawerMenuOpensItsPageAndClosesTheDrawer() {
        MapActivity activity = start();
        slideDrawer(activity, true);
        assertTrue(activity.getDrawer().isOpen());

        clickDrawerItem(activity, activity.getString(R.string.drawer_item_goal));
        slideDrawer(activity, false);
        assertTrue(activity.getContentsPageController().getCurrentPage() instanceof SpotSearchTopFragment);
        assertFalse(activity.getDrawer().isOpen());
    }

    /** Driving diagnosis is for members: after its introduction a non-member gets the member page, not the list. */
    @Test
    public void drivingDiagnosisLeadsANonMemberToTheMemberPage() {
        MapActivity activity = start();
        clickDrawerItem(activity, activity.getString(R.string.drawer_item_diagnosis));
        idle();
        Fragment intro = activity.getContentsPageController().getCurrentPage();
        assertTrue(intro instanceof DrivingDiagnosisIntroductionFragment);

        intro.getView().findViewById(R.id.fragment_driving_diagnosis_intro_ok_button).performClick();
        idle();
        assertTrue(activity.getContentsPageController().getCurrentPage() instanceof WebViewFragment);
        assertFalse(activity.getContentsPageController().isShown(DriveDiagnosisListFragment.class));
    }

    /** Back closes the drawer first, then pops one page, and leaves the screen only with no page open. */
    @Test
    public void backClosesTheDrawerThenThePagesThenTheScreen() {
        MapActivity activity = start();
        activity.getContentsPageController().addPage(new Fragment());
        idle();
        slideDrawer(activity, true);

        activity.onBackPressed();
        slideDrawer(activity, false);
        assertFalse(activity.getDrawer().isOpen());
        assertNotNull(activity.getContentsPageController().getCurrentPage());

        activity.onBackPressed();
        idle();
        assertTrue(activity.getContentsPageController().isBackStackEmpty());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        idle();
        assertTrue(activity.isFinishing());
    }

    /** Opening a page that is already in the stack closes it and the pages above it first. */
    @Test
    public void addPageClearTopKeepsOnePageOfAClass() {
        MapActivity activity = start();
        MapActivity.ContentsPageController pages = activity.getContentsPageController();
        pages.addPage(new Fragment());
        idle();
        pages.addPage(new PageA());
        idle();
        pages.addPage(new PageB());
        idle();
        Fragment again = new PageA();
        pages.addPageClearTop(again);
        idle();

        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(again, pages.getCurrentPage());
        assertFalse(pages.isShown(PageB.class));
        pages.backPage();
        idle();
        assertFalse(pages.isShown(PageA.class));
    }

    /** Going back from a page opened over a page that marked itself removed skips that page too. */
    @Test
    public void backSkipsAPageThatMarkedItselfRemoved() {
        MapActivity activity = start();
        MapActivity.ContentsPageController pages = activity.getContentsPageController();
        Fragment first = new PageA();
        pages.addPage(first);
        idle();
        Fragment removed = new PageB();
        removed.setArguments(new Bundle());
        pages.addPage(removed);
        idle();
        FragmentBackStackUtils.setRemoved(removed, true);
        pages.addPage(new Fragment());
        idle();

        pages.backPage();
        idle();
        assertEquals(first, pages.getCurrentPage());
        assertFalse(pages.isShown(PageB.class));
    }

    /** A contents error broadcast by the request layer shows the error dialog; one without text does not. */
    @Test
    public void contentsErrorBroadcastShowsTheErrorDialog() {
        MapActivity activity = start();
        sendError(activity, new ContentsErrorValue("900", "", ""));
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ContentsErrorDialogFragment.TAG + "900"));

        sendError(activity, new ContentsErrorValue("500", "Error", "Try again later"));
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(ContentsErrorDialogFragment.TAG + "500"));
    }

    public static class PageA extends Fragment {
    }

    public static class PageB extends Fragment {
    }

    /** The error dialog's buttons do what the server names: the first opens its page, the second closes the app. */
    @Test
    public void errorDialogButtonsDoWhatTheServerNames() {
        MapActivity activity = start();
        sendError(activity, new ContentsErrorValue("Error", "Update needed", "503", Arrays.asList(
                new ContentsErrorValue.Button("webview", "Details", "file:///android_asset/terms_policy_error.html"),
                new ContentsErrorValue.Button("app_finish_force", "Quit", null))));
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.getContentsPageController().getCurrentPage() instanceof WebViewFragment);
        assertFalse(activity.isFinishing());

        sendError(activity, new ContentsErrorValue("Error", "Closed", "504", Arrays.asList(
                new ContentsErrorValue.Button("close", "OK", null),
                new ContentsErrorValue.Button("app_finish_force", "Quit", null))));
        idle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    /** Exiting from one screen closes every other screen of the app when it comes back to the front. */
    @Test
    public void exitFromOneScreenClosesTheOthersOnTheirNextStart() {
        ActivityController<MapActivity> behind = Robolectric.buildActivity(MapActivity.class).setup();
        idle();
        behind.pause().stop();
        MapActivity front = start();

        front.finishAllActivity();
        idle();
        assertTrue(front.isFinishing());
        assertFalse(behind.get().isFinishing());
        behind.restart();
        assertTrue(behind.get().isFinishing());
    }

    /** A web page in the app commands it through device: links; "backpage" closes that page. */
    @Test
    public void webPageDeviceLinkRunsItsAction() {
        MapActivity activity = start();
        activity.getActionHandler().showWebViewPage("file:///android_asset/terms_policy_error.html");
        idle();
        Fragment page = activity.getContentsPageController().getCurrentPage();
        WebView web = findWebView(page.getView());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "device:backpage");
        idle();
        assertTrue(activity.getContentsPageController().isBackStackEmpty());
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView web = findWebView(((ViewGroup) view).getChildAt(i));
                if (web != null) {
                    return web;
                }
            }
        }
        return null;
    }

    private static void sendError(MapActivity activity, ContentsErrorValue error) {
        Intent broadcast = new Intent("network_contents_error");
        broadcast.putExtra("error", error);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcast);
    }

    private static void clickDrawerItem(MapActivity activity, String title) {
        RecyclerView list = activity.findViewById(R.id.drawer_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (hasText(item, title)) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no drawer item " + title);
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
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
}
