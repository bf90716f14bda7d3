package com.sysazo.map.mapparts.widget.map;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sysazo.components.map3.config.NTMapDataType.NTRainfallTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The rainfall gauge turns a touch on the bar into the rainfall time of the stop under the finger.
 * At mdpi the margins are 16 px, so a 532 px wide gauge spaces its stops 20 px apart: the current
 * time sits at x 196 and ten minutes after at x 216.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mdpi")
public class RainfallTimeGageViewTest {

    private RainfallTimeGageView mGage;
    private final List<NTRainfallTime> mReported = new ArrayList<>();

    @Before
    public void setUp() {
        mGage = new RainfallTimeGageView(RuntimeEnvironment.getApplication(), null);
        mGage.setOnRainfallTimeGageChangeListener(new RainfallTimeGageView.OnRainfallTimeGageChangeListener() {
            @Override
            public void onUpdateGage(NTRainfallTime rainfallTime) {
                mReported.add(rainfallTime);
            }
        });
        mGage.measure(View.MeasureSpec.makeMeasureSpec(532, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(64, View.MeasureSpec.EXACTLY));
        mGage.layout(0, 0, 532, 64);
    }

    private void touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 10f, 0);
        mGage.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void draggingReportsOnlyWhenTheStopChanges() {
        touch(MotionEvent.ACTION_DOWN, 197f);
        touch(MotionEvent.ACTION_MOVE, 210f);
        touch(MotionEvent.ACTION_MOVE, 257f);

        assertEquals(2, mReported.size());
        assertEquals(NTRainfallTime.CURRENT_TIME, mReported.get(0));
        assertEquals(NTRainfallTime.TEN_MINUTES_AFTER, mReported.get(1));
    }

    @Test
    public void touchesOutsideTheBarStickToItsEnds() {
        touch(MotionEvent.ACTION_DOWN, 2f);
        touch(MotionEvent.ACTION_MOVE, 531f);

        assertEquals(NTRainfallTime.ONE_HOUR_BEFORE, mReported.get(0));
        assertEquals(NTRainfallTime.SIX_HOUR_AFTER, mReported.get(1));
    }
}
