/*
 * Builds an OpenID Connect authorization request with PKCE. Each build call makes a fresh random
 * state, uses the config nonce or a random one, and makes an 86-character code verifier whose
 * SHA-256 digest becomes the S256 code challenge. buildAuthUrl encodes the whole request a second
 * time and puts it in a targeturl parameter on the login URL. buildAuthUrlWithRequestObject
 * appends the request straight to the resolved default URI and may first fetch a request object
 * from AuthService. Builds store state, codeVerifier and redirectUri in public fields, which
 * isValidState reads and which clearState and clearSession null out in two groups.
 */
package com.lanretix.android.lola.client.oidc;

import android.app.Activity;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanretix.android.lola.secure.RequestObjectParam;

import result.AuthResults;
import status.AuthStatus;
import util.AppLogger;
import util.StringUtils;
import service.AuthService;
import service.AuthService.RequestObjectResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * PKCE を使い認証URLを生成する
 */
public class OidcAuthorizer {
    /**
     * Inputs read by the build methods. A null or empty prompt, scope, cocoaParam, maxAge, nonce
     * or redirectUri falls back to a default there. host and path only form the default redirect
     * URI, and loginUrl and defaultUri are used as given.
     */
    public static class AuthConfig {
        public String defaultUri;
        public String path;
        public String host;
        public String loginUrl;
        public String prompt;
        public String redirectUri;
        public String scope;
        public String cocoaParam;
        public String maxAge;
        public String nonce;
        public boolean useRequestObject;
    }

    /**
     * Outcome of a build: url is null on every failure path and holds the finished request URL
     * only with SUCCESS.
     */
    public static class AuthResult {
        public AuthStatus status;
        public String url;

        AuthResult(@NonNull AuthStatus status, @Nullable String url) {
            this.status = status;
            this.url = url;
        }
    }

    /**
     * Set by the two-argument constructor. Every build method reads config without a null check,
     * so none of them can run after clearState or on an instance made by the no-argument
     * constructor.
     */
    Activity activity;
    AuthConfig config;
    public  String endpoint;
    /**
     * Written only once all parameters have been encoded, so a call that fails earlier leaves the
     * previous values in place.
     */
    public  String codeVerifier;
    public  String redirectUri;
    public  String state;

    OidcAuthorizer(Activity activity, AuthConfig config) {
        this.activity = activity;
        this.config = config;
    }

    /**
     * Returns the 32-byte digest as 43 Base64 characters without padding, so the 86-character
     * verifier always yields a 43-character challenge. The verifier holds only ASCII, so its
     * ISO-8859-1 bytes equal its ASCII bytes. Returns null if the algorithm or charset is missing,
     * and callers treat that as failure.
     */
    private static String sha256Base64(String msg) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(msg.getBytes("ISO_8859_1"));
            byte[] bytes = md.digest();
            return Base64.encodeToString(bytes, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
        }
        catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            AppLogger.error(e.getMessage());
        }
        return null;
    }

    /**
     * 64 random bytes give 86 characters with no padding: 21 full 3-byte groups make 84 characters
     * and the last byte adds 2. That is within the 43 to 128 character range PKCE allows.
     */
    private String generateCodeVerifier() {
        byte[] bytes = new byte[64];
        SecureRandom random = new SecureRandom();
        random.nextBytes(bytes);
        String codeVerifier = Base64.encodeToString(bytes, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
        return codeVerifier;
    }

    /**
     * Uses the same encoding as the verifier. For the 128 bytes the build methods request, 42
     * groups give 168 characters and the last 2 bytes add 3, 171 in all. The output uses only
     * letters, digits, - and _, so it needs no URL encoding.
     */
    private String randomToken(int length) {
        byte[] bytes = new byte[length];
        SecureRandom random = new SecureRandom();
        random.nextBytes(bytes);
        String randomToken = Base64.encodeToString(bytes, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
        return randomToken;
    }

    /**
     * Drops the activity and config references and the stored state. After this, isValidState
     * returns false for any input and the build methods cannot run.
     */
    void clearState() {
        AppLogger.trace("");
        activity = null;
        config = null;
        state = null;
        AppLogger.info("");
    }

    /**
     * Clears the PKCE values kept from the last build but leaves state alone, so a returned state
     * can still be checked afterwards.
     */
    void clearSession() {
        AppLogger.trace("");
        endpoint = null;
        codeVerifier = null;
        redirectUri = null;
        AppLogger.info("");
    }

    /**
     * The random values and challenge are made before any encoding, and the fields are written
     * only after every value has been encoded.
     */
    AuthResult buildAuthUrl(String clientId) {
        String prompt = StringUtils.isNotEmpty(config.prompt) ? config.prompt : "select_account";
        String redirectUri = StringUtils.isNotEmpty(config.redirectUri) ?
                config.redirectUri : "https://" + config.host + "ul.connect.auone.jp/net/lola/hny_rt_lola/" + config.path;
        String scope = StringUtils.isNotEmpty(config.scope) ? config.scope : "openid";
        String cocoaParam = StringUtils.isNotEmpty(config.cocoaParam) ? config.cocoaParam : "atloginseqoff_true mquery=OFF";
        // An empty maxAge encodes to an empty string, and the max_age parameter is then left out
        // of the query.
        String maxAge = StringUtils.isNotEmpty(config.maxAge) ? config.maxAge : "";
        String state = randomToken(128);
        if (!StringUtils.isNotEmpty(state)){
            AppLogger.info("state invalid");
            return new AuthResult(AuthResults.FAILURE, null);
        }
        // A config nonce is used as is; only when it is empty is a 171-character random nonce
        // made.
        String nonce = StringUtils.isNotEmpty(config.nonce) ? config.nonce : randomToken(128);
        if (!StringUtils.isNotEmpty(nonce)) {
            AppLogger.info("nonce invalid");
            return new AuthResult(AuthResults.FAILURE, null);
        }
        String codeVerifier = generateCodeVerifier();
        if (!StringUtils.isNotEmpty(codeVerifier)) {
            AppLogger.info("codeVerifier invalid");
            return new AuthResult(AuthResults.FAILURE, null);
        }
        String codeChallenge = sha256Base64(codeVerifier);
        if (!StringUtils.isNotEmpty(codeChallenge)) {
            AppLogger.info("codeChallenge invalid");
            return new AuthResult(AuthResults.FAILURE, null);
        }
        String encodedRedirectUri;
        try {
            clientId = URLEncoder.encode(clientId, "UTF-8");
            prompt = URLEncoder.encode(prompt, "UTF-8");
            encodedRedirectUri = URLEncoder.encode(redirectUri, "UTF-8");
            scope = URLEncoder.encode(scope, "UTF-8");
            cocoaParam = URLEncoder.encode(cocoaParam, "UTF-8");
            maxAge = URLEncoder.encode(maxAge, "UTF-8");
            nonce = URLEncoder.encode(nonce, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            AppLogger.info(e.getMessage());
            return new AuthResult(AuthResults.FAILURE, null);
        }
        this.state = state;
        this.codeVerifier = codeVerifier;
        // The unencoded redirect URI is stored here, while the query carries encodedRedirectUri.
        this.redirectUri = redirectUri;
        String path = config.loginUrl;
        // A loginUrl ending in /login gains ?, one containing ?x=1 gains &, and one already ending
        // in ? or & is kept, so targeturl always follows a separator. An empty loginUrl makes
        // substring throw.
        String end = path.substring(path.length() - 1);
        if (!end.equals("?") && !end.equals("&")) {
            if(path.contains("?")) {
                path += "&";
            }
            else {
                path += "?";
            }
        }
        // Starts with & because it is appended to the resolved default URI. state and
        // codeChallenge go in unencoded since they hold only letters, digits, - and _. Example:
        // the default cocoaParam is atloginseqoff_true+mquery%3DOFF here and becomes
        // atloginseqoff_true%2Bmquery%253DOFF inside targeturl.
        String query = "&response_type=code"
                + "&client_id=" + clientId
                + "&redirect_uri=" + encodedRedirectUri
                + "&scope=" + scope
                + "&state=" + state
                + "&prompt=" + prompt
                + "&code_challenge=" + codeChallenge
                + "&code_challenge_method=" + "S256"
                + "&nonce=" + nonce
                + "&cocoa_param=" + cocoaParam;
        if (StringUtils.isNotEmpty(maxAge)) query += "&max_age=" + maxAge;
        // A null result returns FAILURE, but state, codeVerifier and redirectUri have already been
        // stored by then.
        Object resolved = StringUtils.resolve(OidcEndpoints.defaultUris, config.defaultUri);
        if (null == resolved) {
            AppLogger.info("");
            return new AuthResult(AuthResults.FAILURE, null);
        }
        String url = null;
        try {
            // The parameter values are encoded one by one above, then the whole inner URL is
            // encoded as one targeturl value.
            url = path + "targeturl=" + URLEncoder.encode(resolved + query, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            AppLogger.info(e.getMessage());
            return new AuthResult(AuthResults.FAILURE, null);
        }
        AppLogger.debug("state=" + this.state + " nonce=" + nonce);
        AppLogger.info("url=" + url);
        return new AuthResult(AuthResults.SUCCESS, url);
    }

    /**
     * Uses the same values and fallbacks as buildAuthUrl, but the request goes straight onto the
     * resolved default URI with no targeturl wrapping and may carry a request object. timeout is
     * only passed on to AuthService.
     */
    AuthResult buildAuthUrlWithRequestObject(String clientId, int timeout) {
        AppLogger.trace("");
        String prompt = StringUtils.isNotEmpty(config.prompt) ? config.prompt : "select_account";
        String redirectUri = StringUtils.isNotEmpty(config.redirectUri) ?
                config.redirectUri : "https://" + config.host + "ul.connect.auone.jp/net/lola/hny_rt_lola/" + config.path;
        String scope = StringUtils.isNotEmpty(config.scope) ? config.scope : "openid";
        String cocoaParam = StringUtils.isNotEmpty(config.cocoaParam) ? config.cocoaParam : "atloginseqoff_true mquery=OFF";
        String maxAge = StringUtils.isNotEmpty(config.maxAge) ? config.maxAge : "";
        String state = randomToken(128);
        if (!StringUtils.isNotEmpty(state)){
            AppLogger.info("state invalid");
            return new AuthResult(AuthResults.FAILURE, null);
        }
        String nonce = StringUtils.isNotEmpty(config.nonce) ? config.nonce : randomToken(128);
        if (!StringUtils.isNotEmpty(nonce)) {
            AppLogger.info("nonce invalid");
            return new AuthResult(AuthResults.FAILURE, null);
        }
        String codeVerifier = generateCodeVerifier();
        if (!StringUtils.isNotEmpty(codeVerifier)) {
            AppLogger.info("codeVerifier invalid");
            return new AuthResult(AuthResults.FAILURE, null);
        }
        String codeChallenge = sha256Base64(codeVerifier);
        if (!StringUtils.isNotEmpty(codeChallenge)) {
            AppLogger.info("codeChallenge invalid");
            return new AuthResult(AuthResults.FAILURE, null);
        }
        String requestObject = "";
        //発行不要の場合はスキップ
        if (config.useRequestObject) {
            // Built from the raw redirect URI, the new state and the challenge, before any value
            // is encoded.
            RequestObjectParam param = new RequestObjectParam(redirectUri, state, codeChallenge, "S256");
            RequestObjectResult ret = AuthService.getInstance().requestObject(param, timeout);
            // Only a status whose code equals ERROR aborts, returning that status with a null url.
            // Any other status continues, and an empty value simply leaves out the request
            // parameter.
            if (ret.status.getCode() == AuthResults.ERROR.getCode()) {
                return new AuthResult(ret.status, null);
            }
            if (StringUtils.isNotEmpty(ret.value)) {
                requestObject = ret.value;
            }
        }
        //QueryItemのURLエンコード
        try {
            clientId = URLEncoder.encode(clientId, "UTF-8");
            prompt = URLEncoder.encode(prompt, "UTF-8");
            redirectUri = URLEncoder.encode(redirectUri, "UTF-8");
            scope = URLEncoder.encode(scope, "UTF-8");
            cocoaParam = URLEncoder.encode(cocoaParam, "UTF-8");
            // config.maxAge is non-empty whenever maxAge is, so this encodes the same value.
            if (StringUtils.isNotEmpty(maxAge))
                maxAge = URLEncoder.encode(config.maxAge, "UTF-8");
            nonce = URLEncoder.encode(nonce, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            AppLogger.info(e.getMessage());
            return new AuthResult(AuthResults.FAILURE, null);
        }
        this.state = state;
        this.codeVerifier = codeVerifier;
        // redirectUri was replaced by its encoded form above, so this field holds the encoded
        // value, unlike in buildAuthUrl.
        this.redirectUri = redirectUri;
        Object resolved = StringUtils.resolve(OidcEndpoints.defaultUris, config.defaultUri);
        if (null == resolved) {
            AppLogger.info("");
            return new AuthResult(AuthResults.FAILURE, null);
        }
        String defaultURI = String.valueOf(resolved);
        AppLogger.debug("defaultURI=" + defaultURI);
        String url = defaultURI
                + "&response_type=code"
                + "&client_id=" + clientId
                + "&redirect_uri=" + redirectUri
                + "&scope=" + scope
                + "&state=" + state
                + "&prompt=" + prompt
                + "&code_challenge=" + codeChallenge
                + "&code_challenge_method=" + "S256"
                + "&nonce=" + nonce
                + "&cocoa_param=" + cocoaParam;
        if (StringUtils.isNotEmpty(maxAge)) url += "&max_age=" + maxAge;
        // The request object value is appended without URL encoding.
        if(StringUtils.isNotEmpty(requestObject)) url += "&request=" + requestObject;
        AppLogger.debug("state=" + this.state + " nonce=" + nonce);
        AppLogger.info("url=" + url);
        return new AuthResult(AuthResults.SUCCESS, url);
    }

    /**
     * Fetches a request object for a fresh state and challenge and returns its value, or an empty
     * string if a local value is empty. Neither state nor codeVerifier is stored, so isValidState
     * never matches the state sent here; no nonce, prompt or scope is used.
     */
    String createAssertion(int timeout) {
        AppLogger.trace("");
        String redirectUri = StringUtils.isNotEmpty(config.redirectUri) ?
                config.redirectUri : "https://" + config.host + "ul.connect.auone.jp/net/lola/hny_rt_lola/" + config.path;
        String state = randomToken(128);
        if (!StringUtils.isNotEmpty(state)){
            AppLogger.info("state invalid");
            return "";
        }
        String codeVerifier = generateCodeVerifier();
        if (!StringUtils.isNotEmpty(codeVerifier)) {
            AppLogger.info("codeVerifier invalid");
            return "";
        }
        String codeChallenge = sha256Base64(codeVerifier);
        if (!StringUtils.isNotEmpty(codeChallenge)) {
            AppLogger.info("codeChallenge invalid");
            return "";
        }
        RequestObjectParam param = new RequestObjectParam(redirectUri, state, codeChallenge, "S256");
        // The returned status is ignored here, and value is passed back as it is.
        String assertion = AuthService.getInstance().requestObject(param, timeout).value;
        AppLogger.info("assertion=" + assertion);
        return assertion;
    }

    /**
     * True only for a non-empty string equal to the state stored by the latest build that got past
     * encoding; false before any build and after clearState.
     */
    boolean isValidState(String state) {
        if(!StringUtils.isNotEmpty(state)) return false;
        return state.equals(this.state);
    }

    /**
     * Leaves activity and config null, so only isValidState, clearState and clearSession can run
     * on such an instance.
     */
    OidcAuthorizer() {
    }
}
