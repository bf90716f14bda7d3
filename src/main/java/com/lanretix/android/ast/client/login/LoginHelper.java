/*
 * Static helpers shared by the login classes: they turn core results into result Bundles, build
 * page URLs, and read string parameters with empty-string fallbacks. They also sort the login
 * request string and the calling package into cases. Request predicates are exact, case-sensitive
 * string matches that return false on null, so callers can pass a missing request directly.
 * Package checks compare the client package with the parent package name from LoginManager, and
 * some of them also check LoginManager's runtime permission state.
 */
package com.lanretix.android.ast.client.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.lanretix.android.ast.ASTaCore.aSTCore;
import com.lanretix.android.ast.ASTaCore.aSTCoreResult;
import util.LogUtil;
import com.lanretix.android.ast.client.Util;
import com.lanretix.android.ast.client.nativeapirequest.NativeAPIRequestJsResultCode;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class LoginHelper {
    /**
     * Multiplier applied to the default zoom of 100 when the system font scale is above 1.0; at
     * 1.0, both branches of getTextZoomSize give 100.
     */
    private static final float WEBVIEW_ZOOM_SCALE_FOR_SENIOR = 1.0f;

    /**
     * Builds the result Bundle for a finished login; a null result falls back to the UNKNOWN_ERROR
     * constant's code, description and detail code.
     */
    static Bundle createResultInfo(aSTCoreResult aSTCoreResult) {
        int aSTCoreErrorCode = aSTCoreResult != null ? aSTCoreResult.getCode() :  aSTCoreResult.UNKNOWN_ERROR.getCode();
        String aSTCoreErrorDescription = aSTCoreResult != null ? aSTCoreResult.getDescription() : aSTCoreResult.UNKNOWN_ERROR.getDescription();
        int aSTCoreErrorDetailCode = (aSTCoreResult != null ? aSTCoreResult : aSTCoreResult.UNKNOWN_ERROR).getDetailCode();

        Bundle resultInfo = new Bundle();

        resultInfo.putInt("resultInfoAstCoreErrorCode", aSTCoreErrorCode);
        resultInfo.putString("resultInfoAstCoreErrorDescription", aSTCoreErrorDescription);
        resultInfo.putInt("resultInfoAstCoreErrorDetail_code", aSTCoreErrorDetailCode);

        // The same code and description are written again under the server-error keys, so readers
        // of either key set see the same values.
        resultInfo.putInt("resultInfoCocoaServerErrorCode", aSTCoreErrorCode);
        resultInfo.putString("resultInfoCocoaServerErrorMessage", aSTCoreErrorDescription);

        return resultInfo;
    }

    /**
     * Joins base URL, domain and path with one slash after stripping a single leading './'; for
     * example, './top.html' with base 'A' and domain 'B' gives 'AB/top.html'. Any null argument,
     * or a path left empty after stripping (such as './' alone), gives null.
     */
    static String getFullPathUrl(String url, String cocoaURL, String domain) {
        if (url == null || cocoaURL == null || domain == null) return null;
        if (url.startsWith("./")) {
            url = url.substring(2);
        }
        if (url.isEmpty()) return null;
        return cocoaURL + domain + "/" + url;
    }

    /**
     * Picks the login page URL for the current build mode; a null build mode, or any mode other
     * than the three keys listed, returns null.
     */
    static String getManualLoginForPasswordUnregisteredUrl(Context context) {
        Map<String, String> cocoaLoginAddressMap = new HashMap<>();
        cocoaLoginAddressMap.put("release", "https://connect.example/net/vwc/cca_lg_eu_nets/login");
        cocoaLoginAddressMap.put("test_k1", "https://test.connect.example/net/vwc/cca_lg_eu_nets/login");
        cocoaLoginAddressMap.put("test_k3", "https://test.connect.example/net/vwc/cca_lg_eu_nets/login");

        String buildMode = LoginManager.getBuildMode(context);
        if (buildMode == null) return null;

        return cocoaLoginAddressMap.get(buildMode);
    }

    /**
     * params must be non-null; a missing or null value becomes the empty string, so callers need
     * no null check.
     */
    static String getParam(Bundle params, String key) {
        String ret = params.getString(key);
        if (ret == null) return "";
        return ret;
    }

    /**
     * Uses containsKey, so a key that is present with a null value returns null rather than
     * defaultValue.
     */
    static String getRequestValue(Map<String, String> map, String key, String defaultValue) {
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }

    static String getParam(Intent intent, String key) {
        String ret = intent.getStringExtra(key);
        if (ret == null) return "";
        return ret;
    }

    /**
     * Parses the JSON text, reads its 'code' member as a string, converts it to an int and defers
     * to isFatalError.
     */
    static boolean hasError(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            int code = Integer.valueOf(json.getString("code"));

            return NativeAPIRequestJsResultCode.isFatalError(code);

        } catch (JSONException | NumberFormatException e) {
            // Malformed JSON, a missing 'code' member or a non-numeric code falls through to
            // return true, so an unreadable response counts as an error.
            LogUtil.printStackTrace(e);
        }
        return true;
    }

    /**
     * Asks LoginManager whether the init result's server response carries error code 3061;
     * initResultInfo must be non-null.
     */
    static boolean isAliasIsNotEmailTypeError(LoginManager.InitResultInfo initResultInfo) {
        return LoginManager.isServerResponseError(initResultInfo.getResult(), 3061);
    }

    /**
     * Each request predicate compares against one or two fixed names; null or empty input gives
     * false, and a difference in case or a stray space means no match.
     */
    static boolean isAgreementRequest(String loginRequest) {
        return loginRequest != null && !loginRequest.isEmpty() && loginRequest.equals("agreement");
    }

    static boolean isAgreementFromSchema(String loginRequest) {
        return loginRequest != null && !loginRequest.isEmpty() && loginRequest.equals("agreementFromScheme");
    }

    /**
     * Accepts both the plain and the scheme-launched setting menu request, whereas
     * isShowSettingMenuRequestNoSchema accepts only the plain one.
     */
    static boolean isShowSettingMenuRequest(String loginRequest) {
        return loginRequest != null && !loginRequest.isEmpty() &&
                (loginRequest.equals("showSettingMenu") ||
                        loginRequest.equals("showSettingMenuFromScheme"));
    }

    static boolean isShowSettingMenuRequestNoSchema(String loginRequest) {
        return loginRequest != null && !loginRequest.isEmpty() && loginRequest.equals("showSettingMenu");
    }

    static boolean isResolveUrlRequest(String loginRequest) {
        return loginRequest != null && !loginRequest.isEmpty() && loginRequest.equals("resolveURL");
    }

    static boolean isTokenExpiredRequest(String loginRequest) {
        return loginRequest != null && !loginRequest.isEmpty() && loginRequest.equals("tokenExpired");
    }

    static boolean isVerifyCustomerIdRequest(String loginRequest) {
        return loginRequest != null && !loginRequest.isEmpty() && loginRequest.equals("verifyCustomerId");
    }

    private static boolean isChurnInRequest(String loginRequest) {
        return loginRequest != null && !loginRequest.isEmpty() && loginRequest.equals("churnIn");
    }

    private static boolean isChurnOutRequest(String loginRequest) {
        return loginRequest != null && !loginRequest.isEmpty() && loginRequest.equals("churnOut");
    }

    static boolean isRegisterIdRequest(String loginRequest) {
        return loginRequest != null && !loginRequest.isEmpty() && (loginRequest.equals("registerId") ||
                loginRequest.equals("registerIdFromScheme"));
    }

    static boolean isRegisterIdFromSchema(String loginRequest) {
        return loginRequest != null && !loginRequest.isEmpty() && loginRequest.equals("registerIdFromScheme");
    }

    static boolean isPasswordRecoveryFromSchema(String loginRequest) {
        return loginRequest != null && !loginRequest.isEmpty() && loginRequest.equals("passwordRecoveryFromScheme");
    }

    static boolean isPasswordCheckErrorRequest(String loginRequest) {
        return loginRequest != null && !loginRequest.isEmpty() && loginRequest.equals("passwordCheckError");
    }

    static boolean isLoginWithAnotherIdRequest(String loginRequest) {
        return loginRequest != null && !loginRequest.isEmpty() && loginRequest.equals("loginWithAnotherIdViaAgreement");
    }

    /**
     * True only when LoginManager reports denied runtime permissions and the client is the parent
     * package; the permission check runs first and short-circuits.
     */
    static boolean needsRequestRuntimePermission(Context context, String clientPackageName) {
        return LoginManager.isDeniedRuntimePermissions(context) && isParent(context, clientPackageName);
    }

    static boolean needsRequestRuntimePermission(Context context, String[] permissions, String clientPackageName) {
        return LoginManager.getInstance().isDeniedRuntimePermissions(context, permissions) && isParent(context, clientPackageName);
    }

    /**
     * Recognises the five request names that arrive from a scheme launch; Util.isStringValid rules
     * out null before the comparisons.
     */
    static boolean isSchemeCommand(String loginRequest) {
        return  Util.isStringValid(loginRequest) &&
                (  loginRequest.equals("showSettingMenuFromScheme")
                || loginRequest.equals("passwordRecoveryFromScheme")
                || loginRequest.equals("getAuthTokenFromScheme")
                || loginRequest.equals("registerIdFromScheme")
                || loginRequest.equals("agreementFromScheme"));
    }

    /**
     * Matches only the plain showSettingMenu request, not its scheme variant, and also needs the
     * init result to carry PPM info; a null argument gives false.
     */
    static boolean isPpmAgreeForConfigureMenu(String loginRequest, LoginManager.InitResultInfo initResultInfo) {
        return (loginRequest != null)
                && (initResultInfo != null)
                && (loginRequest.equals("showSettingMenu"))
                && (initResultInfo.isPpmInfoExist());
    }

    static boolean isPpmAgreeForShareLogin(String loginRequest, LoginManager.InitResultInfo initResultInfo) {
        return (loginRequest != null)
                && (initResultInfo != null)
                && (loginRequest.equals("loginPpmViaAgreement"))
                && (initResultInfo.isPpmInfoExist());
    }

    static boolean isLoginRequestFromSelf(String clientPackageName, String selfPackageName) {
        return (clientPackageName != null)  && (selfPackageName != null) && (selfPackageName.equals(clientPackageName));
    }

    static boolean isLoginRequestFromParent(Context context, String clientPackageName) {
        return (context != null) && (clientPackageName != null) && (clientPackageName.equals(LoginManager.getInstance().getParentPackageName(context)));
    }

    /**
     * Negation of isLoginRequestFromParent, so a null context or package name counts as a child
     * request.
     */
    static boolean isLoginRequestFromChild(Context context, String clientPackageName) {
        return !isLoginRequestFromParent(context, clientPackageName);
    }

    static boolean isParent(Context context, String clientPackageName) {
        return (context != null) && (clientPackageName != null) && (clientPackageName.equals(LoginManager.getInstance().getParentPackageName(context)));
    }

    /**
     * Turns the system font_scale setting into a WebView text zoom percentage, using 1.0 when the
     * setting is absent. A scale of 1.0 or less gives 100; a larger one, say 1.3, gives (int)(100
     * * 1.0) = 100.
     */
    static int getTextZoomSize(Context applicationContext) {
        // フォントシステム機能に連動したズームサイズにする
        final float DEFAULT_FONT_SCALE = 1.0f;
        final String FONT_SETTINGS_KEY = "font_scale";
        final int WEBVIEW_DEFAULT_ZOOM_SIZE = 100;

        float scale = Settings.System.getFloat(applicationContext.getContentResolver(), FONT_SETTINGS_KEY, DEFAULT_FONT_SCALE);
        if (scale <= DEFAULT_FONT_SCALE) return WEBVIEW_DEFAULT_ZOOM_SIZE;

        return (int)(WEBVIEW_DEFAULT_ZOOM_SIZE * WEBVIEW_ZOOM_SCALE_FOR_SENIOR);
    }

    /**
     * True only when context and core are non-null, the parent name is valid, and the core reports
     * a library version above 12 for that package; the parent name and core are fetched before the
     * context check.
     */
    static boolean isParentPpmSupport(Context context) {
        String parentPackage = LoginManager.getInstance().getParentPackageName(context);
        aSTCore astCore = LoginManager.getInstance().getASTCore();
        return (context != null && astCore != null && Util.isStringValid(parentPackage)
                && astCore.getLibraryInfo(parentPackage).version > 12);
    }

    /**
     * A one-element immutable list holding the parent package name, which may be null.
     */
    static List<String> getParentCandidates(Context context) {
        return Collections.singletonList(LoginManager.getInstance().getParentPackageName(context));
    }

    /**
     * Null and the explicit 'loginAuthTypeNone' value both mean that no auth type was requested.
     */
    static boolean hasRequestAuthType(String authType) {
        return authType != null && !authType.equals("loginAuthTypeNone");
    }

    /**
     * Checks presence only; an empty Bundle still counts as having the feature.
     */
    static boolean hasLoginOptionalFeature(Bundle loginOptionalFeature) {
        return loginOptionalFeature != null;
    }

    /**
     * Package-visible wrappers around the private churn predicates.
     */
    static boolean isChurnIn(String loginRequest) {
        return isChurnInRequest(loginRequest);
    }

    static boolean isChurnOut(String loginRequest) {
        return isChurnOutRequest(loginRequest);
    }
}
