package analytics.event;

/**
 * Another name for the app's own Google Analytics click event: its builder builds an
 * {@link ActionLogEvent}.
 */
public final class TrackingEvent {

    private TrackingEvent() {
    }

    public static class Builder extends ActionLogEvent.ActionLogEventBuilder {
        public Builder(String category) {
            super(category);
        }
    }
}
