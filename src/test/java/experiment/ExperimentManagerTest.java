/*
 * Drives ExperimentManager.replaceExperiments against an in-memory AnalyticsConnector supplied
 * through a lambda, so stored experiments can be read back in insertion order. Each experiment is
 * a string map with id, variant and start time. names() renders each stored property as id=variant
 * so whole lists can be compared. One test checks replacement under a limit of two and the origin
 * passed in. The other checks that a map without a variant raises AbtException and leaves the
 * earlier set intact.
 */
package experiment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.abt.AbtException;
import com.google.firebase.analytics.connector.AnalyticsConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The A/B experiments kept in Analytics follow the list the config server hands over: new ones
 * are added (the oldest dropped when the limit is reached), absent ones cleared, and a malformed
 * list changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ExperimentManagerTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    /** Keeps the conditional user properties in order, as Analytics does. */
    private static final class FakeConnector implements AnalyticsConnector {
        /**
         * Adds go to the end and clears remove by name, so index 0 is always the oldest property
         * still stored.
         */
        final List<ConditionalUserProperty> stored = new ArrayList<>();
        /**
         * Returned for every origin. The fake does not enforce it itself, so any limit seen in the
         * tests comes from the manager.
         */
        final int max;

        FakeConnector(int max) {
            this.max = max;
        }

        @Override public int getMaxUserProperties(String origin) { return max; }
        @Override public List<ConditionalUserProperty> getConditionalUserProperties(String origin, String prefix) {
            // Returns a copy, so the caller can clear entries while walking its result; origin and
            // prefix are ignored.
            return new ArrayList<>(stored);
        }
        @Override public void setConditionalUserProperty(ConditionalUserProperty property) { stored.add(property); }
        @Override public void clearConditionalUserProperty(String name, String event, Bundle params) {
            // Removes every property with that name; event and params are ignored.
            stored.removeIf(p -> p.name.equals(name));
        }
        /**
         * Members the tests do not look at return null, an empty map or do nothing.
         */
        @Override public AnalyticsConnectorHandle registerAnalyticsConnectorListener(String origin, AnalyticsConnectorListener listener) { return null; }
        @Override public Map<String, Object> getUserProperties(boolean internal) { return Collections.emptyMap(); }
        @Override public void logEvent(String origin, String name, Bundle params) { }
        @Override public void setUserProperty(String origin, String name, Object value) { }
    }

    private static Map<String, String> experiment(String id, String variant) {
        Map<String, String> map = new HashMap<>();
        map.put("experimentId", id);
        map.put("variantId", variant);
        // Every map gets the same start time; only variantId is ever removed to make one
        // malformed.
        map.put("experimentStartTime", "2024-01-02T03:04:05");
        return map;
    }

    private static List<String> names(FakeConnector connector) {
        List<String> names = new ArrayList<>();
        for (AnalyticsConnector.ConditionalUserProperty p : connector.stored) {
            names.add(p.name + "=" + p.value);
        }
        return names;
    }

    @Test
    public void replacingKeepsListedExperimentsClearsOthersAndEvictsTheOldest() throws Exception {
        FakeConnector connector = new FakeConnector(2);
        // The supplier returns the same fake on each call, so every manager call sees one stored
        // list. "frc" is the origin checked below.
        ExperimentManager manager = new ExperimentManager(context, () -> connector, "frc");

        manager.replaceExperiments(Arrays.asList(experiment("a", "1"), experiment("b", "2")));
        assertEquals(Arrays.asList("a=1", "b=2"), names(connector));

        // "a" is no longer listed and is cleared; "b" stays as it was; "c" and "d" are added and
        // the limit of two drops the oldest, "b".
        manager.replaceExperiments(Arrays.asList(experiment("b", "9"), experiment("c", "3"), experiment("d", "4")));
        assertEquals(Arrays.asList("c=3", "d=4"), names(connector));
        // The stored property carries the origin given as the constructor's third argument.
        assertEquals("frc", connector.stored.get(0).origin);
    }

    @Test
    public void malformedExperimentLeavesStoredOnesUntouched() throws Exception {
        FakeConnector connector = new FakeConnector(5);
        ExperimentManager manager = new ExperimentManager(context, () -> connector, "frc");
        manager.replaceExperiments(Collections.singletonList(experiment("a", "1")));

        Map<String, String> broken = experiment("b", "2");
        // The missing variantId is what makes this map malformed.
        broken.remove("variantId");
        try {
            // The valid "c" comes before the broken map, yet afterwards only a=1 is stored.
            // Nothing from the list is applied, and "a" is not cleared even though it is absent
            // from the list.
            manager.replaceExperiments(Arrays.asList(experiment("c", "3"), broken));
            // Reached only if the call returned normally.
            fail("a malformed experiment must be refused");
        } catch (AbtException expected) {
            assertEquals(Collections.singletonList("a=1"), names(connector));
        }
    }
}
