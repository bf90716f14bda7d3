package util;

import android.util.Log;

import app.common.Logger2;

/**
 * Trace log of the login flow: each line is tagged with the calling class and method, so that
 * enter/exit pairs show where a call went and why it returned.
 */
public final class AppLogger {

    private static final String TAG = "AppLogger";

    private AppLogger() {
    }

    private static String caller() {
        // Skip the runtime frames and AppLogger's own frames; the next frame is the caller.
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        String self = AppLogger.class.getName();
        int i = 0;
        while (i < stack.length && !self.equals(stack[i].getClassName())) {
            i++;
        }
        while (i < stack.length && self.equals(stack[i].getClassName())) {
            i++;
        }
        if (i >= stack.length) {
            return "";
        }
        StackTraceElement element = stack[i];
        String className = element.getClassName();
        return className.substring(className.lastIndexOf('.') + 1) + "#" + element.getMethodName();
    }

    public static void enter(String msg) {
        Logger2.debug(TAG, caller() + " enter " + msg);
    }

    public static void exit(String msg) {
        Logger2.debug(TAG, caller() + " exit " + msg);
    }

    public static void trace(String msg) {
        Logger2.debug(TAG, caller() + " " + msg);
    }

    public static void debug(String msg) {
        Logger2.debug(TAG, caller() + " " + msg);
    }

    public static void info(String msg) {
        Log.i(TAG, caller() + " " + msg);
    }

    public static void error(String msg) {
        Log.e(TAG, caller() + " " + msg);
    }

    /**
     * Trace output carries tokens and ids, so it must not run against the release server: false
     * when debug output is on and the server is "release".
     */
    public static boolean checkServerEnv(String serverEnv) {
        return !(Logger2.isDebugEnabled() && "release".equals(serverEnv));
    }
}
