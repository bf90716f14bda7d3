package com.sysazo.map;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.map.MapFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import start.Device;

/**
 * Opens the map screen the way the program does (MapActivity, whose MapFragment builds and initialises the
 * MapContext) and hands the tests that context.
 */
public final class MapHost {

    private MapHost() {
    }

    public static MapContext start() {
        Device.setUp(RuntimeEnvironment.getApplication());
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        idle();
        MapFragment fragment = (MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map_fragment);
        return fragment.getMapContext();
    }

    /** Runs what the map posted to the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
