package analytics.event;

/**
 * The name some screens use for a Repro event: its builders build a {@link ReportEvent}, so the
 * event reaches DiagnosticsPlugin like any other.
 */
public final class ScreenEvent {

    private ScreenEvent() {
    }

    public static class Builder extends ReportEvent.Builder {
        public Builder(String eventName) {
            super(eventName);
        }
    }

    public static class ScreenEventBuilder extends ReportEvent.ScreenEventBuilder {
        public ScreenEventBuilder(String eventName) {
            super(eventName);
        }
    }
}
