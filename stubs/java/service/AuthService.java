// Stand-in for the service of the au ID OIDC login library (LOLa), which no registry serves: the
// part that talks to the au ID sign-in servers, with the session that the library keeps on the
// device. No sign-in server can be had here, so its answers are made on the device: the sign-in page
// signs the device's account in at once (as the device's account picker would) with a one-time code
// bound to the request's PKCE challenge; the code, the verifier of a credential of the older au ID
// library, or the session itself is exchanged for a stand-in token pair (an au one token and an
// unsigned OIDC ID token that names the account, the client and an expiry an hour on). The session
// lasts while the process runs.
package service;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import app.sdk.SdkFacade;
import com.lanretix.android.lola.client.oidc.OidcManager;
import result.AuthResults;
import result.ResultFactory;
import status.AuthStatus;
import util.StringUtils;

public class AuthService {

    private static final AuthService instance = new AuthService();

    /** How long an issued token pair is valid. */
    private static final long TOKEN_LIFETIME_SECONDS = 3600;

    private String clientId;
    /** The code challenge and nonce of each authorization code handed out and not yet exchanged. */
    private final Map<String, String[]> pendingCodes = new HashMap<>();
    /** The signed-in account, or null while nobody is signed in. */
    private String subject;
    /** What the app saved with the session (its token pair as JSON), or null. */
    private String sessionData;

    /** What a successful API call hands to the caller: account, expiry, ID token, au one token and client. */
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

    /**
     * The sign-in page opened with an authorization request (its "targeturl"): the device's account
     * signs in, and the page hands back the redirect URI with a one-time code and the request's state.
     *
     * @return the redirect, or null where the request is not this client's or lacks its PKCE challenge
     */
    public synchronized String signIn(String loginUrl) {
        String target = Uri.parse(loginUrl).getQueryParameter("targeturl");
        Uri request = Uri.parse(target != null ? target : "");
        String redirectUri = request.getQueryParameter("redirect_uri");
        String state = request.getQueryParameter("state");
        String challenge = request.getQueryParameter("code_challenge");
        if (clientId == null || !clientId.equals(request.getQueryParameter("client_id")) || !StringUtils.isNotEmpty(redirectUri)
                || !StringUtils.isNotEmpty(state) || !StringUtils.isNotEmpty(challenge) || !"S256".equals(request.getQueryParameter("code_challenge_method"))) {
            return null;
        }
        String code = randomToken(32);
        pendingCodes.put(code, new String[] {challenge, request.getQueryParameter("nonce")});
        return Uri.parse(redirectUri).buildUpon()
                .appendQueryParameter("code", code)
                .appendQueryParameter("state", state)
                .build().toString();
    }

    /** Exchanges the code of the last redirect and the verifier of its request for a token pair. */
    public synchronized ApiResult authenticate() {
        OidcManager oidc = OidcManager.getInstance();
        String code = oidc.getAuthorizationCode();
        String verifier = oidc.getCodeVerifier();
        String[] grant = code != null ? pendingCodes.remove(code) : null;
        if (grant == null || verifier == null || !grant[0].equals(challengeOf(verifier))) {
            return new ApiResult(AuthResults.ERROR, "invalid_grant", null);
        }
        subject = randomToken(16);
        return issue(grant[1]);
    }

    /** Imports a credential of the older au ID library (type "auone_token") into a session of its own. */
    public synchronized ApiResult requestToken(String credential, String type) {
        if (!StringUtils.isNotEmpty(credential) || !"auone_token".equals(type)) {
            return new ApiResult(AuthResults.ERROR, "invalid_request", null);
        }
        subject = randomToken(16);
        return issue(null);
    }

    /** A new token pair for the signed-in account. */
    public synchronized ApiResult fetchUserInfo() {
        if (subject == null) {
            return new ApiResult(AuthResults.NOT_LOGGED_IN, null, null);
        }
        return issue(null);
    }

    /** Ends the session: the account is signed out and what the app saved with it is dropped. */
    public synchronized ResultFactory logout() {
        subject = null;
        sessionData = null;
        return AuthResults.OK;
    }

    /** Saves the app's data with the session. */
    public synchronized ResultFactory logoutWithUrl(String data) {
        sessionData = data;
        return AuthResults.OK;
    }

    public synchronized boolean isLoggedIn() {
        return subject != null;
    }

    public synchronized SdkFacade.SessionInfo getStatus() {
        if (sessionData == null) {
            return new SdkFacade.SessionInfo(null, AuthResults.NOT_LOGGED_IN.toResult("09"));
        }
        return new SdkFacade.SessionInfo(sessionData, AuthResults.OK.toResult("09"));
    }

    public RequestObjectResult requestObject(Object param, int timeoutMillis) {
        return new RequestObjectResult(AuthResults.ERROR, null);
    }

    private ApiResult issue(String nonce) {
        long issuedAt = System.currentTimeMillis() / 1000;
        long expiresAt = issuedAt + TOKEN_LIFETIME_SECONDS;
        String idToken;
        try {
            JSONObject claims = new JSONObject()
                    .put("sub", subject).put("aud", clientId).put("iat", issuedAt).put("exp", expiresAt);
            if (nonce != null) {
                claims.put("nonce", nonce);
            }
            idToken = encode("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + encode(claims.toString()) + ".";
        } catch (JSONException e) {
            return new ApiResult(AuthResults.ERROR, e.getMessage(), null);
        }
        return new ApiResult(AuthResults.SUCCESS, null,
                new ApiInfo(subject, expiresAt * 1000, idToken, randomToken(32), clientId));
    }

    private static String challengeOf(String verifier) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.ISO_8859_1));
            return Base64.encodeToString(digest, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    private static String encode(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
    }

    private static String randomToken(int bytes) {
        byte[] random = new byte[bytes];
        new SecureRandom().nextBytes(random);
        return Base64.encodeToString(random, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
    }
}
