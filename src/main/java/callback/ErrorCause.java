package callback;

/**
 * Told once how a hand-off ended: null when it succeeded, else the exception that stopped it.
 */
public interface ErrorCause {

    void onComplete(Exception error);
}
