package analytics.event;

/**
 * A log record for the Firehose recorder (ResumeTrackingPlugin): the delivery stream's name and
 * the record to put on it.
 */
public class LogEvent implements EventData {

    private final String streamName;
    private final String value;

    protected LogEvent(String streamName, String value) {
        this.streamName = streamName;
        this.value = value;
    }

    public String getStreamName() {
        return streamName;
    }

    public String getValue() {
        return value;
    }

    public static class LogEventBuilder {

        private final String streamName;
        private final String value;

        public LogEventBuilder(String streamName, String value) {
            this.streamName = streamName;
            this.value = value;
        }

        public LogEvent build() {
            return new LogEvent(streamName, value);
        }
    }
}
