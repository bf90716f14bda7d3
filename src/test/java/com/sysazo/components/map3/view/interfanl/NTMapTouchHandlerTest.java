package com.sysazo.components.map3.view.interfanl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Touches on the map view turned into map gestures: a one-finger drag moves the map by the finger
 * distance, a quick two-finger tap zooms out, and a refused scroll leaves the map in place.
 */
@RunWith(RobolectricTestRunner.class)
public class NTMapTouchHandlerTest {

    private final List<String> calls = new ArrayList<>();
    private float dragY;
    private boolean allowScroll = true;
    private NTMapTouchHandler handler;

    @Before
    public void setUp() {
        handler = new NTMapTouchHandler(ApplicationProvider.getApplicationContext());
        handler.setGestureCallback(new Recorder());
    }

    @Test
    public void oneFingerDragMovesTheMapByTheFingerDistance() {
        touch(MotionEvent.ACTION_DOWN, 0, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 50, 100, 200);
        touch(MotionEvent.ACTION_MOVE, 100, 100, 260);
        touch(MotionEvent.ACTION_UP, 3000, 100, 260);

        assertEquals("onTouchDown", calls.get(0));
        assertTrue(calls.contains("onDragStart"));
        // distances are previous minus current, so dragging down 160 px gives -160 in total
        assertEquals(-160f, dragY, 0.5f);
        assertEquals("onTouchEnd", calls.get(calls.size() - 1));
        assertFalse(calls.contains("onDoubleTap"));
    }

    @Test
    public void refusedScrollDoesNotMoveTheMap() {
        allowScroll = false;
        touch(MotionEvent.ACTION_DOWN, 0, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 50, 100, 200);
        touch(MotionEvent.ACTION_MOVE, 100, 100, 260);

        assertFalse(calls.contains("onDragStart"));
        assertEquals(0f, dragY, 0f);
    }

    @Test
    public void quickTwoFingerTapZoomsOutAndDoesNotDrag() {
        touch(MotionEvent.ACTION_DOWN, 0, 100, 100);
        twoFingers(MotionEvent.ACTION_POINTER_DOWN, 20);
        twoFingers(MotionEvent.ACTION_POINTER_UP, 120);
        touch(MotionEvent.ACTION_UP, 150, 100, 100);

        assertTrue(calls.contains("onDoubleTap"));
        assertFalse(calls.contains("onDragStart"));
    }

    @Test
    public void rotationAnglesWrapIntoHalfTurns() {
        assertEquals(-10f, NTMapTouchHandler.normalizeAngle(350f), 0.001f);
        assertEquals(170f, NTMapTouchHandler.normalizeAngle(-190f), 0.001f);
        assertEquals(45f, NTMapTouchHandler.normalizeAngle(45f), 0.001f);
    }

    private void touch(int action, long time, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        handler.onTouchEvent(event);
        event.recycle();
    }

    private void twoFingers(int actionMasked, long time) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 100 + i * 200;
            coords[i].y = 100;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        int action = actionMasked | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        MotionEvent event = MotionEvent.obtain(0, time, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        handler.onTouchEvent(event);
        event.recycle();
    }

    private class Recorder implements NTMapTouchHandler.GestureCallback {
        @Override public void onTap(float x, float y) { calls.add("onTap"); }
        @Override public void onZoom(float x, float y, float delta) { calls.add("onZoom"); }
        @Override public void onRotate(float delta) { calls.add("onRotate"); }
        @Override public void onTouchStop() { calls.add("onTouchStop"); }
        @Override public void onDragStart(float x, float y) { calls.add("onDragStart"); }
        @Override public void onDrag(float distanceX, float distanceY) { calls.add("onDrag"); dragY += distanceY; }
        @Override public void onScroll(float x, float y) { calls.add("onScroll"); }
        @Override public void onTilt(float x, float y) { calls.add("onTilt"); }
        @Override public void onPinch(float x, float y, float scale) { calls.add("onPinch"); }
        @Override public void onTouchDown(float x, float y) { calls.add("onTouchDown"); }
        @Override public void onTouchCancel() { calls.add("onTouchCancel"); }
        @Override public void onTouchEnd() { calls.add("onTouchEnd"); }
        @Override public void onFlingStart(float x, float y) { calls.add("onFlingStart"); }
        @Override public void onSingleTapUp(float x, float y) { calls.add("onSingleTapUp"); }
        @Override public void onLongPress(float x, float y) { calls.add("onLongPress"); }
        @Override public void onDoubleTap() { calls.add("onDoubleTap"); }
        @Override public void onDoubleTapScroll(float x, float y) { calls.add("onDoubleTapScroll"); }
        @Override public boolean onStartTouchScroll() { return allowScroll; }
        @Override public void onFling(float x, float y) { calls.add("onFling"); }
    }
}
