/*
 * Turns raw two-finger touch events into pinch callbacks for a zoomable map. onTouchEvent starts a
 * gesture when a second pointer goes down, which also clears the tracker, and ends it when a
 * pointer goes up; in between, each event goes to handleMultiTouch. That method builds a
 * PinchTracker from the first multi-pointer event and reports its delayed scale.
 * ZoomSource.calcScale derives that scale from the start scale and the zoom multiplied by the
 * finger span ratio. setCallback must be called before any event arrives, because callback is used
 * without a null check.
 */
package com.sysazo.tileimagemap;

import android.graphics.Point;
import android.view.MotionEvent;

class PinchGestureHandler {

    interface PinchCallback {
        void onPinchStart();
        void onPinchUpdate(Point center, int zoom, int scale, boolean isEnd);
        void onPinchEnd();
    }

    private class PinchTracker {
        final Point center;
        final double initialSpan;
        final int startScale;
        final int zoom;
        /**
         * Three-slot delay line of computed scales, pre-filled with the start scale so the first
         * two updates report no change.
         */
        final int[] history = new int[3];

        PinchTracker(int x1, int y1, int dx, int dy, int startScale, int zoom) {
            this.center = new Point(x1, y1);
            // A zero initial span makes later ratios infinite or NaN, which the int cast of
            // newZoom turns into Integer.MAX_VALUE or 0.
            this.initialSpan = Math.sqrt(dx * dx + dy * dy);
            this.startScale = startScale;
            this.zoom = zoom;
            for (int i = 0; i < 3; i++) {
                history[i] = startScale;
            }
        }

        /**
         * Returns the value pushed two calls earlier. The first two calls return the start scale
         * from the constructor. Example: zoom 100 with the span doubled computes
         * calcScale(startScale, 200), which is returned two updates later.
         */
        int smoothScale(int dx, int dy) {
            float scaleRatio = (float) (Math.sqrt(dx * dx + dy * dy) / initialSpan);
            // Example: zoom 100, initial span 200 and current span 300 give ratio 1.5 and newZoom
            // 150; the cast truncates toward zero.
            int newZoom = (int) (this.zoom * scaleRatio);
            for (int i = 0; i < 2; i++) {
                history[i] = history[i + 1];
            }
            history[2] = zoomSource.calcScale(this.startScale, newZoom);
            return history[0];
        }

        Point getCenter() { 
            return this.center; 
        }
        int getLatestScale() { 
            // Returns the same value that the last smoothScale call returned, not the newest
            // computed slot.
            return history[0]; 
        }
    }

    interface ZoomSource {
        int getStartScale();
        int getZoom();
        int calcScale(int initialScale, int adjustedZoom);
    }

    final ZoomSource zoomSource;
    PinchCallback callback;
    private PinchTracker tracker = null;
    boolean isPinching = false;
    boolean pinchFinished = false;

    PinchGestureHandler(ZoomSource zoomSource) {
        this.zoomSource = zoomSource;
    }

    private boolean handleMultiTouch(MotionEvent event) {
        if (event.getPointerCount() > 1) {
            int initialScale = zoomSource.getStartScale();
            int zoom = zoomSource.getZoom();

            int x0 = (int) event.getX(0);
            int y0 = (int) event.getY(0);
            int x1 = (int) event.getX(1);
            int y1 = (int) event.getY(1);

            int dx = Math.abs(x1 - x0);
            int dy = Math.abs(y1 - y0);

            if (tracker == null) {
                int centerX = (x0 + x1) / 2;
                int centerY = (y0 + y1) / 2;
                tracker = new PinchTracker(centerX, centerY, dx, dy, initialScale, zoom);
            }

            int newScale = tracker.smoothScale(dx, dy);
            // The zoom passed here is the source's current value, while the tracker keeps the zoom
            // from the start of the gesture.
            callback.onPinchUpdate(tracker.getCenter(), zoom, newScale, false);

            return true;
        }
        // Once only one pointer is left, the gesture is marked finished, so onTouchEvent stops
        // routing events here.
        pinchFinished = true;
        return false;
    }

    void reset() {
        isPinching = false;
        // The tracker is left in place; the next pointer-down replaces it.
        pinchFinished = false;
    }

    boolean onTouchEvent(MotionEvent event) {
        // ACTION_MASK strips the pointer index bits, so a down or up of any pointer matches 5 or
        // 6.
        int touchMasked = event.getAction() & MotionEvent.ACTION_MASK;

        if (touchMasked == 5) { // second pointer down
            callback.onPinchStart();
            isPinching = true;
            pinchFinished = false;
            // The pointer-down event itself then falls through to handleMultiTouch, which builds
            // the new tracker from it.
            tracker = null;

        } else if (touchMasked == 6) { // releasing second touch
            callback.onPinchEnd();
            pinchFinished = true;
            // onPinchEnd runs before this last update, which repeats the latest reported scale
            // with isEnd set to true.
            callback.onPinchUpdate(tracker.getCenter(), zoomSource.getZoom(), tracker.getLatestScale(), true);
        }

        if (isPinching && !pinchFinished) {
            return handleMultiTouch(event);
        }

        return false;
    }

    boolean isPinchFinished() {
        return pinchFinished;
    }

    boolean isPinchingNow() {
        return isPinching;
    }

    void setCallback(PinchCallback cb) {
        callback = cb;
    }
}
