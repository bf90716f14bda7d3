/*
 * Sends the user status check request, stores each section of its JSON response in the app's
 * stores, and tells the rest of the app whether membership changed, through local broadcasts or a
 * caller's callback. Only one request goes out at a time: the static pendingRequest is checked
 * before each send. Membership is read from the "info" cookie when the request starts and again
 * after the response is saved, and that pair decides which broadcast and analytics call follow. It
 * also opens member induction pages after a product member check.
 */
package com.sysazo.util.member;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.account.AccountInfoStore;
import app.launch.MemberFlow;
import app.net.request.JsonRequest;
import app.promotion.PromotionMessages;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sysazo.consts.app.InductionType;
import com.sysazo.contents.action.mileage.MileageInformationHelper;
import com.sysazo.contents.data.gson.help.AccountInformation;
import com.sysazo.contents.data.gson.help.MileageInformation;
import com.sysazo.contents.data.gson.help.PromotionInformation;
import com.sysazo.contents.url.builder.BaseUrlBuilder;
import com.sysazo.contents.url.builder.MemberInductionUrlBuilder;
import com.sysazo.contents.url.builder.MemberPageUrlBuilder;
import com.sysazo.contents.url.builder.UserStatusCheckUrlBuilder;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.webview.FullScreenWebViewDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.webview.WebViewDialogFragment;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.util.SharedPrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;

import push.fcm.FcmRegistrar;

/**
 * アプリ起動時に送信するユーザ登録状態をチェックする
 * USERSTATUSCHECKのレスポンスをPendingするクラス
 */
public final class MemberStateManager {

    /**
     * Shared by every caller; a new request is sent only when this is null or not in flight. It is
     * set back to null only after a successful response with no callback, so on other paths the
     * finished request stays here until the next send replaces it.
     */
    private static JsonRequest pendingRequest = null;

    public interface ProductMemberCheckListener {
        void finishProductMemberCheck(boolean authMember);
    }

    public interface OnMemberListener {
        void onMember();
    }

    public interface MemberStateCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Sends "member_state_cancel" when membership is lost, and "member_state_become" plus the
     * install-age analytics event when it is gained. Equal values send nothing.
     */
    public static void broadcastStateChange(Context context, boolean fromMember, boolean toMember) {
        if (fromMember && !toMember) {
            // user has canceled member status so notify
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("member_state_cancel"));
        } else if (!fromMember && toMember) {
            // user has become a member so notify
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("member_state_become"));
            MemberAnalyticsUtils.logInstallInfoChange(context);
        }
    }

    @Deprecated
    public static boolean isRequestInProgress() {
        return pendingRequest == null ? false : pendingRequest.isInFlight();
    }

    /**
     * 送信時点のユーザ登録状態チェックを行う。
     * 状態に変化があった際にBROADCASTを飛ばす
     */
    public static void refreshMemberState(final Context context) {
        // With no callback, the outcome goes out as local broadcasts and analytics instead.
        requestMemberState(context, null);
    }

    /**
     * A missing "accountInformation" object, or one Gson cannot map, is ignored, and the
     * previously stored account information stays untouched.
     */
    private static void saveAccountInformation(Context context, JSONObject response) {
        try {
            JSONObject jsonObject = response.getJSONObject("accountInformation");
            Gson gson = new Gson();
            AccountInformation accountInformation = gson.fromJson(jsonObject.toString(), AccountInformation.class);
            AccountInfoStore.saveAccountInformation(context, accountInformation);
        } catch (JSONException | JsonSyntaxException ignored) {
        }
    }

    private static void saveRegisterDate(Context context, JSONObject response) {
        // optString gives "" when a key is absent, so a response without dates overwrites the
        // stored register date with "".
        String registerDate = response.optString("registDate");
        String cancelDate = response.optString("cancelDate");
        MemberAnalyticsUtils.setRegistrationDates(context, registerDate, cancelDate);
        SharedPrefsHelper.setStringPreference(context, "app_info",
                "PREF_KEY_REGISTER_DATE", registerDate);
    }

    private static void saveBeneMember(Context context, JSONObject response) {
        boolean isBeneMember = response.optBoolean("isBeneMember");
        SharedPrefsHelper.setBooleanPreference(context, "app_info", "PREF_KEY_BENE_MEMBER", isBeneMember);
    }

    private static void saveMileageInformation(JSONObject response) {
        try {
            JSONObject jsonObject = response.getJSONObject("mileageInformation");
            MileageInformation mileageInformation
                    = new Gson().fromJson(jsonObject.toString(), MileageInformation.class);
            // Reports only after the singleton is updated, because reportMileageStatus reads it; a
            // parse failure skips both steps.
            MileageInformationHelper.getInstance().setInformation(mileageInformation);
            MemberAnalyticsUtils.reportMileageStatus();
        } catch (JSONException | JsonSyntaxException ignored) {
        }
    }

    private static void savePromotionInformation(JSONObject response) {
        try {
            JSONObject jsonObject = response.getJSONObject("promotionInformation");
            PromotionInformation promotionInformation
                    = new Gson().fromJson(jsonObject.toString(), PromotionInformation.class);
            PromotionMessages.getInstance().setPromotionInformation(promotionInformation);
        } catch (JSONException | JsonSyntaxException ignored) {
            // Unlike the other savers, a missing or bad promotion object clears the stored value
            // instead of keeping the old one.
            PromotionMessages.getInstance().setPromotionInformation(null);
        }
    }

    /**
     * ユーザ登録状態チェック送信。
     */
    public static void requestMemberState(final Context context, final MemberStateCallback pListener) {
        // The stored push token is read on every call, even when the call is then dropped because
        // a request is in flight.
        final FcmRegistrar registrar = new FcmRegistrar(context);
        final String notificationToken = registrar.getStoredToken();

        // A call made while a request is in flight is dropped entirely, so its callback never
        // fires; callers that wait on the callback must allow for that.
        if (pendingRequest == null || !pendingRequest.isInFlight()) { // 送信中は重複して送信しない
            final UserStatusCheckUrlBuilder urlBuilder = new UserStatusCheckUrlBuilder(context);
            if (TextUtils.isEmpty(notificationToken) == false) {
                urlBuilder.setNotificationToken(notificationToken);
            }
            pendingRequest = JsonRequest.get(context, urlBuilder.buildUrl());
            pendingRequest.setListener(new JsonRequest.JsonListener() {

                private boolean wasMember = false;

                @Override
                public void onStartRequest() {
                    // Captured when the request starts, before onComplete saves the response, so
                    // it is the baseline for the change test.
                    wasMember = isMember(context);
                }

                @Override
                public void onComplete(JSONObject response) {
                    // Each saver handles its own missing or malformed section, so one bad section
                    // does not stop the rest from being stored.
                    saveMileageInformation(response);
                    savePromotionInformation(response);
                    saveRegisterDate(context, response);
                    saveAccountInformation(context, response);
                    saveBeneMember(context, response);

                    // Without a callback, membership is re-read from the cookie. For example,
                    // false before and true after sends no broadcast here but passes true to
                    // applyMemberState, while equal values send "member_state_no_change". With a
                    // callback, only onSuccess runs: there is no broadcast, no analytics call, and
                    // pendingRequest is left set.
                    if (pListener == null) {
                        final boolean isMember = isMember(context);
                        broadcastNoChange(context, wasMember, isMember);
                        MemberAnalyticsUtils.applyMemberState(context, wasMember != isMember);
                        pendingRequest = null;
                    } else {
                        pListener.onSuccess();
                    }
                }

                @Override
                public void onHttpFail(HttpErrorStatus status) {
                    // Each failure path (HTTP, contents error or cancel) either broadcasts
                    // "member_state_failure" or calls onFailure, never both, and none of them
                    // clears pendingRequest.
                    if (pListener == null) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("member_state_failure"));
                    } else {
                        pListener.onFailure();
                    }
                }

                @Override
                public void onContentsFail(ContentsErrorValue value) {
                    if (pListener == null) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("member_state_failure"));
                    } else {
                        pListener.onFailure();
                    }
                }

                @Override
                public void onCancel() {
                    if (pListener == null) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("member_state_failure"));
                    } else {
                        pListener.onFailure();
                    }
                }
            });
            pendingRequest.enqueue(context);
        }
    }

    /**
     * Sends "member_state_no_change" only when the two values match; differing values send nothing
     * from here.
     */
    public static void broadcastNoChange(Context context, boolean wasMember, boolean isMember) {
        if (wasMember == isMember) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("member_state_no_change"));
        }
    }

    public static String getGpsSeq(final Context context) {
        return MemberCookieUtils.getGpsSeq(context);
    }

    public static String getPaymentType(final Context context) {
        return MemberCookieUtils.getPaymentType(context);
    }

    /**
     * Returns "" when no check has stored a date, and also when the last response lacked
     * "registDate".
     */
    public static String getRegisterDate(final Context context) {
        return SharedPrefsHelper.getStringPreference(context, "app_info",
                "PREF_KEY_REGISTER_DATE", "");
    }

    public static String getServiceType(final Context context) {
        return MemberCookieUtils.getServiceType(context);
    }

    /**
     * True only for the member codes listed in MemberCookieUtils, read from the current cookie on
     * each call.
     */
    public static boolean isMember(final Context pContext) {
        return MemberCookieUtils.isMember(pContext);
    }

    @Deprecated
    public static void cancelRequest() {
        // Cancels the last request held here, whether or not it is still in flight; does nothing
        // when no request is held.
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
    }

    /**
     * プロダクト会員チェック後、会員でなければ会員誘導ページを表示する。
     */
    public static void showMemberInduction(final MapActivity activity, final InductionType inductionType,
                                           final OnMemberListener memberListener, boolean isInductionDialog, final boolean isDrawer) {
        // MemberFlow.finishMemberCheck reports its outcome here; a false result does nothing at
        // all.
        final ProductMemberCheckListener listener = new ProductMemberCheckListener() {
            @Override
            public void finishProductMemberCheck(final boolean success) {
                if (success) {
                    // Membership is read from the cookie after the check, so a member gets
                    // onMember (if a listener was given) and is shown no page.
                    if (isMember(activity)) {
                        if (memberListener != null) memberListener.onMember();
                    } else if (isInductionDialog) {
                        final BaseUrlBuilder builder = new MemberInductionUrlBuilder(activity, inductionType);
                        // inductionType must be non-null on this path and on the member-page path,
                        // since both dereference it. The first-startup type gets the full-screen
                        // dialog; every other type gets the standard one.
                        if (inductionType.equals(InductionType.FIRST_STARTUP)) {
                            // 全画面
                            FullScreenWebViewDialogFragment.newInstance(
                                    builder.build(), inductionType).show(activity);
                        } else {
                            WebViewDialogFragment.newInstance(
                                    builder.build(), inductionType).show(activity);
                        }
                    } else {
                        // Builds a member-info page URL on the member tab, tagged with the
                        // induction type's PAGENAME, then shows it in the drawer or in a closable
                        // page depending on isDrawer.
                        final MemberPageUrlBuilder builder = new MemberPageUrlBuilder();
                        builder.setTab(MemberPageUrlBuilder.MemberPageTab.MEMBER);
                        builder.setFlow(MemberPageUrlBuilder.MemberPageFlow.MEMBER_INFO);
                        builder.setInductionType(inductionType.PAGENAME);
                        final String url = builder.buildUrl(activity);
                        if (isDrawer) {
                            activity.getActionHandler().showWebViewDrawerNavigationPage(url);
                        } else {
                            activity.getActionHandler().showWebViewCloseNavigationPage(url);
                        }
                    }
                }
            }
        };
        MemberFlow.finishMemberCheck(activity, listener);
    }

}
