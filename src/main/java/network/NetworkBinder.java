/*
 * Base for binders that obtain a specific Network. prepare validates and stores the caller's
 * callback, then asks the subclass through requestNetwork with a wrapper that forwards the result
 * to whatever callback is stored at that moment. Subclasses supply requestNetwork, release and
 * getNetwork.
 */
package network;

import android.net.ConnectivityManager;
import android.net.Network;

import util.AppLogger;

public abstract class NetworkBinder {

    public interface PrepareCallback {
        void onPrepared(boolean success);
    }

    protected ConnectivityManager connectivityManager;
    private PrepareCallback callback;

    protected NetworkBinder() {
    }

    // The caller's callback is notified at most once and then cleared.
    public final void prepare(PrepareCallback callback) {
        AppLogger.enter("");

        if (callback == null) {
            throw new IllegalArgumentException("PrepareCallback must not be null");
        }

        // A second prepare before the first completes replaces the stored callback, so the result
        // goes to the newer caller.
        NetworkBinder.this.callback = callback;

        requestNetwork(new PrepareCallback() {
            @Override
            public void onPrepared(boolean success) {
                AppLogger.enter("");

                if ( NetworkBinder.this.callback != null ) {
                    NetworkBinder.this.callback.onPrepared(success);
                }
                NetworkBinder.this.callback = null;

                AppLogger.exit("");
            }
        });

        AppLogger.exit("");
    }

    public abstract void release();

    protected abstract void requestNetwork(PrepareCallback callback);

    public abstract Network getNetwork();


}
