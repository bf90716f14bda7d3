package com.sysazo.map;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.map.MapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapProbeTest {
    @Test
    public void probe() {
        MapActivity a = null;
        try {
            a = Robolectric.buildActivity(MapActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (Throwable t) {
            System.out.println("[probe] setup failed");
            t.printStackTrace(System.out);
            return;
        }
        MapFragment f = (MapFragment) a.getSupportFragmentManager().findFragmentById(
                com.sysazo.local.audrive.gl.R.id.map_fragment);
        System.out.println("[probe] fragment " + f);
        MapContext c = f == null ? null : f.getMapContext();
        System.out.println("[probe] context " + c);
        if (c != null) {
            System.out.println("[probe] mode " + c.getMapStateController().getCurrentMapMode()
                    + " nav " + c.getMapStateController().isDuringNavigation());
        }
    }
}
