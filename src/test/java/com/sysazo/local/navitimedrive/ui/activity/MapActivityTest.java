/*
 * Builds MapActivity under Robolectric and drives it through clicks, synthesized touch gestures,
 * drawer slides, back presses, lifecycle calls and local broadcasts. It then checks the contents
 * page controller, the fragments, dialogs and views. After each step the tests idle the main
 * looper, so posted work and animations settle, and MapPages.waitFor covers answers that come back
 * asynchronously. Network answers come from ApiServer or from an HttpServer made by
 * MapPages.serve, whose handler records each URI it is asked for. Each server is stopped in a
 * finally block, so a failing assertion does not leave it running for the next test.
 */
package com.sysazo.local.navitimedrive.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import apiserver.ApiServer;
import com.sun.net.httpserver.HttpServer;
import com.sysazo.app.DriveApplication;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.texttospeech.NTTtsController;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.audrivegoogleplay.NTMainAuGooglePlayDrive;
import com.sysazo.local.navitimedrive.ui.dialog.general.ContentsErrorDialogFragment;
import com.sysazo.local.navitimedrive.ui.drawer.data.TrafficInfoItemData;
import com.sysazo.local.navitimedrive.ui.drawer.viewholder.DefaultDrawerViewType;
import com.sysazo.local.navitimedrive.ui.drawer.viewholder.DrawerViewHolder;
import com.sysazo.local.navitimedrive.ui.fragment.JobPages;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;
import com.sysazo.local.navitimedrive.ui.fragment.map.MapFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.prepare.SpotDetailPrepareFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.top.SpotSearchTopFragment;
import com.sysazo.local.navitimedrive.ui.fragment.webview.WebViewFragment;
import com.sysazo.map.dialog.MapDialogType;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.map.manager.MapManager;
import com.sysazo.net.ContentsErrorValue;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

    /**
     * Device.setUp has to come before the activity is built; setup() runs create, start and
     * resume, and the idle then runs the start-up work they posted.
     */
    private static MapActivity start() {
        Device.setUp(RuntimeEnvironment.getApplication());
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * idleFor moves the paused main looper's clock 3 seconds ahead and runs the tasks that become
     * due, so delayed callbacks run as well as those already due.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Opens or closes the drawer as a device does: it slides over frames drawn one after another. */
    private static void slideDrawer(MapActivity activity, boolean open) {
        // open() and close() only start the slide; the frames drawn below are what move it along.
        if (open) {
            activity.getDrawer().open();
        } else {
            activity.getDrawer().close();
        }
        View root = activity.getWindow().getDecorView();
        // Math.max(1, …) is needed because Bitmap.createBitmap rejects a width or height of 0,
        // which a decor view could still have.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms is about 960 ms of slide, and each frame is drawn so that the
        // animation advances as it would on a device.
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
        // A non-null view shows that the map fragment was fully created, not only added.
        assertNotNull(map.getView());
        assertNull(activity.getContentsPageController().getCurrentPage());
        assertNotNull(((DriveApplication) activity.getApplication()).getNaviHelper());
    }

    /** The zoom buttons and a pinch change the map's scale; a drag moves its centre the way the finger goes. */
    @Test
    public void zoomButtonsAPinchAndADragMoveTheMap() throws Exception {
        MapActivity activity = start();
        // The scale label is the measure of zoom: fewer meters per scale bar means the map zoomed
        // in, e.g. "200m" to "100m".
        TextView scale = activity.findViewById(R.id.map_zoom_scale);
        MapFragmentHelper map = MapFragmentHelper.find(activity);
        String before = scale.getText().toString();

        activity.findViewById(R.id.map_zoom_in).performClick();
        // The zoom animates, so the test waits for the label to change before comparing.
        MapPages.waitFor(() -> !scale.getText().toString().equals(before));
        assertTrue(meters(scale.getText()) < meters(before));

        // The button zooms in one step of the zoom table, smoothly.
        MapManager mapManager = ((MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map_fragment))
                .getMapContext().getMapManager();
        // A whole-number zoom means the button's smooth zoom has ended; if the pinch started
        // mid-animation, its label change could not be told apart from the button's.
        MapPages.waitFor(() -> mapManager.getZoom() % 1 == 0);
        String zoomedIn = scale.getText().toString();
        View screen = activity.getWindow().getDecorView();
        float x = screen.getWidth() / 2f;
        float y = screen.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        touch(activity, time, MotionEvent.ACTION_DOWN, x, y);
        // The second finger goes down with pointer index 1 shifted into the action's index bits;
        // the two fingers start 40 px apart, at y-20 and y+20.
        touch(activity, time, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y - 20, x, y + 20);
        for (int step = 1; step <= 5; step++) {
            // At step s each finger moves s*s*10 px further out, so at step 5 it is 250 px
            // further, 270 px from the centre and 540 px from the other finger.
            touch(activity, time + step * 20, MotionEvent.ACTION_MOVE, x, y - 20 - step * step * 10, x, y + 20 + step * step * 10);
        }
        // The pointer-up event carries the same positions as the last move, y±270, so the lift
        // adds no movement of its own.
        touch(activity, time + 200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y - 270, x, y + 270);
        touch(activity, time + 220, MotionEvent.ACTION_UP, x, y - 270);
        idle();
        // Fingers spread apart zoom in.
        MapPages.waitFor(() -> !scale.getText().toString().equals(zoomedIn));
        assertTrue(meters(scale.getText()) < meters(zoomedIn));

        // A finger moving right and down shows what lies west and north.
        NTGeoLocation centre = map.getMapCenterLocation();
        // The drag is 200 px right and 100 px down; the centre is read again only after the map
        // reports a change.
        drag(activity, 200, 100);
        MapPages.waitFor(() -> !centre.equals(map.getMapCenterLocation()));
        NTGeoLocation moved = map.getMapCenterLocation();
        // Content that follows the finger right and down shows ground to the west and north: a
        // smaller longitude and a larger latitude, in milliseconds.
        assertTrue(moved.getLongitudeMillSec() < centre.getLongitudeMillSec());
        assertTrue(moved.getLatitudeMillSec() > centre.getLatitudeMillSec());
    }

    /** Around search from the map's footer searches around the map's centre, wherever the map was moved. */
    @Test
    public void aroundSearchAsksAroundTheMapCentre() throws Exception {
        // A CopyOnWriteArrayList is used because the server's handler thread adds to it while the
        // test thread reads it.
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpServer server = MapPages.serve(uri -> {
            asked.add(uri);
            return null;
        });
        try {
            MapActivity activity = start();
            NTGeoLocation shown = MapFragmentHelper.find(activity).getMapCenterLocation();
            // The drag moves the centre away from the starting view, so the coordinate asked below
            // can only match if the search uses the current centre.
            drag(activity, 200, 100);
            NTGeoLocation centre = MapFragmentHelper.find(activity).getMapCenterLocation();
            assertNotEquals(shown, centre);

            activity.findViewById(R.id.map_subparts_menu_action_around_search).performClick();
            idle();
            DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag(MapDialogType.SPOT_SEARCH.toString());
            // Clearing here leaves only the requests that follow the category click.
            asked.clear();
            dialog.getDialog().findViewById(R.id.map_menu_spot_search_category_1).performClick();
            MapPages.waitFor(() -> asked.stream().anyMatch(uri -> uri.contains("/list?")));
            // The coordinate is expected as latitude,longitude in milliseconds; Uri.encode turns
            // the comma into %2C to match the encoded query string.
            String coord = centre.getLatitudeMillSec() + "," + centre.getLongitudeMillSec();
            assertTrue(asked.toString(), asked.stream().anyMatch(uri -> uri.contains("/list?") && uri.contains("coord=" + Uri.encode(coord))));
        } finally {
            server.stop(0);
        }
    }

    /** A one-finger drag from the middle of the screen by dx, dy. */
    private static void drag(MapActivity activity, float dx, float dy) {
        View screen = activity.getWindow().getDecorView();
        float x = screen.getWidth() / 2f;
        float y = screen.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        touch(activity, time, MotionEvent.ACTION_DOWN, x, y);
        // Ten moves each add a tenth of the offset; for dx=200 that is 20 px per step, 30 ms
        // apart.
        for (int step = 1; step <= 10; step++) {
            touch(activity, time + step * 30, MotionEvent.ACTION_MOVE, x + dx * step / 10, y + dy * step / 10);
        }
        touch(activity, time + 1000, MotionEvent.ACTION_UP, x + dx, y + dy);
        idle();
    }

    /** The scale text in meters: "200m", "1km". */
    private static double meters(CharSequence scale) {
        String text = scale.toString();
        // "1km" gives 1 × 1000 = 1000 and "200m" gives 200; the km case is tested first because
        // "km" also ends with "m".
        return text.endsWith("km") ? Double.parseDouble(text.replace("km", "")) * 1000 : Double.parseDouble(text.replace("m", ""));
    }

    /** A touch of one or two fingers on the screen (the pointers' x, y in turn), as one gesture's events come. */
    private static void touch(MapActivity activity, long time, int action, float... xy) {
        // One pointer for each x,y pair; a trailing odd value is dropped by the integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids 0 and 1 match the pointer index 1 that the callers put into the action
            // bits.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[i * 2];
            coords[i].y = xy[i * 2 + 1];
        }
        // Both the down time and the event time are set to `time`; meta and button state are 0,
        // the precision is 1, and the device, edge flags, source and flags are 0.
        MotionEvent event = MotionEvent.obtain(time, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        activity.dispatchTouchEvent(event);
        // The event goes back to the MotionEvent pool once it has been dispatched and is not used
        // after that.
        event.recycle();
    }

    /** A turn of the screen keeps the open page and the navigation; closing the screen ends the navigation. */
    @Test
    public void recreationKeepsPagesAndNavigationClosingEndsIt() {
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
        idle();
        // PageA is a public static class, so the fragment manager can create it again by class
        // name when the screen is recreated.
        controller.get().getContentsPageController().addPage(new PageA());
        idle();
        DriveApplication app = (DriveApplication) controller.get().getApplication();
        // The helper is kept so the test can compare identity after the recreate.
        Object navi = app.getNaviHelper();

        // recreate() is the configuration-change path, so the same navigation helper object must
        // survive it.
        controller.recreate();
        idle();
        assertTrue(controller.get().getContentsPageController().getCurrentPage() instanceof PageA);
        assertEquals(navi, app.getNaviHelper());

        // finish() comes before destroy, so this counts as closing the screen rather than a
        // configuration change, and the navigation helper is then dropped.
        controller.get().finish();
        controller.pause().stop().destroy();
        assertNull(app.getNaviHelper());
    }

    /** A map screen opened before the old one is destroyed keeps its speech. */
    @Test
    public void aMapOpenedBeforeTheOldOneIsDestroyedKeepsItsSpeech() {
        ActivityController<MapActivity> old = Robolectric.buildActivity(MapActivity.class).setup();
        idle();
        start();
        // The old screen is destroyed only after the new one has started, and its teardown must
        // not shut down the speech the new screen relies on.
        old.pause().stop().destroy();
        assertTrue(NTTtsController.getInstance().isInitialized());
    }

    /** A turn of the screen keeps the map button shown. */
    @Test
    public void aShownMapButtonStaysShownAfterATurn() {
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
        idle();
        controller.get().getActionHandler().setMapButtonVisible(true, false);
        controller.recreate();
        idle();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.fab_btn_map).getVisibility());
    }

    /** A geo: intent handed to the launcher is run once by the map screen: it opens the spot's page. */
    @Test
    public void geoIntentGivenToTheLauncherOpensTheSpotPage() {
        Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:35.681236,139.767125?q=Tokyo"));
        Robolectric.buildActivity(NTMainAuGooglePlayDrive.class, geo).create();
        DriveApplication app = (DriveApplication) RuntimeEnvironment.getApplication();
        // The launcher keeps the geo intent in the application instead of opening a page itself.
        assertEquals(geo, app.getPendingIntent());

        MapActivity activity = start();
        assertTrue(activity.getContentsPageController().getCurrentPage() instanceof SpotDetailPrepareFragment);
        // The map screen takes the pending intent and clears it, so a later map screen does not
        // run it again.
        assertNull(app.getPendingIntent());
    }

    @Test
    public void drawerMenuOpensItsPageAndClosesTheDrawer() {
        MapActivity activity = start();
        slideDrawer(activity, true);
        assertTrue(activity.getDrawer().isOpen());

        // The drawer item is clicked by its title; the page check comes after the drawer has slid
        // shut.
        JobPages.drawer(activity, R.string.drawer_item_goal);
        slideDrawer(activity, false);
        assertTrue(activity.getContentsPageController().getCurrentPage() instanceof SpotSearchTopFragment);
        assertFalse(activity.getDrawer().isOpen());
    }

    /** A non-member's drawer header shows the promotion message that the web API's member status answer carries. */
    @Test
    public void drawerHeaderShowsTheNonMembersPromotion() throws Exception {
        // The member status answer that carries the promotion text comes from ApiServer, which is
        // started before the screen.
        ApiServer.start();
        try {
            MapActivity activity = MapPages.startMapChecked();
            slideDrawer(activity, true);
            TextView promotion = activity.findViewById(R.id.drawer_item_promotion_register);
            assertEquals(View.VISIBLE, promotion.getVisibility());
            // The text has to match the server's answer exactly, character for character.
            assertEquals("会員になると渋滞を避けたルートで案内します", promotion.getText().toString());
        } finally {
            ApiServer.stop();
        }
    }

    /** The drawer's traffic-info row, bound again for a place without congestion, drops the last place's congestion note. */
    @Test
    public void aTrafficInfoRowBoundAgainDropsTheLastPlacesCongestionNote() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpServer server = MapPages.serve(uri -> {
            // Only traffic probe list requests are recorded; every other request gets null from
            // the handler.
            if (!uri.contains("traffic/probe/list")) {
                return null;
            }
            asked.add(uri);
            // Only the first place's coordinate gets a congestion item (code "3"); any other place
            // gets an empty list.
            return uri.contains("coord=" + Uri.encode("128400000,503000000"))
                    ? "{\"items\":[{\"congestion\":{\"code\":\"3\"}}]}" : "{\"items\":[]}";
        });
        try {
            MapActivity activity = start();
            RecyclerView list = activity.findViewById(R.id.drawer_recycler_view);
            // The row is created straight from the adapter and bound through onUpdate, so the same
            // holder can be bound twice.
            DrawerViewHolder row = (DrawerViewHolder) list.getAdapter().createViewHolder(list, DefaultDrawerViewType.TRAFFIC_INFO);
            View note = row.itemView.findViewById(R.id.drawer_main_menu_description);
            row.onUpdate(new TrafficInfoItemData(128400000, 503000000, false));
            // The note appears only once the congestion answer for the first place has arrived.
            MapPages.waitFor(() -> note.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, note.getVisibility());

            row.onUpdate(new TrafficInfoItemData(124900000, 487800000, false));
            // After the second request is seen, the sleep lets its answer arrive off the main
            // thread and the idle delivers it, so the GONE check sees the second binding.
            MapPages.waitFor(() -> asked.size() == 2);
            Thread.sleep(500);
            idle();
            assertEquals(View.GONE, note.getVisibility());
        } finally {
            server.stop(0);
        }
    }

    /** Back closes the drawer first, then pops one page, and leaves the screen only with no page open. */
    @Test
    public void backClosesTheDrawerThenThePagesThenTheScreen() {
        MapActivity activity = start();
        activity.getContentsPageController().addPage(new Fragment());
        idle();
        slideDrawer(activity, true);

        // The first back only closes the drawer; the page stays open.
        activity.onBackPressed();
        slideDrawer(activity, false);
        assertFalse(activity.getDrawer().isOpen());
        assertNotNull(activity.getContentsPageController().getCurrentPage());

        // The second back pops the single page; the screen stays open because it still had a page
        // to close.
        activity.onBackPressed();
        idle();
        assertTrue(activity.getContentsPageController().isBackStackEmpty());
        assertFalse(activity.isFinishing());

        // With the back stack empty, back leaves the screen.
        activity.onBackPressed();
        idle();
        assertTrue(activity.isFinishing());
    }

    /** Opening a page that is already in the stack closes it and the pages above it first. */
    @Test
    public void addPageClearTopKeepsOnePageOfAClass() {
        MapActivity activity = start();
        MapActivity.ContentsPageController pages = activity.getContentsPageController();
        // The stack is Fragment, PageA, PageB; clear-top with a new PageA pops the old PageA and
        // PageB and adds the new one, leaving two entries.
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
        // One back returns to the plain Fragment, so no PageA is shown any more.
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
        // PageB is marked after it is in the stack, and a third page is then added on top of it.
        FragmentBackStackUtils.setRemoved(removed, true);
        pages.addPage(new Fragment());
        idle();

        // A single back from the top page skips PageB and lands on the first page.
        pages.backPage();
        idle();
        assertEquals(first, pages.getCurrentPage());
        assertFalse(pages.isShown(PageB.class));
    }

    /** A contents error broadcast by the request layer shows the error dialog; one without text does not. */
    @Test
    public void contentsErrorBroadcastShowsTheErrorDialog() {
        MapActivity activity = start();
        // Code "900" comes with empty title and message, and no dialog is added under TAG plus the
        // code.
        sendError(activity, new ContentsErrorValue("900", "", ""));
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ContentsErrorDialogFragment.TAG + "900"));

        sendError(activity, new ContentsErrorValue("500", "Error", "Try again later"));
        idle();
        // The dialog's tag is ContentsErrorDialogFragment.TAG followed by the error code, here
        // "500".
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(ContentsErrorDialogFragment.TAG + "500"));
    }

    /**
     * Public static, no-argument fragment classes can be recreated by the fragment manager after
     * recreate, and they let pages be told apart by type.
     */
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
        // The positive button takes the server's first button, "webview", which opens its URL as a
        // WebViewFragment page and leaves the app running.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.getContentsPageController().getCurrentPage() instanceof WebViewFragment);
        assertFalse(activity.isFinishing());

        sendError(activity, new ContentsErrorValue("Error", "Closed", "504", Arrays.asList(
                new ContentsErrorValue.Button("close", "OK", null),
                new ContentsErrorValue.Button("app_finish_force", "Quit", null))));
        idle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button takes the second button, "app_finish_force", which finishes the
        // screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    /** Exiting from one screen closes every other screen of the app when it comes back to the front. */
    @Test
    public void exitFromOneScreenClosesTheOthersOnTheirNextStart() {
        ActivityController<MapActivity> behind = Robolectric.buildActivity(MapActivity.class).setup();
        idle();
        // The screen behind is paused and stopped before the front one starts, as when another
        // screen covers it.
        behind.pause().stop();
        MapActivity front = start();

        front.finishAllActivity();
        idle();
        assertTrue(front.isFinishing());
        assertFalse(behind.get().isFinishing());
        // The screen behind finishes only when it is restarted, not at the moment
        // finishAllActivity runs.
        behind.restart();
        assertTrue(behind.get().isFinishing());
    }

    /**
     * The broadcast is built the way the request layer sends it: action "network_contents_error"
     * with the ContentsErrorValue under "error".
     */
    private static void sendError(MapActivity activity, ContentsErrorValue error) {
        Intent broadcast = new Intent("network_contents_error");
        broadcast.putExtra("error", error);
        // LocalBroadcastManager delivers through a main-looper handler, so callers idle before
        // they look for the dialog.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcast);
    }
}
