/*
 * Factory for the Scheduler that gathers a context, event store, scheduler config and config
 * source from providers on each get and hands them to SchedulerModule. Each call returns whatever
 * the module produces, checked for null, with nothing cached here.
 */
package transport.scheduling;

import android.content.Context;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import config.ConfigSource;

import inject.Provider2;

import jobs.Scheduler;

import persistence.EventStore;

public final class SchedulerFactory implements Factory<Scheduler> {
    private final Provider2<Context> contextProvider;
    private final Provider2<EventStore> storeProvider;
    private final Provider2<SchedulerConfig> configProvider;
    private final Provider2<ConfigSource> configSourceProvider;

    public SchedulerFactory(Provider2<Context> contextProvider, Provider2<EventStore> storeProvider, Provider2<SchedulerConfig> configProvider, Provider2<ConfigSource> configSourceProvider) {
        this.contextProvider = contextProvider;
        this.storeProvider = storeProvider;
        this.configProvider = configProvider;
        this.configSourceProvider = configSourceProvider;
    }

    public static SchedulerFactory create(Provider2<Context> contextProvider, Provider2<EventStore> storeProvider, Provider2<SchedulerConfig> configProvider, Provider2<ConfigSource> configSourceProvider) {
        return new SchedulerFactory(contextProvider, storeProvider, configProvider, configSourceProvider);
    }

    public static Scheduler newInstance(Context context, EventStore eventStore, SchedulerConfig schedulerConfig, ConfigSource configSource) {
        // Throws a NullPointerException with this message if the module returns null.
        return Preconditions.checkNotNull(SchedulerModule.provideScheduler(context, eventStore, schedulerConfig, configSource), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Scheduler get() {
        // Each provider is queried at call time, in the order of the module's parameters.
        return newInstance(this.contextProvider.get(), this.storeProvider.get(), this.configProvider.get(), this.configSourceProvider.get());
    }
}
