package util;

import android.util.Log;

import app.common.Logger2;

/**
 * Short-named tagged log calls ({@link Logger2} under another name, with d/i and exception
 * output).
 */
public class LogUtil extends Logger2 {

    public static int d(String tag, String msg) {
        return debug(tag, msg);
    }

    public static int i(String tag, String msg) {
        return info(tag, msg);
    }

    public static int exception(String tag, Throwable throwable) {
        return Log.e(tag, String.valueOf(throwable), throwable);
    }

    public static void printStackTrace(Throwable throwable) {
        exception("LogUtil", throwable);
    }
}
