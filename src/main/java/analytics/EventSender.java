package analytics;

import android.content.Context;

import analytics.event.EventData;

/**
 * Hands analytics events to the registered plugins: {@link AnalyticsHub#trackEvents} under the
 * name some screens call.
 */
public final class EventSender {

    private EventSender() {
    }

    public static void send(Context context, EventData... events) {
        AnalyticsHub.trackEvents(context, events);
    }
}
