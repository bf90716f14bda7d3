package reactive;

/**
 * A Subscriber of T that is also a Publisher of R. The two types may be the same or different.
 * @param <T> Subscribed data type.
 * @param <R> Published data type.
 */

public interface Processor <T, R> extends Subscriber<T>, Publisher<R> {
}
