/*
 * An immutable click event of category, action, label and value, assembled by a chained Builder.
 * The category is fixed in the Builder's constructor, each setter returns the builder, and build
 * copies the fields into a new event. Fields never set stay null, and value stays 0.
 */
package analytics.event;

/**
 * A click event for the KDDI Google Analytics tracker (KddiAnalyticsPlugin): category, action,
 * label and value.
 */
public class ActionEvent implements EventData {

    private final String category;
    private final String action;
    private final String label;
    private final long value;

    /**
     * Copies the builder's fields once, so later setter calls on the same builder leave events
     * already built unchanged.
     */
    protected ActionEvent(Builder builder) {
        this.category = builder.category;
        this.action = builder.action;
        this.label = builder.label;
        this.value = builder.value;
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

    public static class Builder {

        private final String category;
        private String action;
        private String label;
        private long value;

        public Builder(String category) {
            this.category = category;
        }

        public Builder setAction(String action) {
            this.action = action;
            return this;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        /**
         * label is another name for setLabel; both set the same field.
         */
        public Builder label(String label) {
            return setLabel(label);
        }

        public Builder setValue(long value) {
            this.value = value;
            return this;
        }

        public ActionEvent build() {
            return new ActionEvent(this);
        }
    }

    /** The same builder under its long name. */
    public static class ActionEventBuilder extends Builder {
        public ActionEventBuilder(String category) {
            super(category);
        }
    }
}
