package reactive;

import org.reactivestreams.Subscription;

/**
 * Main Subscriber interface
 * @param <T> Subscribed data type.
 */

public interface Subscriber <T> {
    /**
     * Callbacks for subscription, items, failure and completion; this interface itself enforces no
     * order between them.
     */
    void onSubscribe (Subscription s);
    void onNext (T t);

    void onError (Throwable t);
    void onComplete ();
}
