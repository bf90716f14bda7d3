package analytics.event;

/**
 * A click event for the app's own Google Analytics tracker (GoogleAnalyticsPlugin): category,
 * action, label and value, and whether the hit starts a new session.
 */
public class ActionLogEvent implements EventData {

    private final String category;
    private final String action;
    private final String label;
    private final long value;
    private final boolean newSession;

    protected ActionLogEvent(ActionLogEventBuilder builder) {
        this.category = builder.category;
        this.action = builder.action;
        this.label = builder.label;
        this.value = builder.value;
        this.newSession = builder.newSession;
    }

    public String getCategory() {
        return category;
    }

    public String getAction() {
        return action;
    }

    public String getLabel() {
        return label;
    }

    public long getValue() {
        return value;
    }

    public boolean isNewSession() {
        return newSession;
    }

    public static class ActionLogEventBuilder {

        private String category;
        private String action;
        private String label;
        private long value;
        private boolean newSession;

        public ActionLogEventBuilder(String category) {
            this.category = category;
        }

        public ActionLogEventBuilder setCategory(String category) {
            this.category = category;
            return this;
        }

        public ActionLogEventBuilder setAction(String action) {
            this.action = action;
            return this;
        }

        public ActionLogEventBuilder action(String action) {
            return setAction(action);
        }

        /** The screen or step the user came from, sent as the action. */
        public ActionLogEventBuilder setFrom(String from) {
            return setAction(from);
        }

        /** The last known location, sent as the action. */
        public ActionLogEventBuilder setLocation(String location) {
            return setAction(location);
        }

        public ActionLogEventBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        public ActionLogEventBuilder label(String label) {
            return setLabel(label);
        }

        /** How the user was led here (for example approved or refused), sent as the label. */
        public ActionLogEventBuilder setInductionType(String inductionType) {
            return setLabel(inductionType);
        }

        /** The app version, sent as the label. */
        public ActionLogEventBuilder setVersion(String version) {
            return setLabel(version);
        }

        public ActionLogEventBuilder setValue(long value) {
            this.value = value;
            return this;
        }

        public ActionLogEventBuilder value(long value) {
            return setValue(value);
        }

        /**
         * Marks the hit as one that is not a user action: it opens a new session, so that custom
         * dimensions set just before it apply from then on.
         */
        public ActionLogEventBuilder setNonInteraction(boolean nonInteraction) {
            this.newSession = nonInteraction;
            return this;
        }

        public ActionLogEvent build() {
            return new ActionLogEvent(this);
        }
    }

    /** The same builder under its short name. */
    public static class Builder extends ActionLogEventBuilder {
        public Builder(String category) {
            super(category);
        }
    }
}
