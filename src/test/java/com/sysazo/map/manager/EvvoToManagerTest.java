package com.sysazo.map.manager;

import static org.junit.Assert.assertNull;

import com.sysazo.app.DriveApplication;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.map.MapHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import controller.DriveRecorderController;
import start.Device;

/**
 * The drive recorder outlives the map screen: once the screen is destroyed, the recorder's reports no longer reach it.
 */
@RunWith(RobolectricTestRunner.class)
public class EvvoToManagerTest {

    @Test
    public void aDestroyedMapScreenGetsNoRecorderReports() {
        Device.setUp(RuntimeEnvironment.getApplication());
        ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class).setup();
        MapHost.idle();
        DriveRecorderController recorder = ((DriveApplication) RuntimeEnvironment.getApplication()).getNaviStatus();

        // Destroyed without finishing, as on a rotation: the recorder stays; with 1 GB left, starting it reports low storage.
        map.pause().stop().destroy();
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(null), 1 << 18, 1 << 18, 1 << 18);
        recorder.start();
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
