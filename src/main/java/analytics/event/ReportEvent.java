package analytics.event;

/**
 * A named event for the Repro tracker (DiagnosticsPlugin), such as a tap or a finished step.
 */
public class ReportEvent implements EventData {

    private final String eventName;

    protected ReportEvent(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }

    public static class Builder {

        private final String eventName;

        public Builder(String eventName) {
            this.eventName = eventName;
        }

        public ReportEvent build() {
            return new ReportEvent(eventName);
        }
    }

    /** The same builder under the name that screen and tap events use. */
    public static class ScreenEventBuilder extends Builder {
        public ScreenEventBuilder(String eventName) {
            super(eventName);
        }
    }
}
