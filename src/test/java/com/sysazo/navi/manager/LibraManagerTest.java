/*
 * Builds a NaviContext on a plain Application and checks its LibraManager. The last location comes
 * from the default location saved in NaviSetting before the context is created. A session with an
 * empty car section is kept as the current guidance route without guidance starting. Each test
 * idles the main looper after its call so that queued main-thread work has run, then destroys the
 * context.
 */
package com.sysazo.navi.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.routesearch.search.NTCarSection;
import com.sysazo.libra.core.RouteSearchSession;
import com.sysazo.navi.NaviContext;
import com.sysazo.navi.setting.NaviSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The navigation session starts from the last saved position and guides only a session that
 * holds a searched route.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibraManagerTest {

    @Test
    public void theSessionStartsAtTheSavedPositionAndASessionWithoutARouteIsNotGuided() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NTGeoLocation home = new NTGeoLocation(128_400_000, 503_400_000);
        // The location is saved before the NaviContext exists, and the manager already reports it
        // right after construction.
        NaviSetting.getInstance(context).saveNaviDefaultLocation(home);

        NaviContext navi = new NaviContext(context);
        LibraManager libra = navi.getLibraManager();
        // Compared one coordinate at a time in milliseconds rather than as whole objects.
        assertEquals(home.getLatitudeMillSec(), libra.getLastLocation().getLatitudeMillSec());
        assertEquals(home.getLongitudeMillSec(), libra.getLastLocation().getLongitudeMillSec());

        // A freshly built NTCarSection holds no searched route.
        RouteSearchSession session = new RouteSearchSession(new NTCarSection(), false);
        libra.startNavigation(session);
        shadowOf(Looper.getMainLooper()).idle();

        // The session is stored even though it is not guided: neither the navigating flag nor the
        // waiting-to-start flag is set.
        assertSame(session, libra.getCurrentGuidanceRoute());
        assertFalse(libra.isDuringNavigation());
        assertFalse(libra.isWaitingStartNavigation());
        // Each test destroys its NaviContext at the end.
        navi.onDestroy();
    }

    @Test
    public void aManualRerouteWithoutAGuidedRouteDoesNothing() {
        NaviContext navi = new NaviContext(RuntimeEnvironment.getApplication());
        LibraManager libra = navi.getLibraManager();

        // A manual reroute with no guided route leaves the manager out of navigation.
        libra.startManualReroute();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(libra.isDuringNavigation());
        navi.onDestroy();
    }
}
