package com.sysazo.local.navitimedrive.ui.fragment.userdata;

import static com.sysazo.local.navitimedrive.ui.fragment.PageViews.click;
import static com.sysazo.local.navitimedrive.ui.fragment.PageViews.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.contents.action.userdata.UserDataAllReceiveService;
import com.sysazo.contents.action.userdata.UserDataSyncManager;
import com.sysazo.contents.action.userdata.UserDataSynchronizedService;
import com.sysazo.contents.action.userdata.UserDataSyncer;
import com.sysazo.contents.data.internal.userdata.MyFolder;
import com.sysazo.contents.data.internal.userdata.MyHome;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;
import com.sysazo.local.navitimedrive.ui.fragment.PageViews;
import com.sysazo.local.navitimedrive.ui.fragment.spot.my.MySpotTopFragment;
import com.sysazo.local.navitimedrive.ui.fragment.userdata.edit.myarea.MyAreaAddressRegisteringDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.userdata.edit.myarea.MyHomeEditMapFragment;
import com.sysazo.map.helper.MapFragmentHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;

/**
 * A member's user data against the web API stand-in: my spots in the folders that the member makes, the home
 * registered at the map's centre, and the sync that posts the data and reads it back. Membership is set by code, as
 * the member cookie that the service sets.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDataJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Service> running = new ArrayList<>();

    @Before
    public void memberAndServer() throws Exception {
        // Process-wide singletons that keep the first context; each test's application gets its own.
        for (Class<?> type : new Class<?>[]{UserDataDBAccessor.class, UserDataSyncer.class, UserDataSyncManager.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        ApiServer.start();
    }

    @After
    public void dropMemberCookieAndServer() {
        ApiServer.stop();
        MapPages.dropMember();
    }

    private static View page(MapActivity map) {
        return MapPages.currentPage(map).requireView();
    }

    private static AlertDialog latestDialog() {
        return ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    /** Searches the spot by its name, opens its detail and taps its my spot action. */
    private static void registerMySpot(MapActivity map, String name) throws Exception {
        map.getActionHandler().closeAllContentsPage();
        MapPages.currentPage(map);
        map.getSpotActionHandler().showFreewordSearchResult(name, null, null, null);
        MapPages.waitFor(() -> findText(page(map), name) != null);
        click(page(map), name);
        View my = page(map).findViewById(R.id.spot_detail_header_action_my);
        MapPages.waitFor(my::hasOnClickListeners);
        my.performClick();
        MapPages.currentPage(map);
    }

    @Test
    public void mySpotsGoIntoTheFoldersThatTheMemberMakes() throws Exception {
        MapActivity map = MapPages.startMapAsMember();
        registerMySpot(map, "東京タワー");

        map.getUserDataActionHandler().showMyFolderEdit();
        ((Toolbar) page(map).findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_my_folder_new, 0);
        MapPages.currentPage(map);
        ((EditText) latestDialog().findViewById(R.id.my_folder_edit_edittext)).setText("ドライブ");
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MapPages.currentPage(map);
        ArrayList<MyFolder> folders = UserDataDBAccessor.getInstance(context).getFolders(false);
        assertEquals(2, folders.size());
        assertEquals("02", folders.get(1).folderId);

        // with two folders, the spot goes into the one that the member picks
        registerMySpot(map, "大阪城");
        latestDialog().getListView().performItemClick(latestDialog().getListView().getChildAt(1), 1, 1);
        MapPages.currentPage(map);

        map.getSpotActionHandler().showMySpotList(null, true);
        MapPages.waitFor(() -> findText(page(map), "ドライブ") != null);
        assertTrue(MapPages.currentPage(map) instanceof MySpotTopFragment);
        click(page(map), "ドライブ");
        MapPages.waitFor(() -> findText(page(map), "大阪城") != null);
        assertTrue(findText(page(map), "大阪城") != null);

        // the saved spot opens with its my spot rows (below its detail), the related spot's among them
        click(page(map), "大阪城");
        String related = map.getString(R.string.spot_detail_my_spot_info_relation_spot);
        RecyclerView rows = PageViews.find(page(map), RecyclerView.class);
        MapPages.waitFor(() -> {
            rows.scrollBy(0, 100);
            return findText(page(map), related) != null;
        });
        assertTrue(findText(page(map), related) != null);
    }

    @Test
    public void theHomeIsRegisteredAtTheMapsCentre() throws Exception {
        MapActivity map = MapPages.startMapAsMember();
        map.getUserDataActionHandler().showUserDataManageTop(false);
        page(map).findViewById(R.id.user_data_manage_edit_home).performClick();
        assertTrue(MapPages.currentPage(map) instanceof MyHomeEditMapFragment);

        // the user moves the map to Tokyo Tower
        MapFragmentHelper.find(map).setMapCenterLocation(new NTGeoLocation(128359267, 503095103), false);
        page(map).findViewById(R.id.my_spot_map_address_registration_button).performClick();
        MapPages.waitFor(() -> latestDialog() != null && latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MapPages.waitFor(() -> UserDataDBAccessor.getInstance(context).getMyHome() != null);

        MyHome home = UserDataDBAccessor.getInstance(context).getMyHome();
        assertEquals("東京都港区芝公園四丁目", home.addressName);
        assertEquals(128359267, home.areaLat);
        assertEquals(503095103, home.areaLon);
    }

    /** An address found before the home's confirm dialog is up is kept, and shown with OK enabled once it is up. */
    @Test
    public void anAddressFoundBeforeTheConfirmDialogIsUpIsShownInIt() {
        MapActivity map = MapPages.startMap();
        MyAreaAddressRegisteringDialogFragment confirm = (MyAreaAddressRegisteringDialogFragment) MyAreaAddressRegisteringDialogFragment
                .createBuilder().setPositiveResId(R.string.user_data_area_confirm_ok).create();
        confirm.setAddress("東京都港区芝公園四丁目");
        confirm.show(map);
        MapPages.currentPage(map);
        assertTrue(latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        assertEquals("東京都港区芝公園四丁目",
                ((TextView) latestDialog().findViewById(R.id.my_area_address_registering_message)).getText().toString());
    }

    /** The new folder dialog cancelled while it reads the folders: the read that ends later leaves the page as it is. */
    @Test
    public void aNewFolderDialogCancelledWhileItReadsLeavesThePage() throws Exception {
        MapActivity map = MapPages.startMapAsMember();
        map.getUserDataActionHandler().showMyFolderEdit();
        Fragment folders = MapPages.currentPage(map);
        java.lang.reflect.Field helper = UserDataDBAccessor.class.getDeclaredField("dbHelper");
        helper.setAccessible(true);
        // the database's opener is held, so the dialog's read of the folders waits until the user has cancelled
        synchronized (helper.get(UserDataDBAccessor.getInstance(context))) {
            ((Toolbar) page(map).findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_my_folder_new, 0);
            MapPages.currentPage(map);
            latestDialog().cancel();
            MapPages.currentPage(map);
        }
        ThreadPoolExecutor reads = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        MapPages.waitFor(() -> reads.getActiveCount() == 0 && reads.getQueue().isEmpty());
        assertTrue(MapPages.currentPage(map) == folders);
    }

    @Test
    public void aSpotWhoseFolderThisPhoneLacksIsSavedInThatFolder() throws Exception {
        MapActivity map = MapPages.startMapAsMember();
        registerMySpot(map, "東京タワー");
        UserDataDBAccessor db = UserDataDBAccessor.getInstance(context);
        int id = db.findSpotId(db.getMySpots().get(0));
        // the spot's folder came from another phone of the member and is not here
        db.moveSpotToFolder("03", id);

        map.getUserDataActionHandler().showMySpotModify(id);
        View entry = page(map).findViewById(R.id.my_spot_edit_button);
        assertTrue(entry.isEnabled());
        entry.performClick();
        MapPages.currentPage(map);
        assertEquals("03", db.getMySpot(id).folderId);
    }

    /**
     * Runs the user data services that the app started, as the system does (each ends by stopping itself), and
     * tells whether all have ended and no sync is left running.
     */
    private boolean syncsDone() {
        Intent started;
        while ((started = shadowOf((Application) context).getNextStartedService()) != null) {
            String name = started.getComponent() == null ? "" : started.getComponent().getClassName();
            if (name.equals(UserDataSynchronizedService.class.getName())) {
                running.add(Robolectric.buildService(UserDataSynchronizedService.class, started).create().startCommand(0, 1).get());
            } else if (name.equals(UserDataAllReceiveService.class.getName())) {
                running.add(Robolectric.buildService(UserDataAllReceiveService.class, started).create().startCommand(0, 1).get());
            }
        }
        running.removeIf(service -> shadowOf(service).isStoppedBySelf());
        return running.isEmpty() && !UserDataSyncer.getInstance(context).isSyncing()
                && !UserDataSyncManager.getInstance(context).isSyncing();
    }

    /** The my spot list's sync: the full read that follows it answers 0 once it has stored what it read. */
    private void syncFromTheMySpotList(MapActivity map) throws Exception {
        map.getSpotActionHandler().showMySpotList(null, true);
        Toolbar toolbar = page(map).findViewById(R.id.toolbar);
        MapPages.waitFor(this::syncsDone);
        final int[] received = {-1};
        BroadcastReceiver done = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received[0] = intent.getIntExtra("my_data_all_receive_status", received[0]);
            }
        };
        context.registerReceiver(done, new IntentFilter("action_my_data_event_intent"), Context.RECEIVER_NOT_EXPORTED);
        toolbar.getMenu().performIdentifierAction(R.id.user_data_action_my_synchronize, 0);
        MapPages.waitFor(() -> syncsDone() && received[0] != -1);
        context.unregisterReceiver(done);
        assertEquals(0, received[0]);
    }

    @Test
    public void aSyncStoresTheMySpotsAndReadsThemBack() throws Exception {
        MapActivity map = MapPages.startMapAsMember();
        registerMySpot(map, "東京タワー");
        syncFromTheMySpotList(map);

        // another phone of the member: nothing stored on it yet
        UserDataDBAccessor.getInstance(context).deleteAllData();
        assertTrue(UserDataDBAccessor.getInstance(context).getMySpots().isEmpty());
        syncFromTheMySpotList(map);
        assertEquals("東京タワー", UserDataDBAccessor.getInstance(context).getMySpots().get(0).name);
    }
}
