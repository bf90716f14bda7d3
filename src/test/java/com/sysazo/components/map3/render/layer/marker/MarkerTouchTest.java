/*
 * Drives a Marker's touch handling directly with NTTouchEvent values and records which listener
 * callbacks fire, then passes an NTTrafficSpot through a Parcel. setUp forces each fresh marker's
 * touch area to a 100 by 100 box at the origin, so points at 50 fall inside and points at 150 fall
 * outside. Each touch returns whether the marker took the event.
 */
package com.sysazo.components.map3.render.layer.marker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.internal.NTTouchEvent.NTTouchType;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;
import com.sysazo.components.map3.render.mapIcon.NTTrafficSpot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import geometry.MarkerBounds;

/**
 * Touches that the marker layer hands to a marker become clicks and drags for its listener; a
 * traffic spot's icon keeps its place when the spot is passed on in a Parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class MarkerTouchTest {

    /**
     * Callback names in the order they fired. JUnit makes a new instance for each test, so every
     * test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();
    private Marker marker;

    @Before
    public void setUp() {
        marker = new Marker(RuntimeEnvironment.getApplication());
        marker.setForceTouchBounds(new MarkerBounds(0, 0, 100, 100));
        marker.setForceTouchMode(true);
        marker.setOnMarkerClickListener(new Marker.MarkerClickListener() {
            @Override
            public void onMarkerClick(Marker m) {
                calls.add("click");
            }

            @Override
            public void onMarkerDrag(Marker m, float x, float y) {
                calls.add("drag");
            }

            @Override
            public void onMarkerDragCancel(Marker m) {
                calls.add("cancel");
            }

            @Override
            public void onMarkerDragEnd(Marker m) {
                calls.add("end");
            }

            @Override
            public void onMarkerDragStart(Marker m) {
                calls.add("start");
            }
        });
    }

    private boolean touch(NTTouchType type, float x, float y) {
        NTTouchEvent event = new NTTouchEvent(new NTVector2(x, y), type);
        // The same event goes in both arguments, so any difference the marker draws between them
        // plays no part here.
        return marker.touchMarkerEvent(event, event);
    }

    @Test
    public void aTapInsideTheMarkerClicksIt() {
        assertTrue(touch(NTTouchType.TOUCH_DOWN, 50, 50));
        assertTrue(touch(NTTouchType.TOUCH_UP, 50, 50));
        assertEquals(List.of("click"), calls);
    }

    @Test
    public void pressesOutsideOrHeldOnAFixedMarkerAreNoClicks() {
        assertFalse(touch(NTTouchType.TOUCH_DOWN, 150, 50));
        assertFalse(touch(NTTouchType.TOUCH_UP, 150, 50));

        // A long press on a marker that can't be dragged cancels the press.
        assertTrue(touch(NTTouchType.TOUCH_DOWN, 50, 50));
        assertFalse(touch(NTTouchType.TOUCH_LONG_PRESS, 50, 50));
        // After the cancelled press, the release is refused and no click follows, so a long press
        // on a fixed marker never becomes a click.
        assertFalse(touch(NTTouchType.TOUCH_UP, 50, 50));
        assertTrue(calls.isEmpty());
    }

    @Test
    public void aLongPressOnADraggableMarkerStartsADragInsteadOfAClick() {
        marker.setDragable(true);
        touch(NTTouchType.TOUCH_DOWN, 50, 50);
        // With dragging allowed, the long press is taken and starts a drag. The move to 80,90 then
        // reports a drag, and no end or click is recorded because no release follows.
        assertTrue(touch(NTTouchType.TOUCH_LONG_PRESS, 50, 50));
        assertTrue(marker.isDragging());
        touch(NTTouchType.TOUCH_DRAG, 80, 90);
        assertEquals(List.of("start", "drag"), calls);
    }

    @Test
    public void aTrafficSpotKeepsItsLocationThroughAParcel() {
        NTTrafficSpot spot = new NTTrafficSpot(0x1A, new NTGeoLocation(128000000, 503000000), "jam", "{}");
        Parcel parcel = Parcel.obtain();
        spot.writeToParcel(parcel, 0);
        // The read position must be rewound to 0 after writing, or createFromParcel would read
        // from the end of the data.
        parcel.setDataPosition(0);
        NTTrafficSpot copy = NTTrafficSpot.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(0x1A, copy.getType());
        // The locations are compared with equals because the copy is a separate object.
        assertTrue(spot.getLocation().equals(copy.getLocation()));
    }
}
