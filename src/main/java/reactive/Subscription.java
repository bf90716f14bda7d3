package reactive;

/**
 * The link between a {@link Publisher} and one {@link Subscriber}: the subscriber asks for more
 * items through it, or ends the subscription.
 */
public interface Subscription {

    void request(long n);

    void cancel();
}
