/*
 * Shows and handles the notification settings screen. The settings store is created in onCreate,
 * and onViewCreated then binds the rows, greys out regulation text for non-members and hides rows
 * that do not apply. onClick handles each row: toggling news pushes persists the value, updates
 * analytics and changes messaging topic subscriptions. onResume re-syncs the news checkbox with
 * the stored value, which may have changed while the screen was away.
 */
package com.sysazo.local.navitimedrive.ui.fragment.setting.notice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import analytics2.NamedValue;

import analytics.AnalyticsHub;

import com.sysazo.contents.url.ProductUrl;
import com.sysazo.firebase.DriveFirebaseConstants;
import com.sysazo.firebase.common.analytics.AnalyticsEventSet;
import com.sysazo.firebase.common.analytics.AnalyticsLogger;
import com.sysazo.firebase.common.messaging.Messaging;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.widget.BaseCheckBox;
import com.sysazo.setting.AppSettingStore;
import com.sysazo.util.member.MemberStateManager;

public class SettingNoticeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Also used as the analytics screen name through getScreenName.
     */
    private static final String TAG = "SettingNoticeFragment";

    private BaseCheckBox mNewsCheck;
    private BaseCheckBox mLoginBonusCheck;
    private AppSettingStore mAppSetting;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before any view exists, because onViewCreated, onResume and onClick all
        // read it.
        mAppSetting = new AppSettingStore(getActivity());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setting_notify_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mNewsCheck is bound in onViewCreated, which runs before onResume, and it is corrected
        // only when it differs from the store.
        if (mNewsCheck.isChecked() != mAppSetting.isNotificationEnabled()) {
            mNewsCheck.setChecked(mAppSetting.isNotificationEnabled());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getMapActivity().getActionHandler().setMapButtonDefault();

        setToolbar(view).setTitle(R.string.setting_notify_title);

        // Membership is read once, when the view is built, and it only changes text colour below.
        final boolean isMember = MemberStateManager.isMember(getActivity());

        // プッシュ許諾
        View newsBtn = view.findViewById(R.id.setting_app_notification_news);
        newsBtn.setOnClickListener(this);
        mNewsCheck = (BaseCheckBox) newsBtn.findViewById(R.id.setting_app_notification_news_cb);
        mNewsCheck.setChecked(mAppSetting.isNotificationEnabled());

        // 規制情報の通知
        View regulationInfoBtn = view.findViewById(R.id.setting_app_notification_regulation_info);
        regulationInfoBtn.setOnClickListener(this);
        // For non-members only the colours change; the row keeps its click listener and still
        // opens the regulation setting.
        if (!isMember) {
            ((TextView) regulationInfoBtn.findViewById(R.id.setting_app_notification_regulation_info_title))
                    .setTextColor(getResources().getColor(R.color.text_color_disable));
            ((TextView) regulationInfoBtn.findViewById(R.id.setting_app_notification_regulation_info_sub_text))
                    .setTextColor(getResources().getColor(R.color.text_color_disable));
        }

        // ログインボーナス通知の設定は常に非表示
        View hideViews = view.findViewById(R.id.setting_app_notification_login_bonus);
        // Both the row and its divider are hidden so no stray separator is left behind.
        hideViews.setVisibility(View.GONE);
        hideViews = view.findViewById(R.id.setting_app_notification_login_bonus_divider);
        hideViews.setVisibility(View.GONE);

        // docomo共通版のみこの設定を表示する
        View aboutBtn = view.findViewById(R.id.setting_app_about_notification);
        final String docomoId = "com.sysazo.local.docomodrive";
        final String packageName = getContext().getPackageName();
        // Only that exact package name gets a working "about" row; every other package hides the
        // row and its divider.
        if (TextUtils.equals(packageName, docomoId)) {
            aboutBtn.setOnClickListener(this);
        } else {
            aboutBtn.setVisibility(View.GONE);
            hideViews = view.findViewById(R.id.setting_app_about_notification_divider);
            hideViews.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_app_notification_news:
                // isChecked is the old state. For example, true becomes false: the box is
                // unchecked, the store is set to false, the user property is "false", and all
                // topics are unsubscribed.
                final boolean isChecked = mNewsCheck.isChecked();
                mNewsCheck.setChecked(!isChecked);
                mAppSetting.setNotificationEnabled(!isChecked);
                AnalyticsLogger.setUserProperty("nt_push_allowed", String.valueOf(!isChecked));
                AnalyticsLogger.logEvent(new AnalyticsEventSet.PushAllowedSettingEvent((!isChecked)));

                // Turning pushes on subscribes again by plan, using membership read now rather
                // than the value from onViewCreated.
                if (isChecked) {
                    Messaging.unsubscribeAllTopics(DriveFirebaseConstants.Topic.class);
                } else {
                    Messaging.switchPlanTopic(MemberStateManager.isMember(getContext()));
                }
                // The on/off label is read back from the store after the write rather than taken
                // from the local flag.
                final String onOff = mAppSetting.isNotificationEnabled() ? "on" : "off";
                AnalyticsHub.sendCustomDimensions(new NamedValue("プッシュ許諾(アプリ側)", onOff));
                break;
            case R.id.setting_app_notification_regulation_info:
                getMapActivity().getTrafficActionHandler().showRegulationNotificationSetting();
                break;
            // This row is set to GONE in onViewCreated, so this case runs only if the row is shown
            // again.
            case R.id.setting_app_notification_login_bonus:
                final boolean isBonus = mLoginBonusCheck.isChecked();
                mLoginBonusCheck.setChecked(!isBonus);
                mAppSetting.setLoginBonusEnabled(!isBonus);
                break;
            case R.id.setting_app_about_notification:
                // The URL is resolved with the current context, and that page opens inside the
                // app's web view.
                String url = ProductUrl.NOT_USE_NOTICE.getUrl(getContext());
                getMapActivity().getActionHandler().showWebViewPage(url);
                break;
            default:
                break;
        }
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    /**
     * Takes no arguments, so the fragment needs no Bundle to be restored.
     */
    public static SettingNoticeFragment newInstance() {
        final SettingNoticeFragment fragment = new SettingNoticeFragment();
        return fragment;
    }

}
