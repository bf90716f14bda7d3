/*
 * Shows the spot search header balloon through the helper found on the map activity, reads it back
 * as the newest popup window Robolectric recorded for the application, taps it closed, then asks
 * for it again. The tutorial manager records the tapped-away balloon type, so the second request
 * leaves the newest popup as the same closed window.
 */
package com.sysazo.map.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;
import android.widget.TextView;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.MapContext;
import com.sysazo.map.MapHost;
import com.sysazo.map.balloon.MapToolTipBalloonType;
import com.sysazo.map.helper.MapFragmentHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The map's tutorial balloon points at the destination search header until the user taps it away; after
 * that it is not shown again.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTutorialManagerTest {

    @Test
    public void headerBalloonShowsUntilTappedAway() {
        MapContext map = MapHost.start();
        MapFragmentHelper helper = MapFragmentHelper.find(map.getActivity());

        helper.showMapSpotSearchHeaderBalloon();
        // The balloon is taken as the newest popup window the application has shown, so it has to
        // be read right after the show call.
        PopupWindow balloon = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(balloon.isShowing());
        assertEquals(map.getString(R.string.balloon_spot_search_header_map),
                ((TextView) balloon.getContentView().findViewById(R.id.tooltip_main_text)).getText().toString());

        // performClick returns true only when a click listener ran, so this also proves that
        // tapping the balloon is handled.
        assertTrue(balloon.getContentView().findViewById(R.id.simple_tooltip_balloon).performClick());
        assertFalse(balloon.isShowing());
        // The dismissal is recorded against the balloon type, which is what the later show request
        // checks.
        assertTrue(map.getMapTutorialManager().isAlreadyShowed(MapToolTipBalloonType.SPOT_SEARCH_HEADER));

        helper.showMapSpotSearchHeaderBalloon();
        // assertSame shows that the second request opened no new popup window; the old one stays
        // closed.
        assertSame(balloon, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertFalse(balloon.isShowing());
    }
}
