/*
 * Records analytics events and user properties, keeping its state in the "firebase_preferences"
 * and "app_info" shared preferences. recordFirstOpenInBackground runs logFirstOpen off the calling
 * thread. checkLocationChange looks up an address for a coordinate asynchronously, and
 * checkMemberInfoChange reads member info directly. Each of the two counts at most one check per
 * calendar day and registers a user property only on the third qualifying check. logMileage,
 * logStartButtonEvent and logAbTestFirstStart send one-off events, and the last is guarded by a
 * stored flag so it sends only once.
 */
package app.startup;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.consts.app.Carrier;
import com.sysazo.contents.data.gson.help.MileageInformation;
import com.sysazo.contents.data.gson.spot.address.AddressInfo;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.url.builder.AddressUrlBuilder;
import com.sysazo.firebase.common.analytics.AnalyticsEventSet;
import com.sysazo.firebase.common.analytics.AnalyticsLogger;
import com.sysazo.firebase.common.messaging.Messaging;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.setting.AppSettingStore;
import com.sysazo.util.AppInfoUtil;
import com.sysazo.util.AppSettings;
import com.sysazo.util.CookieHelper;
import com.sysazo.util.DateUtils;
import com.sysazo.util.SharedPrefsHelper;
import com.sysazo.util.member.MemberAnalyticsUtils;
import com.sysazo.util.member.MemberStateManager;

import app.net.request.GsonRequest;

import analytics.AnalyticsHub;

import analytics.event.ActionLogEvent;

import config.FeatureFlags;

/**
 * アナリティクス関係の処理をまとめたクラス.
 */
public class StartupAnalytics {

    /**
     * Logs an app-open event on every call. Only while "key_first_open" still reads its default
     * true does it also log "nt_first_open" and register the carrier. The flag is cleared before
     * the carrier lookup, so later calls skip that branch.
     */
    private static void logFirstOpen(@NonNull final Context context) {
        AnalyticsLogger.logEvent(new AnalyticsEventSet.AppOpenEvent());

        if (SharedPrefsHelper.getBooleanPreference(
                context, "firebase_preferences", "key_first_open", true)) {
            AnalyticsLogger.logEventBundle("nt_first_open", null);
            SharedPrefsHelper.setBooleanPreference(
                    context, "firebase_preferences", "key_first_open", false);

            // キャリアをユーザープロパティとして登録.
            String carrierCode = AppSettings.getCarrierCode(context);
            String carrier = Carrier.fromCarrierCode(carrierCode, false);
            AnalyticsLogger.setUserProperty("nt_carrier", carrier);
        }
    }

    /**
     * Runs logFirstOpen inside an AsyncTask so the preference access and logging happen off the
     * calling thread. The context stays referenced by the task until it finishes.
     */
    public static void recordFirstOpenInBackground(@NonNull final Context context) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(final Void... voids) {
                logFirstOpen(context);
                return null;
            }
        }.execute();
    }

    /**
     * 位置情報(住所)の都道府県が前回登録したものと異なるかを1日1回確認する.
     * 異なる状態が3回目に確認されたら、その都道府県をユーザープロパティ登録.
     *
     * @param context コンテキスト
     * @param location 位置情報
     */
    public static void checkLocationChange(@NonNull final Context context,
            @NonNull NTGeoLocation location) {
        // The URL is built from the location's getLatitudeMillSec/getLongitudeMillSec values, and
        // the response is parsed into AddressInfo.
        GsonRequest req = GsonRequest.get(context,
                new AddressUrlBuilder(context)
                        .setCoordinate(location.getLatitudeMillSec(),
                                location.getLongitudeMillSec())
                        .build(), AddressInfo.class);
        req.setListener(new GsonRequest.GsonListener<AddressInfo>() {
            @Override
            public void onComplete(final AddressInfo data) {
                // With no data nothing is logged and the checked date is not written, so a later
                // call on the same day can still count.
                if (data == null) {
                    return;
                }
                try {
                    // Expects the first item's address list to hold the prefecture at index 0 and
                    // the municipality at index 1. A missing item or a shorter list throws, which
                    // the catch below swallows, and that also skips the date write.
                    String prefectures = data.getItems().get(0).getAddress().get(0).getName();
                    String municipalities = data.getItems().get(0).getAddress().get(1).getName();

                    // This event is sent on every successful lookup, independent of the once-a-day
                    // counting below.
                    AnalyticsLogger.logEvent(
                            new AnalyticsEventSet.LastLocationEvent(prefectures, municipalities));

                    String lastPre = SharedPrefsHelper.getStringPreference(context,
                            "firebase_preferences", "key_last_prefectures", "");
                    String currentDate = DateUtils.getCurrentDateString(DateUtils.DateFormat.DATE);
                    String lastDate = SharedPrefsHelper.getStringPreference(context,
                            "firebase_preferences", "key_location_checked_date", "");
                    // Counts only when the prefecture differs from the last registered one and
                    // today has not been checked yet. Example: stored "A", lookups return "B" on
                    // three different days: the counter goes 0→1, then 1→2, and on the third day
                    // cnt is 2, so "B" is registered and the counter resets to 0.
                    if (!lastPre.equals(prefectures) && !lastDate.equals(currentDate)) {
                        // 前回の都道府県が異なれば存在チェック.
                        int cnt = SharedPrefsHelper.getIntPreference(context,
                                "firebase_preferences",
                                "key_location_unchanged_count", 0);
                        if (cnt < 2) {
                            // 変化していても、3回目の確認までは更新しない.
                            SharedPrefsHelper.setIntPreference(context,
                                    "firebase_preferences",
                                    "key_location_unchanged_count", cnt + 1);
                        } else {
                            AnalyticsLogger.setUserProperty("nt_location",
                                    prefectures);
                            SharedPrefsHelper.setStringPreference(context, "firebase_preferences",
                                    "key_last_prefectures", prefectures);
                            SharedPrefsHelper.setIntPreference(context,
                                    "firebase_preferences",
                                    "key_location_unchanged_count", 0);
                        }
                    }
                    // Written whenever parsing succeeded, even if the prefecture matched, so any
                    // further call that day skips counting.
                    SharedPrefsHelper.setStringPreference(context, "firebase_preferences",
                            "key_location_checked_date", currentDate);
                } catch (Exception e) {
                    return;
                }
            }

            @Override
            public void onStartRequest() {
            }

            @Override
            public void onHttpFail(final HttpErrorStatus httpErrorStatus) {
            }

            @Override
            public void onContentsFail(final ContentsErrorValue errorValue) {
            }

            @Override
            public void onCancel() {
            }
        });
        // The request completes later. Only onComplete acts; start, HTTP failure, contents failure
        // and cancel are ignored.
        req.enqueue(context);
    }

    /**
     * 会員情報の変化のチェックを行う.
     *
     * @param context コンテキスト
     * @param isMemberState trueなら変化回数の確認と登録を行わない
     */
    public static void checkMemberInfoChange(@NonNull final Context context,
            final boolean isMemberState) {
        // Without member info nothing below runs: no event, no topic switch, no date write.
        String memberInfo = MemberAnalyticsUtils.getMemberInfo(context);
        if (memberInfo == null) {
            return;
        }

        // 1日1回、会員情報の確認を行い、3回目の確認で会員情報を登録する.
        String currentDate = DateUtils.getCurrentDateString(
                DateUtils.DateFormat.DATE);
        String lastMember = SharedPrefsHelper.getStringPreference(context,
                "firebase_preferences", "key_info_checked_date", "");
        // With isMemberState true the counting and property registration are skipped, but the
        // event, topic switch and date write below still run. Example with false on three separate
        // days: the counter goes 1, then 2, then "nt_info" and "nt_payment_type" are set and the
        // counter resets.
        if (!lastMember.equals(currentDate) && !isMemberState) {
            int cnt = SharedPrefsHelper.getIntPreference(context,
                    "firebase_preferences",
                    "key_info_unchanged_count", 0);
            if (cnt < 2) {
                // 3回目の確認までは更新しない.
                SharedPrefsHelper.setIntPreference(context,
                        "firebase_preferences",
                        "key_info_unchanged_count", cnt + 1);
            } else {
                AnalyticsLogger.setUserProperty("nt_info", memberInfo);

                // 決済区分を登録する
                String accessCode = CookieHelper.getAccessCode(context);
                // TextUtils.isEmpty covers both null and "", so either case registers "FREE".
                if (TextUtils.isEmpty(accessCode)) {
                    // 決済区分が空ならFREEとして扱う
                    AnalyticsLogger.setUserProperty("nt_payment_type", "FREE");
                } else {
                    AnalyticsLogger.setUserProperty("nt_payment_type", accessCode);
                }

                SharedPrefsHelper.setIntPreference(context,
                        "firebase_preferences",
                        "key_info_unchanged_count", 0);
            }
        }

        // Logged on every call that gets past the null check, whatever the date.
        AnalyticsLogger.logEvent(new AnalyticsEventSet.InfoChangeEvent(memberInfo));

        // 通知の設定情報がオンかどうか取得
        AppSettingStore settingStore = new AppSettingStore(context);
        boolean isNotice = settingStore.isNotificationEnabled();
        // The plan topic is switched only when notifications are enabled; otherwise the current
        // subscription is left untouched.
        if (isNotice) {
            // 会員状態に応じた通知トピックの設定
            boolean isMember = MemberStateManager.isMember(context);
            Messaging.switchPlanTopic(isMember);
        }

        // Stored even when isMemberState is true, so a later same-day call with false will not
        // count.
        SharedPrefsHelper.setStringPreference(context, "firebase_preferences",
                "key_info_checked_date", currentDate);
    }

    /**
     * マイル利用情報のログ送信
     *
     * @param info マイルユーザ情報
     * @param point 使用ポイント
     */
    public static void logMileage(@Nullable MileageInformation info, int point) {
        // A null info sends nothing, not even the usage event.
        if (info == null) {
            return;
        }

        // The registration event and property are sent only for mileage members; the update event
        // with the point count is sent in either case.
        if (info.isMileageMember()) {
            // マイルユーザー登録.
            AnalyticsLogger.logEvent(new AnalyticsEventSet.MileageRegisterEvent(true));
            AnalyticsLogger.setUserProperty(
                    "nt_mileage_registered", "true");
        }
        // マイル利用ログ.
        AnalyticsLogger.logEvent(new AnalyticsEventSet.MileageUpdateEvent(point));
    }

    /**
     * 案内開始ボタンのログ (A/Bテスト).
     *
     * @param category イベントに渡す分類
     * @param options 検索オプション
     */
    public static void logStartButtonEvent(String category, SpotSearchOptions options) {
        // フラグから新旧フローを判定する
        boolean hasNewFlow = FeatureFlags.getBoolean("enable_new_first_start_pattern");

        // This default label holds unless options carry a route point search type. The switch
        // handles START, VIA and GOAL, and any other value keeps this label.
        String buttonLabel = hasNewFlow? "新Goボタン" : "旧Goボタン";

        // Null options or a null type keep the Go-button label.
        if (options != null && options.routePointSearchType != null) {
            switch (options.routePointSearchType) {
                case START:
                    buttonLabel = hasNewFlow? "新出発ボタン" : "旧出発ボタン";
                    break;

                case VIA:
                    buttonLabel = hasNewFlow? "新経由地ボタン" : "旧経由地ボタン";
                    break;

                case GOAL:
                    buttonLabel = hasNewFlow? "新目的地ボタン" : "旧目的地ボタン";
                    break;
            }
        }
        AnalyticsLogger.logEvent(new AnalyticsEventSet.QuickGoButtonEvent(category, buttonLabel));

    }

    /**
     * AB テスト用ログ - 初回起動のアプリ向け.
     *
     * @param context コンテキスト
     */
    @UiThread
    public static void logAbTestFirstStart(@NonNull final Context context) {
        // 本処理が有効なアプリか否か.
        boolean isTarget = SharedPrefsHelper.getBooleanPreference(
                context, "app_info", "PREF_FIRST_START_TEST_USER_INFO", false);
        // The guards run in order: a flagged test user, not a member, not yet fired, and a first
        // install. Any failing guard returns with nothing sent and the flag left unset.
        if (!isTarget) {
            return;
        }

        // 会員かどうか.
        boolean isMember = MemberStateManager.isMember(context);
        if (isMember) {
            return;
        }

        boolean isFired = SharedPrefsHelper.getBooleanPreference(
                context, "app_info", "PREF_START_ROUTE_NAVIGATION_FIRST_START", false);
        if (isFired) {
            return;
        }

        boolean isFirstInstall = AppInfoUtil.isFirstInstall(context);
        if (!isFirstInstall) {
            return;
        }

        // The flag value is sent as the event parameter and also, as "true" or "false", as the
        // action log label.
        boolean hasNewFlow = FeatureFlags.getBoolean("enable_new_first_start_pattern");

        // ログ送信.
        AnalyticsLogger.logEvent(new AnalyticsEventSet.AbTestPressNaviButtonEvent(hasNewFlow));

        ActionLogEvent event = new ActionLogEvent.ActionLogEventBuilder("ABテスト")
                .setAction("ルート案内開始(初回起動フロー改善)")
                .setLabel(String.valueOf(hasNewFlow))
                .setValue(0L)
                .build();

        // The fired flag is set only after both sends, so a later call returns at the isFired
        // guard.
        AnalyticsHub.trackEvents(context, event);

        // 送信済みフラグを立てる.
        SharedPrefsHelper.setBooleanPreference(
                context, "app_info", "PREF_START_ROUTE_NAVIGATION_FIRST_START", true);
    }
}
