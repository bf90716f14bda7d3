// Stand-in for the session manager of the au ID OIDC login library (LOLa), which no registry serves.
// It keeps the library's prepare and authentication state that AuthController and AuthRunnable read
// and reset. No au ID sign-in server or browser hand-back exists here, so an authentication ends at
// once with an error: the user is never signed in.
package com.lanretix.android.lola.client.oidc;

import android.app.Activity;
import android.net.Uri;

import result.AuthResults;
import status.AuthStatus;

public class OidcManager {

    public enum AuthenticationState {
        NOT_EXECUTING,
        BEFORE_DISPLAYING_BROWSER,
        CANCELING
    }

    public interface OidcCallback {
        void onSuccess(Uri uri);

        void onError(OidcError error);
    }

    public interface OnStatusChange {
        void onChangeStatus(boolean status);
    }

    public static class OidcError {
        public final AuthStatus status;
        public final String errorCode;
        public final String errorMessage;

        OidcError(AuthStatus status, String errorCode, String errorMessage) {
            this.status = status;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }
    }

    private static final OidcManager instance = new OidcManager();

    public final Object mLockPrepare = new Object();
    public final Object mLockAuthenticationState = new Object();

    private boolean prepared = false;
    private AuthenticationState authenticationState = AuthenticationState.NOT_EXECUTING;
    private OidcAuthorizer authorizer;

    public static OidcManager getInstance() {
        return instance;
    }

    public void setIsPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public AuthenticationState getAuthenticationState() {
        return authenticationState;
    }

    public void setAuthenticationState(AuthenticationState state) {
        authenticationState = state;
    }

    /**
     * Drops the authorizer with its state, verifier and redirect of the last authentication.
     */
    public void deleteData() {
        if (authorizer != null) {
            authorizer.clearState();
            authorizer.clearSession();
            authorizer = null;
        }
    }

    public void startAuthentication(Activity activity, String clientId, OidcAuthorizer.AuthConfig config,
                                    OidcCallback callback, OnStatusChange listener) {
        synchronized (mLockPrepare) {
            prepared = true;
        }
        authorizer = new OidcAuthorizer(activity, config);
        callback.onError(new OidcError(AuthResults.FAILURE, "", "au ID sign-in is not available"));
    }
}
