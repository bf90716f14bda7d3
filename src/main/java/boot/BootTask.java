package boot;

import android.util.Log;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Start-up step run once by the application: an error that an Rx stream can no longer hand to
 * its subscriber (it was disposed, e.g. a screen that closed during a request) is logged instead
 * of ending the app.
 */
public final class BootTask {

    private static final String TAG = "BootTask";

    private BootTask() {
    }

    public static void run() {
        RxJavaPlugins.setErrorHandler(error -> {
            Throwable cause = error instanceof UndeliverableException ? error.getCause() : error;
            Log.w(TAG, "undeliverable Rx error", cause);
        });
    }
}
