/*
 * Shared holder for at most one listener that is told when a request starts. Setting, clearing and
 * notifying all lock this one instance.
 */
package app.http;

public class RequestStartNotifier {
    private static final RequestStartNotifier INSTANCE = new RequestStartNotifier();

    private RequestStartListener listener;

    public interface RequestStartListener {
        void onRequestStart();
    }

    public synchronized void setListener(RequestStartListener listener) {
        this.listener = listener;
    }

    public synchronized void clearListener() {
        this.listener = null;
    }

    public synchronized void notifyRequestStart() {
        // The callback runs while the lock is held, so setListener and clearListener wait until it
        // returns.
        if (listener != null) {
            listener.onRequestStart();
        }
    }

    public static RequestStartNotifier getInstance() {
        return INSTANCE;
    }
}
