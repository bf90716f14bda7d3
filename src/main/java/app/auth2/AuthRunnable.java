/*
 * Runs the browser-based authentication on the worker thread that startApiCall starts. It sets
 * OidcManager's state to BEFORE_DISPLAYING_BROWSER, cancels the controller's timer, then passes
 * activity, key and config to OidcManager with an AuthCallback and a StatusListener built from
 * itself. Both of those read controller, callback or listener from this object, so its fields
 * carry the request through to the end of the flow.
 */
package app.auth2;

import android.app.Activity;

import app.sdk.SdkFacade;
import com.lanretix.android.lola.client.oidc.OidcAuthorizer;
import com.lanretix.android.lola.client.oidc.OidcManager;
import util.AppLogger;

class AuthRunnable implements Runnable {

    final AuthController controller;
    final Activity activity;
    final String key;
    final OidcAuthorizer.AuthConfig config;
    final SdkFacade.ResultCallback callback;
    final SdkFacade.ChangeStatusListener listener;

    AuthRunnable(AuthController controller,
                 Activity activity,
                 String key,
                 OidcAuthorizer.AuthConfig config,
                 SdkFacade.ResultCallback callback,
                 SdkFacade.ChangeStatusListener listener) {
        this.controller = controller;
        this.activity = activity;
        this.key = key;
        this.config = config;
        this.callback = callback;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The state is set under OidcManager's state lock, the same lock finishAuthentication
        // holds when it reads and resets the state.
        synchronized (OidcManager.getInstance().mLockAuthenticationState) {
            OidcManager.getInstance().setAuthenticationState(OidcManager.AuthenticationState.BEFORE_DISPLAYING_BROWSER);
        }
        AppLogger.exit("");

        // Cancel timer
        controller.cancelTimer();

        // Start authentication
        OidcManager.getInstance().startAuthentication(activity, key, config,
                new AuthCallback(this),
                new StatusListener(this) );
    }
}
