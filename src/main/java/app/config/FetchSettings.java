/*
 * Immutable fetch settings, built only through the nested builder, which copies its two values
 * into the final fields. The builder has no setters here, so every instance carries the builder
 * defaults: an interval of 60 and a timeout equal to j_2.j.
 */
package app.config;

import androidx.annotation.NonNull;

import com.google.firebase.remoteconfig.internal.j_2;

public class FetchSettings {
    private final long fetchIntervalSeconds;
    private final long fetchTimeout;

    public static class FetchSettingsBuilder {
        private long fetchIntervalSeconds = 60;
        /**
         * The default is read from j_2.j when the builder is created, not when build() runs.
         */
        private long fetchTimeout = j_2.j;

        @NonNull
        public FetchSettings build() {
            return new FetchSettings(this);
        }
    }

    private FetchSettings(FetchSettingsBuilder builder) {
        this.fetchIntervalSeconds = builder.fetchIntervalSeconds;
        this.fetchTimeout = builder.fetchTimeout;
    }

    public long getFetchIntervalSeconds() {
        return fetchIntervalSeconds;
    }

    public long getFetchTimeout() {
        return fetchTimeout;
    }
}
