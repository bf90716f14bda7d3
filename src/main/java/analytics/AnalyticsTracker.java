package analytics;

import android.content.Context;

import analytics.event.EventData;

/**
 * Hands analytics events to the registered plugins: {@link AnalyticsHub#trackEvents} under the
 * name some screens call.
 */
public final class AnalyticsTracker {

    private AnalyticsTracker() {
    }

    public static void onEvent(Context context, EventData... events) {
        AnalyticsHub.trackEvents(context, events);
    }
}
