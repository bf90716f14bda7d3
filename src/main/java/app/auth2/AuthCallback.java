/*
 * Reports the outcome of OidcManager's browser authentication back to AuthController. Both
 * callbacks build a result tagged "02" and pass it, with the AuthRunnable's callback, to
 * finishAuthentication, which clears the running flag.
 */
package app.auth2;

import android.net.Uri;

import app.sdk.SdkFacade;
import com.lanretix.android.lola.client.oidc.OidcManager;
import result.AuthResults;
import util.AppLogger;

class AuthCallback implements OidcManager.OidcCallback {
    final AuthRunnable runnable;

    AuthCallback(AuthRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onSuccess(Uri uri) {
        AppLogger.enter("");

        SdkFacade.Result2 r = AuthResults.SUCCESS.toResult("02");
        runnable.controller.finishAuthentication(runnable.callback, r, uri);

        AppLogger.exit("");
    }

    @Override
    public void onError(OidcManager.OidcError error) {
        AppLogger.enter("");

        SdkFacade.Result2 r = error.status.toResultWithError("02", error.errorCode, error.errorMessage);
        // No redirect Uri exists on error, so finishAuthentication reports this result through
        // onResult.
        runnable.controller.finishAuthentication(runnable.callback, r, null);

        AppLogger.exit("");
    }
}
