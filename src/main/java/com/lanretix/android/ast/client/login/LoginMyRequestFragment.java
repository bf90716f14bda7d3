/*
 * Login fragment for requests raised by the app itself. startLogin dispatches on the request:
 * agreement requests show the agreement screen and take a snapshot of the login state, resolveURL
 * either asks for permission or resolves, and all other requests go to the base class.
 * getAuthToken uses a CPID chosen by build mode for scheme agreement requests and turns an
 * immediate failure into a finished login. While a plain agreement request is showing, each resume
 * compares the current login state with the snapshot.
 */
package com.lanretix.android.ast.client.login;

import android.os.Bundle;

import com.lanretix.android.ast.ASTaCore.aSTCoreResult;
import com.lanretix.android.ast.ASTaCore.aSTLoginInfo;
import util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * リクエストフラグメント
 */
public class LoginMyRequestFragment extends LoginAuIDFragment {
    private static final String LOGIN_MY_REQUEST_FRAGMENT = "LOGIN_MY_REQUEST_FRAGMENT";
    /**
     * Login state captured when the agreement screen opened; null until setupLoginState succeeds,
     * and replaced after each detected change so that later resumes compare against the latest
     * state.
     */
    private LoginStateManager mLoginStateManager;

    public static LoginMyRequestFragment newInstance() {
        return new LoginMyRequestFragment();
    }

    @Override
    String getFragmentTag() {
        return LOGIN_MY_REQUEST_FRAGMENT;
    }

    @Override
    protected void doGetAuthTokenSecondaryAction(String nextRequest, Bundle result) {
        // resolveURL is handled here with the URL from the result Bundle (null if there is none);
        // any other next request finishes as SUCCESS with its name under 'loginNextRequest',
        // creating a Bundle when none was given.
        if (LoginHelper.isResolveUrlRequest(nextRequest)) {
            requestResolveURL(result != null ? result.getString("requestResolveURL") : null);
            return;
        }
        if (result == null) result = new Bundle();
        result.putString("loginNextRequest", nextRequest);
        finishLogin(LoginResult.SUCCESS, result);
    }
    
    /* スキーマからの同意要求時に、ビルドモードに応じたCPIDでauトークンを取得する */
    private aSTCoreResult doGetAuthTokenForSchema() {
        // Requests a refreshed 'auone_url' token through the view, with the CPID chosen by build
        // mode; a mode not in the map leaves the CPID null.
        final Map<String, String> cocoaCpidMap = new HashMap<>();
        cocoaCpidMap.put("release", "YOUR_RELEASE_CPID");
        cocoaCpidMap.put("test_k1", "YOUR_TEST_K1_CPID");
        cocoaCpidMap.put("test_k3", "YOUR_TEST_K3_CPID");

        String buildMode = LoginManager.getBuildMode(getApplicationContext());
        // With no build mode, no request is made, and the UNKNOWN_ERROR returned here makes
        // getAuthToken finish the login.
        if (buildMode == null) return aSTCoreResult.UNKNOWN_ERROR;
        LoginManager.AuthTokenRequestParam authTokenRequestParam =  new LoginManager.AuthTokenRequestParam();
        authTokenRequestParam.context           = getApplicationContext();
        authTokenRequestParam.refresh           = true;
        authTokenRequestParam.authTokenType     = "auone_url";
        authTokenRequestParam.cpid              = cocoaCpidMap.get(buildMode);
        authTokenRequestParam.viaView           = true;
        authTokenRequestParam.callback = new LoginManager.AuthTokenCallback() {
            @Override
            public void onError(LoginResult loginResult, Bundle resultInfo) {
                LogUtil.e("#debug#","LoginFragment.doGetAuthTokenForSchema() onError()  #-- result = " + loginResult);
                LogUtil.e("#debug#","LoginFragment.doGetAuthTokenForSchema() onError()  #-- info   = " + resultInfo);
                finishLogin(loginResult, resultInfo);
            }

            @Override
            public void onNeedsSecondaryAction(String loginNextRequest, Bundle resultInfo) {
                LogUtil.e("#debug#","LoginFragment.doGetAuthTokenForSchema() onNeedsSecondaryAction()  #-- action = " + loginNextRequest);
                doGetAuthTokenSecondaryAction(loginNextRequest, resultInfo);
            }

            @Override
            public void onResult(aSTCoreResult aSTCoreResult, String al, String jsonResult, boolean tokenUpdated) {
                LogUtil.d("#debug#","LoginFragment.doGetAuthTokenForSchema() onResult()  #-- result = " + aSTCoreResult);
                // Code 0 is success; any other code finishes with the details built by
                // createResultInfo.
                if (aSTCoreResult.getCode() == 0) {
                    finishLogin(LoginResult.SUCCESS, null);
                } else {
                    finishLogin(aSTCoreResult, LoginHelper.createResultInfo(aSTCoreResult));
                }
            }
        };
        return LoginManager.getInstance().getAuthToken(mClientPackageName, mSelfParent, authTokenRequestParam);
    }        

    private void setupLoginState() {
        // With no request, no snapshot is taken, so updateShowingID stays a no-op.
        if (mLoginRequest == null) return;

        aSTLoginInfo astLoginInfo = new aSTLoginInfo();
        aSTCoreResult result = LoginManager.getInstance().getLoginState(getApplicationContext(), astLoginInfo);
        if (result.getCode() != 0) {
            finishLogin(result, LoginHelper.createResultInfo(result));
            return;
        }
        mLoginStateManager = new LoginStateManager(astLoginInfo);
    }
    
    private void updateShowingID() {
        // ログイン状態がまだ設定されていない場合はスキップする
        if (mLoginStateManager == null) return;

        aSTLoginInfo astLoginInfo = new aSTLoginInfo();
        aSTCoreResult result = LoginManager.getInstance().getLoginState(getApplicationContext(), astLoginInfo);
        if (result.getCode() != 0) {
            finishLogin(result, LoginHelper.createResultInfo(result));
            return;
        }

        LoginManager.printASTLoginInfo(astLoginInfo);
        try {
            // The states are compared only when the login date has changed.
            if (mLoginStateManager.isChangedLoginDate(astLoginInfo.getLoginDate())) {
                LoginStateManager.LoginStateChange change = mLoginStateManager.getLoginStateChange(astLoginInfo);
                LogUtil.i("#debug#", "LoginMyRequestFragment.updateShowingID()  Login State = " + change);
                switch (change) {
                    case LOGOUT_TO_LOGIN:
                    case LOGIN_TO_LOGIN_CHANGED:
                        // Both change cases reload the login page with the new account's
                        // parameters only when the name changed, but both take a new snapshot so
                        // that the next resume compares against this state.
                        if (mLoginStateManager.isChangedName(astLoginInfo)) {
                            setNativeAPIRequestParamsForLoginInfo(astLoginInfo);
                            String url = getFullPathUrl(mLoginType.getLoginPage(mLoginRequest));
                            loadLoginPage(url);
                        }
                        mLoginStateManager = new LoginStateManager(astLoginInfo);
                        break;
                    // A logout while the agreement screen is open is reported as a user cancel.
                    case LOGIN_TO_LOGOUT:
                        finishLogin(LoginResult.USER_CANCEL, null);
                        break;
                    default:
                        break;
                }
            }
        } catch (IllegalStateException e) {
            finishLogin(LoginResult.ILLEGAL_STATE_FUNCTION_CALL, null);
        }
    }

    @Override
    public void getAuthToken() {
        aSTCoreResult result;
        if (LoginHelper.isAgreementFromSchema(mLoginRequest)) {
            result = doGetAuthTokenForSchema();
        } else {
            result = doGetAuthToken();
        }
        LogUtil.d("#debug#", "LoginMyRequestFragment.getAuthToken()  #-- doGetAuthToken() = "+result);

        // On code 0, this method finishes nothing and leaves the outcome to the token request;
        // code 5 becomes NEEDS_PERMISSION with no Bundle, and any other code finishes with
        // createResultInfo details.
        if (result.getCode() != 0) {
            if (result.getCode() == 5) {
                finishLogin(LoginResult.NEEDS_PERMISSION, null);
            } else {
                finishLogin(result, LoginHelper.createResultInfo(result));
            }
        }
    }

    @Override
    public void loadLoginWithAnotherId(String loginRequest) {
        // Instead of loading another login here, this finishes as SUCCESS and hands the request
        // name back under 'loginNextRequest'.
        Bundle result = new Bundle();
        result.putString("loginNextRequest", loginRequest);

        finishLogin(LoginResult.SUCCESS, result);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the plain 'agreement' request is checked again on resume; the scheme variant takes
        // a snapshot but is never checked again.
        if (LoginHelper.isAgreementRequest(mLoginRequest)) {
            updateShowingID();
        }
    }

    @Override
    protected void showAgreementScreen() {
        super.showAgreementScreen();
        setupLoginState();
    }

    @Override
    protected void startLogin() {
        // mLoginRequest must be non-null here, since a switch on a null String throws
        // NullPointerException.
        mLoginState = LoginState.OPERATION_IN_PROGRESS;

        switch (mLoginRequest) {
            case "agreementFromScheme":
            case "agreement":
                showAgreementScreen();
                break;
            case "resolveURL":
                // When this app is itself the parent package and runtime permissions are denied,
                // the login finishes as NEEDS_PERMISSION instead of resolving.
                if (LoginHelper.isParent(getApplicationContext(), getPackageName())
                        && LoginManager.isDeniedRuntimePermissions(getApplicationContext())) {
                    finishLogin(LoginResult.NEEDS_PERMISSION, null);
                } else {
                    requestResolveURL();
                }
                break;
            default:
                super.startLogin();
                break;
        }
    }
}
