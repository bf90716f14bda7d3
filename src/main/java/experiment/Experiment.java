package experiment;

import com.google.firebase.abt.AbtException;
import com.google.firebase.analytics.connector.AnalyticsConnector;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * One A/B test experiment as the config server describes it: the experiment id and the variant
 * that this device is in, plus when and for how long it applies. In Analytics it is stored as a
 * conditional user property named by the experiment id with the variant as value.
 */
class Experiment {

    static final String EXPERIMENT_ID_KEY = "experimentId";
    static final String VARIANT_ID_KEY = "variantId";
    static final String TRIGGER_EVENT_KEY = "triggerEvent";
    static final String START_TIME_KEY = "experimentStartTime";
    static final String TRIGGER_TIMEOUT_KEY = "triggerTimeoutMillis";
    static final String TIME_TO_LIVE_KEY = "timeToLiveMillis";

    private final String name;
    private final String variant;
    private final String triggerEvent;
    private final long startTimeMillis;
    private final long triggerTimeoutMillis;
    private final long timeToLiveMillis;

    private Experiment(String name, String variant, String triggerEvent, long startTimeMillis,
                       long triggerTimeoutMillis, long timeToLiveMillis) {
        this.name = name;
        this.variant = variant;
        this.triggerEvent = triggerEvent;
        this.startTimeMillis = startTimeMillis;
        this.triggerTimeoutMillis = triggerTimeoutMillis;
        this.timeToLiveMillis = timeToLiveMillis;
    }

    /** Throws when the id, the variant or the start time is missing or a value is malformed. */
    static Experiment parse(Map<String, String> values) throws AbtException {
        String name = values.get(EXPERIMENT_ID_KEY);
        String variant = values.get(VARIANT_ID_KEY);
        String start = values.get(START_TIME_KEY);
        if (name == null || variant == null || start == null) {
            throw new AbtException("The experiment is missing " + EXPERIMENT_ID_KEY + ", "
                    + VARIANT_ID_KEY + " or " + START_TIME_KEY + ".");
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return new Experiment(name, variant, values.get(TRIGGER_EVENT_KEY),
                    format.parse(start).getTime(),
                    parseMillis(values.get(TRIGGER_TIMEOUT_KEY)),
                    parseMillis(values.get(TIME_TO_LIVE_KEY)));
        } catch (ParseException | NumberFormatException e) {
            throw new AbtException("Could not parse the experiment " + name + ".", e);
        }
    }

    private static long parseMillis(String value) {
        return value == null || value.isEmpty() ? 0L : Long.parseLong(value);
    }

    String getName() {
        return name;
    }

    AnalyticsConnector.ConditionalUserProperty toConditionalProperty(String origin) {
        AnalyticsConnector.ConditionalUserProperty property = new AnalyticsConnector.ConditionalUserProperty();
        property.origin = origin;
        property.name = name;
        property.value = variant;
        property.creationTimestamp = startTimeMillis;
        property.triggerEventName = triggerEvent;
        property.triggerTimeout = triggerTimeoutMillis;
        property.timeToLive = timeToLiveMillis;
        return property;
    }
}
