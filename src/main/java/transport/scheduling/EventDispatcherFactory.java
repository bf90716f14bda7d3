/*
 * Dagger-style factory for EventDispatcher that holds one provider per constructor dependency. get
 * asks each provider for its value at call time and builds a fresh dispatcher, so no instance is
 * cached here. newInstance builds one directly from ready values, and create is a static
 * alternative to the constructor.
 */
package transport.scheduling;

import com.google.android.datatransport.runtime.dagger.internal.Factory;

import inject.Provider2;

import java.util.concurrent.Executor;

import backends.BackendRegistry;

import jobs.Scheduler;

import persistence.EventStore;

import synchronization.WorkScheduler;

public final class EventDispatcherFactory implements Factory<EventDispatcher> {
    /**
     * Each provider is only stored here; none is queried until get runs.
     */
    private final Provider2<Executor> executorProvider;
    private final Provider2<BackendRegistry> backendsProvider;
    private final Provider2<Scheduler> schedulerProvider;
    private final Provider2<EventStore> eventStoreProvider;
    private final Provider2<WorkScheduler> workSchedulerProvider;

    public EventDispatcherFactory(Provider2<Executor> executorProvider, Provider2<BackendRegistry> backendsProvider, Provider2<Scheduler> schedulerProvider, Provider2<EventStore> eventStoreProvider, Provider2<WorkScheduler> workSchedulerProvider) {
        this.executorProvider = executorProvider;
        this.backendsProvider = backendsProvider;
        this.schedulerProvider = schedulerProvider;
        this.eventStoreProvider = eventStoreProvider;
        this.workSchedulerProvider = workSchedulerProvider;
    }

    public static EventDispatcherFactory create(Provider2<Executor> executorProvider, Provider2<BackendRegistry> backendsProvider, Provider2<Scheduler> schedulerProvider, Provider2<EventStore> eventStoreProvider, Provider2<WorkScheduler> workSchedulerProvider) {
        return new EventDispatcherFactory(executorProvider, backendsProvider, schedulerProvider, eventStoreProvider, workSchedulerProvider);
    }

    public static EventDispatcher newInstance(Executor executor, BackendRegistry backends, Scheduler scheduler, EventStore eventStore, WorkScheduler workScheduler) {
        return new EventDispatcher(executor, backends, scheduler, eventStore, workScheduler);
    }

    @Override
    public EventDispatcher get() {
        // Providers are queried in constructor argument order: executor, backends, scheduler,
        // event store, work scheduler.
        return newInstance(this.executorProvider.get(), this.backendsProvider.get(), this.schedulerProvider.get(), this.eventStoreProvider.get(), this.workSchedulerProvider.get());
    }
}
