/*
 * Requests a cellular network with internet capability from ConnectivityManager and reports
 * through a one-shot callback whether one became available within two seconds. requestNetwork
 * registers the network callback and starts a timer. If onAvailable comes first, it stores the
 * network, cancels the timer and reports true on a new thread. If the timer fires first, it
 * unregisters through release and reports false. notifyCallback clears the callback after the
 * first report, so the later path reports nothing. release nulls the manager and requestNetwork
 * restores it from the constructor's copy, so the binder can be requested again after release.
 */
package network;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import androidx.annotation.RequiresApi;

import util.AppLogger;

import java.util.Timer;
import java.util.TimerTask;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
class LollipopNetworkBinder extends NetworkBinder {

    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {

        @Override
        public void onAvailable(final Network network) {
            AppLogger.enter("");

            // Kept after release; getNetwork returns the last network reported, or null before
            // any.
            LollipopNetworkBinder.this.network = network;
            cancelTimer();

            // The result is delivered on a fresh thread rather than the one running onAvailable.
            new Thread() {
                @Override
                public void run() {
                    notifyCallback(true);
                }
            }.start();


            AppLogger.exit("");
        }
    };

    private NetworkBinder.PrepareCallback callback;
    private Timer timer;
    private Network network;
    /**
     * Copy of the constructor's manager, used to restore connectivityManager after release has
     * nulled it.
     */
    private final ConnectivityManager initialConnectivityManager;

    LollipopNetworkBinder(ConnectivityManager connectivityManager) {
        AppLogger.enter("");

        this.connectivityManager = connectivityManager;
        this.initialConnectivityManager = connectivityManager;

        AppLogger.exit("");
    }

    /**
     * Synchronized with the callback cleared after the call, so of the timer and onAvailable paths
     * only the first reaches the caller.
     */
    private synchronized void notifyCallback(boolean result) {
        AppLogger.enter("");

        try {
            if (callback != null) {
                callback.onPrepared(result);
            }
            callback = null;
        } catch ( NullPointerException e) {
            AppLogger.error(e.getMessage());
        }

        AppLogger.exit("");
    }

    private synchronized void cancelTimer() {
        AppLogger.enter("");

        try {
            if (timer != null) {
                AppLogger.debug("timer.cancel()");
                timer.cancel();
            }
            timer = null;
        } catch (NullPointerException e) {
            AppLogger.error(e.getMessage());
        }

        AppLogger.exit("");
    }


    @Override
    protected void requestNetwork(NetworkBinder.PrepareCallback callback) {
        AppLogger.enter("");

        this.callback = callback;
        synchronized (this) {
            // Restores the manager when a previous release cleared it.
            if (connectivityManager == null) {
                connectivityManager = initialConnectivityManager;
            }
        }

        NetworkRequest.Builder request = new NetworkRequest.Builder();
        request.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        request.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);

        // Gives up when no cellular network becomes available within two seconds
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                AppLogger.enter("timeout");
                cancelTimer();
                release();
                notifyCallback(false);

                AppLogger.exit("");
            }
        };
        // The timeout is 2000 ms; onAvailable cancels this timer through cancelTimer if it arrives
        // first.
        timer.schedule(timerTask, 2000);

        try {
            connectivityManager.requestNetwork(request.build(), networkCallback);
        } catch(SecurityException e) {
            // A SecurityException is only logged; the timer still fires two seconds later and
            // reports false.
            AppLogger.error(e.getMessage());
        }

        AppLogger.exit("");
    }

    @Override
    public synchronized void release() {
        AppLogger.enter("");

        try {
            if (connectivityManager != null) {
                AppLogger.debug("unregisterNetworkCallback()");
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }
            // After this, a second release does nothing until requestNetwork restores the manager.
            connectivityManager = null;
        } catch( NullPointerException | IllegalArgumentException e) {
            AppLogger.error(e.getMessage());
        }

        AppLogger.exit("");
    }

    @Override
    public Network getNetwork() {
        return this.network;
    }


}
