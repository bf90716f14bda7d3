/*
 * Base for jobs that run on the main thread: schedule posts this Runnable to a main-looper Handler
 * after intervalMs, and cancel removes any pending post. Subclasses supply run and the state
 * hooks.
 */
package app.sensor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class PollingTask implements Runnable {

    protected int intervalMs = 0;
    protected Context context;
    private Handler handler = null;

    public PollingTask(Context ctx) {
        context = ctx;
        handler = new Handler(Looper.getMainLooper());
    }

    protected void cancel() {
        handler.removeCallbacks(this);
    }

    protected abstract boolean canRun();

    protected abstract boolean isRunning();

    protected abstract boolean shouldStop();

    protected abstract void onStart();

    protected void schedule() {
        handler.postDelayed(this, intervalMs);
    }
}
