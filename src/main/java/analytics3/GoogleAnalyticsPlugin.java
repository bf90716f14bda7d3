/*
 * Sends Google Analytics hits for app start-up, action-log events and screen views through one
 * lazily built tracker shared by all instances. Custom-dimension values arrive through onRequest
 * and are kept in a static concurrent map. createEventBuilder stamps them onto every event hit,
 * while screen views compute their own dimensions fresh from member, login, notification and clock
 * state. onContextReady starts a background task that reports the launch hour, first run, a daily
 * unique-user hit, installed sibling packages and any app mode other than ORIGINAL. Event sending
 * swallows any Exception, but the screen-view path does not catch.
 */
package analytics3;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sysazo.analytics.google.CustomDimension;
import com.sysazo.analytics.google.TrackerName;
import com.sysazo.analytics.sysazo.GoogleAnalyticsCustomDimension;
import com.sysazo.mode.AppMode;
import com.sysazo.setting.AppModeSettingStore;
import com.sysazo.setting.AppSettingStore;
import com.sysazo.util.AppInfoUtil;
import com.sysazo.util.DateUtils;
import com.sysazo.util.SharedPrefsHelper;
import com.sysazo.util.member.MemberAnalyticsUtils;

import analytics.AnalyticsHub;
import analytics2.CustomDimensionData;
import analytics2.CustomDimensionValue;
import app.launch.MemberFlow;
import analytics.event.ActionLogEvent;
import analytics.event.EventData;
import analytics.config.ActionModeListener;
import analytics.config.PluginConfig;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GoogleAnalyticsPlugin implements AppPlugin {

    /**
     * This field is shared by every plugin instance and is written only inside the synchronized
     * getTracker, so at most one tracker is created even when threads race.
     */
    private static Tracker tracker;

    /**
     * カスタムディメンジョンのユーザーデータ.
     */
    private static final Map<CustomDimension, String> customDimensions = new ConcurrentHashMap<CustomDimension, String>();

    /**
     * GA Trackerを取得する.
     *
     * @param context コンテキスト
     * @return GA Tracker
     */
    private static synchronized Tracker getTracker(Context context) {
        // The tracker is created from the application context, so the shared instance is not tied
        // to whichever Activity asked for it first.
        if (tracker == null) {
            int id = TrackerName.APP_TRACKER.ANALYTICS_XML;
            tracker = GoogleAnalytics.getInstance(context.getApplicationContext()).newTracker(id);
        }
        return tracker;
    }

    /**
     * EventBuilderを生成する.<br>
     * 内部でカスタムディメンジョンのデータを付加する.<br>
     *
     * @return EventBuilder
     */
    private HitBuilders.EventBuilder createEventBuilder() {
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        try {
            // An empty map returns a bare builder. Otherwise each entry is set at its dimension's
            // INDEX, and entries whose value is an empty string are skipped rather than sent
            // blank.
            if (customDimensions.isEmpty()) {
                return eventBuilder;
            }

            // Iteration over a ConcurrentHashMap is weakly consistent. A value put concurrently by
            // onRequest may or may not appear on this hit, but no ConcurrentModificationException
            // is thrown.
            for (CustomDimension customDimension : customDimensions.keySet()) {
                String value = customDimensions.get(customDimension);
                if (!TextUtils.isEmpty(value)) {
                    eventBuilder.setCustomDimension(customDimension.INDEX, value);
                }
            }
        } catch (Exception e) {
            // 計測の失敗は無視する
        }
        return eventBuilder;
    }

    /**
     * アプリ起動のイベント.<br>
     * <ul>
     * <li>起動時間</li>
     * <li>初回起動</li>
     * <li>ユニークユーザー</li>
     * </ul>
     *
     * @param context コンテキスト
     */
    private void sendAppStartEvents(final Context context) {
        // The launch hits run on an AsyncTask background thread, so preference reads and package
        // lookups stay off the calling thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // アプリ起動情報
                int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                // The hour is 0 to 23 in the device time zone. For example, a launch at 21:05
                // sends the label 21.
                sendSimpleEvent(context, "アプリ起動情報", "起動時刻", String.valueOf(hour), 0);

                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                // A missing key defaults to true, so a fresh install takes this branch. The flag
                // is cleared only after the first-run hit, first date and settings are sent. If
                // the task dies before the apply, the next launch reports first run again.
                if (pref.getBoolean("firstRun", true)) {
                    // 初回起動を集計
                    sendSimpleEvent(context, "アプリ起動情報", "初回起動", null, 0);

                    // 初回集計日時を保存
                    String date = DateUtils.getCurrentDateString(DateUtils.DateFormat.DATE);
                    // The first-run date is kept in the COMMON_INFO preferences under firstDate,
                    // separate from the default preferences that hold the flags.
                    SharedPrefsHelper.setStringPreference(context, "COMMON_INFO", "firstDate", date);

                    // 初回起動時の設定値を送信
                    saveUserSettings(context, null, null);

                    // フラグを折る
                    pref.edit().putBoolean("firstRun", false).apply();
                }

                // ユニークユーザーの集計
                String currentDate = DateUtils.getCurrentDateString(DateUtils.DateFormat.DATE_SPLIT_SLASH);
                // The stored day is compared as a whole string. The first launch of each calendar
                // day sends one hit, and later launches that day find an equal string and send
                // nothing. The empty default makes the very first launch count.
                String savedDate = pref.getString("uniqueUsers", "");
                if (!savedDate.equals(currentDate)) {
                    pref.edit().putString("uniqueUsers", currentDate).apply();
                    sendSimpleEvent(context, "アプリ起動情報", "日毎のユニークユーザ", null, 0);
                }

                // ドラサポアプリインストール状況
                sendInstalledDriveAppEvents(context);

                // アプリ表示モード
                AppModeSettingStore appModeSettingStore = new AppModeSettingStore(context);
                // Only modes other than ORIGINAL are reported, labelled with the enum's toString.
                if (appModeSettingStore.loadAppMode() != AppMode.AppModeType.ORIGINAL) {
                    sendSimpleEvent(context, "アプリ設定", "モード", appModeSettingStore.loadAppMode().toString(), 0);
                }

                sendEvent(context, "dummy", "dummy", null, 0, false);
                return null;
            }
        }.execute();
    }

    /**
     * イベントビルダーを使い送信する.
     *
     * @param context        コンテキスト
     * @param category       カテゴリ
     * @param action         アクション
     * @param label          ラベル
     * @param value          値
     * @param newSessionFlag セッションステータス
     */
    private void sendEvent(Context context, String category, String action, String label, long value, boolean newSessionFlag) {
        // The builder comes from createEventBuilder, so every stored custom dimension rides along.
        // The hit is optionally marked as starting a new session, and any Exception from building
        // or sending is dropped.
        try {
            HitBuilders.EventBuilder eventBuilder = createEventBuilder();
            if (newSessionFlag) {
                eventBuilder.setNewSession();
            }
            eventBuilder.setCategory(category);
            eventBuilder.setAction(action);
            // A null label, as sent by the first-run and unique-user hits, is passed straight to
            // the builder.
            eventBuilder.setLabel(label);
            eventBuilder.setValue(value);
            getTracker(context).send(eventBuilder.build());
        } catch (Exception e) {
            // 計測の失敗は無視する
        }
    }

    /**
     * ドラサポアプリのインストール状況を送信する.
     *
     * @param context コンテキスト
     */
    private void sendInstalledDriveAppEvents(Context context) {
        // Each check reports a package only when it is installed and is not this app itself, so an
        // app never reports its own install. Up to five hits can go out per launch.
        final String myPackageName = context.getPackageName();
        if (!myPackageName.equals("com.sysazo.local.audrive") && AppInfoUtil.isPackageInstalled(context, "com.sysazo.local.audrive")) {
            sendSimpleEvent(context, "アプリ起動情報", "ドラサポアプリインストール状況", "au助ナビ", 0);
        }
        if (!myPackageName.equals("com.sysazo.local.audrive.gl") && AppInfoUtil.isPackageInstalled(context, "com.sysazo.local.audrive.gl")) {
            sendSimpleEvent(context, "アプリ起動情報", "ドラサポアプリインストール状況", "au助ナビGP", 0);
        }
        if (!myPackageName.equals("com.sysazo.local.budrive") && AppInfoUtil.isPackageInstalled(context, "com.sysazo.local.budrive")) {
            sendSimpleEvent(context, "アプリ起動情報", "ドラサポアプリインストール状況", "スマパス", 0);
        }
        if (!myPackageName.equals("com.sysazo.local.docomodrive") && AppInfoUtil.isPackageInstalled(context, "com.sysazo.local.docomodrive")) {
            sendSimpleEvent(context, "アプリ起動情報", "ドラサポアプリインストール状況", "スゴ得", 0);
        }
        if (!myPackageName.equals("com.sysazo.local.navitimedrive") && AppInfoUtil.isPackageInstalled(context, "com.sysazo.local.navitimedrive")) {
            sendSimpleEvent(context, "アプリ起動情報", "ドラサポアプリインストール状況", "公式ドラサポ", 0);
        }
    }

    @Override
    public void onApplicationCreate(Application application) {
    }

    @Override
    public void onContextReady(Context context) {
        // Every call starts a new background task, so the launch-hour hit is sent again each time.
        // Only the first-run and daily hits are guarded by preferences.
        sendAppStartEvents(context);
    }

    @Override
    public Class<? extends CustomDimensionData> getRequestType() {
        // CustomDimensionValue is declared as the request payload. onRequest still type-checks
        // because it receives the base type.
        return CustomDimensionValue.class;
    }

    @Override
    public void onRequest(CustomDimensionData value) {
        if (!(value instanceof CustomDimensionValue)) {
            return;
        }

        CustomDimensionValue data = (CustomDimensionValue) value;
        // The pair is applied to every later event hit until the same dimension is put again.
        // Screen-view hits never read this map.
        putCustomDimension(data.dimension, data.value);
    }

    @Override
    public Class<? extends EventData> getEventType() {
        return ActionLogEvent.class;
    }

    @Override
    public void onEvent(Context context, EventData event) {
        // Only ActionLogEvent is forwarded, and anything else is ignored silently. The event's own
        // new-session flag decides whether the hit starts a session.
        if (!(event instanceof ActionLogEvent)) {
            return;
        }

        ActionLogEvent data = (ActionLogEvent) event;
        sendEvent(context, data.getCategory(), data.getAction(), data.getLabel(), data.getValue(), data.isNewSession());
    }

    @Override
    public void onConfigure(Context context, PluginConfig config) {
        // Only ActionModeListener configs produce a screen view. Anything else returns before the
        // tracker is touched.
        if (!(config instanceof ActionModeListener)) {
            return;
        }

        // 画面表示計測
        Tracker tracker = getTracker(context);
        ActionModeListener data = (ActionModeListener) config;
        // The screen name is set on the shared tracker itself, so it stays and applies to later
        // hits sent through this tracker, event hits included.
        tracker.setScreenName(data.getGoogleAnalyticsScreenName());
        HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder();

        // 会員ステータス
        MemberAnalyticsUtils.StatusType statusType = MemberAnalyticsUtils.getStatusType(context);
        // FREE and NONE count as non-member, and every other status counts as member.
        boolean isMember = statusType != MemberAnalyticsUtils.StatusType.FREE && statusType != MemberAnalyticsUtils.StatusType.NONE;
        screenViewBuilder.setCustomDimension(GoogleAnalyticsCustomDimension.MEMBER_STATUS.INDEX, isMember ? "会員（member）" : "非会員（non-member）");

        // ログイン状態
        boolean isLogin = MemberFlow.isIdCertified(context);
        screenViewBuilder.setCustomDimension(GoogleAnalyticsCustomDimension.LOGIN_STATUS.INDEX, isLogin ? "ログイン（login）" : "非ログイン（not-logged-in）");

        // 会員種別
        String memberTypeValue = (statusType == MemberAnalyticsUtils.StatusType.SYSAZO) ? "drive_300" : "drive_150";
        // The SYSAZO status maps to the 300 value. Every other status, FREE and NONE included,
        // maps to the 150 value.
        screenViewBuilder.setCustomDimension(GoogleAnalyticsCustomDimension.MEMBER_TYPE.INDEX, memberTypeValue);

        // 共通項目
        screenViewBuilder.setCustomDimension(GoogleAnalyticsCustomDimension.COMMON.INDEX, "【PV】" + data.getGoogleAnalyticsScreenName());

        // アプリ識別子
        screenViewBuilder.setCustomDimension(GoogleAnalyticsCustomDimension.APP_IDENTIFIER.INDEX, "vendor_NaviDriveApp_native");

        // アクション日時
        String actionDate = DateUtils.formatDate(new Date(), DateUtils.DateFormat.DATETIME_SPLIT_HYPHEN);
        // The timestamp is taken at send time in the hyphenated date-time format, not from the
        // config.
        screenViewBuilder.setCustomDimension(GoogleAnalyticsCustomDimension.ACTION_DATE.INDEX, actionDate);

        // 通知許可
        boolean isAllowedPushSetting = new AppSettingStore(context).isNotificationEnabled();
        String allowNotifyValue = isAllowedPushSetting ? "許可（allowed）" : "拒否（unauthorized）";
        screenViewBuilder.setCustomDimension(GoogleAnalyticsCustomDimension.ALLOW_NOTIFY.INDEX, allowNotifyValue);

        tracker.send(screenViewBuilder.build());
    }

    /**
     * イベントを送信する.
     */
    private void sendSimpleEvent(Context context, String category, String action, String label, long value) {
        // This is shorthand for sendEvent that never starts a new session.
        sendEvent(context, category, action, label, value, false);
    }

    /**
     * カスタムディメンジョンを更新する。<br>
     * イベント送信時に自動付加される.<br>
     *
     * @param customDimension カスタムディメンジョン
     * @param value           値
     */
    private void putCustomDimension(CustomDimension customDimension, String value) {
        try {
            // ConcurrentHashMap rejects a null value with a NullPointerException. That exception
            // is caught here, so a null value leaves the previous value for that dimension in
            // place.
            customDimensions.put(customDimension, value);
        } catch (Exception ex) {
            // 計測の失敗は無視する
        }
    }

    /**
     * ユーザーの設定値を送信する.
     *
     * @param context   コンテキスト
     * @param areaUnit  エリア単位
     * @param areaValue エリア名
     */
    private void saveUserSettings(final Context context, final String areaUnit, final String areaValue) {
        // This forwards to AnalyticsHub.sendRegistCancel. The only shown caller passes null for
        // both area arguments.
        AnalyticsHub.sendRegistCancel(context, areaUnit, areaValue);
    }

}
