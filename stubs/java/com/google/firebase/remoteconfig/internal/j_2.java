/*
 * Stand-in for the Firebase Remote Config constant that app.config.FetchSettings reads (its
 * fetch timeout in seconds). Firebase Remote Config is not among the served libraries of this
 * build, and the name here is the one the app's code uses.
 */
package com.google.firebase.remoteconfig.internal;

public final class j_2 {

    /** Default fetch timeout, in seconds. */
    public static final long j = 60L;

    private j_2() {
    }
}
