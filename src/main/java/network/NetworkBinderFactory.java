/*
 * Builds the NetworkBinder for a ConnectivityManager; the only implementation returned is
 * LollipopNetworkBinder.
 */
package network;

import android.net.ConnectivityManager;

import util.AppLogger;

public class NetworkBinderFactory {

    public static NetworkBinder create(ConnectivityManager connectivityManager) {
        AppLogger.enter("");

        AppLogger.exit("Lollipop");
        return new LollipopNetworkBinder(connectivityManager);
    }

}
