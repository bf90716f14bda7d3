/*
 * Supplies a SchedulerConfig built by SchedulerConfigModule from the ConfigSource given by the
 * provider, which is read anew on each get.
 */
package transport.scheduling;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import config.ConfigSource;

import inject.Provider2;

public final class SchedulerConfigFactory implements Factory<SchedulerConfig> {
    private final Provider2<ConfigSource> provider;

    public SchedulerConfigFactory(Provider2<ConfigSource> provider) {
        this.provider = provider;
    }

    public static SchedulerConfig provideSchedulerConfig(ConfigSource configSource) {
        // A null result from the module fails here with a NullPointerException carrying this
        // message, rather than reaching callers.
        return Preconditions.checkNotNull(SchedulerConfigModule.provideSchedulerConfig(configSource), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static SchedulerConfigFactory create(Provider2<ConfigSource> provider) {
        return new SchedulerConfigFactory(provider);
    }

    @Override
    public SchedulerConfig get() {
        return provideSchedulerConfig(this.provider.get());
    }
}
