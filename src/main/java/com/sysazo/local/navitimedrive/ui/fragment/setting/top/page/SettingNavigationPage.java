/*
 * Builds and runs the navigation settings page of a paged settings screen. onCreateView inflates
 * one layout, and the three create methods bind each row, seed it from RoutePreferences,
 * MapSettingsHelper or NaviSetting, and register this page as the row's click listener. onClick
 * then flips a row's check box and writes the new value through RoutePreferences,
 * MapSettingsHelper or NaviSettingsController; some rows first pass a member check or open a
 * dialog. Dialog button presses come back through onClickDialogFragment, routed by the request
 * code given when the dialog was shown. The view fields are assigned only during onCreateView, so
 * updateSettingView and every click handler need the view to exist first.
 */
package com.sysazo.local.navitimedrive.ui.fragment.setting.top.page;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import cardivision.CarDivisionParser;

import com.sysazo.app.NaviApplication;
import com.sysazo.consts.app.InductionType;
import com.sysazo.consts.cartype.BaseCarDivision;
import com.sysazo.consts.route.RouteSearchPriority;
import com.sysazo.contents.data.gson.cartype.MyCar;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.general.FerryUseAttentionDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.general.ListDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.cartype.CarTypeSettingDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.setting.top.SettingTopFragment;
import com.sysazo.local.navitimedrive.ui.fragment.setting.top.dialog.SettingRealtimeRerouteModeDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.setting.top.dialog.SettingSearchPriorityDialogFragment;
import com.sysazo.local.navitimedrive.ui.widget.BaseCheckBox;
import com.sysazo.local.navitimedrive.ui.widget.pager.Page;
import com.sysazo.map.helper.MapSettingsHelper;
import com.sysazo.navi.NaviDataType;
import com.sysazo.navi.external.NaviSettingsController;
import com.sysazo.navi.setting.NaviSetting;
import com.sysazo.permission.PermissionHelper;
import com.sysazo.service.navi.BackgroundOffTime;
import com.sysazo.setting.RoutePreferences;
import com.sysazo.upsell.UpSellActivityHelper;
import com.sysazo.util.member.MemberStateManager;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Serves as the click listener for every row and as the fragment's dialog callback, so all user
 * input on this page passes through onClick or onClickDialogFragment.
 */
public class SettingNavigationPage extends Page implements View.OnClickListener, SettingTopFragment.SettingPageDialogCallback {

    /**
     * Request codes handed to the fragment when a dialog is shown and matched again in
     * onClickDialogFragment; the values must stay distinct or a result would be routed to the
     * wrong branch.
     */
    private static final int DIALOG_CAR_CATEGORY = 300;
    private static final int DIALOG_SEARCH_PRIORITY = 400;
    private static final int DIALOG_RC_BACKGROUND_TIMER = 700;
    private static final int DIALOG_REALTIME_REROUTE_MODE = 800;
    /**
     * Used only when showing the ferry attention dialog; onClickDialogFragment has no case for it,
     * so presses from that dialog reach the default branch and change nothing here.
     */
    private static final int DIALOG_RC_SC_FERRY = 500;

    /**
     * Activity taken from the fragment at construction; used for strings, colours, permission
     * checks and member checks throughout the page.
     */
    private Context mContext;
    /**
     * Owning fragment, used to show dialogs, request permissions and reach the map activity with
     * its action handlers.
     */
    private SettingTopFragment mFragment;
    // 推奨条件の設定
    /* 渋滞考慮ルート探索 */
    private BaseCheckBox mCongestionCheck;
    /**
     * Kept as fields so changeAvoidUnwarrantedRoadView can grey the title and swap the sub text
     * whenever the car category changes, not only at creation.
     */
    private TextView mAvoidUnwarrantedRoadTitle;
    private TextView mAvoidUnwarrantedRoadSubText;
    /* 避けられる道路の考慮 */
    private BaseCheckBox mAvoidUnwarrantedRoadCheck;
    /* ETC割引適用 */
    private BaseCheckBox mEtcCheck;
    /* フェリーを考慮する */
    private BaseCheckBox mUseFerryCheck;
    /* 出発時のサイド */
    private BaseCheckBox mAlongSideCheck;
    /* スマートIC */
    private BaseCheckBox mSmartIcCheck;
    /* 経路探索優先 */
    private TextView mPriorityRoute;
    // ナビ動作の設定
    /* 車種 */
    private TextView mCarTypeText;
    /**
     * Shown only when no car is registered; hidden once getMyCar returns a car.
     */
    private TextView mCarTypePromoteText;
    /**
     * Switches between the register icon and the change icon depending on whether a car is
     * registered.
     */
    private ImageView mCarTypeButton;
    // ナビ時のバックグラウンド走行
    private View mBackgroundTimer;
    /**
     * Shows the current timer text, or the off text when background navigation is disabled.
     */
    private TextView mBackgroundTimerText;
    /**
     * Display strings for the timer list dialog: the BackgroundOffTime texts followed by one
     * appended off entry, which makes off the last index.
     */
    private ArrayList<String> mBackgroundTimerList = new ArrayList<>();
    /**
     * Position of the shown timer entry, used as the preselected item when the list dialog opens.
     */
    private int mOfftimerListIndex = 0;
    /* 自動リルート */
    private BaseCheckBox mAutoRerouteCheck;

    /* リアルタイムリルートモード */
    private View mRealtimeReroute;
    /**
     * Shows the list label of the real-time reroute mode currently stored in NaviSetting.
     */
    private TextView mRealtimeRerouteSubText;
    /**
     * One string per reroute mode, label and sub text joined by a newline, in AUTO, MANUAL, OFF
     * order.
     */
    private ArrayList<String> mRealtimeRerouteModeDisplayList = new ArrayList<>();
    private int mRealtimeRerouteModeListIndex = 0;

    /* 交差点の自動拡大 */
    private BaseCheckBox mIntersectionCheck;
    /* 高速道路に進入時 自動的にハイウェイモードにする */
    private BaseCheckBox mEnterHighwayCheck;
    /* 経由地/目的地付近で自動的にゴールラインを表示する */
    private BaseCheckBox mGoalLineCheck;
    /* 停止線を表示する */
    private BaseCheckBox mStopSignCheck;
    /* 遠景-俯瞰案内 */
    private BaseCheckBox mFollowRoadNavigationCheck;
    /* 制限速度表示 */
    private BaseCheckBox mMaxSpeedCheck;
    // 音声アシストの設定
    /* 案内音を読み上げない */
    private BaseCheckBox mGuidanceMuteCheck;
    /* 景色案内 */
    private BaseCheckBox mLandscapeCheck;
    /* オービス注意アラート */
    private BaseCheckBox mOrbisCheck;
    /* 覆面/白バイパトロール注意アラート */
    private BaseCheckBox mPoliceTrapCheck;
    /* 合流案内 */
    private BaseCheckBox mMergingGuidanceCheck;
    /* VICS渋滞案内 */
    private BaseCheckBox mVicsGuidanceCheck;
    /* 天気案内 */
    private BaseCheckBox mWeatherGuidanceCheck;
    /* 冠水案内 */
    private BaseCheckBox mFloodGuidanceCheck;
    /* 事故多発地点案内 */
    private BaseCheckBox mAccidentPointGuidanceCheck;
    /* 車線アシスト案内 */
    private BaseCheckBox mRecommendLaneGuidanceCheck;
    /* 逆走警告案内 */
    private BaseCheckBox mReverseRunGuidanceCheck;
    /* ETCレーン案内 */
    private BaseCheckBox mEtcLaneGuidanceCheck;
    /* 踏切近づき案内 */
    private BaseCheckBox mRailwayCrossingGuidanceCheck;
    /* 休憩推奨案内 */
    private BaseCheckBox mRestRecommendGuidanceCheck;
    /* ランドマーク案内 */
    private BaseCheckBox mLandmarkGuidanceCheck;
    /* 音楽/ラジオ再生を止めない */
    private BaseCheckBox mMusicMuteCheck;

    /**
     * NaviSettingsController receives the navigation and voice toggles; reads of those values go
     * through NaviSetting instead.
     */
    private final NaviSettingsController mNaviSettingsController;
    /**
     * Separately constructed RoutePreferences instance holding route search conditions; the car
     * category is read and written through RoutePreferences.getInstance elsewhere in this class.
     */
    private final RoutePreferences mRouteSearchSetting;
    /**
     * Holds the map display toggles such as intersection zoom, highway mode, goal line, stop sign
     * and speed limit.
     */
    private final MapSettingsHelper mMapSettingHelper;

    /**
     * Registers the page under the key "navi" with its localized title and fetches the three
     * stores once, so click handlers reuse them. The fragment must already be attached, since
     * getActivity and its application are dereferenced here.
     */
    public SettingNavigationPage(final SettingTopFragment fragment) {
        super(fragment.getActivity(), "navi", fragment.getResources().getString(R.string.setting_page_title_navigation));
        mContext = fragment.getActivity();
        mFragment = fragment;
        // 共通設定データにアクセスするハンドラを取得
        mRouteSearchSetting = new RoutePreferences(fragment.getActivity());
        // 設定値にアクセスするハンドラを取得
        mMapSettingHelper = MapSettingsHelper.find(fragment.getActivity());
        // The application object must be a NaviApplication, or this cast throws ClassCastException
        // during construction.
        mNaviSettingsController = ((NaviApplication)fragment.getActivity().getApplication()).getNaviSettingsController();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false, so the returned view is not yet added to parent; the three
        // section builders below then bind rows inside it.
        final View contentView = inflater.inflate(R.layout.setting_page_navi_layout, parent, false);

        createRouteConditionLayout(contentView);

        createNavigationLayout(contentView);

        createGuidance(contentView);

        return contentView;
    }

    /**
     * ナビ動作の設定領域の更新
     * @param rootView 領域のRoot View
     */
    private void createNavigationLayout(View rootView) {
        /* ナビ時のバックグラウンド走行 */
        mBackgroundTimer = rootView.findViewById(R.id.setting_navi_navi_back_ground);
        // Every row registers this page on its container rather than on the check box, so onClick
        // always dispatches on the container's id.
        mBackgroundTimer.setOnClickListener(SettingNavigationPage.this);
        mBackgroundTimerText = mBackgroundTimer.findViewById(R.id.setting_navi_navi_background_value_text);
        // The off text is appended after the timer texts, which puts it at size() - 1;
        // showBackgroundTimerListDialog relies on that. For example, three timer texts give a list
        // of four with off at index 3.
        mBackgroundTimerList = BackgroundOffTime.getOffTimeTextList(mContext);
        mBackgroundTimerList.add(mContext.getString(R.string.setting_navi_navi_background_off));
        // When enabled, the stored timer id is mapped to its list position; when disabled the off
        // text is shown directly and mOfftimerListIndex keeps its previous value until the dialog
        // opens.
        if (getNaviSetting().isNaviBackgroundNaviEnabled()) {
            mOfftimerListIndex = BackgroundOffTime.getIndex(getNaviSetting().getNaviBackgroundOffTimerTimeId());
            mBackgroundTimerText.setText(mBackgroundTimerList.get(mOfftimerListIndex));
        } else {
            mBackgroundTimerText.setText(mContext.getString(R.string.setting_navi_navi_background_off));
        }

        /* 自動リルート */
        final View autoReroute = rootView.findViewById(R.id.setting_navi_navi_auto_reroute);
        autoReroute.setOnClickListener(SettingNavigationPage.this);
        mAutoRerouteCheck = autoReroute.findViewById(R.id.setting_navi_navi_auto_reroute_cb);
        // Navigation toggles are seeded from NaviSetting, while the map display toggles below are
        // seeded from MapSettingsHelper; onClick writes each back to its matching store.
        mAutoRerouteCheck.setChecked(getNaviSetting().isNaviAutoRerouteEnabled());

        /* リアルタイムリルートモード */
        mRealtimeReroute = rootView.findViewById(R.id.setting_navi_navi_realtime_reroute);
        mRealtimeRerouteSubText = mRealtimeReroute.findViewById(R.id.setting_navi_navi_realtime_reroute_value_text);
        // Resolves the stored mode to its enum entry to pick the label resource shown under the
        // row title.
        final RealTimeRerouteSetting currentMode = RealTimeRerouteSetting.getMode(getNaviSetting().getRealtimeRerouteMode());
        mRealtimeRerouteSubText.setText(mContext.getString(currentMode.listTextId));
        mRealtimeRerouteModeDisplayList = RealTimeRerouteSetting.getTextList(mContext);
        // The listener is registered for every user; the member gate happens in onClick, which
        // routes non-members to the induction page rather than the mode dialog.
        mRealtimeReroute.setOnClickListener(SettingNavigationPage.this);

        // Non-members get the whole row in the disabled text colour, but it stays clickable so the
        // click can lead them to the membership induction.
        if (!MemberStateManager.isMember(mContext)) {
            final TextView realtimeTitle = mRealtimeReroute.findViewById(R.id.setting_navi_navi_realtime_reroute_title);
            realtimeTitle.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_disable));
            final TextView realtimeSubTitle = mRealtimeReroute.findViewById(R.id.setting_navi_navi_realtime_reroute_sub_text);
            realtimeSubTitle.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_disable));
            mRealtimeRerouteSubText.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_disable));
        }

        /* 交差点の自動拡大 */
        final View intersectionAutomaticExpansion = rootView.findViewById(R.id.setting_navi_navi_intersection_automatic_expansion);
        intersectionAutomaticExpansion.setOnClickListener(SettingNavigationPage.this);
        mIntersectionCheck = intersectionAutomaticExpansion.findViewById(R.id.setting_navi_navi_intersection_automatic_expansion_cb);
        // Seeded from MapSettingsHelper; the matching onClick case writes through
        // setAutoIntersectionZoomEnabled on the same helper.
        mIntersectionCheck.setChecked(mMapSettingHelper.isAutoIntersectionZoomEnabled());

        /* 高速道路に進入時 自動的にハイウェイモードにする */
        final View enterHighway = rootView.findViewById(R.id.setting_navi_navi_enter_highway);
        enterHighway.setOnClickListener(SettingNavigationPage.this);
        mEnterHighwayCheck = enterHighway.findViewById(R.id.setting_navi_navi_enter_highway_cb);
        mEnterHighwayCheck.setChecked(mMapSettingHelper.isAutoExpressModeEnabled());

        /* 経由地/目的地付近で自動的にゴールラインを表示する */
        final View goalLine = rootView.findViewById(R.id.setting_navi_navi_goal_line);
        goalLine.setOnClickListener(SettingNavigationPage.this);
        mGoalLineCheck = goalLine.findViewById(R.id.setting_navi_navi_goal_line_cb);
        mGoalLineCheck.setChecked(mMapSettingHelper.isGoalLineEnabled());

        /* 停止線を表示する */
        final View stopSignArea = rootView.findViewById(R.id.setting_navi_stop_sign_area);
        final View stopSign = rootView.findViewById(R.id.setting_navi_stop_sign);
        stopSign.setOnClickListener(SettingNavigationPage.this);
        mStopSignCheck = stopSign.findViewById(R.id.setting_navi_stop_sign_cb);
        // The stop sign row is bound the same way as the other map toggles, from
        // MapSettingsHelper.
        mStopSignCheck.setChecked(mMapSettingHelper.isStopSignEnabled());

        /* 遠景-俯瞰案内 */
        final View followRoadNavigation = rootView.findViewById(R.id.setting_navi_navi_follow_road_navigation);
        followRoadNavigation.setOnClickListener(SettingNavigationPage.this);
        mFollowRoadNavigationCheck = followRoadNavigation.findViewById(R.id.setting_navi_navi_follow_road_navigation_cb);
        // Seeded for every user; only the text colour below differs for non-members, and the
        // toggle itself is gated in onClick.
        mFollowRoadNavigationCheck.setChecked(getNaviSetting().isFollowRoadNavigationEnabled());

        // Same greying as the reroute row: non-members see disabled text, and onClick sends them
        // through the FOLLOW_ROAD_NAVIGATION induction.
        if (!MemberStateManager.isMember(mContext)) {
            final TextView title = followRoadNavigation.findViewById(R.id.setting_navi_navi_follow_road_navigation_title);
            title.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_disable));
            final TextView subText = followRoadNavigation.findViewById(R.id.setting_navi_navi_follow_road_navigation_sub_text);
            subText.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_disable));
        }

        /* 制限速度表示 */
        final View maxSpeed = rootView.findViewById(R.id.setting_navi_navi_max_speed);
        maxSpeed.setOnClickListener(SettingNavigationPage.this);
        mMaxSpeedCheck = maxSpeed.findViewById(R.id.setting_navi_navi_max_speed_cb);
        mMaxSpeedCheck.setChecked(mMapSettingHelper.isMaxSpeedEnabled());

        // The ETC lane row is bound in this section, but its value lives in NaviSetting and is
        // written through NaviSettingsController like the voice rows.
        final View etcLane = rootView.findViewById(R.id.setting_navi_etc_lane_guidance);
        etcLane.setOnClickListener(SettingNavigationPage.this);
        mEtcLaneGuidanceCheck = etcLane.findViewById(R.id.setting_navi_etc_lane_guidance_cb);
        mEtcLaneGuidanceCheck.setChecked(getNaviSetting().isEtcLaneGuidanceEnabled());

        final View restRecommend = rootView.findViewById(R.id.setting_navi_rest_recommend_guidance);
        restRecommend.setOnClickListener(SettingNavigationPage.this);
        mRestRecommendGuidanceCheck = restRecommend.findViewById(R.id.setting_navi_rest_recommend_guidance_cb);
        mRestRecommendGuidanceCheck.setChecked(getNaviSetting().isRestRecommendGuidanceEnabled());
        // Forced visible here, regardless of the visibility the layout declares for this row.
        restRecommend.setVisibility(View.VISIBLE);
    }

    /**
     * 音声アシストの設定領域の更新
     * @param rootView 領域のRoot View
     */
    private void createGuidance(View rootView) {
        // 案内音を読み上げない
        final View mute = rootView.findViewById(R.id.setting_navi_audio_assist_guidance_mute);
        mute.setOnClickListener(SettingNavigationPage.this);
        mGuidanceMuteCheck = mute.findViewById(R.id.setting_navi_audio_assist_guidance_mute_cb);
        // Each voice row follows the same pattern: find the row, register the click, bind its
        // check box and seed it from NaviSetting; onClick later flips it and writes through
        // NaviSettingsController.
        mGuidanceMuteCheck.setChecked(getNaviSetting().isNaviMuteGuidanceEnabled());

        // 景色案内
        final View landscape = rootView.findViewById(R.id.setting_navi_audio_assist_guidance_landscape);
        landscape.setOnClickListener(SettingNavigationPage.this);
        mLandscapeCheck = landscape.findViewById(R.id.setting_navi_audio_assist_guidance_landscape_cb);
        mLandscapeCheck.setChecked(getNaviSetting().isNaviScenicGuidanceEnabled());

        // オービス注意アラート
        final View orbis = rootView.findViewById(R.id.setting_navi_audio_assist_orbis);
        orbis.setOnClickListener(SettingNavigationPage.this);
        mOrbisCheck = orbis.findViewById(R.id.setting_navi_audio_assist_orbis_cb);
        mOrbisCheck.setChecked(getNaviSetting().isNaviSpeedCameraAlertEnabled());

        // 覆面/白バイパトロール注意アラート
        final View patrol = rootView.findViewById(R.id.setting_navi_audio_assist_police_trap);
        patrol.setOnClickListener(SettingNavigationPage.this);
        mPoliceTrapCheck = patrol.findViewById(R.id.setting_navi_audio_assist_police_trap_cb);
        mPoliceTrapCheck.setChecked(getNaviSetting().isNaviPoliceTrapAlertEnabled());

        // 合流案内
        final View mergingGuidance = rootView.findViewById(R.id.setting_navi_audio_assist_merging_guidance);
        mergingGuidance.setOnClickListener(SettingNavigationPage.this);
        mMergingGuidanceCheck = mergingGuidance.findViewById(R.id.setting_navi_audio_assist_merging_guidance_cb);
        mMergingGuidanceCheck.setChecked(getNaviSetting().isNaviGuideMargePointEnabled());

        // VICS渋滞案内
        final View vics = rootView.findViewById(R.id.setting_navi_audio_assist_vics_guidance);
        // Here the check box is found before the listener is registered; the order has no effect
        // because nothing fires until the user clicks.
        mVicsGuidanceCheck = vics.findViewById(R.id.setting_navi_audio_assist_vics_guidance_cb);
        vics.setOnClickListener(SettingNavigationPage.this);
        mVicsGuidanceCheck.setChecked(getNaviSetting().isNaviVicsGuidanceEnabled());

        // 天気案内
        final View weather = rootView.findViewById(R.id.setting_navi_audio_assist_weather_guidance);
        weather.setOnClickListener(SettingNavigationPage.this);
        mWeatherGuidanceCheck = weather.findViewById(R.id.setting_navi_audio_assist_weather_guidance_cb);
        mWeatherGuidanceCheck.setChecked(getNaviSetting().isNaviWeatherGuidanceEnabled());

        // 冠水案内
        final View flood = rootView.findViewById(R.id.setting_navi_audio_assist_flood_guidance);
        flood.setOnClickListener(SettingNavigationPage.this);
        mFloodGuidanceCheck = flood.findViewById(R.id.setting_navi_audio_assist_flood_guidance_cb);
        mFloodGuidanceCheck.setChecked(getNaviSetting().isFloodAnnounceGuidanceEnabled());

        // 事故多発地点案内
        final View accidentPoint = rootView.findViewById(R.id.setting_navi_audio_assist_accident_point_guidance);
        accidentPoint.setOnClickListener(SettingNavigationPage.this);
        mAccidentPointGuidanceCheck = accidentPoint.findViewById(R.id.setting_navi_audio_assist_accident_point_guidance_cb);
        mAccidentPointGuidanceCheck.setChecked(getNaviSetting().isNaviAccidentPointGuidanceEnabled());

        // 車線アシスト案内
        final View recommendLane = rootView.findViewById(R.id.setting_navi_audio_assist_recommend_lane_guidance);
        recommendLane.setOnClickListener(SettingNavigationPage.this);
        mRecommendLaneGuidanceCheck = recommendLane.findViewById(R.id.setting_navi_audio_assist_recommend_lane_guidance_cb);
        mRecommendLaneGuidanceCheck.setChecked(getNaviSetting().isNaviRecommendLaneGuidanceEnabled());

        // 逆走警告案内
        final View reverseRun = rootView.findViewById(R.id.setting_navi_audio_assist_reverse_run_guidance);
        reverseRun.setOnClickListener(SettingNavigationPage.this);
        mReverseRunGuidanceCheck = reverseRun.findViewById(R.id.setting_navi_audio_assist_reverse_run_lane_guidance_cb);
        mReverseRunGuidanceCheck.setChecked(getNaviSetting().isNaviReverseRunGuidanceEnabled());

        // 踏切接近案内
        final View railwayCrossing = rootView.findViewById(R.id.setting_navi_audio_assist_railway_crossing_guidance);
        railwayCrossing.setOnClickListener(SettingNavigationPage.this);
        mRailwayCrossingGuidanceCheck = railwayCrossing.findViewById(R.id.setting_navi_audio_assist_railway_crossing_guidance_cb);
        mRailwayCrossingGuidanceCheck.setChecked(getNaviSetting().isNaviRailwayCrossingEnabled());

        // ランドマーク案内
        final View landmark = rootView.findViewById(R.id.setting_navi_audio_assist_landmark_guidance);
        landmark.setOnClickListener(SettingNavigationPage.this);
        mLandmarkGuidanceCheck = landmark.findViewById(R.id.setting_navi_audio_assist_landmark_guidance_cb);
        mLandmarkGuidanceCheck.setChecked(getNaviSetting().isNaviLandmarkGuidanceEnabled());

        // 再生中のBGM、ラジオを停止しない
        final View musicMute = rootView.findViewById(R.id.setting_navi_audio_assist_music_mute);
        musicMute.setOnClickListener(SettingNavigationPage.this);
        mMusicMuteCheck = musicMute.findViewById(R.id.setting_navi_audio_assist_music_mute_cb);
        // Seeded from the audio-focus flag, and onClick writes the same flag through
        // setAudioFocusEnabled.
        mMusicMuteCheck.setChecked(getNaviSetting().isNaviAudioFocusEnabled());
    }

    /**
     * 推奨条件で用いる項目のレイアウト作成処理
     * @param rootView 領域のRoot View
     */
    private void createRouteConditionLayout(View rootView) {
        // Read once and reused for both the car category row and the congestion row.
        final boolean isMember = MemberStateManager.isMember(mContext);

        // 車種
        final View carCategory = rootView.findViewById(R.id.setting_navi_route_condition_car_category);
        carCategory.setOnClickListener(SettingNavigationPage.this);
        mCarTypeText = carCategory.findViewById(R.id.setting_navi_route_condition_car_category_sub_text);
        mCarTypePromoteText = carCategory.findViewById(R.id.setting_navi_route_condition_car_category_promote_text);
        mCarTypeButton = carCategory.findViewById(R.id.setting_navi_route_condition_car_category_button);
        // Read through RoutePreferences.getInstance rather than mRouteSearchSetting; this value
        // drives both the category text and the initial avoid-road state.
        final BaseCarDivision currentCarCategory = RoutePreferences.getInstance(mContext).getCarCategory();
        if (!isMember) {
            TextView carCategoryTitle = rootView.findViewById(R.id.setting_navi_route_condition_car_category_title);
            carCategoryTitle.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_disable));
            mCarTypeText.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_disable));
        }

        // myCar is null both when no car is registered and when the fragment has no map activity;
        // either case takes the unregistered branch with the promote text and register icon.
        MyCar myCar = getMyCar();
        String carCategoryText;
        if (myCar == null) {
            mCarTypePromoteText.setVisibility(View.VISIBLE);
            mCarTypeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_my_car_no_register_long, 0, 0, 0);
            mCarTypeButton.setImageResource(R.drawable.ic_my_car_setting);
            if (currentCarCategory == BaseCarDivision.USERS) {
                // ユーザー車種で未登録の場合は標準のみと合わせる
                carCategoryText = getContext().getString(BaseCarDivision.STANDARD.getNameResId());
            } else {
                carCategoryText = getContext().getString(currentCarCategory.getNameResId());
            }
        } else {
            mCarTypePromoteText.setVisibility(View.GONE);
            mCarTypeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mCarTypeButton.setImageResource(R.drawable.ic_my_car_change);
            if (currentCarCategory == BaseCarDivision.USERS) {
                // With a registered car and the USERS category, the car name fills the format
                // argument of the USERS name string; every other category ignores the car and
                // shows its plain name.
                carCategoryText = getContext().getString(currentCarCategory.getNameResId(), myCar.getCarName());
            } else {
                carCategoryText = getContext().getString(currentCarCategory.getNameResId());
            }
        }
        mCarTypeText.setText(carCategoryText);

        /* 渋滞の考慮 */
        final View congestion = rootView.findViewById(R.id.setting_navi_route_condition_congestion_consideration);
        mCongestionCheck = congestion.findViewById(R.id.setting_navi_route_condition_congestion_consideration_cb);
        congestion.setOnClickListener(SettingNavigationPage.this);
        // Seeded for every user; non-members only see greyed text, and the toggle is gated in
        // onClick.
        mCongestionCheck.setChecked(mRouteSearchSetting.isUseTrafficInfo());

        final TextView congestionTitle = rootView.findViewById(R.id.setting_navi_route_condition_congestion_consideration_title);
        final TextView congestionSubTitle = rootView.findViewById(R.id.setting_navi_route_condition_congestion_consideration_sub_title);
        // Title and sub title are always replaced with the VICS variants here, overriding whatever
        // text the layout declares.
        congestionTitle.setText(R.string.setting_navi_route_condition_congestion_consideration_title_vics);
        congestionSubTitle.setText(R.string.setting_navi_route_condition_avoid_unwrarranted_road_sub_title_vics);

        if (!isMember) {
            congestionTitle.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_disable));
            congestionSubTitle.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_disable));
        }

        /* 避けられる道路の考慮 */
        final View avoidUnwrarrantedRoad = rootView.findViewById(R.id.setting_navi_route_condition_avoid_unwrarranted_road);
        avoidUnwrarrantedRoad.setOnClickListener(SettingNavigationPage.this);
        mAvoidUnwarrantedRoadCheck = avoidUnwrarrantedRoad.findViewById(R.id.setting_navi_route_condition_avoid_unwrarranted_road_cb);
        mAvoidUnwarrantedRoadTitle = rootView.findViewById(R.id.setting_navi_route_condition_avoid_unwrarranted_road_title);
        mAvoidUnwarrantedRoadSubText = rootView.findViewById(R.id.setting_navi_route_condition_avoid_unwrarranted_road_sub_text);

        // Called after all three avoid-road views are bound because it writes to each of them; it
        // also sets the check box's initial state, which is why no separate setChecked appears
        // here.
        changeAvoidUnwarrantedRoadView(currentCarCategory);

        /* スマートIC */
        final View smartIc = rootView.findViewById(R.id.setting_navi_route_condition_use_smart_ic);
        smartIc.setOnClickListener(SettingNavigationPage.this);
        mSmartIcCheck = smartIc.findViewById(R.id.setting_navi_route_condition_use_smart_ic_cb);
        // The route condition toggles below are seeded from mRouteSearchSetting, and onClick
        // writes the flipped value back to the same instance.
        mSmartIcCheck.setChecked(mRouteSearchSetting.isUseSmartIc());

        /* ETC割引適用 */
        final View etc = rootView.findViewById(R.id.setting_navi_route_condition_discounted_etc_consideration);
        etc.setOnClickListener(SettingNavigationPage.this);
        mEtcCheck = etc.findViewById(R.id.setting_navi_route_condition_discounted_etc_consideration_cb);
        mEtcCheck.setChecked(mRouteSearchSetting.isUseEtc());

        /* フェリー区間を考慮する */
        final View useFerry = rootView.findViewById(R.id.setting_navi_route_condition_use_ferry);
        useFerry.setOnClickListener(SettingNavigationPage.this);
        mUseFerryCheck = useFerry.findViewById(R.id.setting_navi_route_condition_use_ferry_cb);
        mUseFerryCheck.setChecked(mRouteSearchSetting.isUseFerry());

        /* 出発時のサイド */
        final View alongSide = rootView.findViewById(R.id.setting_navi_route_condition_along_side);
        alongSide.setOnClickListener(SettingNavigationPage.this);
        mAlongSideCheck = alongSide.findViewById(R.id.setting_navi_route_condition_along_side_cb);
        mAlongSideCheck.setChecked(mRouteSearchSetting.isAlongSide());

        /* 優先経路 */
        final View searchPriorityRoute = rootView.findViewById(R.id.setting_navi_route_condition_priority_route);
        searchPriorityRoute.setOnClickListener(SettingNavigationPage.this);
        mPriorityRoute = searchPriorityRoute.findViewById(R.id.setting_navi_route_condition_priority_route_sub_text);
        // The priority text is built from the stored priorities; it is rebuilt after the priority
        // dialog closes and in updateSettingView.
        mPriorityRoute.setText(createSearchPriorityText(mRouteSearchSetting.getSearchPriorities()));
    }

    /**
     * Joins the labels of the given priorities in iteration order, putting the separator before
     * every label except the first. For example two priorities labelled A and B give "A・B", and an
     * empty collection gives an empty string.
     */
    private String createSearchPriorityText(Collection<RouteSearchPriority> searchPriorities) {
        StringBuilder builder = new StringBuilder();
        for (RouteSearchPriority searchPriority : searchPriorities) {
            if (builder.length() > 0) {
                builder.append("・");
            }
            // Labels are resolved against the fragment's activity, so the fragment must be
            // attached when this runs.
            builder.append(searchPriority.getLabel(mFragment.getActivity()));
        }
        return builder.toString();
    }

    /**
     * Returns null when the fragment has no map activity, so callers treat a detached fragment the
     * same as having no registered car.
     */
    private MyCar getMyCar() {
        if (mFragment.getMapActivity() == null) {
            return null;
        }
        return mFragment.getMapActivity().getCarTypeActionHandler().getMyCar();
    }

    /**
     * Re-reads stored values into the check boxes and the priority text without writing anything
     * back. It covers the route toggles except along-side, and the navigation and voice toggles
     * except ETC lane, rest recommend and landmark; background timer, reroute mode and car
     * category texts are left as they are. It dereferences view fields, so onCreateView must have
     * run.
     */
    public void updateSettingView() {
        mCongestionCheck.setChecked(mRouteSearchSetting.isUseTrafficInfo());
        // Sets the avoid-road box straight from the stored value, whereas
        // changeAvoidUnwarrantedRoadView shows it checked whenever the current category disallows
        // the option.
        mAvoidUnwarrantedRoadCheck.setChecked(mRouteSearchSetting.isAvoidUnwarrantedRoad());
        mSmartIcCheck.setChecked(mRouteSearchSetting.isUseSmartIc());
        mEtcCheck.setChecked(mRouteSearchSetting.isUseEtc());
        mUseFerryCheck.setChecked(mRouteSearchSetting.isUseFerry());
        mPriorityRoute.setText(createSearchPriorityText(mRouteSearchSetting.getSearchPriorities()));

        //自動リルート
        mAutoRerouteCheck.setChecked(getNaviSetting().isNaviAutoRerouteEnabled());
        //交差点の自動拡大
        mIntersectionCheck.setChecked(mMapSettingHelper.isAutoIntersectionZoomEnabled());
        //高速道路に進入時 自動的にハイウェイモードにする
        mEnterHighwayCheck.setChecked(mMapSettingHelper.isAutoExpressModeEnabled());
        //経由地/目的地付近で自動的にゴールラインを表示する
        mGoalLineCheck.setChecked(mMapSettingHelper.isGoalLineEnabled());
        mStopSignCheck.setChecked(mMapSettingHelper.isStopSignEnabled());
        mFollowRoadNavigationCheck.setChecked(getNaviSetting().isFollowRoadNavigationEnabled());
        //制限速度を表示する
        mMaxSpeedCheck.setChecked(mMapSettingHelper.isMaxSpeedEnabled());
        // 案内音を読み上げない
        mGuidanceMuteCheck.setChecked(getNaviSetting().isNaviMuteGuidanceEnabled());
        // 景色案内
        mLandscapeCheck.setChecked(getNaviSetting().isNaviScenicGuidanceEnabled());
        // オービス注意アラート
        mOrbisCheck.setChecked(getNaviSetting().isNaviSpeedCameraAlertEnabled());
        // 覆面/白バイパトロール注意アラート
        mPoliceTrapCheck.setChecked(getNaviSetting().isNaviPoliceTrapAlertEnabled());
        // 合流案内
        mMergingGuidanceCheck.setChecked(getNaviSetting().isNaviGuideMargePointEnabled());
        // VICS渋滞案内
        mVicsGuidanceCheck.setChecked(getNaviSetting().isNaviVicsGuidanceEnabled());
        // 天気案内
        mWeatherGuidanceCheck.setChecked(getNaviSetting().isNaviWeatherGuidanceEnabled());
        // 冠水案内
        mFloodGuidanceCheck.setChecked(getNaviSetting().isFloodAnnounceGuidanceEnabled());
        // 事故多発地点案内
        mAccidentPointGuidanceCheck.setChecked(getNaviSetting().isNaviAccidentPointGuidanceEnabled());
        // 車線アシスト案内
        mRecommendLaneGuidanceCheck.setChecked(getNaviSetting().isNaviRecommendLaneGuidanceEnabled());
        // 逆走警告案内
        mReverseRunGuidanceCheck.setChecked(getNaviSetting().isNaviReverseRunGuidanceEnabled());
        // 踏切接近案内
        mRailwayCrossingGuidanceCheck.setChecked(getNaviSetting().isNaviRailwayCrossingEnabled());
        // 再生中のBGM ラジオを止めない
        mMusicMuteCheck.setChecked(getNaviSetting().isNaviAudioFocusEnabled());
    }

    @Override
    public void onClick(final View view) {
        // This is the row container's id, since every listener was registered on the row rather
        // than on its check box.
        final int id = view.getId();
        // Shared by the plain toggle cases: each reads the box, flips it and stores the negation,
        // so after a click the stored value always equals the box state.
        boolean isChecked;
        switch (id) {
            case R.id.setting_navi_route_condition_car_category:
                // The car dialog opens only when onMember is called back. getMapActivity is
                // dereferenced directly here and in the other gated cases, so these clicks need
                // the fragment attached to a map activity.
                mFragment.getMapActivity().getActionHandler().showInductionPageWithMemberCheck(InductionType.VEHICLE_REGIST, false, new MemberStateManager.OnMemberListener() {
                    @Override
                    public void onMember() {
                        showCarDialog();
                    }
                });
                break;

            case R.id.setting_navi_route_condition_congestion_consideration:
                mFragment.getMapActivity().getActionHandler().showInductionPageWithMemberCheck(InductionType.CONGESTION_CONSIDERATION, false, new MemberStateManager.OnMemberListener() {
                    @Override
                    public void onMember() {
                        // The box is read when the callback runs rather than at click time, so the
                        // flip uses the box state at the moment membership is confirmed.
                        boolean isCongestionConsideration = !mCongestionCheck.isChecked();
                        mCongestionCheck.setChecked(isCongestionConsideration);
                        mRouteSearchSetting.setUseTrafficInfo(isCongestionConsideration);
                    }
                });
                break;

            case R.id.setting_navi_route_condition_congestion_consideration_upsell:
                // Only starts the upsell flow; no check box or preference changes in this case.
                UpSellActivityHelper.prepareUpSell(mFragment.getMapActivity());
                break;

            case R.id.setting_navi_route_condition_avoid_unwrarranted_road:
                // When the current category disallows the option the click returns early: the box
                // stays as changeAvoidUnwarrantedRoadView left it and no preference is written.
                if (!CarDivisionParser.isAvoidUnwarrantedRoadAllowed(mFragment.getMapActivity(), mRouteSearchSetting.getCarCategory())) {
                    return;
                }

                isChecked = mAvoidUnwarrantedRoadCheck.isChecked();
                mAvoidUnwarrantedRoadCheck.setChecked(!isChecked);
                mRouteSearchSetting.setAvoidUnwarrantedRoad(!isChecked);
                break;

            case R.id.setting_navi_route_condition_use_smart_ic:
                isChecked = mSmartIcCheck.isChecked();
                mSmartIcCheck.setChecked(!isChecked);
                mRouteSearchSetting.setUseSmartIc(!isChecked);
                break;

            case R.id.setting_navi_route_condition_discounted_etc_consideration:
                isChecked = mEtcCheck.isChecked();
                mEtcCheck.setChecked(!isChecked);
                mRouteSearchSetting.setUseEtc(!isChecked);
                break;

            case R.id.setting_navi_route_condition_use_ferry:
                isChecked = mUseFerryCheck.isChecked();
                mUseFerryCheck.setChecked(!isChecked);
                mRouteSearchSetting.setUseFerry(!isChecked);

                // フェリー考慮時に警告ダイアログを出す
                if (!isChecked && !FerryUseAttentionDialogFragment.isConfirmedFerryUseAttention(mContext)) {
                    FerryUseAttentionDialogFragment dialogFragment = FerryUseAttentionDialogFragment.newInstance();
                    // Shown through showDialogFragment rather than showDialog, and without this
                    // page as callback argument, unlike the other dialogs here.
                    mFragment.showDialogFragment(dialogFragment, DIALOG_RC_SC_FERRY);
                }
                break;

            case R.id.setting_navi_route_condition_along_side:
                isChecked = mAlongSideCheck.isChecked();
                mAlongSideCheck.setChecked(!isChecked);
                mRouteSearchSetting.setAlongSide(!isChecked);
                break;

            case R.id.setting_navi_route_condition_priority_route:
                showSearchPriorityDialog();
                break;

            case R.id.setting_navi_navi_auto_reroute:
                isChecked = mAutoRerouteCheck.isChecked();
                mAutoRerouteCheck.setChecked(!isChecked);
                // Written through the controller; the next read in updateSettingView comes from
                // NaviSetting.
                mNaviSettingsController.setAutoRerouteEnabled(!isChecked);
                break;

            case R.id.setting_navi_navi_realtime_reroute:
                // Uses the CONGESTION_CONSIDERATION induction type, the same gate as the
                // congestion row, before opening the mode dialog.
                mFragment.getMapActivity().getActionHandler().showInductionPageWithMemberCheck(InductionType.CONGESTION_CONSIDERATION, false, new MemberStateManager.OnMemberListener() {
                    @Override
                    public void onMember() {
                        showRealtimeRerouteModeListDialog();
                    }
                });
                break;

            case R.id.setting_navi_navi_back_ground:
                // With background navigation already enabled the timer list opens directly.
                // Otherwise a confirmation dialog appears first and, on OK, either requests the
                // background permission or, if it is already granted, applies the default two-hour
                // timer.
                if (getNaviSetting().isNaviBackgroundNaviEnabled()) {
                    showBackgroundTimerListDialog();
                } else {
                    final AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                    dialog.setTitle(R.string.setting_navi_navi_background_dialog_title);
                    dialog.setMessage(R.string.setting_navi_navi_background_dialog_message);
                    dialog.setPositiveButton(R.string.common_text_ok, (dialog1, which) -> {
                        PermissionHelper permission = new PermissionHelper();
                        if (!PermissionHelper.isPermissionGranted(getContext(), PermissionHelper.PermissionType.BACKGROUND_NAVI)) {
                            // On this path the default timer is not applied yet;
                            // onBackgroundNaviPermissionAllowed applies it once the permission has
                            // been allowed.
                            permission.requestPermissionFromFragment(mFragment, PermissionHelper.PermissionType.BACKGROUND_NAVI);
                        } else {
                            setBackgroundNaviDefaultTime();
                        }
                    });

                    // Cancel has no listener, so it only dismisses the dialog and leaves
                    // background navigation disabled.
                    dialog.setNegativeButton(R.string.common_text_cancel, null);
                    dialog.show();
                }
                break;

            case R.id.setting_navi_navi_intersection_automatic_expansion:
                isChecked = mIntersectionCheck.isChecked();
                mIntersectionCheck.setChecked(!isChecked);
                // Map display toggles write through MapSettingsHelper, matching where
                // createNavigationLayout read them from.
                mMapSettingHelper.setAutoIntersectionZoomEnabled(!isChecked);
                break;

            case R.id.setting_navi_navi_enter_highway:
                isChecked = mEnterHighwayCheck.isChecked();
                mEnterHighwayCheck.setChecked(!isChecked);
                mMapSettingHelper.setAutoExpressModeEnabled(!isChecked);
                break;

            case R.id.setting_navi_navi_goal_line:
                isChecked = mGoalLineCheck.isChecked();
                mGoalLineCheck.setChecked(!isChecked);
                mMapSettingHelper.setGoalLineEnebled(!isChecked);
                break;

            case R.id.setting_navi_stop_sign:
                isChecked = mStopSignCheck.isChecked();
                mStopSignCheck.setChecked(!isChecked);
                mMapSettingHelper.setStopSignEnebled(!isChecked);
                break;

            case R.id.setting_navi_navi_follow_road_navigation:
                // Gated by the FOLLOW_ROAD_NAVIGATION induction; the flip and the write happen
                // only inside onMember.
                mFragment.getMapActivity().getActionHandler().showInductionPageWithMemberCheck(InductionType.FOLLOW_ROAD_NAVIGATION, false, new MemberStateManager.OnMemberListener() {
                    @Override
                    public void onMember() {
                        // Declares its own isChecked because the enclosing local is assigned in
                        // many cases, is not effectively final and so cannot be captured by the
                        // anonymous class.
                        boolean isChecked = mFollowRoadNavigationCheck.isChecked();
                        mFollowRoadNavigationCheck.setChecked(!isChecked);
                        mNaviSettingsController.setFollowRoadNavigation(!isChecked);
                    }
                });
                break;

            case R.id.setting_navi_navi_max_speed:
                isChecked = mMaxSpeedCheck.isChecked();
                mMaxSpeedCheck.setChecked(!isChecked);
                mMapSettingHelper.setMaxSpeedEnabled(!isChecked);
                break;
            // The voice rows from here on are plain toggles written through
            // NaviSettingsController, with no member check.
            case R.id.setting_navi_audio_assist_guidance_mute:
                isChecked = mGuidanceMuteCheck.isChecked();
                mGuidanceMuteCheck.setChecked(!isChecked);
                mNaviSettingsController.setMuteGuidanceEnabled(!isChecked);
                break;
            case R.id.setting_navi_audio_assist_guidance_landscape:
                isChecked = mLandscapeCheck.isChecked();
                mLandscapeCheck.setChecked(!isChecked);
                mNaviSettingsController.setScenicGuidanceEnable(!isChecked);
                break;
            case R.id.setting_navi_audio_assist_orbis:
                isChecked = mOrbisCheck.isChecked();
                mOrbisCheck.setChecked(!isChecked);
                mNaviSettingsController.setSpeedCameraAlertEnable(!isChecked);
                break;
            case R.id.setting_navi_audio_assist_police_trap:
                isChecked = mPoliceTrapCheck.isChecked();
                mPoliceTrapCheck.setChecked(!isChecked);
                mNaviSettingsController.setPoliceTrapAlertEnable(!isChecked);
                break;
            case R.id.setting_navi_audio_assist_merging_guidance:
                isChecked = mMergingGuidanceCheck.isChecked();
                mMergingGuidanceCheck.setChecked(!isChecked);
                mNaviSettingsController.setGuideMergePointEnable(!isChecked);
                break;
            case R.id.setting_navi_audio_assist_vics_guidance:
                isChecked = mVicsGuidanceCheck.isChecked();
                mVicsGuidanceCheck.setChecked(!isChecked);
                mNaviSettingsController.setGuideVicsEnable(!isChecked);
                break;
            case R.id.setting_navi_audio_assist_weather_guidance:
                isChecked = mWeatherGuidanceCheck.isChecked();
                mWeatherGuidanceCheck.setChecked(!isChecked);
                mNaviSettingsController.setGuideWeatherEnable(!isChecked);
                break;
            case R.id.setting_navi_audio_assist_flood_guidance:
                isChecked = mFloodGuidanceCheck.isChecked();
                mFloodGuidanceCheck.setChecked(!isChecked);
                mNaviSettingsController.setGuideFloodEnable(!isChecked);
                break;
            case R.id.setting_navi_audio_assist_accident_point_guidance:
                isChecked = mAccidentPointGuidanceCheck.isChecked();
                mAccidentPointGuidanceCheck.setChecked(!isChecked);
                mNaviSettingsController.setGuideAccidentPointEnable(!isChecked);
                break;
            case R.id.setting_navi_audio_assist_recommend_lane_guidance:
                isChecked = mRecommendLaneGuidanceCheck.isChecked();
                mRecommendLaneGuidanceCheck.setChecked(!isChecked);
                mNaviSettingsController.setGuideRecommendLaneEnable(!isChecked);
                break;
            case R.id.setting_navi_audio_assist_reverse_run_guidance:
                isChecked = mReverseRunGuidanceCheck.isChecked();
                mReverseRunGuidanceCheck.setChecked(!isChecked);
                mNaviSettingsController.setGuideReverseRunEnable(!isChecked);
                break;
            case R.id.setting_navi_audio_assist_landmark_guidance:
                isChecked = mLandmarkGuidanceCheck.isChecked();
                mLandmarkGuidanceCheck.setChecked(!isChecked);
                mNaviSettingsController.setLandmarkGuidanceEnable(!isChecked);
                break;
            // ETC lane and rest recommend are bound in createNavigationLayout but handled here
            // like the voice rows, through the same controller.
            case R.id.setting_navi_etc_lane_guidance:
                isChecked = mEtcLaneGuidanceCheck.isChecked();
                mEtcLaneGuidanceCheck.setChecked(!isChecked);
                mNaviSettingsController.setEtcLaneGuidanceEnable(!isChecked);
                break;
            case R.id.setting_navi_audio_assist_railway_crossing_guidance:
                isChecked = mRailwayCrossingGuidanceCheck.isChecked();
                mRailwayCrossingGuidanceCheck.setChecked(!isChecked);
                mNaviSettingsController.setGuideRailwayCrossingEnable(!isChecked);
                break;
            case R.id.setting_navi_rest_recommend_guidance:
                isChecked = mRestRecommendGuidanceCheck.isChecked();
                mRestRecommendGuidanceCheck.setChecked(!isChecked);
                mNaviSettingsController.setRestRecommendGuidanceEnable(!isChecked);
                break;
            case R.id.setting_navi_audio_assist_music_mute:
                isChecked = mMusicMuteCheck.isChecked();
                mMusicMuteCheck.setChecked(!isChecked);
                mNaviSettingsController.setAudioFocusEnabled(!isChecked);
                break;
            // Ids not listed above, including rows whose container id is not handled, are ignored.
            default:
                break;
        }

    }

    @Override
    public void onClickDialogFragment(final BaseDialogFragment dialog, final int request, final int which) {
        switch (request) {
            case DIALOG_CAR_CATEGORY:
                if (which == 1) {
                    // Passes the fragment's class name to the my-car screen; the category is not
                    // changed on this path.
                    mFragment.getMapActivity().getCarTypeActionHandler().showMyCarTop(mFragment.getClass().getName());
                    break;
                } else if (which == 0) {
                    // The cast relies on DIALOG_CAR_CATEGORY being used only by showCarDialog,
                    // which shows a CarTypeSettingDialogFragment.
                    CarTypeSettingDialogFragment carTypeDialog = (CarTypeSettingDialogFragment) dialog;
                    final BaseCarDivision displayCarDivision = carTypeDialog.getCarDivision();

                    String carCategoryText;
                    MyCar myCar = getMyCar();
                    // Same text rules as createRouteConditionLayout: USERS with a registered car
                    // shows its name, and USERS without one shows the standard name.
                    if (displayCarDivision == BaseCarDivision.USERS && myCar != null) {
                        carCategoryText = getContext().getString(displayCarDivision.getNameResId(), myCar.getCarName());
                    } else if (displayCarDivision == BaseCarDivision.USERS) {
                        // ユーザー車種で未登録の場合は標準のみと合わせる
                        carCategoryText = getContext().getString(BaseCarDivision.STANDARD.getNameResId());
                    } else {
                        carCategoryText = getContext().getString(displayCarDivision.getNameResId());
                    }
                    // The chosen category is saved, then the avoid-road row is refreshed from the
                    // passed division, so its enabled look matches the new category right away.
                    RoutePreferences.getInstance(mFragment.getActivity()).setCarCategory(displayCarDivision);
                    mCarTypeText.setText(carCategoryText);
                    changeAvoidUnwarrantedRoadView(displayCarDivision);
                    break;
                }
                // other buttons fall through and refresh the priority text
            case DIALOG_SEARCH_PRIORITY:
                // UIスレッド待機において処理を行うための記述
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    // The priorities are read only when the posted task runs on the main thread,
                    // after the current dispatch has finished.
                    @Override
                    public void run() {
                        // 優先ルート再設定
                        mPriorityRoute.setText(createSearchPriorityText(mRouteSearchSetting.getSearchPriorities()));
                    }
                });
                break;
            case DIALOG_RC_BACKGROUND_TIMER:
                // The cast relies on DIALOG_RC_BACKGROUND_TIMER being used only by
                // showBackgroundTimerListDialog's list dialog.
                ListDialogFragment listDialog = (ListDialogFragment) dialog;
                final int index = listDialog.getCheckedSingleChoiceItem();
                // Off is detected by comparing the selected text with the off string rather than
                // by index. Example: picking the last entry, the appended off text, gives false,
                // so background navigation is disabled and the timer argument goes unused.
                boolean isBackgroundNaviEnable = !TextUtils.equals(mBackgroundTimerList.get(index), mContext.getString(R.string.setting_navi_navi_background_off));
                // BackgroundOffTime.indexOf turns the list position back into a timer value;
                // setBackgroundNaviOffTimer only uses it when enabling.
                setBackgroundNaviOffTimer(BackgroundOffTime.indexOf(index), isBackgroundNaviEnable);
                break;
            case DIALOG_REALTIME_REROUTE_MODE:
                // Reads the mode now stored in NaviSetting, passes that same value to the
                // controller, and shows its label under the row.
                final RealTimeRerouteSetting currentMode = RealTimeRerouteSetting.getMode(getNaviSetting().getRealtimeRerouteMode());
                mNaviSettingsController.setRealtimeRerouteMode(getNaviSetting().getRealtimeRerouteMode());
                mRealtimeRerouteSubText.setText(mContext.getString(currentMode.listTextId));
                break;
            default:
                break;
        }
    }

    /**
     * Opens the car dialog preselected with the stored category; the result arrives in the
     * DIALOG_CAR_CATEGORY branch.
     */
    private void showCarDialog() {
        final RoutePreferences routePref = RoutePreferences.getInstance(mContext);
        final BaseCarDivision category = routePref.getCarCategory();
        final CarTypeSettingDialogFragment dialog = CarTypeSettingDialogFragment.newInstance(category);
        mFragment.showDialog(dialog, DIALOG_CAR_CATEGORY, this);
    }

    /**
     * The dialog's result only refreshes the priority text in onClickDialogFragment; this page
     * never writes the priorities itself.
     */
    private void showSearchPriorityDialog() {
        SettingSearchPriorityDialogFragment mchusFragment = SettingSearchPriorityDialogFragment.newInstance(true, null);
        mFragment.showDialog(mchusFragment, DIALOG_SEARCH_PRIORITY, this);
    }

    private void showBackgroundTimerListDialog() {
        // Preselects the stored timer, or the trailing off entry when disabled. Example: with four
        // entries and background navigation off, index 3 is preselected.
        boolean isBackgoundTimeEnable = getNaviSetting().isNaviBackgroundNaviEnabled();
        if (isBackgoundTimeEnable) {
            mOfftimerListIndex = BackgroundOffTime.getIndex(getNaviSetting().getNaviBackgroundOffTimerTimeId());
            mBackgroundTimerText.setText(mBackgroundTimerList.get(mOfftimerListIndex));
        } else {
            mOfftimerListIndex = mBackgroundTimerList.size() - 1;
        }

        // The result comes back under DIALOG_RC_BACKGROUND_TIMER, where the chosen position is
        // read from the list dialog.
        mFragment.showListDialog(R.string.setting_navi_navi_background_title, mBackgroundTimerList, mOfftimerListIndex, DIALOG_RC_BACKGROUND_TIMER, this);
    }

    private void showRealtimeRerouteModeListDialog() {
        SettingRealtimeRerouteModeDialogFragment dialog = SettingRealtimeRerouteModeDialogFragment.newInstance();
        mFragment.showDialog(dialog, DIALOG_REALTIME_REROUTE_MODE, this);
    }

    /**
     * Enables background navigation with the two-hour timer, updates the row text through
     * setBackgroundNaviOffTimer, and confirms with a short toast.
     */
    private void setBackgroundNaviDefaultTime() {
        setBackgroundNaviOffTimer(BackgroundOffTime.TWO_HOURS, true);
        Toast.makeText(getContext(), R.string.setting_navi_navi_background_toast_message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Public hook that applies the same default as the already-granted path once the background
     * permission has been allowed.
     */
    public void onBackgroundNaviPermissionAllowed() {
        setBackgroundNaviDefaultTime();
    }

    /**
     * The enabled flag is written on every call; the timer and list index are written only when
     * enabling, and a disable only switches the row text to off.
     */
    private void setBackgroundNaviOffTimer(BackgroundOffTime offTimerTime, boolean isBackgroundNaviEnable) {
        mNaviSettingsController.setBackgroundNaviEnabled(isBackgroundNaviEnable);
        if (isBackgroundNaviEnable) {
            mNaviSettingsController.setBackgroundNaviOffTimer(offTimerTime);
            // Re-derives the list index from the timer id so the row text and the next dialog's
            // preselection match what was stored.
            mOfftimerListIndex = BackgroundOffTime.getIndex(offTimerTime.getId());
            mBackgroundTimerText.setText(mBackgroundTimerList.get(mOfftimerListIndex));
        } else {
            mBackgroundTimerText.setText(mContext.getString(R.string.setting_navi_navi_background_off));
        }
    }

    /**
     * Looked up on each call rather than cached, using the fragment's activity, so it needs the
     * fragment attached.
     */
    private NaviSetting getNaviSetting() {
        return NaviSetting.getInstance(mFragment.getActivity());
    }

    /**
     * Shows the avoid-road row for the given category. A disallowed category greys the title,
     * swaps in the disabled sub text and shows the box checked without writing the preference; an
     * allowed one restores the default colour and text and shows the stored value.
     */
    private void changeAvoidUnwarrantedRoadView(BaseCarDivision displayCarDivision) {
        if (!CarDivisionParser.isAvoidUnwarrantedRoadAllowed(mFragment.getMapActivity(), displayCarDivision)) {
            // [避けられる道路の考慮] を無効にする場合の処理
            mAvoidUnwarrantedRoadTitle.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_disable));

            mAvoidUnwarrantedRoadSubText.setText(R.string.setting_navi_route_condition_avoid_unwrarranted_road_disable_sub_text);
            // Only the box is changed; the stored avoid-road preference keeps its value, so an
            // allowed category later shows it again.
            mAvoidUnwarrantedRoadCheck.setChecked(true);
        } else {
            // [避けられる道路の考慮] を有効にする場合の処理
            mAvoidUnwarrantedRoadTitle.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_default));
            // [避けられる道路の考慮] サブテキスト
            mAvoidUnwarrantedRoadSubText.setText(R.string.setting_navi_route_condition_avoid_unwrarranted_road_sub_text);

            // Read from the stored preference, so switching back to an allowed category restores
            // the user's earlier choice.
            boolean isAvoidUnwarrantedRoad = mRouteSearchSetting.isAvoidUnwarrantedRoad();
            mAvoidUnwarrantedRoadCheck.setChecked(isAvoidUnwarrantedRoad);
        }
    }

    /**
     * Pairs each real-time reroute mode with its list label resource and its sub text resource.
     */
    private enum RealTimeRerouteSetting {
        AUTO(NaviDataType.RealTimeRerouteMode.AUTO, R.string.setting_navi_navi_realtime_reroute_mode_list_text_auto, R.string.setting_navi_navi_realtime_reroute_mode_sub_text_auto),
        MANUAL(NaviDataType.RealTimeRerouteMode.MANUAL, R.string.setting_navi_navi_realtime_reroute_mode_list_text_manual, R.string.setting_navi_navi_realtime_reroute_mode_sub_text_manual),
        OFF(NaviDataType.RealTimeRerouteMode.OFF, R.string.setting_navi_navi_realtime_reroute_mode_list_text_off, R.string.setting_navi_navi_realtime_reroute_mode_sub_text_off);

        private final NaviDataType.RealTimeRerouteMode mode;
        private final int listTextId;
        private final int subTextId;

        RealTimeRerouteSetting(NaviDataType.RealTimeRerouteMode mode, int listTextId, int subTextId) {
            this.mode = mode;
            this.listTextId = listTextId;
            this.subTextId = subTextId;
        }

        /**
         * Linear search over the entries; returns null when no entry holds the given mode, which
         * includes a null argument.
         */
        public static RealTimeRerouteSetting getMode(NaviDataType.RealTimeRerouteMode mode) {
            for (RealTimeRerouteSetting type : RealTimeRerouteSetting.values()) {
                if (type.mode == mode) {
                    return type;
                }
            }
            return null;
        }

        /**
         * Builds one string per entry in declaration order, AUTO then MANUAL then OFF, with label
         * and sub text on separate lines joined by a newline.
         */
        public static ArrayList<String> getTextList(Context context) {
            ArrayList<String> list = new ArrayList<>();
            for (RealTimeRerouteSetting type : RealTimeRerouteSetting.values()) {
                list.add(context.getString(type.listTextId) + "\n" + context.getString(type.subTextId));
            }
            return list;
        }
    }
}
