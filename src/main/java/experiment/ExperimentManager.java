/*
 * Mirrors a list of experiment descriptions into Analytics conditional user properties for one
 * origin, through the AnalyticsConnector that the provider returns on each call.
 * replaceExperiments first checks that a connector exists, then parses every map into an
 * Experiment. updateExperiments then clears stored properties whose names are absent from the new
 * list and adds entries whose names are not yet stored. Adding evicts the oldest stored properties
 * whenever the count reaches the limit returned by getMaxExperiments. maxExperiments is the only
 * field that changes after construction.
 */
package experiment;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.firebase.analytics.connector.AnalyticsConnector;

import com.google.firebase.abt.AbtException;

import com.google.firebase.inject.Provider;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the experiments stored as conditional user properties in Analytics in sync with a given list.
 */
public class ExperimentManager {

    /**
     * Queried afresh by every helper; ensureAnalyticsAvailable treats a null result as the
     * Analytics SDK being absent.
     */
    private final Provider<AnalyticsConnector> provider;
    /**
     * Limit fetched once from the connector and reused; null means it has not been fetched yet.
     */
    private @Nullable Integer maxExperiments;
    private final String origin;

    public ExperimentManager(Context context, Provider<AnalyticsConnector> provider, String origin) {

        this.provider = provider;
        this.origin = origin;
        this.maxExperiments = null;
    }

    private void addExperiments(List<Experiment> experiments) {

        // Seeded with what is stored now, in the order the connector returns it, so the head is
        // treated as the oldest and new properties are appended at the tail.
        Deque<AnalyticsConnector.ConditionalUserProperty> createdExperiments =
                new ArrayDeque<>(loadExperiments());

        int maxExperimentsAllowed = getMaxExperiments();

        for (Experiment experiment : experiments) {

            // Evicts from the head until a slot is free. Example: limit 3, stored [a, b, c];
            // adding d clears a and leaves [b, c, d].
            while (createdExperiments.size() >= maxExperimentsAllowed) {

                AnalyticsConnector.ConditionalUserProperty firstExperiment = createdExperiments.pollFirst();

                clearExperiment(firstExperiment.name);
            }

            AnalyticsConnector.ConditionalUserProperty conditionalUserProperty =
                    experiment.toConditionalProperty(origin);

            addExperiment(conditionalUserProperty);

            // Tracked locally so later iterations of this loop count it without reloading from
            // Analytics.
            createdExperiments.offer(conditionalUserProperty);
        }
    }

    private static List<Experiment> parseExperiments(List<Map<String, String>> experiments) throws AbtException {

        List<Experiment> parsedExperiments = new ArrayList<>();

        for (Map<String, String> experiment : experiments) {

            parsedExperiments.add(Experiment.parse(experiment));
        }

        return parsedExperiments;
    }

    @WorkerThread private List<AnalyticsConnector.ConditionalUserProperty> loadExperiments() {

        // Called by both updateExperiments and addExperiments, so addExperiments sees the state
        // after stale properties were cleared.
        return provider.get().getConditionalUserProperties(origin, "");
    }

    private ArrayList<Experiment> excludeNamed(List<Experiment> experiments, Set<String> names) {

        ArrayList<Experiment> remaining = new ArrayList<>();

        for (Experiment experiment : experiments) {

            if (!names.contains(experiment.getName())) {

                remaining.add(experiment);
            }
        }

        return remaining;
    }

    private ArrayList<AnalyticsConnector.ConditionalUserProperty> excludeNamedCached(
            List<AnalyticsConnector.ConditionalUserProperty> experiments, Set<String> names) {

        ArrayList<AnalyticsConnector.ConditionalUserProperty> remaining = new ArrayList<>();

        for (AnalyticsConnector.ConditionalUserProperty experiment : experiments) {

            if (!names.contains(experiment.name)) {

                remaining.add(experiment);
            }
        }

        return remaining;
    }

    @WorkerThread private int getMaxExperiments() {
        // Only the first call reaches the connector; every later call returns the cached value.
        if (maxExperiments == null) {
            maxExperiments = provider.get().getMaxUserProperties(origin);
        }

        return maxExperiments;
    }

    private void clearExperiment(String experimentID) {

        // Clears by name only, passing null for the two remaining arguments.
        provider.get().clearConditionalUserProperty(experimentID,null,null);
    }

    private void clearExperiments(Collection<AnalyticsConnector.ConditionalUserProperty> experiments) {
        for (AnalyticsConnector.ConditionalUserProperty experiment : experiments) {

            clearExperiment(experiment.name);
        }
    }

    private void updateExperiments(List<Experiment> experiments) throws AbtException {

        // An empty replacement list means nothing should remain, so everything stored for the
        // origin is removed.
        if (experiments.isEmpty()) {

            clearAllExperiments();

            return;
        }

        Set<String> experimentNames = new HashSet<>();
        for (Experiment experiment : experiments) {
            experimentNames.add(experiment.getName());
        }

        // Snapshot taken before any clearing; its names decide which new experiments are skipped
        // as already present.
        List<AnalyticsConnector.ConditionalUserProperty> oldExperiments = loadExperiments();

        Set<String> clearedExperiments = new HashSet<>();

        for (AnalyticsConnector.ConditionalUserProperty oldExperiment : oldExperiments) {

            clearedExperiments.add(oldExperiment.name);
        }

        // Stale properties go first so their slots are free before addExperiments checks the
        // limit. Example: stored {A, B}, new {B, C} clears A, adds C and leaves the stored B as it
        // was, even if the new B's fields differ.
        clearExperiments(excludeNamedCached(oldExperiments, experimentNames));

        addExperiments(excludeNamed(experiments, clearedExperiments));
    }

    private void ensureAnalyticsAvailable() throws AbtException {
        // Every public entry point calls this first, so the private helpers use the connector
        // without checking it for null.
        if (provider.get() == null) {
            throw new AbtException("The Analytics SDK is not available. Please check that the Analytics "
                    + "SDK is included in your app dependencies.");
        }
    }

    @WorkerThread public void clearAllExperiments() throws AbtException {

        ensureAnalyticsAvailable();

        clearExperiments(loadExperiments());
    }

    @WorkerThread public void replaceExperiments(List<Map<String, String>> replacementExperiments)
            throws AbtException {

        // Runs before the null check, so with Analytics missing a null list yields AbtException
        // rather than IllegalArgumentException.
        ensureAnalyticsAvailable();

        if (replacementExperiments == null) {
            throw new IllegalArgumentException("The replacementExperiments list is null.");
        }

        // Every entry is parsed before anything is changed, so an exception from parsing any entry
        // leaves the stored properties untouched.
        updateExperiments(parseExperiments(replacementExperiments));
    }

    private void addExperiment(AnalyticsConnector.ConditionalUserProperty experiment) {

        provider.get().setConditionalUserProperty(experiment);
    }
}
