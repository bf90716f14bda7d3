/*
 * Checks that NTMeasurePerformanceHelper calls its listener's onStart and then onFrame during one
 * MAP_TILE measurement.
 */
package com.sysazo.components.map3.render.helper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.mapview.MapController;

/**
 * A measurement's start and frame scores reach the listener that was set.
 */
@RunWith(RobolectricTestRunner.class)
public class NTMeasurePerformanceHelperTest {

    @Test
    public void startAndScoreReachTheListener() {
        // Records listener calls in order, so the assertion also checks that start comes before
        // the frame.
        final List<String> calls = new ArrayList<>();
        final NTMeasurePerformanceHelper helper = new NTMeasurePerformanceHelper();
        helper.setListener(new MapController.FrameListener() {
            @Override
            public void onStart() {
                calls.add("start");
            }

            @Override
            public void onFrame(long duration, float sum) {
                calls.add("frame " + sum);
            }
        });
        helper.setThreshold(NTMeasurePerformanceHelper.MeasureType.MAP_TILE, 1);
        helper.countFrame(NTMeasurePerformanceHelper.MeasureType.MAP_TILE);
        helper.setMeasureValue(NTMeasurePerformanceHelper.MeasureType.MAP_TILE, 0.8f);
        helper.endMeasure();

        // After one counted frame, a threshold of 1 and a measure value of 0.8, the expected frame
        // sum is 0.4, compared as Java prints the float.
        assertEquals(List.of("start", "frame 0.4"), calls);
    }
}
