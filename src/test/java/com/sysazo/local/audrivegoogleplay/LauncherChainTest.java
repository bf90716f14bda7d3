package com.sysazo.local.audrivegoogleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.sysazo.app.termspolicy.TermsWebFragment;
import com.sysazo.initialize.InitializeActivity;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.audrivegoogleplay.auth.AuIdManager;
import com.sysazo.local.audrivegoogleplay.auth.AuPreferences;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.map.MapFragment;

import java.time.Duration;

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
 * The start from the launcher: the terms check (the app's web API is not here, so a first run gets the terms
 * page), agreeing on that page, the au ID check, the main task root, the first-run initialize screen and the map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherChainTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Device.setUp(app);
    }

    @Test
    public void firstRunGoesFromTheTermsPageToTheMap() {
        Activity launcher = launch();
        assertNull("nothing opens before the terms are agreed", nextScreen());

        agreeOnTheTermsPage(launcher);
        Intent root = nextScreen();
        assertEquals(MainTaskRootActivity.class.getName(), root.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        open(root);
        Intent initialize = nextScreen();
        assertEquals(InitializeActivity.class.getName(), initialize.getComponent().getClassName());

        // The introduction calls this once the initialize tasks are done (they need the app's web API).
        ((InitializeActivity) open(initialize)).startMapActivity(true);
        Intent map = nextScreen();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        MapActivity mapActivity = (MapActivity) open(map);
        assertTrue(mapActivity.getSupportFragmentManager().findFragmentById(R.id.map_fragment) instanceof MapFragment);
        assertFalse(InitializeActivity.isInitializeHidden(app));
    }

    /** The au ID check answers "not logged in": a stale token is cleared and the main task opens, not the login. */
    @Test
    public void notLoggedInClearsTheStoredTokenAndOpensTheMainTask() {
        AuPreferences.INSTANCE.setAuIdToken("old-token", app);
        AuPreferences.INSTANCE.setOidcIdToken("old-oidc", app);

        agreeOnTheTermsPage(launch());

        assertEquals(MainTaskRootActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertFalse(AuIdManager.obtainInstance(app).getCurrentTokens(app).hasBothTokens());
    }

    /**
     * Logged in but without both tokens: the certification screen asks the sign-in service, which is not here; its
     * error is shown, the stored login is cleared, and closing the error goes on to the main task.
     */
    @Test
    public void loggedInWithoutTokensGoesThroughTheCertification() {
        AuPreferences.INSTANCE.setAuIdLoggedIn(true, app);
        AuPreferences.INSTANCE.setAuIdToken("one-token", app);

        agreeOnTheTermsPage(launch());
        Intent certification = nextScreen();
        assertEquals(AuIdCertificationActivity.class.getName(), certification.getComponent().getClassName());

        open(certification);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertFalse(AuIdManager.obtainInstance(app).isLoggedIn(app));
        assertNull(nextScreen());

        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(MainTaskRootActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    /**
     * Once agreed, a later launch passes the terms check without the page even when the check can't be made, and
     * tells the main task that the app was already running; the first launch does not.
     */
    @Test
    public void aLaterLaunchPassesTheAgreedTermsAndMarksTheMainTaskAsRestarted() {
        agreeOnTheTermsPage(launch());
        assertFalse(nextScreen().hasExtra("BUNDLE_KEY_RESTARTED_APPLI"));

        Activity again = launch();
        assertTrue(again.isFinishing());
        assertTrue(nextScreen().getBooleanExtra("BUNDLE_KEY_RESTARTED_APPLI", false));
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
        assertNull(nextScreen());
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

    /** The terms page's agree link, as the page's WebView hands it to the page's client. */
    private static void agreeOnTheTermsPage(Activity launcher) {
        assertTrue(((FragmentActivity) launcher).getSupportFragmentManager()
                .findFragmentById(R.id.nt_main_audrive_contents_frame) instanceof TermsWebFragment);
        WebView web = launcher.findViewById(R.id.terms_webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "device:termsofservice?version=1");
        idle();
    }

    /** The next screen of this app that was started (a permission request goes to another app). */
    private Intent nextScreen() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
                return intent;
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
