/*
 * Provides one shared entry point for an authentication client, and every other call depends on
 * initialize succeeding first. initialize checks the device, context, client id, server
 * environment and app-links prefix in that order. It then switches which URL-scheme activity is
 * enabled and sets up AuthController. Only when that reports code 0 does it store the settings and
 * mark the manager ready. The other public operations, apart from getInstance and getVersion,
 * throw IllegalStateException until then, check their own arguments, and hand the call to client.
 * All instance methods are synchronized on the one shared object, so calls run one at a time.
 */
package app.auth;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import app.sdk.SdkFacade.ChangeStatusListener;
import app.sdk.SdkFacade.Handle;
import app.sdk.SdkFacade.Options;
import app.sdk.SdkFacade.RequestCallback;
import app.sdk.SdkFacade.Result2;
import app.sdk.SdkFacade.ResultCallback;
import app.sdk.SdkFacade.SessionInfo;
import app.auth2.AuthController;
import result.AuthResults;
import util.AppLogger;
import util.StringUtils;
import com.lanretix.android.lola.client.oidc.c_2;
import com.lanretix.android.lola.client.oidc.e_2;

public class AuthLoginManager {
    /**
     * Created eagerly, and the constructor is private, so getInstance is the only way to reach
     * this object.
     */
    private static final AuthLoginManager INSTANCE = new AuthLoginManager();

    /**
     * Becomes true only after client.initialize reports code 0, and nothing here sets it back to
     * false.
     */
    private boolean initialized = false;
    /**
     * Values captured by a successful initialize. login reads clientId from here, and
     * startLoginFlow reads the environment, prefix and package name.
     */
    private final LoginSettings settings = new LoginSettings();
    /**
     * Assigned in initialize before its result is checked, so a failed initialize still replaces
     * it.
     */
    private AuthController client;

    private static class LoginSettings{
        String clientId;
        String serverEnv;
        String appLinksPrefix;
        String appLinksId;
        Context context;
    }

    private AuthLoginManager() {}

    /**
     * Copies the stored environment, prefix and package name into config before starting
     * authentication. It reads settings directly, so it depends on initialize having succeeded.
     */
    private Result2 startLoginFlow(Activity activity, String clientId, e_2.b_2 config,
                                              ResultCallback callback, ChangeStatusListener listener) {
        AppLogger.enter("");
        config.h = settings.serverEnv;
        config.i = settings.appLinksPrefix;
        config.j = settings.appLinksId;
        Result2 result = client.startAuthentication(activity, clientId, config, callback, listener);
        AppLogger.exit("");
        return result;
    }

    /** 許可されたDATA環境とアプリURLの関係か判定 */
    private boolean isEnvAndPrefixValid(String serverEnv, String appLinksPrefix) {
        AppLogger.enter("");
        boolean valid;
        // Both membership checks run first, so by the time equals is called below, both values are
        // known non-null members of the allowed lists.
        if (!ServerConfig.allowedServerEnvs.contains(serverEnv)) {
            AppLogger.exit("");
            return false;
        }

        if (!ServerConfig.allowedAppLinksPrefixes.contains(appLinksPrefix)) {
            AppLogger.exit("");
            return false;
        }

        // 環境とプレフィックスの組み合わせを判定
        if (serverEnv.equals("release")) {
            // For example, "release" with "" gives true, "test_k1" with "test." gives true, and
            // "release" with "test." gives false.
            valid = appLinksPrefix.equals("");
        } else {
            valid = appLinksPrefix.equals("test.");
        }
        AppLogger.exit(String.valueOf(valid));
        return valid;
    }

    /** 許可されたDATA環境か判定 */
    private boolean isServerEnvValid(String serverEnv) {
        AppLogger.enter("");
        boolean valid = ServerConfig.allowedServerEnvs.contains(serverEnv);
        AppLogger.exit(String.valueOf(valid));
        return valid;
    }

    public synchronized Result2 getLoginState() {
        AppLogger.enter("");
        Result2 loginStatus;
        if (!initialized) {
            AppLogger.exit("auIdLoginLola is not initialized");
            throw new IllegalStateException("auIdLoginLola is not initialized");
        }

        // Returns whatever client.logout() reports; no state held here changes.
        loginStatus = client.logout();
        AppLogger.exit("");
        return loginStatus;
    }


    public synchronized Result2 requestToken(Handle handle, RequestCallback callback) {
        AppLogger.enter("");
        Result2 result;
        if (!initialized) {
            AppLogger.exit("auIdLoginLola is not initialized");
            throw new IllegalStateException("auIdLoginLola is not initialized");
        }

        // Only callback is checked; handle is passed to client.authenticate as given.
        if (callback == null) {
            AppLogger.exit("callback is null");
            return AuthResults.INVALID_PARAMETER.create("03");
        }

        result = client.authenticate(handle, callback);
        AppLogger.exit("");
        return result;
    }

    public synchronized SessionInfo getAuthConfig() {
        AppLogger.enter("");
        if (!initialized) {
            AppLogger.exit("auIdLoginLola is not initialized");
            throw new IllegalStateException("auIdLoginLola is not initialized");
        }

        SessionInfo result = client.getStatus();
        AppLogger.exit("");
        return result;
    }

    public synchronized Result2 introspectToken(String tokeType, String token, RequestCallback callback) {
        AppLogger.enter("");

        if (!initialized) {
            AppLogger.exit("auIdLoginLola is not initialized");
            throw new IllegalStateException("auIdLoginLola is not initialized");
        }

        // All three argument failures return the same code "04", so the result does not show which
        // argument was rejected.
        if (!StringUtils.isValid(tokeType)) {
            AppLogger.exit("tokeType is invalid");
            return AuthResults.INVALID_PARAMETER.create("04");
        }

        if (!StringUtils.isValid(token)) {
            AppLogger.exit("token is invalid");
            return AuthResults.INVALID_PARAMETER.create("04");
        }

        if (callback == null) {
            AppLogger.exit("callback is null");
            return AuthResults.INVALID_PARAMETER.create("04");
        }

        Result2 result = client.requestToken(tokeType, token, callback);
        AppLogger.exit("");
        return result;
    }

    public synchronized Result2 initialize(Context context, String clientId) {
        AppLogger.enter("lolaVersion=" + getVersion());
        String serverEnv;
        String appLinksPrefix;

        // Each failure returns early with code "00", before any component setting or client state
        // is touched.
        if (StringUtils.isX86Device()) {
            AppLogger.exit("x86 device");
            return AuthResults.UNSUPPORTED_DEVICE.create("00");
        }

        if (context == null) {
            AppLogger.exit("context is null");
            return AuthResults.INVALID_PARAMETER.create("00");
        }

        if (!StringUtils.isValid(clientId)) {
            AppLogger.exit("clientId is invalid");
            return AuthResults.INVALID_PARAMETER.create("00");
        }

        // The environment is read from the context and must pass its own check before the prefix
        // pairing is judged against it.
        serverEnv = StringUtils.getServerEnv(context);
        if (!isServerEnvValid(serverEnv)) {
            AppLogger.exit("severEnv settings is invalid");
            return AuthResults.INVALID_SERVER_ENV.create("00");
        }

        appLinksPrefix = StringUtils.getAppLinksPrefix(context);
        if (!isEnvAndPrefixValid(serverEnv, appLinksPrefix)) {
            AppLogger.exit("app links prefix settings is invalid");
            return AuthResults.INVALID_APP_LINKS_PREFIX.create("00");
        }

        // A false result here also returns early, without the exit log the other failures write.
        if (!AppLogger.checkServerEnv(serverEnv)) {
            return AuthResults.ENV_CHECK_FAILED.create("00");
        }

        // AndroidManifest.xml内のcom.kddi.android.lola.client.oidc.CustomURLSchemeDefaultIntent を有効化し、CustomURLSchemeCustomIntent を無効化する
        try {
            // If either activity is not declared in the package, PackageManager throws
            // IllegalArgumentException. It is only logged, and initialization carries on.
            // DONT_KILL_APP keeps the running app alive through the change.
            ComponentName defaultActivity = new ComponentName(context.getPackageName(),
                    "com.lanretix.android.lola.client.oidc.CustomURLSchemeDefaultIntent");
            ComponentName customActivity = new ComponentName(context.getPackageName(),
                    "com.lanretix.android.lola.client.oidc.CustomURLSchemeCustomIntent");

            context.getPackageManager().setComponentEnabledSetting(
                    defaultActivity,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(
                    customActivity,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        } catch (IllegalArgumentException e) {
            AppLogger.error(e.getMessage());
        }

        // The user agent is built from the package name and handed to client.initialize.
        String userAgent = StringUtils.createUserAgent(context.getPackageName());
        AppLogger.debug("UserAgent=" + userAgent);

        client = AuthController.getInstance();
        Result2 result = client.initialize(context.getApplicationContext(), clientId, userAgent, serverEnv);
        // A non-zero result is returned as is and leaves the settings and flag from any earlier
        // success in place.
        if (result.getCode() == 0) {
            settings.clientId = clientId;
            settings.serverEnv = serverEnv;
            settings.appLinksPrefix = appLinksPrefix;
            settings.appLinksId = context.getPackageName();
            // The caller's context is stored as given, while the client received its application
            // context.
            settings.context = context;
            initialized = true;

            AppLogger.debug("clientId=" + clientId
                    + " serverEnv=" + serverEnv
                    + " appLinksPrefix=" + appLinksPrefix
                    + " appLinksId=" + settings.appLinksId);
        }

        AppLogger.exit("");
        return result;

    }

    public synchronized Result2 logout(RequestCallback callback) {
        AppLogger.enter("");
        Result2 result;

        if (!initialized) {
            AppLogger.exit("auIdLoginLola is not initialized");
            throw new IllegalStateException("auIdLoginLola is not initialized");
        }

        if (callback == null) {
            AppLogger.exit("callback is null");
            return AuthResults.INVALID_PARAMETER.create("05");
        }

        // The result comes from client.fetchUserInfo with the same callback.
        result = client.fetchUserInfo(callback);
        AppLogger.exit("");
        return result;
    }

    public synchronized boolean isLoggedIn() {
        AppLogger.enter("");
        if (!initialized) {
            AppLogger.exit("auIdLoginLola is not initialized");
            throw new IllegalStateException("auIdLoginLola is not initialized");
        }

        boolean result = client.isLoggedIn();
        AppLogger.exit(String.valueOf(result));
        return result;
    }

    public synchronized Result2 login(Activity activity, Options options, ResultCallback callback,
                                      ChangeStatusListener listener) {
        AppLogger.enter("");
        e_2.b_2 config;
        Result2 result;

        if (!initialized) {
            AppLogger.exit("auIdLoginLola is not initialized");
            throw new IllegalStateException("auIdLoginLola is not initialized");
        }

        if (activity == null) {
            AppLogger.exit("activity is null");
            return AuthResults.INVALID_PARAMETER.create("02");
        }

        // listener is not checked and may reach the client as null.
        if (callback == null) {
            AppLogger.exit("callback is null");
            return AuthResults.INVALID_PARAMETER.create("02");
        }

        // A fresh config is made on each call and passed with options to c_2.a; startLoginFlow
        // then adds the stored settings to it.
        config = new e_2.b_2();
        c_2.a(options, config);
        result = startLoginFlow(activity, settings.clientId, config, callback, listener);
        AppLogger.exit("");
        return result;
    }

    public synchronized Result2 sendData(String jsonBody) {
        AppLogger.enter("");
        Result2 result;

        if (!initialized) {
            AppLogger.exit("auIdLoginLola is not initialized");
            throw new IllegalStateException("auIdLoginLola is not initialized");
        }

        if (jsonBody == null) {
            AppLogger.exit("data is null");
            return AuthResults.INVALID_PARAMETER.create("08");
        }

        // データサイズが12000バイトを超えるかを判定
        byte[] ary = jsonBody.getBytes();
        int maxSize = 12000;
        if(ary.length > maxSize) {
            AppLogger.exit("data is too long");
            return AuthResults.INVALID_PARAMETER.create("08");
        }

        // The result comes from client.logoutWithUrl with the unchanged body.
        result = client.logoutWithUrl(jsonBody);
        AppLogger.exit("");
        return result;
    }

    public static synchronized AuthLoginManager getInstance() {
        return INSTANCE;
    }

    public synchronized String getVersion() {
        // Fixed string, also written to the log when initialize starts.
        return "02.02.00a";
    }
}
