package com.sysazo.components.map3.view.interfanl;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.sysazo.components.map3.view.NTTextureMapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

/**
 * A GL texture view draws on its own render thread while it is in a window; the thread ends when
 * the view leaves the window, and a view put back (as the intersection map is when it moves) draws
 * on a new one.
 */
@RunWith(RobolectricTestRunner.class)
public class NTGLTextureViewTest {

    /** The live render threads of all GL texture views in this process. */
    private static Set<Thread> renderThreads() {
        Set<Thread> threads = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("NTGLTextureView".equals(thread.getName()) && thread.isAlive()) {
                threads.add(thread);
            }
        }
        return threads;
    }

    @Test
    public void viewPutBackInAWindowDrawsOnANewRenderThread() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        Set<Thread> others = renderThreads();
        NTTextureMapView view = new NTTextureMapView(activity, null);
        parent.addView(view);
        Set<Thread> first = renderThreads();
        first.removeAll(others);

        parent.removeView(view);
        for (Thread thread : first) {
            thread.join(5000);
        }
        parent.addView(view);
        Set<Thread> now = renderThreads();
        now.removeAll(others);
        parent.removeView(view);
        assertEquals(1, now.size());
    }
}
