/*
 * Runs tasks in order on a named HandlerThread that starts on first use. stop quits that thread
 * and drops it, and the next task then starts a fresh one.
 */
package app.worker;

import android.os.Handler;
import android.os.HandlerThread;

public class WorkerThread {
    Handler handler;
    final String name;
    HandlerThread thread;

    public WorkerThread(String name) {
        this.name = name;
    }

    void dispatch(Runnable runnable, boolean safeRun) {
        // Also covers a thread that has died, so a task is never posted to a dead looper.
        if (thread == null || !thread.isAlive()) {
            thread = new HandlerThread(name);
            thread.start();
            handler = new Handler(thread.getLooper());
        }

        // With safeRun set, a call already on the worker thread runs inline; execute passes false,
        // so it always posts.
        if (safeRun && Thread.currentThread() == thread.getLooper().getThread()) {
            runnable.run();
            return;
        }

        handler.post(runnable);
    }

    public void stop() {
        if (thread != null) {
            // The fields are cleared before quit, so a later dispatch builds a new thread.
            HandlerThread thread2 = thread;
            thread = null;
            handler = null;
            thread2.quit();
        }
    }

    public void execute(Runnable runnable) {
        dispatch(runnable, false);
    }
}
