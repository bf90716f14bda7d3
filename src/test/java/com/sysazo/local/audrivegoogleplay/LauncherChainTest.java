package com.sysazo.local.audrivegoogleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.category.CategoryTreeStore;

import apiserver.ApiServer;

import com.sysazo.app.termspolicy.TermsWebFragment;
import com.sysazo.initialize.InitializeActivity;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.audrivegoogleplay.auth.AuIdManager;
import com.sysazo.local.audrivegoogleplay.auth.AuPreferences;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.JobPages;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;
import com.sysazo.local.navitimedrive.ui.fragment.map.MapFragment;
import com.sysazo.util.member.MemberStateManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import start.Device;

/**
 * The start from the launcher against the web API stand-in: the terms check (a first run gets the served terms
 * page), agreeing through that page's own link, the au ID check, the main task root, the first-run initialize
 * screen whose tasks ask the stand-in, and the map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherChainTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Device.setUp(app);
        ApiServer.start();
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    @Test
    public void firstRunGoesFromTheServedTermsPageThroughTheInitializeTasksToTheMap() throws Exception {
        Activity launcher = launch();
        assertNull("nothing opens before the terms are agreed", JobPages.nextScreen());

        agreeOnTheTermsPage(launcher);
        Intent root = JobPages.nextScreen();
        assertEquals(MainTaskRootActivity.class.getName(), root.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        open(root);
        Intent initialize = JobPages.nextScreen();
        assertEquals(InitializeActivity.class.getName(), initialize.getComponent().getClassName());

        // The initialize tasks ask the stand-in; when they are done the introduction opens the map.
        open(initialize);
        Intent map = waitForNextScreen();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertFalse(InitializeActivity.isInitializeHidden(app));
        assertNotNull(CategoryTreeStore.getInstance(app).loadTree("08", false));
        assertFalse(MemberStateManager.isMember(app));

        MapActivity mapActivity = (MapActivity) open(map);
        FragmentManager fragments = mapActivity.getSupportFragmentManager();
        assertTrue(fragments.findFragmentById(R.id.map_fragment) instanceof MapFragment);
        // Play services are there: no dialog about them, and the map's billing part starts.
        assertNotNull(fragments.findFragmentByTag("DriveBillingFragment"));
        // The map start's answer: after the campaign check the first-start induction of a non-member, the stand-in's
        // page in the dialog on top.
        MapPages.waitFor(() -> fragments.findFragmentByTag("FullScreenWebViewDialogFragment") != null);
        DialogFragment induction = (DialogFragment) fragments.findFragmentByTag("FullScreenWebViewDialogFragment");
        assertEquals(induction.getDialog(), ShadowDialog.getLatestDialog());
        WebView page = induction.getView().findViewById(R.id.widget_webview_layout_webview);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(
                ApiServer.base().resolve("account/android/kddi/memberinduction").toString()));
    }

    /** The au ID check answers "not logged in": a stale token is cleared and the main task opens, not the login. */
    @Test
    public void notLoggedInClearsTheStoredTokenAndOpensTheMainTask() throws Exception {
        AuPreferences.INSTANCE.setAuIdToken("old-token", app);
        AuPreferences.INSTANCE.setOidcIdToken("old-oidc", app);

        agreeOnTheTermsPage(launch());

        assertEquals(MainTaskRootActivity.class.getName(), JobPages.nextScreen().getComponent().getClassName());
        assertFalse(AuIdManager.obtainInstance(app).getCurrentTokens(app).hasBothTokens());
    }

    /**
     * Logged in by an older version (its au ID library still holds that login) but without both tokens: the
     * certification screen moves the login to the sign-in service, which hands both tokens, drops the older
     * library's login and goes on to the main task.
     */
    @Test
    public void loggedInWithoutTokensMovesTheOlderLoginThroughTheCertification() throws Exception {
        AuPreferences.INSTANCE.setAuIdLoggedIn(true, app);
        AuPreferences.INSTANCE.setAuIdToken("one-token", app);
        SharedPreferences older = app.getSharedPreferences("astacore", Context.MODE_PRIVATE);
        older.edit().putString("auone_token", "older-token").commit();

        agreeOnTheTermsPage(launch());
        Intent certification = JobPages.nextScreen();
        assertEquals(AuIdCertificationActivity.class.getName(), certification.getComponent().getClassName());

        Activity screen = open(certification);
        for (int i = 0; i < 300 && !screen.isFinishing(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertFalse(AuIdManager.obtainInstance(app).isTokenInvalid(app));
        assertFalse(older.contains("auone_token"));
        assertEquals(MainTaskRootActivity.class.getName(), JobPages.nextScreen().getComponent().getClassName());
    }

    /**
     * Once agreed, a later launch sends the agreed version and passes the check without the page, and tells the
     * main task that the app was already running (the first launch does not); when the check can't be made, the
     * agreed terms let the user in as well.
     */
    @Test
    public void aLaterLaunchPassesTheAgreedTermsAndMarksTheMainTaskAsRestarted() throws Exception {
        agreeOnTheTermsPage(launch());
        assertFalse(JobPages.nextScreen().hasExtra("BUNDLE_KEY_RESTARTED_APPLI"));

        Activity again = launch();
        assertTrue(again.isFinishing());
        assertTrue(JobPages.nextScreen().getBooleanExtra("BUNDLE_KEY_RESTARTED_APPLI", false));

        ApiServer.stop();
        assertTrue(launch().isFinishing());
        assertEquals(MainTaskRootActivity.class.getName(), JobPages.nextScreen().getComponent().getClassName());
    }

    /** Back on the terms page asks first; declining closes the app and opens nothing. */
    @Test
    public void decliningTheTermsClosesTheApp() {
        Activity launcher = launch();
        launcher.onBackPressed();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertFalse(launcher.isFinishing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(launcher.isFinishing());
        assertNull(JobPages.nextScreen());
    }

    /** Opens the launcher and waits for the answer of the terms check (its request runs on a worker thread). */
    private Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        FragmentActivity launcher = (FragmentActivity) open(intent);
        for (int i = 0; i < 300 && launcher.getSupportFragmentManager()
                .findFragmentById(R.id.nt_main_audrive_contents_frame) == null && !launcher.isFinishing(); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        return launcher;
    }

    private static Activity open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Agrees as a user does: the page that the terms WebView loaded is read from the stand-in, and its agree link
     * is handed to the page's client, as the WebView does when the link is tapped.
     */
    private static void agreeOnTheTermsPage(Activity launcher) throws IOException {
        assertTrue(((FragmentActivity) launcher).getSupportFragmentManager()
                .findFragmentById(R.id.nt_main_audrive_contents_frame) instanceof TermsWebFragment);
        WebView web = launcher.findViewById(R.id.terms_webview);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith(ApiServer.base().toString()));
        String html;
        try (InputStream in = new URL(page).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher agree = Pattern.compile("href=\"(device:termsofservice[^\"]*)\"").matcher(html);
        assertTrue(html, agree.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, agree.group(1).replace("&amp;", "&"));
        idle();
    }

    /**
     * Waits for the next screen that comes after answers of the stand-in (they arrive through the main looper),
     * while the device runs the services that the app starts.
     */
    private Intent waitForNextScreen() throws InterruptedException {
        Intent[] next = {null};
        MapPages.waitFor(() -> Device.runStartedServices(app) >= 0 && (next[0] = JobPages.nextScreen()) != null);
        return next[0];
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
