/*
 * Sends Google Analytics event and screen-view hits through its own lazily created tracker,
 * separate from the one in GoogleAnalyticsPlugin. Both paths recompute the same dimensions on
 * every hit: member status, login state, a member-type code, a common summary string, a fixed app
 * identifier and the current timestamp. Screen views also add notification permission. onEvent
 * accepts only ActionEvent and onConfigure only ActionBarItemListener, while the start-up and
 * request callbacks do nothing.
 */
package analytics3;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sysazo.analytics.kddi.KddiGACustomDimension;
import com.sysazo.analytics.kddi.KddiTrackerName;
import com.sysazo.setting.AppSettingStore;
import com.sysazo.util.DateUtils;
import com.sysazo.util.member.MemberAnalyticsUtils;
import com.sysazo.util.member.MemberAnalyticsUtils.StatusType;
import com.sysazo.util.member.MemberStateManager;

import analytics2.CustomDimensionData;
import analytics2.EmptyDimension;
import app.launch.MemberFlow;
import analytics.event.ActionEvent;
import analytics.event.EventData;
import analytics.config.ActionBarItemListener;
import analytics.config.PluginConfig;

import java.util.Date;

public class KddiAnalyticsPlugin implements AppPlugin {

    /**
     * This tracker is static and shared across instances, and is assigned only inside the
     * synchronized getTracker.
     */
    private static Tracker tracker;
    
    /**
     * メンバータイプ取得.
     *
     * @param context コンテキスト
     * @return メンバータイプの文字列
     */
    private String getMemberTypeValue(Context context) {
        // Non-members get an empty string. For members who are logged in, STANDARD_PRO picks the
        // 300 code and any other status picks 150. Members who are not logged in get the 400 code
        // whatever their status.
        if (!MemberStateManager.isMember(context)) {
            return "";
        }

        boolean isLogin = MemberFlow.isIdCertified(context);
        StatusType statusType = MemberAnalyticsUtils.getStatusType(context);
        String memberTypeValue;
        if (isLogin) {
            if (statusType == StatusType.STANDARD_PRO) {
                memberTypeValue = "drive_au_300";
            } else {
                memberTypeValue = "drive_au_150";
            }
        } else {
            memberTypeValue = "drive_google_400";
        }
        return memberTypeValue;
    }

    /**
     * GA Trackerを取得する.
     *
     * @param context コンテキスト
     * @return GA Tracker
     */
    private static synchronized Tracker getTracker(Context context) {
        // The tracker is built once from the application context, using this plugin's own tracker
        // configuration id.
        if (tracker == null) {
            int id = KddiTrackerName.KDDI_TRACKER.ANALYTICS_XML;
            tracker = GoogleAnalytics.getInstance(context.getApplicationContext()).newTracker(id);
        }
        return tracker;
    }

    /**
     * イベント送信.
     *
     * @param context  コンテキスト
     * @param category カテゴリ
     * @param action   アクション
     * @param label    ラベル
     * @param value    値
     */
    private void sendEvent(Context context, String category, String action, String label, long value) {
        try {
            // No stored dimensions are read here, and everything is computed at send time. The
            // common dimension joins category, action and label with bars through string
            // concatenation, so a null label appears as the text null. For example, category map,
            // action tap and no label give 【click】|map|tap|null. Any Exception is swallowed.
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
            // 会員ステータス
            StatusType statusType = MemberAnalyticsUtils.getStatusType(context);
            // FREE and NONE count as non-member, and every other status counts as member.
            boolean isMember = statusType != StatusType.FREE && statusType != StatusType.NONE;
            eventBuilder.setCustomDimension(KddiGACustomDimension.MEMBER_STATUS.INDEX, isMember ? "会員（member）" : "非会員（non-member）");
            // auIDログイン状態
            boolean isLogin = MemberFlow.isIdCertified(context);
            eventBuilder.setCustomDimension(KddiGACustomDimension.AU_LOGIN_STATUS.INDEX, isLogin ? "auIDログイン" : "auID非ログイン");
            // 会員種別
            eventBuilder.setCustomDimension(KddiGACustomDimension.MEMBER_TYPE.INDEX, getMemberTypeValue(context));
            // 共通項目
            eventBuilder.setCustomDimension(KddiGACustomDimension.COMMON.INDEX, "【click】|" + category + "|" + action + "|" + label);

            // アプリ識別子
            eventBuilder.setCustomDimension(KddiGACustomDimension.APP_IDENTIFIER.INDEX, "au_NaviDriveApp_native");
            // アクション日時
            String actionDate = DateUtils.formatDate(new Date(), DateUtils.DateFormat.DATETIME_SPLIT_HYPHEN);
            eventBuilder.setCustomDimension(KddiGACustomDimension.ACTION_DATE.INDEX, actionDate);
            eventBuilder.setCategory(category);
            eventBuilder.setAction(action);
            eventBuilder.setLabel(label);
            eventBuilder.setValue(value);
            // Calling getTracker last means the tracker is created only once a builder has been
            // fully prepared without throwing.
            getTracker(context).send(eventBuilder.build());
        } catch (Exception e) {
            // 計測の失敗は無視する
        }
    }

    @Override
    public void onApplicationCreate(Application application) {
    }

    @Override
    public void onContextReady(Context context) {
    }

    @Override
    public Class<? extends CustomDimensionData> getRequestType() {
        // EmptyDimension is declared as the request type, and onRequest ignores every payload.
        return EmptyDimension.class;
    }

    @Override
    public void onRequest(CustomDimensionData value) {
    }

    @Override
    public Class<? extends EventData> getEventType() {
        return ActionEvent.class;
    }

    @Override
    public void onEvent(Context context, EventData event) {
        // Events that are not ActionEvent are dropped silently.
        if (!(event instanceof ActionEvent)) {
            return;
        }

        ActionEvent data = (ActionEvent) event;
        // The event's category, action, label and value fill the standard fields and also the
        // common dimension.
        sendEvent(context, data.getCategory(), data.getAction(), data.getLabel(), data.getValue());
    }

    @Override
    public void onConfigure(Context context, PluginConfig config) {
        // Only ActionBarItemListener configs produce a screen view. Others return before any
        // tracker work.
        if (!(config instanceof ActionBarItemListener)) {
            return;
        }

        // 画面表示計測
        Tracker tracker = getTracker(context);
        ActionBarItemListener data = (ActionBarItemListener) config;
        // The screen name is set on the shared tracker, so it also applies to later event hits
        // from this plugin.
        tracker.setScreenName(data.getKddiGAScreenName());
        HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder();

        // 会員ステータス
        StatusType statusType = MemberAnalyticsUtils.getStatusType(context);
        // This uses the same member rule as the event path, so events and screen views agree on
        // status.
        boolean isMember = statusType != StatusType.FREE && statusType != StatusType.NONE;
        screenViewBuilder.setCustomDimension(KddiGACustomDimension.MEMBER_STATUS.INDEX, isMember ? "会員（member）" : "非会員（non-member）");
        // auIDログイン状態
        boolean isLogin = MemberFlow.isIdCertified(context);
        screenViewBuilder.setCustomDimension(KddiGACustomDimension.AU_LOGIN_STATUS.INDEX, isLogin ? "auIDログイン" : "auID非ログイン");
        // 会員種別
        screenViewBuilder.setCustomDimension(KddiGACustomDimension.MEMBER_TYPE.INDEX, getMemberTypeValue(context));
        // 共通項目
        screenViewBuilder.setCustomDimension(KddiGACustomDimension.COMMON.INDEX, "【PV】" + data.getKddiGAScreenName());
        // アプリ識別子
        screenViewBuilder.setCustomDimension(KddiGACustomDimension.APP_IDENTIFIER.INDEX, "au_NaviDriveApp_native");
        // アクション日時
        String actionDate = DateUtils.formatDate(new Date(), DateUtils.DateFormat.DATETIME_SPLIT_HYPHEN);
        screenViewBuilder.setCustomDimension(KddiGACustomDimension.ACTION_DATE.INDEX, actionDate);
        // 通知許可
        boolean isAllowedPushSetting = new AppSettingStore(context).isNotificationEnabled();
        String allowNotifyValue = isAllowedPushSetting ? "許可（allowed）" : "拒否（unauthorized）";
        screenViewBuilder.setCustomDimension(KddiGACustomDimension.ALLOW_NOTIFY.INDEX, allowNotifyValue);
        // Screen views, unlike events here, carry the notification-permission dimension. Nothing
        // on this path is caught, so a failure propagates to the caller.
        tracker.send(screenViewBuilder.build());
    }
}
