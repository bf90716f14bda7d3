package app.rx.plugins;

import java.util.Objects;
import java.util.concurrent.Callable;

import io.reactivex.Scheduler;

import io.reactivex.functions.Function;

/**
 * Holds optional handlers that can replace a {@link Scheduler} when it is
 * initialized or handed out.
 */
public final class RxPlugins {

    private static volatile Function<Callable<Scheduler>, Scheduler> schedulerSupplier;
    private static volatile Function<Scheduler, Scheduler> schedulerHandler;

    @SuppressWarnings("rawtypes")
    static <T, R> R applyHandler(Function<T, R> f, T value) {
        try {
            return f.apply(value);
        } catch (Throwable ex) {
            throw io.reactivex.exceptions.Exceptions.propagate(ex);
        }
    }

    @SuppressWarnings("rawtypes")
    static Scheduler applyHandlerNonNull(Function<Callable<Scheduler>, Scheduler> f, Callable<Scheduler> result) {
        Scheduler t = applyHandler(f, result);
        // A handler that returns null fails here with a NullPointerException instead of handing
        // out a null Scheduler.
        Objects.requireNonNull(t, "Scheduler Callable returned null");
        return t;
    }

    static Scheduler callRequireNonNull(Callable<Scheduler> s) {
        try {
            Scheduler t = s.call();
            if (t == null) {
                // Thrown inside the try, so it goes through propagate, which rethrows it
                // unchanged.
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return t;
        } catch (Throwable ex) {
            throw io.reactivex.exceptions.Exceptions.propagate(ex);
        }
    }

    /**
     * Initializes the given {@link Scheduler} Callable that will return the
     * {@link Scheduler} instance to be used; it can't be null.
     * <p>If the supplier handler throws an exception, the runtime will crash
     * with that exception on the thread that calls this method.
     * @param supplier the Callable that should return the {@link Scheduler}, not
     * null
     * @return the {@link Scheduler} to use
     */
    public static Scheduler initScheduler(Callable<Scheduler> supplier) {
        Objects.requireNonNull(supplier, "scheduler == null");
        // The volatile field is read once into a local. A concurrent change between the null check
        // and the call cannot then cause a NullPointerException.
        Function<Callable<Scheduler>, Scheduler> f = schedulerSupplier;
        if (f == null) {
            return callRequireNonNull(supplier);
        }
        return applyHandlerNonNull(f, supplier);
    }

    /**
     * Calls the associated decorator function, if any, on the given Scheduler.
     * <p>If the decorator handler throws an exception, the runtime will crash
     * with that exception on the thread that calls this method.
     * @param scheduler the scheduler to return as is or replace
     * @return the scheduler to use
     */
    public static Scheduler decorateScheduler(Scheduler scheduler) {
        Objects.requireNonNull(scheduler, "scheduler == null");
        Function<Scheduler, Scheduler> f = schedulerHandler;
        if (f == null) {
            // With no handler installed, the same instance is returned.
            return scheduler;
        }
        return (Scheduler) applyHandler(f, scheduler);
    }
}
