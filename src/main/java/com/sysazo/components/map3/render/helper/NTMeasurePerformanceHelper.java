/*
 * Counts rendered frames per measure type and, once every type that has a counter reaches its
 * frame threshold, marks measuring finished and calls the listener's onStart. Callers wrap each
 * frame in beginMeasure and endMeasure. beginMeasure first clears thresholds when the camera's
 * tile zoom or client rectangle differs from the last one seen, then stamps the start time.
 * endMeasure reports the elapsed nanoseconds with the average of the map tile and annotation
 * scores. countFrame, setThreshold and setMeasureValue feed the counters and scores between those
 * calls, and all state is kept in plain fields with no locking.
 */
package com.sysazo.components.map3.render.helper;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import app.mapview.MapController;

import java.util.HashMap;
import java.util.Map;

import app.map2.MapGLCamera;

public class NTMeasurePerformanceHelper {
    /**
     * Null-object listener, so listener calls need no null check; setListener falls back to it.
     */
    private static final MapController.FrameListener EMPTY_LISTENER = createEmptyListener();
    private long startTime;

    public enum MeasureType {
        MAP_TILE,
        ANNOTATION
    }

    private static class MeasureCounter {
        private int frameCount = 0;
        private int reachedCount = 0;
        /**
         * Integer.MAX_VALUE means unset: isReached stays false, because frameCount would have to
         * climb to MAX_VALUE.
         */
        private int threshold = Integer.MAX_VALUE;

        public void recordFrame(boolean reached) {
            ++frameCount;
            if (reached) ++reachedCount;
        }

        public void setThreshold(int threshold) {
            // Only the first positive threshold after construction or reset is kept; later calls
            // and zero or negative values are ignored.
            if (this.threshold != Integer.MAX_VALUE) return;
            if (threshold <= 0) return;

            this.threshold = threshold;
        }

        public boolean isReached() {
            return frameCount >= threshold;
        }

        /**
         * Only the threshold is cleared; frameCount and reachedCount keep their totals.
         */
        public void reset() {
            threshold = Integer.MAX_VALUE;
        }
    }

    private boolean finished = false;
    private float mapTileScore = 0f;
    private float annotationScore = 0f;
    private final Map<MeasureType, MeasureCounter> counters = new HashMap<>(MeasureType.values().length);
    @NonNull
    private MapController.FrameListener listener = EMPTY_LISTENER;

    private float zoomLevel = 0f;
    private RectF clientRect = new RectF(0f, 0f, 0f, 0f);

    /**
     * Runs after each countFrame, so the map holds at least that frame's type; a single counter
     * below its threshold keeps measuring open.
     */
    private void completeIfAllReached() {
        for (Map.Entry<MeasureType, MeasureCounter> e : counters.entrySet()) {
            if (!e.getValue().isReached()) return;
        }

        finished = true;

        listener.onStart();
    }

    private MeasureCounter counterFor(MeasureType type) {
        MeasureCounter counter = counters.get(type);
        if (counter == null) {
            counter = new MeasureCounter();
            counters.put(type, counter);
        }
        return counter;
    }

    private void resetOnViewportChange(MapGLCamera camera) {
        if (finished) return;

        // Exact float comparison, so any zoom change or any client rectangle change restarts the
        // threshold wait; e.g. zoom 15.0 to 15.5 resets every counter.
        final boolean samezoom = zoomLevel == camera.getTileZoomLevel();
        if (samezoom && clientRect.equals(camera.getClientRect())) return;

        for (Map.Entry<MeasureType, MeasureCounter> e : counters.entrySet()) {
            e.getValue().reset();
        }

        zoomLevel = camera.getTileZoomLevel();
        clientRect = camera.getClientRect();
    }

    public void beginMeasure(MapGLCamera camera) {
        resetOnViewportChange(camera);

        startTime = System.nanoTime();
    }

    public void endMeasure() {
        final long spent = System.nanoTime() - startTime;

        // Equal-weight average of the last values passed to setMeasureValue; e.g. 0.8 and 0.4 give
        // 0.6. Both start at 0.
        final float score = mapTileScore * 0.5f + annotationScore * 0.5f;

        listener.onFrame(spent, score);
    }

    public void countFrame(MeasureType type) {
        if (finished) return;

        // Each frame is recorded as not reached, so only frameCount grows here, and isReached
        // depends on frameCount alone.
        counterFor(type).recordFrame(false);

        completeIfAllReached();
    }

    public void setMeasureValue(MeasureType type, float value) {
        switch (type) {
            case MAP_TILE:
                mapTileScore = value;
                break;
            case ANNOTATION:
                annotationScore = value;
                break;
            default:
                break;
        }
    }

    private static MapController.FrameListener createEmptyListener() {
        return new MapController.FrameListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFrame(long elapsedNanos, float score) {

            }
        };
    }

    /**
     * Creates the counter if needed, so setting a threshold also registers the type that
     * completeIfAllReached must wait for.
     */
    public void setThreshold(MeasureType type, int threshold) {
        counterFor(type).setThreshold(threshold);
    }

    public void setListener(MapController.FrameListener listener) {
        this.listener = listener != null ? listener : EMPTY_LISTENER;
    }
}
