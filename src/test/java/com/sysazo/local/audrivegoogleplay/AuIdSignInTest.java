package com.sysazo.local.audrivegoogleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;

import apiserver.ApiServer;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.audrivegoogleplay.auth.AuIdManager;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.JobPages;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;
import com.sysazo.util.SharedPrefsHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * au ID from the map's drawer: its login signs in through the sign-in service (the device's account), the
 * certification links it with the web API and the main task opens again with a drawer that offers the logout,
 * which signs out; the web pages' au ID links do the same.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AuIdSignInTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        ApiServer.start();
        // The first run's introduction is behind (the test opens the map directly).
        SharedPrefsHelper.setBooleanPreference(app, "app_info", "pref_key_is_hidden_initialize", false);
    }

    @After
    public void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void theDrawersLoginSignsInAndItsLogoutSignsOut() throws Exception {
        MapActivity map = MapPages.startMap();
        // What the app asks of the web API's au ID service.
        List<String> sent = new ArrayList<>();
        Field queue = Class.forName("app.net.request.BaseRequest").getDeclaredField("queue");
        queue.setAccessible(true);
        ((RequestQueue) queue.get(null)).addRequestFinishedListener(request -> {
            if (request.getUrl().contains("astacore/")) {
                sent.add(request.getUrl().replaceAll(".*astacore/|\\?.*", ""));
            }
        });
        clickDrawerItem(map, R.string.drawer_item_auid_login);

        Activity certification = open(nextScreen());
        assertEquals(AuIdCertificationActivity.class, certification.getClass());
        MapPages.waitFor(certification::isFinishing);
        AuIdManager auId = AuIdManager.obtainInstance(app);
        assertTrue(auId.isLoggedIn(app));
        assertFalse(auId.isTokenInvalid(app));
        assertEquals(app.getString(R.string.auid_success_login), ShadowToast.getTextOfLatestToast());

        open(nextScreen());
        MapActivity again = (MapActivity) open(nextScreen());
        clickDrawerItem(again, R.string.drawer_item_logout);
        assertFalse(auId.isLoggedIn(app));
        assertTrue(auId.isTokenInvalid(app));
        assertEquals(app.getString(R.string.auid_success_logout), ShadowToast.getTextOfLatestToast());

        // The web pages' links do the same: the login through the certification, the logout told to the web API.
        JobPages.link(again, "device:auidlogin");
        MapPages.waitFor(((AuIdCertificationActivity) open(nextScreen()))::isFinishing);
        assertTrue(auId.isLoggedIn(app));
        JobPages.link(again, "device:auidlogout");
        MapPages.waitFor(() -> sent.size() == 4);
        assertFalse(auId.isLoggedIn(app));
        assertEquals(List.of("login", "logout", "login", "logout"), sent);
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The next screen of this app that was started (a permission request goes to another app). */
    private static Intent nextScreen() {
        Intent intent = JobPages.nextScreen();
        if (intent == null) {
            throw new AssertionError("no screen was started");
        }
        return intent;
    }

    /** Clicks the drawer's item of that title; the au ID items are at the end of its list. */
    private static void clickDrawerItem(MapActivity map, int titleId) {
        RecyclerView list = map.findViewById(R.id.drawer_recycler_view);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        JobPages.drawer(map, titleId);
    }
}
