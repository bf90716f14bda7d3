// Stand-in for the service of the au ID OIDC login library (LOLa), which no registry serves: the
// part that talks to the au ID sign-in servers. A sign-in service is not rebuilt here: it keeps
// the settings given to initialize, and every call that would need the server answers that
// sign-in is not available; nobody is ever logged in.
package service;

import android.content.Context;

import app.sdk.SdkFacade;
import result.AuthResults;
import result.ResultFactory;
import status.AuthStatus;

public class AuthService {

    private static final AuthService instance = new AuthService();

    private String clientId;

    /** What a successful API call hands to the caller: token, user id and profile texts. */
    public static class ApiInfo {
        public final String first;
        public final long second;
        public final String third;
        public final String fourth;
        public final String fifth;

        public ApiInfo(String first, long second, String third, String fourth, String fifth) {
            this.first = first;
            this.second = second;
            this.third = third;
            this.fourth = fourth;
            this.fifth = fifth;
        }
    }

    /** The status of an API call, the server's detail text and, on success, its info. */
    public static class ApiResult {
        public final ResultFactory status;
        public final String detail;
        public final ApiInfo info;

        ApiResult(ResultFactory status, String detail, ApiInfo info) {
            this.status = status;
            this.detail = detail;
            this.info = info;
        }
    }

    /** A signed request object, or the status why there is none. */
    public static class RequestObjectResult {
        public final AuthStatus status;
        public final String value;

        RequestObjectResult(AuthStatus status, String value) {
            this.status = status;
            this.value = value;
        }
    }

    public static AuthService getInstance() {
        return instance;
    }

    public synchronized ResultFactory initialize(Context context, String clientId, String clientSecret, String scope) {
        if (context == null || clientId == null || clientId.isEmpty()) {
            return AuthResults.INVALID_PARAMETER;
        }
        this.clientId = clientId;
        return AuthResults.OK;
    }

    private ApiResult unavailable() {
        return new ApiResult(AuthResults.UNAVAILABLE, clientId == null ? "not initialized" : null, null);
    }

    public ApiResult authenticate() {
        return unavailable();
    }

    public ApiResult requestToken(String codeVerifier, String authorizationCode) {
        return unavailable();
    }

    public ApiResult fetchUserInfo() {
        return unavailable();
    }

    /** Nobody is logged in, so logging out always succeeds. */
    public ResultFactory logout() {
        return AuthResults.OK;
    }

    public ResultFactory logoutWithUrl(String data) {
        return AuthResults.UNAVAILABLE;
    }

    public boolean isLoggedIn() {
        return false;
    }

    public SdkFacade.SessionInfo getStatus() {
        return new SdkFacade.SessionInfo(null, AuthResults.NOT_LOGGED_IN.toResult("09"));
    }

    public RequestObjectResult requestObject(Object param, int timeoutMillis) {
        return new RequestObjectResult(AuthResults.ERROR, null);
    }
}
