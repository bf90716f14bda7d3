package app.mapview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import com.sysazo.components.map3.options.NTMapOptions;
import com.sysazo.components.map3.options.access.NTOnlineDomesticMapAccess;
import com.sysazo.components.map3.type.MapCameraState;
import com.sysazo.components.map3.view.NTMapFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The map view's frame loop as the map layout builds it (renderer, engine and controller): a frame
 * is drawn only when something changed, and each changed frame reports the camera position; touches
 * on the map view reach the app as taps, and a scroll asks the app first.
 */
@RunWith(RobolectricTestRunner.class)
public class MapFrameLoopTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    private NTMapFrameLayout createMapFrame() {
        // The access the map layout gets from the app: online map, palette and annotation data.
        NTOnlineDomesticMapAccess.Builder access = NTOnlineDomesticMapAccess.builder(context,
                HashMap::new, HashMap::new);
        access.cacheDirectory(context.getFilesDir().toString());
        access.palette("http://127.0.0.1/palette");
        access.map("http://127.0.0.1/meta", "http://127.0.0.1/map");
        access.annotation("http://127.0.0.1/annotation/meta", "http://127.0.0.1/annotation");
        return new NTMapFrameLayout(context, new NTMapOptions(access.build()), new FrameLayout(context));
    }

    @Test
    public void frameIsDrawnOnlyAfterAChangeAndReportsThePosition() {
        MapControllerCore map = createMapFrame().getMapController();
        final List<MapCameraState> positions = new ArrayList<>();
        map.setMapPositionListener(positions::add);

        // The first frame after creation draws; a frame without changes does not.
        assertTrue(map.updateFrame(1000));
        assertFalse(map.updateFrame(1016));

        map.lock();
        map.setZoom(12f, null, false, null);
        map.unlock();
        assertTrue(map.updateFrame(1032));
        assertFalse(map.updateFrame(1048));

        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // One report per drawn frame: the first one and the zoom change.
        assertEquals(2, positions.size());
        assertNotNull(positions.get(0).getLocation());
    }

    @Test
    public void touchesOnTheMapViewReachTheAppAsTapsAndAskBeforeScrolling() {
        NTMapFrameLayout frame = createMapFrame();
        View view = frame.getChildAt(0);
        final List<String> calls = new ArrayList<>();
        frame.setOnMapTouchListener(new MapController.GestureListener() {
            @Override public boolean onLongPress(float x, float y) { calls.add("long press"); return true; }
            @Override public boolean onSingleTap(float x, float y) { calls.add("tap " + (int) x + "," + (int) y); return true; }
            @Override public boolean onStartLongPressScroll() { return true; }
            // true keeps the map in place, as the app does while a page covers it
            @Override public boolean onStartTouchScroll() { calls.add("may scroll?"); return true; }
        });

        long time = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, time, 100, 100);
        touch(view, MotionEvent.ACTION_UP, time + 50, 100, 100);
        // A tap reaches the app when the finger lifts.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("tap 100,100"), calls);

        calls.clear();
        time = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, time, 100, 100);
        touch(view, MotionEvent.ACTION_MOVE, time + 50, 100, 200);
        touch(view, MotionEvent.ACTION_UP, time + 100, 100, 200);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("may scroll?"), calls);
    }

    /** A two-finger tap zooms the map out, and its fingers' release is no tap for the app. */
    @Test
    public void aTwoFingerTapZoomsOutAndIsNoTap() {
        NTMapFrameLayout frame = createMapFrame();
        MapControllerCore map = frame.getMapController();
        View view = frame.getChildAt(0);
        final List<String> calls = new ArrayList<>();
        frame.setOnMapTouchListener(new MapController.GestureListener() {
            @Override public boolean onLongPress(float x, float y) { calls.add("long press"); return true; }
            @Override public boolean onSingleTap(float x, float y) { calls.add("tap " + (int) x + "," + (int) y); return true; }
            @Override public boolean onStartLongPressScroll() { return true; }
            @Override public boolean onStartTouchScroll() { return true; }
        });
        map.updateFrame(System.currentTimeMillis());
        float zoom = map.getZoom();

        // two fingers tap together; the first one stays a moment longer, then lifts too
        long time = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, time, 100, 100);
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), time + 20, 2);
        touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), time + 80, 2);
        touch(view, MotionEvent.ACTION_UP, time + 150, 100, 100);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        map.updateFrame(System.currentTimeMillis() + 2000);

        assertEquals(List.of(), calls);
        assertTrue(map.getZoom() < zoom);
    }

    /** A touch of the given number of fingers, at 100,100 and 200,100. */
    private static void touch(View view, int action, long time, int fingers) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 100 + 100 * i;
            coords[i].y = 100;
        }
        MotionEvent event = MotionEvent.obtain(0, time, action, fingers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    private static void touch(View view, int action, long time, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }
}
