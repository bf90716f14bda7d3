/*
 * Lets the SDK's authentication calls run one at a time through a shared instance. authenticate,
 * requestToken, fetchUserInfo and startAuthentication go through startApiCall. It refuses a call
 * while apiRunning is set; otherwise it sets the flag and runs the work on a new thread. Worker
 * outcomes return through finishWithResult or finishAuthentication, which clear apiRunning and
 * post the caller's callback onto the main looper. The synchronous calls (initialize, logout,
 * getStatus, logoutWithUrl) answer ALREADY_STARTED while a background call is in flight. Each
 * result is tagged with the api id string its method passes.
 */
package app.auth2;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.lanretix.android.lola.client.oidc.OidcAuthorizer;
import com.lanretix.android.lola.client.oidc.OidcManager;
import com.lanretix.android.lola.client.oidc.OptionValidator;

import app.sdk.SdkFacade;
import result.AuthResults;
import result.ResultFactory;
import util.AppLogger;
import service.AuthService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;

public class AuthController {

    /**
     * Monitor taken by cancelTimer while it cancels and clears timer; it is public, so outside
     * code can hold the same monitor.
     */
    public Object lock = new Object();

    /**
     * instance
     */
    private static final AuthController instance = new AuthController();

    /**
     * AuthService
     */
    private final AuthService authService;

    /**
     * execute flag
     * if true, previous api is running
     */
    private boolean apiRunning;

    /**
     * timer
     */
    private Timer timer;

    /**
     * constructor
     */
    public AuthController() {
        // AuthService
        authService = AuthService.getInstance();
    }

    /**
     * instance
     * @return this
     */
    public static AuthController getInstance() {
        // Returns the instance built at class load; the constructor is public too, and each extra
        // instance would keep its own apiRunning flag.
        return instance;
    }

    /**
     * call back
     * @param callback callback
     * @param result result
     * @param api api info
     */
    private synchronized void finishWithResult(final SdkFacade.RequestCallback callback,
                                               final SdkFacade.Result2 result,
                                               final AuthService.ApiInfo api) {
        AppLogger.enter("");

        // Cleared before posting, so a new call can be accepted as soon as the worker gets here,
        // before the callback has run on the main thread.
        this.apiRunning = false;
        AppLogger.debug("mIsApiRunning = false");

        // Posting to the main looper makes the callback run on the UI thread, not on the worker
        // thread that called this method.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only an exact SUCCESS code leads to onSuccess2 with the five ApiInfo values; any
                // other code, OK included, goes to onFailure3, and api is not read on that path.
                if(result.getCode() == AuthResults.SUCCESS.code()) {
                    callback.onSuccess2(api.first, api.second, api.third, api.fourth, api.fifth);
                }
                else {
                    callback.onFailure3(result);
                }
                AppLogger.exit("");
            }
        });

        AppLogger.exit("");
    }

    /**
     * finishAuthentication
     * @param callback result callback
     * @param result request result
     * @param uri redirect url
     */
    final synchronized void finishAuthentication(final SdkFacade.ResultCallback callback,
                                                    final SdkFacade.Result2 result, final Uri uri){
        AppLogger.enter("");
        // Cleared under the instance monitor, as in finishWithResult, before the main-thread work
        // is posted.
        this.apiRunning = false;
        AppLogger.debug("mIsApiRunning = false");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // If sdk resets, finish api execution
                synchronized (OidcManager.getInstance().mLockPrepare) {
                    // OidcManager is marked not prepared under its own prepare lock before the
                    // authentication state is read.
                    OidcManager.getInstance().setIsPrepared(false);
                }
                OidcManager.AuthenticationState state;
                OidcManager.AuthenticationState stateTmp;
                synchronized (OidcManager.getInstance().mLockAuthenticationState) {
                    // The state is read and reset to NOT_EXECUTING inside one lock, so no other
                    // state update can land between the read and the reset.
                    state = OidcManager.getInstance().getAuthenticationState();
                    stateTmp = OidcManager.AuthenticationState.NOT_EXECUTING;
                    OidcManager.getInstance().setAuthenticationState(stateTmp);
                }
                // If the state was already NOT_EXECUTING, no callback is made at all; a finish
                // that arrives after the state was reset is dropped silently.
                if (stateTmp != state) {
                    // CANCELING takes priority over the real result: stored data is deleted and
                    // CANCELED is reported even when result is SUCCESS.
                    if (OidcManager.AuthenticationState.CANCELING == state) {
                        OidcManager.getInstance().deleteData();
                        callback.onResult(AuthResults.CANCELED.toResult("02"));
                    } else if (result.getCode() == AuthResults.SUCCESS.code()) {
                        callback.onRedirect(uri);
                    } else {
                        callback.onResult(result);
                    }
                }
                AppLogger.exit("");
            }
        });
        AppLogger.exit("");
    }

    /**
     * cancel timer
     */
    final synchronized void cancelTimer() {
        AppLogger.enter("");
        // Both the instance monitor and lock are held while timer is cancelled and cleared, so a
        // later call finds null and skips the cancel.
        synchronized (lock) {
            try {
                if (timer != null) {
                    AppLogger.debug("timer.cancel()");
                    timer.cancel();
                }
                // Set to null even when it was already null, so repeated calls just skip the
                // cancel.
                timer = null;
            } catch (NullPointerException err) {
                AppLogger.error(err.getMessage());
            }
        }
        AppLogger.exit("");
    }

    /**
     * start api invocation
     * @param apiId apiId
     * @param runnable runnable
     * @return Result2
     */
    private synchronized SdkFacade.Result2 startApiCall(String apiId, Runnable runnable) {
        AppLogger.enter("");

        // Only one background call may be in flight. A second request gets ALREADY_STARTED tagged
        // with its own api id, and its runnable is never started.
        if(apiRunning) {
            AppLogger.exit("RESULT_ALREADY_STARTED");
            return AuthResults.ALREADY_STARTED.toResult(apiId);
        }
        // Set before the thread starts and cleared only in finishWithResult or
        // finishAuthentication, so each runnable has to reach one of them or later calls keep
        // being refused.
        apiRunning = true;
        AppLogger.debug("mIsApiRunning = true");

        new Thread(runnable).start();

        AppLogger.exit("");
        // OK means only that the work was started; the real outcome arrives later through the
        // callback.
        return AuthResults.OK.toResult(apiId);
    }

    /**
     * initialize
     *
     * @param context Context
     * @param clientId     clientId
     * @param clientSecret clientSecret
     * @param scope scope
     * @return Result2
     */
    public synchronized SdkFacade.Result2 initialize(final Context context,
                                                     final String clientId,
                                                     final String clientSecret,
                                                     final String scope){
        AppLogger.enter("");

        // initialize runs on the caller's thread rather than through startApiCall, and it does not
        // set apiRunning.
        if (apiRunning){
            AppLogger.exit("RESULT_ALREADY_STARTED");
            return AuthResults.ALREADY_STARTED.toResult("00");
        }

        // The service is given the application context, not the context passed in, even when an
        // Activity is passed.
        ResultFactory res = authService.initialize(context.getApplicationContext(),
                clientId, clientSecret, scope);

        AppLogger.exit("");
        return res.toResult("00");
    }

    /**
     * authenticate
     * @param optionParam optionParam
     * @param callback callback
     */
    public SdkFacade.Result2 authenticate(final SdkFacade.Handle optionParam,
                                          final SdkFacade.RequestCallback callback) {
        AppLogger.enter("");

        // Check param
        ResultFactory res = OptionValidator.validate(optionParam);
        // Validation runs on the calling thread before anything starts. Any factory other than OK
        // is returned at once, tagged "03", and apiRunning is left untouched.
        if(res != AuthResults.OK) {
            AppLogger.exit("optionParam is invalid");
            return res.toResult("03");
        }

        AppLogger.exit("");

        // Order in the worker: authenticate through the service, build the result with its detail,
        // deliver it through finishWithResult, then delete OidcManager's data whether the call
        // succeeded or not.
        return startApiCall("03", new Runnable() {
            @Override
            public void run() {
                AppLogger.enter("");

                // Authenticate phone number
                AuthService.ApiResult authenticateResult = authService.authenticate();

                // Create result
                SdkFacade.Result2 result = authenticateResult.status.toResultWithDetail("03", authenticateResult.detail);

                // Finish
                finishWithResult(callback, result, authenticateResult.info);

                //回線認証終了したらデータ削除
                OidcManager.getInstance().deleteData();

                AppLogger.exit("");
            }
        });
    }

    /**
     * requestToken
     * @param authorizationCode authorizationCode
     * @param codeVerifier codeVerifier
     * @param callback callback
     */
    public SdkFacade.Result2 requestToken(String authorizationCode,
                                          String codeVerifier,
                                          final SdkFacade.RequestCallback callback) {
        AppLogger.enter("");

        final String encodedValue;
        final String encodedKey;
        try {
            // Both values are URL-encoded as UTF-8 before any thread starts; an encoding failure
            // returns ENCODE_ERROR and leaves apiRunning unset.
            encodedValue = URLEncoder.encode(authorizationCode, "UTF-8");
            encodedKey = URLEncoder.encode(codeVerifier, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            AppLogger.exit(e.getMessage());
            return AuthResults.ENCODE_ERROR.toResult("04");
        }

        AppLogger.exit("");
        // The service receives the encoded verifier first and the encoded code second, the reverse
        // of this method's parameter order.
        return startApiCall("04", new Runnable() {

            @Override
            public void run() {
                AppLogger.enter("");

                // Get token
                AuthService.ApiResult getTokenResult = authService.requestToken(encodedKey, encodedValue);

                // Create result
                SdkFacade.Result2 result = getTokenResult.status.toResultWithDetail("04", getTokenResult.detail);
                finishWithResult(callback, result, getTokenResult.info);

                AppLogger.exit("");
            }
        });
    }

    /**
     * fetchUserInfo
     * @param callback callback
     */
    public SdkFacade.Result2 fetchUserInfo(final SdkFacade.RequestCallback callback) {
        AppLogger.enter("");

        AppLogger.exit("");
        // There is no input to check, so the call goes straight to startApiCall under id "05".
        return startApiCall("05", new Runnable() {

            @Override
            public void run() {
                AppLogger.enter("");

                // Get user info
                AuthService.ApiResult getUserInfoResult = authService.fetchUserInfo();

                // Create result
                SdkFacade.Result2 result = getUserInfoResult.status.toResultWithDetail("05", getUserInfoResult.detail);
                finishWithResult(callback, result, getUserInfoResult.info);

                AppLogger.exit("");
            }
        });
    }

    /**
     * logout
     * @return Result2
     */
    public synchronized SdkFacade.Result2 logout() {
        AppLogger.enter("");

        ResultFactory resultFactory;

        // After the busy check, logout does its work on the caller's thread under the instance
        // monitor: it cancels the timer, marks OidcManager unprepared, logs out through the
        // service, then deletes stored data.
        if(apiRunning) {
            AppLogger.exit("RESULT_ALREADY_STARTED");
            return AuthResults.ALREADY_STARTED.toResult("06");
        }

        // Cancel timer
        cancelTimer();

        // If sdk resets, finish api execution
        synchronized (OidcManager.getInstance().mLockPrepare) {
            OidcManager.getInstance().setIsPrepared(false);
        }
        // Stored data is deleted after the service logout, whatever factory the service returns.
        resultFactory = authService.logout();

        // Delete data
        OidcManager.getInstance().deleteData();

        AppLogger.exit("");

        return resultFactory.toResult("06");
    }

    /**
     * isLoggedIn
     * @return boolean
     */
    public boolean isLoggedIn() {
        // Not synchronized and not gated by apiRunning, so it answers even while a background call
        // is in flight.
        return authService.isLoggedIn();
    }

    /**
     * getStatus
     * @return SessionInfo
     */
    public synchronized SdkFacade.SessionInfo getStatus() {
        AppLogger.enter("");

        if(apiRunning) {
            AppLogger.exit("RESULT_ALREADY_STARTED");
            // While busy it returns a SessionInfo with a null first value and ALREADY_STARTED,
            // without asking the service.
            return new SdkFacade.SessionInfo(null, AuthResults.ALREADY_STARTED.toResult("09"));
        }

        SdkFacade.SessionInfo sessionInfo = authService.getStatus();
        AppLogger.exit("");
        return sessionInfo;
    }

    /**
     * startAuthentication
     * @param activity activity
     * @param redirectUrl redirectUrl
     * @param config config
     * @param callback callback
     * @param listener listener
     * @return Result2
     */
    public SdkFacade.Result2 startAuthentication(final Activity activity, final String redirectUrl,
                                                 final OidcAuthorizer.AuthConfig config,
                                                 final SdkFacade.ResultCallback callback,
                                                 final SdkFacade.ChangeStatusListener listener) {
        AppLogger.enter("");

        // No parameter check comes before starting, and redirectUrl reaches AuthRunnable as its
        // key. Completion comes through AuthCallback into finishAuthentication rather than
        // finishWithResult.
        return startApiCall("02", new AuthRunnable(this, activity, redirectUrl, config, callback, listener));
    }

    /**
     * logoutWithUrl
     * @param redirectUrl redirectUrl
     * @return Result2
     */
    public synchronized SdkFacade.Result2 logoutWithUrl(String redirectUrl) {
        AppLogger.enter("");

        ResultFactory resultFactory;

        // Unlike logout, this path does not cancel the timer, reset the prepared flag or delete
        // stored data; it only asks the service.
        if(apiRunning) {
            AppLogger.exit("RESULT_ALREADY_STARTED");
            return AuthResults.ALREADY_STARTED.toResult("08");
        }

        //Logout
        resultFactory = authService.logoutWithUrl(redirectUrl);
        AppLogger.exit("");

        return resultFactory.toResult("08");
    }

}
