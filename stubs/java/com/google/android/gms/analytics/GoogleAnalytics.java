package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics v4 (play-services-analytics): the served 8.4.0 AAR needs
 * play-services-basement 8.4.0 and fails against the 18.x one the rest of the app uses, and the
 * newer versions' implementation artifacts are not served. Trackers compose their hits but have no
 * analytics server to send them to.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    /** A tracker configured by the given XML resource (the app's tracker settings). */
    public Tracker newTracker(int configResId) {
        return new Tracker(context.getResources().getResourceEntryName(configResId));
    }
}
