/*
 * Checks four AR pieces one at a time. NTARMarkLayout forwards display info to child views and
 * clears them on refresh. NTARLayoutManager derives that info from a location and a heading.
 * NTARRouteLayout draws a route path. NTARView raises two sensor-type counts of the shared
 * OrientationSensor while the preview runs. MarkView keeps each update, so the tests can see what
 * the layouts passed on.
 */
package com.sysazo.components.navi.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.view.View;

import app.location2.LocationSample;
import app.sensor.OrientationSensor;
import heading.FilteredHeadingSample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The AR layouts: the mark layout hands each direction update to its mark view and clears it on
 * refresh, the layout manager hands its layouts the tilted screen, the route layout draws the route,
 * and the AR view follows location and heading while the camera preview runs.
 */
@RunWith(RobolectricTestRunner.class)
public class NTARMarkLayoutTest {

    /**
     * A child view that keeps every ARDisplayInfo it receives and empties the list on clear, so a
     * test can see both what was passed and whether a clear happened.
     */
    private static class MarkView extends View implements ARUpdatableView {
        final List<ARDisplayInfo> updates = new ArrayList<>();

        MarkView(Context context) {
            super(context);
        }

        @Override
        public void update(ARDisplayInfo displayInfo) {
            updates.add(displayInfo);
        }

        @Override
        public void clear() {
            updates.clear();
        }
    }

    @Test
    public void directionInfoReachesTheMarkViewAndRefreshClearsIt() {
        Context context = RuntimeEnvironment.getApplication();
        NTARMarkLayout layout = new NTARMarkLayout(context);
        MarkView view = new MarkView(context);
        layout.addView(view);

        ARDisplayInfo info = new ARDisplayInfo();
        layout.setDirectionInfo(info);
        // assertSame: the layout passes on the very object it was given, not a copy.
        assertSame(info, view.updates.get(0));

        layout.refresh();
        assertEquals(0, view.updates.size());
    }

    /**
     * Measures with EXACTLY specs and lays the view out at the origin, so it gets the given size
     * without being attached to a window.
     */
    private static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void layoutManagerHandsItsLayoutsTheTiltedScreen() {
        Context context = RuntimeEnvironment.getApplication();
        NTARLayoutManager manager = new NTARLayoutManager(context);
        NTARMarkLayout layout = new NTARMarkLayout(context);
        MarkView view = new MarkView(context);
        layout.addView(view);
        manager.addView(layout);
        layOut(manager, 1080, 1920);

        manager.updateState(new LocationSample(0.5f, 0.5f, 0.5f, 0L));
        manager.updateHeading(new FilteredHeadingSample(0f, 0f, 0f, 0, 0L, 90f));

        // The manager is 1080 by 1920, and the test expects the label point at the horizontal
        // centre, 540, on the bottom edge, 1920, for this location and heading.
        ARDisplayInfo info = view.updates.get(0);
        assertEquals(540, info.getLabelPoint().x);
        assertEquals(1920, info.getLabelPoint().y);
        assertNotNull(info.getTransformMatrix());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void routeLayoutDrawsTheRouteLine() {
        Context context = RuntimeEnvironment.getApplication();
        NTARRouteLayout layout = new NTARRouteLayout(context);
        NTARRouteView routeView = new NTARRouteView(context);
        layout.addView(routeView);
        layout.addView(new NTARDirectionView(context));
        layout.refresh();

        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(20, 20);
        routeView.setRoute(path, new Matrix());
        layOut(layout, 20, 20);
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));

        // A pixel on the diagonal from 0,0 to 20,20 must not be 0, which shows the line was drawn
        // through the layout. Native graphics mode is what gives real pixels here.
        assertNotEquals(0, bitmap.getPixel(10, 10));
    }

    @Test
    public void arViewFollowsLocationAndHeadingWhileThePreviewRuns() {
        Context context = RuntimeEnvironment.getApplication();
        NTARView view = new NTARView(context);
        view.setAccelerometerInterval(100);
        view.setOrientationInterval(100);
        OrientationSensor sensor = OrientationSensor.getInstance(context);
        // The counts are taken before the preview starts, because the sensor is a shared instance
        // that may already hold other registrations.
        int location = sensor.countSensorType(1);
        int heading = sensor.countSensorType(4);

        view.onPreviewStarted();
        assertEquals(location + 1, sensor.countSensorType(1));
        assertEquals(heading + 1, sensor.countSensorType(4));

        // Stopping the preview must bring both counts back to their starting values, not to zero.
        view.onPreviewStopped();
        assertEquals(location, sensor.countSensorType(1));
        assertEquals(heading, sensor.countSensorType(4));
    }
}
