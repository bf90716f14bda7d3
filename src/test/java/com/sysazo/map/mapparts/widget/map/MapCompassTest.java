/*
 * Builds two compasses from the application context with no layout attributes, sets one gone and
 * one visible, and checks whether setTilt left an animation on each.
 */
package com.sysazo.map.mapparts.widget.map;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.sysazo.map.animation.Rotate3dAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The compass leans with the map's tilt only while it is shown; a hidden compass drops the change.
 */
@RunWith(RobolectricTestRunner.class)
public class MapCompassTest {

    @Test
    public void tiltLeansTheCompassOnlyWhileVisible() {
        MapCompass hidden = new MapCompass(RuntimeEnvironment.getApplication(), null);
        hidden.setVisibility(View.GONE);
        hidden.setTilt(45f);
        // A gone compass starts no animation for the tilt.
        assertNull(hidden.getAnimation());

        MapCompass shown = new MapCompass(RuntimeEnvironment.getApplication(), null);
        shown.setVisibility(View.VISIBLE);
        shown.setTilt(45f);
        assertTrue(shown.getAnimation() instanceof Rotate3dAnimation);
        // Fill-after keeps the leaned pose once the animation ends instead of snapping back.
        assertTrue(shown.getAnimation().getFillAfter());
    }
}
