package analytics.event;

/**
 * The name some screens use for the app's own Google Analytics click event: its builder builds an
 * {@link ActionLogEvent}.
 */
public final class GoogleAnalyticsEvent {

    private GoogleAnalyticsEvent() {
    }

    public static class Builder extends ActionLogEvent.ActionLogEventBuilder {
        public Builder(String category) {
            super(category);
        }
    }
}
