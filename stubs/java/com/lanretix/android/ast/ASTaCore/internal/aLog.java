// Stand-in for the logger of the au ID login library (aSTa-core), which no registry serves:
// writes to android.util.Log under the tag "aST" unless a tag is given.
package com.lanretix.android.ast.ASTaCore.internal;

import android.util.Log;

final class aLog {
    private static final String TAG = "aST";

    private aLog() {
    }

    static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
