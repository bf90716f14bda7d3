/*
 * Checks the member's regulation push settings against the local ApiServer. The page is opened
 * each time through the drawer and the toolbar menu. One test registers a prefecture and a timing,
 * reopens the page to read them back, then registers again. The other turns the screen and checks
 * that picks made but not yet registered survive. Before each test, receivers left in the
 * process-wide local broadcast manager are removed by reflection. After each test the server stops
 * and the member is dropped. Dialogs are found by fragment tag after idling the main looper, and
 * server answers are awaited through toasts or page texts.
 */
package com.sysazo.local.navitimedrive.ui.fragment.regulation.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import apiserver.ApiServer;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.JobPages;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import push.fcm.FcmRegistrar;
import start.Device;

/**
 * The regulation push settings of a member, from the regulation page's menu: the map start registers the push token
 * that Firebase makes on the device, a prefecture and a time are registered with the web API stand-in under that
 * token, and the page reads them back when it opens again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RegulationSettingFragmentTest {

    @Before
    public void startServer() throws Exception {
        // The local broadcast manager is a process-wide singleton that still holds the member receivers of earlier
        // tests' map screens, never destroyed; a member change would reach those screens, whose map's receivers
        // went with their test. A process's end drops them.
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        // The receivers map is private, so it is read by reflection.
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        // The keys are copied first because unregisterReceiver removes entries from the map being
        // walked.
        for (Object receiver : new ArrayList<>(((Map<?, ?>) receivers.get(broadcasts)).keySet())) {
            broadcasts.unregisterReceiver((BroadcastReceiver) receiver);
        }
        // The server starts only after the old receivers are gone.
        ApiServer.start();
    }

    @After
    public void stopServerAndDropTheMemberCookie() {
        ApiServer.stop();
        MapPages.dropMember();
    }

    /**
     * Opens the regulation page through the drawer, then its setting item from the toolbar menu,
     * and fails unless the settings page is on top.
     */
    private static Fragment openSettings(MapActivity map) throws Exception {
        JobPages.drawer(map, R.string.drawer_item_regulation);
        Toolbar toolbar = MapPages.currentPage(map).requireView().findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_regulation_setting, 0);
        Fragment page = MapPages.currentPage(map);
        assertTrue(page instanceof RegulationSettingFragment);
        return page;
    }

    /**
     * Idles first so a dialog fragment shown by the last tap is added before it is looked up; the
     * cast fails if its dialog is not an AlertDialog.
     */
    private static AlertDialog dialog(MapActivity map, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ((DialogFragment) map.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static String text(Fragment page, int id) {
        return ((TextView) page.requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void aPrefectureAndATimeAreRegisteredAndReadBack() throws Exception {
        MapActivity map = JobPages.startMap();
        // A registrar made on the map is used to read the token stored at map start, which may
        // arrive after the map has started.
        FcmRegistrar token = new FcmRegistrar(map);
        JobPages.waitFor(() -> !token.getStoredToken().isEmpty());
        Task<String> firebase = FirebaseMessaging.getInstance().getToken();
        JobPages.waitFor(firebase::isComplete);
        // The stored token must be the one Firebase hands out on this device.
        assertEquals(firebase.getResult(), token.getStoredToken());
        // Member status is set only after the token check and before the page opens.
        JobPages.member(map);

        Fragment page = openSettings(map);
        SwitchCompat onOff = page.requireView().findViewById(R.id.action_switch_control);
        // The off text shows once the page has read the current setting, so the switch is changed
        // only after that load.
        JobPages.waitFor(() -> page.requireView().findViewById(R.id.regulation_setting_off_text).isShown());
        onOff.setChecked(true);

        page.requireView().findViewById(R.id.regulation_setting_prefecture_view).performClick();
        // The prefectures by code from 1: Osaka is 27.
        dialog(map, "PrefectureDialogFragment").getListView().performItemClick(null, 26, 26);
        page.requireView().findViewById(R.id.regulation_setting_timing_view).performClick();
        AlertDialog timing = dialog(map, "RegulationNotificationTimingDialogFragment");
        timing.findViewById(R.id.regulation_setting_timing_weekday).performClick();
        ((NumberPicker) timing.findViewById(R.id.regulation_setting_timing_time)).setValue(7);
        // Confirms the timing: the weekday with the picker's value 7.
        timing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The timing text is taken as the page formats it, so after reopening it is compared as a
        // whole rather than rebuilt here.
        String when = text(page, R.id.regulation_setting_timing_text);

        page.requireView().findViewById(R.id.regulation_setting_fragment_bottom_button_layout).performClick();
        // Registration answers asynchronously, and the success toast marks that it has reached the
        // server.
        JobPages.waitFor(() -> map.getString(R.string.regulation_setting_change_update_success_message).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(map.getString(R.string.regulation_setting_change_update_success_message), ShadowToast.getTextOfLatestToast());

        // Opened again, the page shows what the stand-in holds for this token.
        map.onBackPressed();
        // Reopening makes the page read the setting from the server, not from the page that was
        // closed.
        Fragment again = openSettings(map);
        JobPages.waitFor(() -> text(again, R.id.regulation_setting_prefecture_text).equals("大阪府"));
        assertEquals("大阪府", text(again, R.id.regulation_setting_prefecture_text));
        assertEquals(when, text(again, R.id.regulation_setting_timing_text));
        assertTrue(when.contains(map.getString(R.string.regulation_setting_weekday) + " 7"));
        // The switch turned on before registering is read back on as well.
        assertTrue(((SwitchCompat) again.requireView().findViewById(R.id.action_switch_control)).isChecked());

        // Registered again for Kanagawa (14), the token's setting is the last one.
        again.requireView().findViewById(R.id.regulation_setting_prefecture_view).performClick();
        // With a prefecture already chosen, the dialog goes by a different tag.
        dialog(map, "PrefectureDialogFragment_selected").getListView().performItemClick(null, 13, 13);
        // Resetting the toasts makes the wait below see this registration's answer, not the
        // earlier success toast.
        ShadowToast.reset();
        again.requireView().findViewById(R.id.regulation_setting_fragment_bottom_button_layout).performClick();
        JobPages.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        map.onBackPressed();
        Fragment last = openSettings(map);
        JobPages.waitFor(() -> text(last, R.id.regulation_setting_prefecture_text).equals("神奈川県"));
        // The last registration replaces the earlier one for this token.
        assertEquals("神奈川県", text(last, R.id.regulation_setting_prefecture_text));
    }

    @Test
    public void aPickedDayAndContentStayWhenTheScreenTurns() throws Exception {
        // Sets up the device before the map activity is built by hand, so a controller is at hand
        // to recreate it.
        Device.setUp(RuntimeEnvironment.getApplication());
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)).setup();
        // Runs the main looper for three seconds of simulated time, letting the map start's
        // delayed tasks finish before the drawer is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MapActivity map = controller.get();
        JobPages.member(map);
        Fragment page = openSettings(map);
        JobPages.waitFor(() -> page.requireView().findViewById(R.id.regulation_setting_off_text).isShown());
        ((SwitchCompat) page.requireView().findViewById(R.id.action_switch_control)).setChecked(true);

        page.requireView().findViewById(R.id.regulation_setting_timing_view).performClick();
        AlertDialog timing = dialog(map, "RegulationNotificationTimingDialogFragment");
        timing.findViewById(R.id.regulation_setting_timing_weekday).performClick();
        ((NumberPicker) timing.findViewById(R.id.regulation_setting_timing_time)).setValue(7);
        timing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        page.requireView().findViewById(R.id.regulation_setting_info_view).performClick();
        // Picks the second content choice in the single-choice list.
        dialog(map, "ListDialogFragment_single_choice").getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        String when = text(page, R.id.regulation_setting_timing_text);
        // Only picked so far, not registered, so what survives below comes from the page's own
        // state.
        assertTrue(when.contains(map.getString(R.string.regulation_setting_weekday) + " 7"));

        // Recreating the activity acts as a screen turn; the settings page must come back on top
        // with the same picks.
        controller.recreate();
        Fragment turned = MapPages.currentPage(controller.get());
        assertTrue(turned instanceof RegulationSettingFragment);
        assertEquals(when, text(turned, R.id.regulation_setting_timing_text));
        // The content picked second reads as the tomorrow information string.
        assertEquals(map.getString(R.string.regulation_setting_tomorrow_information), text(turned, R.id.regulation_setting_info_text));
    }
}
