package com.sysazo.local.navitimedrive.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.audrivegoogleplay.NTMainAuGooglePlayDrive;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.RouteResultFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.prepare.SpotDetailPrepareFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import start.Device;

/**
 * An auonenavi:// link handed to the launcher is run by the map screen: showmap with a spot opens the spot's page,
 * without a usable spot it tells the user; a route link opens the route result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AuOneNaviLinkTest {

    private static MapActivity openLink(String link) {
        // Device.setUp comes before both activities are built, so the launcher and the map see the
        // prepared device.
        Device.setUp(RuntimeEnvironment.getApplication());
        // Only create() runs; this is enough for the launcher to hand the link on (MapActivityTest
        // shows the geo intent kept as the application's pending intent), and it opens no screen
        // itself.
        Robolectric.buildActivity(NTMainAuGooglePlayDrive.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).create();
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        // Idling for 3 seconds runs the posted work and delayed tasks with which the map acts on
        // the link, before the tests read the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    @Test
    public void showMapLinkOpensTheSpotPage() {
        MapActivity activity = openLink("auonenavi://navidrive/showmap?lat=128419000&lon=503011000");
        assertTrue(activity.getContentsPageController().getCurrentPage() instanceof SpotDetailPrepareFragment);
    }

    @Test
    public void showMapLinkWithoutASpotTellsTheUser() {
        // A lat=0, lon=0 link leaves no page open and shows only the wrong-spot toast.
        MapActivity activity = openLink("auonenavi://navidrive/showmap?lat=0&lon=0");
        assertNull(activity.getContentsPageController().getCurrentPage());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.intent_param_error_wrong_spot),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void routeLinkWithAMethodByNameOpensTheRouteResult() {
        // The method is given by name ("express") rather than by number, and the link still
        // reaches the route result.
        MapActivity activity = openLink("auonenavi://navidrive/routemap?dLat=124884000&dLon=487800000&dNm=Osaka&method=express");
        assertTrue(activity.getContentsPageController().getCurrentPage() instanceof RouteResultFragment);
    }
}
