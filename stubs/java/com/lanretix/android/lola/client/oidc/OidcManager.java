// Stand-in for the session manager of the au ID OIDC login library (LOLa), which no registry serves.
// It keeps the library's prepare and authentication state that AuthController and AuthRunnable read
// and reset. No browser is here: an authentication builds its request with the app's OidcAuthorizer
// and opens it with the sign-in service's stand-in (service.AuthService), which answers with the
// device's account as an account picker would; the redirect that comes back is checked against the
// request's state and its authorization code kept for the token exchange.
package com.lanretix.android.lola.client.oidc;

import android.app.Activity;
import android.net.Uri;

import result.AuthResults;
import service.AuthService;
import status.AuthStatus;
import util.StringUtils;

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
    private String authorizationCode;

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
     * Drops the authorizer with its state, verifier and redirect of the last authentication, and its code.
     */
    public synchronized void deleteData() {
        if (authorizer != null) {
            authorizer.clearState();
            authorizer.clearSession();
            authorizer = null;
        }
        authorizationCode = null;
    }

    /** The authorization code of the last redirect, or null. */
    public synchronized String getAuthorizationCode() {
        return authorizationCode;
    }

    /** The PKCE code verifier of the last authorization request, or null. */
    public synchronized String getCodeVerifier() {
        return authorizer != null ? authorizer.codeVerifier : null;
    }

    public void startAuthentication(Activity activity, String clientId, OidcAuthorizer.AuthConfig config,
                                    OidcCallback callback, OnStatusChange listener) {
        synchronized (mLockPrepare) {
            prepared = true;
        }
        // What the caller's options leave open follows the server environment that initialize stored.
        if (config instanceof e_2.b_2) {
            String serverEnv = ((e_2.b_2) config).h;
            if (!StringUtils.isNotEmpty(config.defaultUri)) {
                config.defaultUri = serverEnv;
            }
            if (!StringUtils.isNotEmpty(config.loginUrl)) {
                config.loginUrl = OidcEndpoints.loginUris.get(serverEnv);
            }
        }
        OidcAuthorizer current = new OidcAuthorizer(activity, config);
        OidcAuthorizer.AuthResult request = current.buildAuthUrl(clientId);
        synchronized (this) {
            authorizer = current;
            authorizationCode = null;
        }
        if (request.url == null) {
            callback.onError(new OidcError(request.status, "", "the authorization request could not be made"));
            return;
        }
        String redirect = AuthService.getInstance().signIn(request.url);
        if (redirect == null) {
            callback.onError(new OidcError(AuthResults.FAILURE, "access_denied", "au ID sign-in refused the request"));
            return;
        }
        Uri uri = Uri.parse(redirect);
        if (!current.isValidState(uri.getQueryParameter("state"))) {
            callback.onError(new OidcError(AuthResults.FAILURE, "invalid_state", "the sign-in answered another request"));
            return;
        }
        synchronized (this) {
            authorizationCode = uri.getQueryParameter("code");
        }
        callback.onSuccess(uri);
    }
}
