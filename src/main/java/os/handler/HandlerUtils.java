/*
 * createHandler binds a Handler to the calling thread's looper, and falls back to the main looper
 * when that constructor throws because the thread has none. quitLooper ignores null and, because
 * isQuitSafe always returns true, always calls quitSafely.
 */
package os.handler;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

public final class HandlerUtils {

    public static Handler createHandler() {
        try {
            return new Handler();
        } catch (RuntimeException e) {
            return new Handler(Looper.getMainLooper());
        }
    }

    public static void quitLooper(@Nullable Looper looper) {
        if (looper != null) {
            if (isQuitSafe()) {
                looper.quitSafely();
            } else {
                looper.quit();
            }
        }
    }

    public static boolean isQuitSafe() {
        return true;
    }
}
