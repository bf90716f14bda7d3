/*
 * Drives the map's navigation settings panel. init binds the child views once and wires the click
 * and checked-change listeners. updateParts then reflects navigation, route, membership and saved
 * map settings into visibility, enabled flags and radio checks. Taps become calls on the map
 * context's state controller, dialog manager and settings helper, and every click ends by asking
 * the listener to close the dialog. init must run before any other method, since it assigns every
 * field, including the listener and the two sub-layouts that forward their close and permission
 * requests.
 */
package com.sysazo.map.dialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import analytics.AnalyticsHub;

import com.sysazo.consts.route.RouteSearchPriority;
import com.sysazo.contents.url.builder.MyLocationIconUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.activity.MapActivitySettingActionHandler;
import com.sysazo.local.navitimedrive.ui.widget.TableRadioGroup;
import com.sysazo.map.MapContext;
import com.sysazo.map.MapDataType;
import com.sysazo.map.dialog.MapDialogType;
import com.sysazo.map.helper.MapFragmentRouteHelper;
import com.sysazo.map.helper.MapSettingsHelper;
import com.sysazo.map.manager.MapPartsManager;
import com.sysazo.map.util.MapUtils;
import com.sysazo.permission.PermissionHelper;
import com.sysazo.setting.ScreenOrientationController;
import com.sysazo.util.member.MemberStateManager;

import analytics.event.ActionLogEvent;
import analytics.event.ActionEvent;

public class NavigationSettingLayout extends LinearLayout implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, TableRadioGroup.OnCheckedChangeListener {

    /**
     * Text color of the glass-mode link, read once in init before updateParts hides the link.
     */
    private int mGlassModeButtonColor;

    /**
     * Callbacks to the host: onCloseDialog runs at the end of each click and whenever a sub-layout
     * asks to close, and requestPermission relays permission requests from the drive recorder
     * sub-layout.
     */
    public interface OnNavigationSettingEventListener {
        void onCloseDialog();
        void requestPermission(PermissionHelper.PermissionType permissionType);
    }

    /**
     * Container views that updateParts shows or hides depending on whether navigation is running
     * or paused, or a route is shown.
     */
    private View mDuringNaviSettingFirstStageView = null;
    private View mDuringNaviSettingSecondStageView = null;
    private View mDuringNavigationTrafficInfoView = null;
    private View mNavimodeView = null;

    /**
     * Navi mode maps to MapPartsType, traffic info to TrafficInfoLineMode, and the TableRadioGroup
     * for map mode to MapMode.
     */
    private RadioGroup mNaviModeRadioGroup;
    private RadioGroup mTrafficInfoModeRadioGroup;
    private TableRadioGroup mMapModeRadioGroup;

    private ImageButton mDeleteRouteButton = null;
    private ImageButton mStartNavigationButton = null;
    private ImageButton mResumeNavigationButton = null;
    private ImageButton mPauseNavigationButton = null;
    private ImageButton mDeleteViaButton = null;
    private ImageButton mRouteCheckButton = null;
    private ImageButton mRerouteButton = null;
    private ImageButton mChangeRoadType = null;
    private Button mSpotIconLink = null;

    private String mStartTime = null;
    private View mMyLocationIconLayout = null;
    private Button mMyLocationIconLink = null;
    private Button mGlassModeLink = null;

    private View mRouteReportArea = null;

    private Button mCloseButton = null;

    private MapContext mMapContext = null;
    private MapActivity mMapActivity;
    private OnNavigationSettingEventListener mOnNavigationSettingEventListener;

    /**
     * Both sub-layouts are built in init with this view passed in; onDismiss and
     * onPermissionAllowed delegate only to the drive recorder one.
     */
    private EvvoToSettingLayout mEvvoToSettingLayout = null;
    private DriveDiagnosisSettingLayout mDriveDiagnosisSettingLayout = null;
    MapActivitySettingActionHandler mSetActionHandler;

    /**
     * Inflation constructor; no child views are looked up here, so init must be called after
     * inflation and before anything else.
     */
    public NavigationSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looks up every child view, attaches listeners and sets the initial state; the views must
     * already be inflated or findViewById returns null and the casts and setters fail.
     */
    public void init(final MapContext mapContext, OnNavigationSettingEventListener listener) {
        mMapContext = mapContext;
        mOnNavigationSettingEventListener = listener;

        mMapActivity = mMapContext.getMapActivity();
        // The activity is cast to IMapActivity to reach its setting action handler, so a host
        // activity that does not implement it throws here.
        mSetActionHandler = ((IMapActivity)mMapContext.getActivity()).getSettingActionHandler();

        mDuringNaviSettingFirstStageView = findViewById(R.id.navi_setting_area_first_stage);
        mDuringNaviSettingSecondStageView = findViewById(R.id.navi_setting_area_second_stage);
        mDuringNavigationTrafficInfoView = findViewById(R.id.navi_setting_traffic_info_mode_during_navi_group);
        mNavimodeView = findViewById(R.id.navi_setting_navi_mode);

        // ルート削除
        mDeleteRouteButton = (ImageButton)findViewById(R.id.navi_setting_delete_route);
        mDeleteRouteButton.setOnClickListener(this);
        // ナビ開始
        mStartNavigationButton = (ImageButton)findViewById(R.id.navi_setting_start_navigation);
        mStartNavigationButton.setOnClickListener(this);
        // 再開
        mResumeNavigationButton = (ImageButton)findViewById(R.id.navi_setting_resume_navigation);
        mResumeNavigationButton.setOnClickListener(this);
        // 一時停止
        mPauseNavigationButton = (ImageButton)findViewById(R.id.navi_setting_pause_navigation);
        mPauseNavigationButton.setOnClickListener(this);
        // 経由地解除
        mDeleteViaButton = (ImageButton)findViewById(R.id.navi_setting_remove_via);
        mDeleteViaButton.setOnClickListener(this);
        // 経路確認
        mRouteCheckButton = (ImageButton)findViewById(R.id.navi_setting_route_check);
        mRouteCheckButton.setOnClickListener(this);
        // 再探索
        mRerouteButton = (ImageButton)findViewById(R.id.navi_setting_reroute);
        mRerouteButton.setOnClickListener(this);
        //道路種別の変更
        mChangeRoadType = (ImageButton)findViewById(R.id.navi_setting_change_road_type);
        mChangeRoadType.setOnClickListener(this);

        // 地図設定のロード
        MapSettingsHelper.find(mMapActivity);
        // The traffic-info group is looked up before the membership branch because both branches
        // and updateParts use it.
        mTrafficInfoModeRadioGroup = (RadioGroup) findViewById(R.id.navi_setting_traffic_info_mode_group);

        // Non-members get all four traffic-info options disabled and no listeners at all, so the
        // saved traffic setting can never change from this panel.
        if (!MemberStateManager.isMember(mMapContext)) {
            findViewById(R.id.navi_setting_traffic_info_mode_group_all).setEnabled(false);
            findViewById(R.id.navi_setting_traffic_info_mode_group_highway).setEnabled(false);
            findViewById(R.id.navi_setting_traffic_info_mode_group_local).setEnabled(false);
            findViewById(R.id.navi_setting_traffic_info_mode_group_hide).setEnabled(false);
        } else {
            // The listener is attached before updateParts runs, so the initial check there can run
            // checkTrafficInfo; that only rewrites the same line mode, and it leaves the enabled
            // flag alone because that flag already matches.
            mTrafficInfoModeRadioGroup.setOnCheckedChangeListener(this);

            // These click listeners mean that tapping an option also reaches onClick; no branch
            // matches these ids, so the tap simply closes the dialog.
            findViewById(R.id.navi_setting_traffic_info_mode_group_all).setOnClickListener(this);
            findViewById(R.id.navi_setting_traffic_info_mode_group_highway).setOnClickListener(this);
            findViewById(R.id.navi_setting_traffic_info_mode_group_local).setOnClickListener(this);
            findViewById(R.id.navi_setting_traffic_info_mode_group_hide).setOnClickListener(this);
        }

        // Navigation Setting
        mNaviModeRadioGroup = (RadioGroup) findViewById(R.id.navi_setting_navi_mode_group);
        // As with traffic info, a tap on a navi-mode option reaches onClick and closes the dialog.
        findViewById(R.id.navi_setting_navi_mode_group_map).setOnClickListener(this);
        findViewById(R.id.navi_setting_navi_mode_group_guide).setOnClickListener(this);
        findViewById(R.id.navi_setting_navi_mode_group_turn).setOnClickListener(this);

        mMapModeRadioGroup = (TableRadioGroup) findViewById(R.id.navi_setting_map_mode_group);
        // A tap on a map-mode option likewise reaches onClick and closes the dialog.
        findViewById(R.id.navi_setting_map_mode_group_normal).setOnClickListener(this);
        findViewById(R.id.navi_setting_map_mode_group_satellite).setOnClickListener(this);
        findViewById(R.id.navi_setting_map_mode_group_rainfall).setOnClickListener(this);
        findViewById(R.id.navi_setting_map_mode_group_snow_cover).setOnClickListener(this);
        findViewById(R.id.navi_setting_map_mode_group_typhoon).setOnClickListener(this);

        // 地図アイコン設定画面を起動
        mSpotIconLink = (Button)findViewById(R.id.navi_setting_spoticon_link);
        mSpotIconLink.setOnClickListener(this);

        mMyLocationIconLayout = findViewById(R.id.navi_setting_maylocationicon_layout);
        mMyLocationIconLink = (Button) findViewById(R.id.navi_setting_maylocationicon_link);
        mMyLocationIconLink.setOnClickListener(this);

        mGlassModeLink = (Button) findViewById(R.id.navi_setting_glass_mode_link);
        // Read before any visibility change, so it holds the layout's own text color.
        mGlassModeButtonColor = mGlassModeLink.getCurrentTextColor();
        mGlassModeLink.setOnClickListener(this);

        // 経路レポート
        mRouteReportArea = findViewById(R.id.navi_setting_route_report_area);
        final Button routeReportLink = (Button) findViewById(R.id.navi_setting_route_report_link);
        routeReportLink.setOnClickListener(this);

        // ドラレコ設定
        mEvvoToSettingLayout = new EvvoToSettingLayout(mMapContext, this);
        // Forwards the drive recorder sub-layout's close and permission requests to the panel's
        // listener.
        mEvvoToSettingLayout.setListener(new EvvoToSettingLayoutEventListener() {
            @Override
            public void closeDialog() {
                mOnNavigationSettingEventListener.onCloseDialog();
            }

            @Override
            public void requestPermission(PermissionHelper.PermissionType permissionType) {
                mOnNavigationSettingEventListener.requestPermission(permissionType);
            }
        });

        // 運転診断設定
        mDriveDiagnosisSettingLayout = new DriveDiagnosisSettingLayout(mMapContext, this);
        // The drive diagnosis sub-layout can only ask to close; this listener passes that on.
        mDriveDiagnosisSettingLayout.setListener(new DriveDiagnosisSettingLayoutEventListener() {
            @Override
            public void closeDialog() {
                mOnNavigationSettingEventListener.onCloseDialog();
            }
        });


        // 設定画面を閉じる
        mCloseButton = (Button)findViewById(R.id.navi_setting_close);
        mCloseButton.setOnClickListener(this);

        // updateParts must run before the navi-mode and map-mode listeners below are attached.
        // Otherwise its initial checks would call changeMapPartsLayout and setMapMode, or even
        // open the satellite alert dialog, merely by opening the panel.
        updateParts();

        mNaviModeRadioGroup.setOnCheckedChangeListener(this);
        mMapModeRadioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * パーツ類の状態更新
     */
    private void updateParts() {
        // Reads four state flags once and derives the state of every control from them.
        final MapContext mapContext = mMapContext;
        boolean isDuringNavi = mapContext.getMapStateController().isDuringNavigation();
        boolean isPauseNavi = mapContext.getMapStateController().isPauseNavigation();
        boolean isShowingRoute = mapContext.getRouteManager().isShowingRoute();
        boolean isEnableReRoute = mapContext.getNavigationManager().hasViaSpot();

        // The stage views and the navi-mode row are hidden only when none of navigating, paused or
        // showing a route holds; any one of them makes them visible.
        if (!isDuringNavi && !isPauseNavi && !isShowingRoute) {
            mDuringNaviSettingFirstStageView.setVisibility(GONE);
            mDuringNaviSettingSecondStageView.setVisibility(GONE);
            mNavimodeView.setVisibility(GONE);
        } else {
            mDuringNaviSettingFirstStageView.setVisibility(VISIBLE);
            mDuringNaviSettingSecondStageView.setVisibility(VISIBLE);
            mNavimodeView.setVisibility(VISIBLE);
        }
        // For members this view's enabled state is not touched here.
        if (!MemberStateManager.isMember(getContext())) {
            mDuringNavigationTrafficInfoView.setEnabled(false);
        }

        // Delete-route and the route report area depend only on whether a route is shown.
        if (isShowingRoute) {
            mDeleteRouteButton.setEnabled(true);
            mRouteReportArea.setVisibility(VISIBLE);
        } else {
            mDeleteRouteButton.setEnabled(false);
            mRouteReportArea.setVisibility(GONE);
        }
        // When navigation is not running the start button is visible, and it is enabled only with
        // a route shown: a route with no navigation gives visible and enabled, no route gives
        // visible but disabled, and navigating hides it.
        if (!isDuringNavi) {
            mStartNavigationButton.setVisibility(VISIBLE);
            if (isShowingRoute) {
                mStartNavigationButton.setEnabled(true);
            } else {
                mStartNavigationButton.setEnabled(false);
            }
        } else {
            mStartNavigationButton.setVisibility(GONE);
        }

        // Resume shows whenever navigation is paused, and pause only while navigating and not
        // paused, so with both flags true only resume is visible.
        if (isPauseNavi) {
            mResumeNavigationButton.setVisibility(VISIBLE);
        } else {
            mResumeNavigationButton.setVisibility(GONE);
        }
        if (isDuringNavi && !isPauseNavi) {
            mPauseNavigationButton.setVisibility(VISIBLE);
        } else {
            mPauseNavigationButton.setVisibility(GONE);
        }
        // Via removal needs a shown route and a remaining via spot; hasViaSpot is checked again at
        // click time.
        if (isShowingRoute && isEnableReRoute) {
            mDeleteViaButton.setEnabled(true);
        } else {
            mDeleteViaButton.setEnabled(false);
        }

        // Route check, reroute and road-type change all follow isShowingRoute alone.
        if (isShowingRoute) {
            mRouteCheckButton.setEnabled(true);
        } else {
            mRouteCheckButton.setEnabled(false);
        }

        if (isShowingRoute) {
            mRerouteButton.setEnabled(true);
        } else {
            mRerouteButton.setEnabled(false);
        }

        if (isShowingRoute) {
            mChangeRoadType.setEnabled(true);
        } else {
            mChangeRoadType.setEnabled(false);
        }

        // Both links are hidden here regardless of state.
        mMyLocationIconLayout.setVisibility(GONE);
        mGlassModeLink.setVisibility(GONE);

        MapPartsManager.MapPartsType mapPartsType = mapContext.getMapPartsManager().getMapPartsType();
        // Starts on the map button, so a parts type outside the three cases, such as DEFAULT,
        // leaves the map option checked.
        int checkButton = R.id.navi_setting_navi_mode_group_map;
        switch (mapPartsType) {
        case MAP_MODE:
            checkButton = R.id.navi_setting_navi_mode_group_map;
            break;
        case GUIDE_MODE:
            checkButton = R.id.navi_setting_navi_mode_group_guide;
            break;
        case SIMPLE_MODE:
            checkButton = R.id.navi_setting_navi_mode_group_turn;
            break;
        }
        mNaviModeRadioGroup.check(checkButton);

        // Non-members get the group disabled and no check. For members the check starts on hide
        // and changes only when a helper exists and traffic info is enabled; a line mode outside
        // the three cases also stays on hide.
        if (!MemberStateManager.isMember(mapContext)) {
            mTrafficInfoModeRadioGroup.setEnabled(false);
        } else {
            MapSettingsHelper helper = MapSettingsHelper.find(mMapActivity);
            checkButton = R.id.navi_setting_traffic_info_mode_group_hide;
            if (helper != null && helper.isMapTrafficInfoEnabled()) {
                MapDataType.TrafficInfoLineMode lineMode = helper.getMapTrafficInfoType();

                switch (lineMode) {
                case ALL:
                    checkButton = R.id.navi_setting_traffic_info_mode_group_all;
                    break;
                case EXPRESS:
                    checkButton = R.id.navi_setting_traffic_info_mode_group_highway;
                    break;
                case ORDINARY:
                    checkButton = R.id.navi_setting_traffic_info_mode_group_local;
                    break;
                }
            }
            mTrafficInfoModeRadioGroup.check(checkButton);
        }

        MapSettingsHelper mapHelper = MapSettingsHelper.find(mMapActivity);
        // Without a settings helper the map mode falls back to NORMAL, so the normal option is
        // checked.
        MapDataType.MapMode mapMode = mapHelper != null ? mapHelper.getMapMode() : MapDataType.MapMode.NORMAL;
        int modeButtonId = R.id.navi_setting_map_mode_group_normal;
        switch (mapMode) {
        case NORMAL:
            modeButtonId = R.id.navi_setting_map_mode_group_normal;
            break;
        case SATELLITE:
            modeButtonId = R.id.navi_setting_map_mode_group_satellite;
            break;
        case RAINFALL:
            modeButtonId = R.id.navi_setting_map_mode_group_rainfall;
            break;
        case SNOW_COVER:
            modeButtonId = R.id.navi_setting_map_mode_group_snow_cover;
            break;
        case TYPHOON:
            modeButtonId = R.id.navi_setting_map_mode_group_typhoon;
            break;
        }
        mMapModeRadioGroup.check(modeButtonId);

        mGlassModeLink.setVisibility(GONE);
    }

    /**
     * Handles the navi-mode and traffic-info groups, telling them apart by comparing with the
     * stored group fields.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group.equals(mNaviModeRadioGroup)) {
            // An id outside the three navi-mode options falls back to MAP_MODE, which is still
            // applied.
            MapPartsManager.MapPartsType mapPartsType = MapPartsManager.MapPartsType.MAP_MODE;
            switch (checkedId) {
            case R.id.navi_setting_navi_mode_group_map:
                mapPartsType = MapPartsManager.MapPartsType.MAP_MODE;
                break;
            case R.id.navi_setting_navi_mode_group_guide:
                mapPartsType = MapPartsManager.MapPartsType.GUIDE_MODE;
                break;
            case R.id.navi_setting_navi_mode_group_turn:
                mapPartsType = MapPartsManager.MapPartsType.SIMPLE_MODE;
                break;
            }
            mMapContext.getMapStateController().changeMapPartsLayout(mapPartsType);
        } else if (group.equals(mTrafficInfoModeRadioGroup)) {
            checkTrafficInfo(checkedId);
        }
    }

    /**
     * Turns the checked id into a show flag and a line mode. The hide option or any other id
     * leaves the flag false, and the stored type is then not written. For example, highway stores
     * EXPRESS and switches the display on if it was off, while hide with display on only switches
     * it off, so the previous type is kept.
     */
    private void checkTrafficInfo(int checkedId) {
        boolean displayTrafficInfo = false;
        MapDataType.TrafficInfoLineMode lineMode = MapDataType.TrafficInfoLineMode.ALL;

        switch (checkedId) {
        case R.id.navi_setting_traffic_info_mode_group_all:
            displayTrafficInfo = true;
            lineMode = MapDataType.TrafficInfoLineMode.ALL;
            break;
        case R.id.navi_setting_traffic_info_mode_group_highway:
            displayTrafficInfo = true;
            lineMode = MapDataType.TrafficInfoLineMode.EXPRESS;
            break;
        case R.id.navi_setting_traffic_info_mode_group_local:
            displayTrafficInfo = true;
            lineMode = MapDataType.TrafficInfoLineMode.ORDINARY;
            break;
        default:
            break;
        }

        MapSettingsHelper helper = MapSettingsHelper.find(mMapActivity);
        // Without a helper nothing is saved, and the radio check stays as the user left it.
        if (helper == null) {
            return;
        }
        boolean currentTrafficInfoShown = helper.isMapTrafficInfoEnabled();
        // The type is written before the enabled flag, so turning display on finds the new type
        // already in place.
        if (displayTrafficInfo) {
            helper.setMapTrafficInfoType(lineMode);
        }
        // The enabled flag is written only when it actually changes.
        if (currentTrafficInfoShown != displayTrafficInfo) {
            helper.setMapTrafficInfoEnabled(displayTrafficInfo);
        }
    }

    /**
     * Handles the map-mode TableRadioGroup; an id outside the five options falls back to NORMAL.
     */
    @Override
    public void onCheckedChanged(TableRadioGroup group, int checkedId) {
        if (group.equals(mMapModeRadioGroup)) {
            MapDataType.MapMode mapMode = MapDataType.MapMode.NORMAL;
            switch (checkedId) {
            case R.id.navi_setting_map_mode_group_normal:
                mapMode = MapDataType.MapMode.NORMAL;
                break;
            case R.id.navi_setting_map_mode_group_satellite:
                mapMode = MapDataType.MapMode.SATELLITE;
                break;
            case R.id.navi_setting_map_mode_group_rainfall:
                mapMode = MapDataType.MapMode.RAINFALL;
                break;
            case R.id.navi_setting_map_mode_group_snow_cover:
                mapMode = MapDataType.MapMode.SNOW_COVER;
                break;
            case R.id.navi_setting_map_mode_group_typhoon:
                mapMode = MapDataType.MapMode.TYPHOON;
                break;
            }
            // The first satellite choice, while the alert has not been shown yet, opens the alert
            // dialog instead of saving the mode. Any other mode, or satellite after the alert, is
            // saved through the helper when one exists.
            if (!MapUtils.isShownSatelliteAlert(getContext()) && mapMode.equals(MapDataType.MapMode.SATELLITE)) {
                mMapContext.getDialogManager().showDialog(MapDialogType.SATELLITE_ALERT);
            } else {
                MapSettingsHelper helper = MapSettingsHelper.find(mMapActivity);
                if (helper != null) {
                    helper.setMapMode(mapMode);
                }
            }
        }
    }

    /**
     * Dispatches on the clicked view's id. Route deletion, via removal, rerouting and glass mode
     * go through confirmation dialogs, and ids matching no branch, such as the radio options, fall
     * through to the final close.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.navi_setting_delete_route) {
            mMapContext.getDialogManager().showDialog(MapDialogType.DELETE_ROUTE_CONFIRM);

        } else if (id == R.id.navi_setting_start_navigation) {
            mMapContext.getMapStateController().startLastRouteNavigation();

        } else if (id == R.id.navi_setting_resume_navigation) {
            mMapContext.getMapStateController().resumeNavigation();

        } else if (id == R.id.navi_setting_pause_navigation) {
            mMapContext.getMapStateController().pauseNavigation();

        } else if (id == R.id.navi_setting_remove_via) {
            // The via spot is checked again at click time; if none remains, a toast is shown
            // instead of the confirmation dialog.
            if (mMapContext.getNavigationManager().hasViaSpot()) {
                mMapContext.getDialogManager().showDialog(MapDialogType.REMOVE_VIA_REROUTE_CONFIRM);
            } else {
                Toast.makeText(mMapContext, R.string.map_toast_passed_via_spot_message, Toast.LENGTH_SHORT).show();
            }

        } else if (id == R.id.navi_setting_route_check) {
            (mMapContext.getNavigationManager().getOverallRouteHandler()).showOverallRoute();

        } else if (id == R.id.navi_setting_reroute) {
            // Tracking mode picks the manual reroute confirmation; otherwise the user reroute
            // confirmation is shown.
            if (mMapContext.getMapManager().isTrackingMode()) {
                mMapContext.getDialogManager().showDialog(MapDialogType.MANUAL_REROUTE_CONFIRM);
            } else {
                mMapContext.getDialogManager().showDialog(MapDialogType.USER_REROUTE_CONFIRM);
            }

        } else if(id == R.id.navi_setting_change_road_type) {
            // The road type is changed first; only during follow-road navigation is the parts
            // layout then reset to DEFAULT and the front-wide view updated.
            mMapContext.getMapStateController().changeRoadType();
            if(mMapContext.getNavigationManager().isOnFollowRoadNavigation()) {
                mMapContext.getMapPartsManager().changeMapPartsLayout(MapPartsManager.MapPartsType.DEFAULT);
                mMapContext.getMapStateController().updateFrontWide(true);
            }
        } else if (id == R.id.navi_setting_spoticon_link) {
            // 地図アイコン設定画面を起動
            mMapContext.getContentsManager().showSettingMapIconFragment();
            // Logs the tap as both an action event and an action log event under the same category
            // string.
            AnalyticsHub.trackEvents(
                    getContext(),
                    new ActionEvent.Builder("\u3010click\u3011\u5730\u56f3\u30e1\u30cb\u30e5\u30fc")
                            .setLabel("\u30b9\u30dd\u30c3\u30c8\u30a2\u30a4\u30b3\u30f3").build(),
                    new ActionLogEvent.ActionLogEventBuilder(
                            "\u3010click\u3011\u5730\u56f3\u30e1\u30cb\u30e5\u30fc")
                            .setAction("\u30b9\u30dd\u30c3\u30c8\u30a2\u30a4\u30b3\u30f3")
                            .build());
        } else if (id == R.id.navi_setting_maylocationicon_link) {
            // The URL is built from the map context and opened in the activity's web view page.
            final String url = new MyLocationIconUrlBuilder().getMyLocationIconUrl(mMapContext);
            mMapContext.getMapActivity().getActionHandler().showWebViewPage(url);
            // ANALYTICS
            AnalyticsHub.trackEvents(
                    mMapActivity,
                    new ActionLogEvent.ActionLogEventBuilder("\u5730\u56f3\u8a2d\u5b9a")
                            .setAction("\u30af\u30ea\u30c3\u30af")
                            .setLabel("\u81ea\u8eca\u4f4d\u7f6e\u30a2\u30a4\u30b3\u30f3\u8a2d\u5b9a")
                            .setValue(0L).build());
        } else if (id == R.id.navi_setting_glass_mode_link) {
        	// If the map view type is already set, changeMapViewType is called with false
        	// directly; otherwise the glass mode confirmation dialog is shown.
        	boolean isMapViewFlag = ScreenOrientationController.getInstance().isMapViewType();
        	if(isMapViewFlag)
        		ScreenOrientationController.getInstance().changeMapViewType(mMapActivity, false);
        	else
        		mMapContext.getDialogManager().showDialog(MapDialogType.GLASS_MODE_CONFIRM);

        } else if (id == R.id.navi_setting_route_report_link) {
            // Without a route, the URL, priority label and summary all stay null, and
            // showRouteReport is still called with them. With a route, the stored priority number
            // is turned into a label through RouteSearchPriority.from.
            final MapFragmentRouteHelper helper = MapFragmentRouteHelper.find(mMapActivity);
            final boolean hasRoute = helper.hasRoute();
            String requestUrl = null;
            String priorityString = null;
            String summaryStr = null;
            if (hasRoute) {
                requestUrl = helper.getCurrentRouteRequestUrl();
                final int priority = helper.getCurrentRoutePriority();
                final RouteSearchPriority searchPriority = RouteSearchPriority.from(priority);
                priorityString = searchPriority.getLabel(mMapContext);
                summaryStr = helper.createRouteSummaryStr();
            }
            mMapActivity.getOptionActionHandler().showRouteReport(requestUrl, priorityString, summaryStr);

        }
        // Runs after every branch, including unmatched ids, so any click closes the dialog.
        mOnNavigationSettingEventListener.onCloseDialog();
    }

    /**
     * Only the drive recorder sub-layout is told about the dismissal.
     */
    public void onDismiss() {
        mEvvoToSettingLayout.onDismiss();
    }

    /**
     * Returns whatever the drive recorder sub-layout reports for the granted permission.
     */
    public boolean onPermissionAllowed(PermissionHelper.PermissionType permissionType) {
        return mEvvoToSettingLayout.onPermissionAllowed(permissionType);
    }
}
