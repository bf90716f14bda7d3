/*
 * Wraps android.util.Log in static helpers with one shared switch. initialize reads the app's
 * debuggable flag into static state, and debug and log write only while that switch is on, while
 * warn, info and error always write. The singleton's instance methods log under the fixed Logger2
 * tag.
 */
package app.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public class Logger2 {
    /**
     * Defaults to false, so debug output stays off until initialize has run.
     */
    private static boolean debugEnabled;
    private static final Logger2 INSTANCE = new Logger2();
    private static final String TAG = "Logger2";

    /** Debug output is on only in a debuggable build of the app. */
    public static void initialize(Context context) {
        debugEnabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static Logger2 getInstance() {
        return INSTANCE;
    }

    public static int debug(String tag, String msg) {
        // Returns -1 instead of the Log result when output is suppressed.
        if(!debugEnabled) return -1;
        return Log.d(tag, msg);
    }
    public static int warn(String tag, String msg) {
        return Log.w(tag, msg);
    }
    public static int info(String tag, String msg) {
        return Log.i(tag, msg);
    }
    public static int error(String tag, String msg) {
        return Log.e(tag, msg);
    }
    public static int e(String tag, String msg) {
        return error(tag, msg);
    }
    /** A trace line: like debug, written only while debug output is on. */
    public static int log(String tag, String msg) {
        return debug(tag, msg);
    }

    public void log(String msg) {
        debug(TAG, msg);
    }
    public void info(String msg) {
        info(TAG, msg);
    }
}
