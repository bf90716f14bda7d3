/*
 * Sends transport events asynchronously: send hands the work to an executor and returns at once.
 * On that thread, the backend named by the context is looked up and decorates the payload.
 * Persisting and scheduling are then submitted to the work scheduler. The caller's ErrorCause is
 * completed with null on success or with the failure.
 */
package transport.scheduling;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import runtime.EventPayload;
import runtime.TransportContext;
import runtime.TransportRuntime;

import backends.BackendRegistry;
import backends.TransportBackend;

import jobs.Scheduler;

import persistence.EventStore;

import synchronization.WorkScheduler;

import callback.ErrorCause;

public class EventDispatcher implements EventSender {
    /**
     * Logs under the TransportRuntime class name rather than this class's.
     */
    private static final Logger logger = Logger.getLogger(TransportRuntime.class.getName());
    private final Executor executor;
    private final BackendRegistry backends;
    private final Scheduler scheduler;
    private final EventStore eventStore;
    private final WorkScheduler workScheduler;

    public EventDispatcher(Executor executor, BackendRegistry backends, Scheduler scheduler, EventStore eventStore, WorkScheduler workScheduler) {
        this.executor = executor;
        this.backends = backends;
        this.scheduler = scheduler;
        this.eventStore = eventStore;
        this.workScheduler = workScheduler;
    }

    private Object persistAndSchedule(TransportContext transportContext, EventPayload eventPayload) {
        // Stores the event first, then asks the scheduler to schedule work for the same context.
        this.eventStore.persist(transportContext, eventPayload);
        this.scheduler.schedule(transportContext, 1);
        return null;
    }

    /**
     * An unregistered backend name is logged and reported as an IllegalArgumentException without
     * touching the store.
     */
    private void dispatchToBackend(TransportContext transportContext, ErrorCause errorCause, EventPayload eventPayload) {
        try {
            TransportBackend transportBackend = this.backends.get(transportContext.getBackendName());
            if (transportBackend == null) {
                String format = String.format("Transport backend '%s' is not registered", new Object[]{transportContext.getBackendName()});
                logger.warning(format);
                errorCause.onComplete(new IllegalArgumentException(format));
                return;
            }
            // The decorated payload, not the original, is what gets persisted.
            EventPayload decoratedEvent = transportBackend.decorate(eventPayload);
            this.workScheduler.execute(() -> persistAndSchedule(transportContext, decoratedEvent));
            // Success is reported as soon as workScheduler.execute returns.
            errorCause.onComplete(null);
        } catch (Exception e) {
            logger.warning("Error scheduling event " + e.getMessage());
            errorCause.onComplete(e);
        }
    }

    @Override
    public void send(TransportContext transportContext, EventPayload eventPayload, ErrorCause errorCause) {
        this.executor.execute(() -> dispatchToBackend(transportContext, errorCause, eventPayload));
    }
}
