/*
 * Runs one android Scroller at a time and tells a listener when scrolling starts and stops. start
 * ends any current scroll, builds a new Scroller and reports the start. isScrolling must be
 * polled: it detects a finished scroll, stops it and so reports the stop. getScroller gives the
 * live scroller, or null when idle.
 */
package app.worker;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScrollAnimator {
    private final ScrollListener listener;
    private boolean running = false;
    private Scroller scroller = null;

    public ScrollAnimator(ScrollListener listener) {
        this.listener = listener;
    }

    /**
     * Fires a callback only when the state changes, so repeated stop calls or repeated polls after
     * a scroll finishes report onStop once.
     */
    private void setRunning(boolean running) {
        if (running != this.running) {
            this.running = running;
            if (running) {
                listener.onStart(this);
            } else {
                listener.onStop(this);
            }
        }
    }

    public boolean isScrolling() {
        if (scroller == null) {
            return false;
        }
        boolean finished = scroller.isFinished();
        if (finished) {
            stop();
        }
        return !finished;
    }

    public void start(Context context, Interpolator interpolator, int startX, int startY, int dx, int dy, int duration) {
        // Stopping first means a running scroll reports onStop before the new one reports onStart.
        stop();
        scroller = new Scroller(context, interpolator);
        scroller.startScroll(startX, startY, dx, dy, duration);
        setRunning(true);
    }

    public void stop() {
        // The listener is told before the scroller is aborted and cleared, so getScroller still
        // returns it during onStop.
        setRunning(false);
        if (scroller != null) {
            scroller.abortAnimation();
            scroller = null;
        }
    }

    public Scroller getScroller() {
        return scroller;
    }

    public interface ScrollListener {
        void onStart(ScrollAnimator animator);

        void onStop(ScrollAnimator animator);
    }

}
