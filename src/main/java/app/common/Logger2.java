package app.common;

import android.util.Log;

public class Logger2 {
    private static boolean debugEnabled;

    public static int debug(String tag, String msg) {
        // Returns -1 without calling Log while debug output is off.
        if(!debugEnabled) return -1;
        return Log.d(tag, msg);
    }
    public static int warn(String tag, String msg) {
        return Log.w(tag, msg);
    }
}
