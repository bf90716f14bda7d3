/*
 * Builds and drives the application-settings page of a tabbed settings screen. The constructor
 * fills the recorder time-limit, recorder quality and screen-orientation choice lists once, and
 * onCreateView inflates the layout, binds each row to onClick and loads each checkbox and value
 * label from its stored setting. onClick either flips a checkbox and stores the new value at once,
 * or opens a dialog through the owning fragment, passing this page as callback. The reply then
 * comes back through onClickDialogFragment, keyed by the same request code, which applies the
 * choice or starts a background delete. The lists, the checkboxes and the labels are the state
 * shared across these calls.
 */
package com.sysazo.local.navitimedrive.ui.fragment.setting.top.page;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import app.ralletro.EvvoToPrefs;
import app.launch.TutorialConfig;
import app.location.LocationThrottle;

import analytics.AnalyticsHub;

import com.sysazo.app.DriveApplication;
import com.sysazo.app.NaviApplication;
import com.sysazo.consts.app.InductionType;
import com.sysazo.consts.setting.AppSettingConst;
import com.sysazo.contents.db.local.accessor.LiveCameraHistoryDBAccessor;
import com.sysazo.contents.db.local.accessor.SpotSearchInputHistoryDBAccessor;
import com.sysazo.contents.db.local.accessor.TrafficRoadHistoryDBAccessor;
import com.sysazo.extensions.EvvoToQuality;
import com.sysazo.extensions.EvvoToTimeLimit;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.BaseActivity;
import com.sysazo.local.navitimedrive.ui.activity.IContentsAvailability;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;
import com.sysazo.local.navitimedrive.ui.dialog.general.AlertDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.general.ListDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.setting.top.SettingTopFragment;
import com.sysazo.local.navitimedrive.ui.fragment.setting.top.dialog.SettingDeleteConfirmHasCheckDialogFragment;
import com.sysazo.local.navitimedrive.ui.widget.BaseCheckBox;
import com.sysazo.local.navitimedrive.ui.widget.pager.Page;
import com.sysazo.map.helper.MapSettingsHelper;
import com.sysazo.mode.AppMode;
import com.sysazo.navi.external.NaviSettingsController;
import com.sysazo.navi.setting.NaviSetting;
import com.sysazo.permission.PermissionHelper;
import com.sysazo.setting.AppSettingStore;
import com.sysazo.util.member.MemberStateManager;

import controller.DriveSettings;

import analytics.event.ActionLogEvent;

import java.util.ArrayList;
import java.util.List;

import recordersetting.EvvoToTimeLimitHelper;

import io.reactivex.Observable;

import io.reactivex.functions.Function;

/**
 * 設定【詳細】アプリのページ
 */
public class SettingApplicationPage extends Page implements View.OnClickListener, SettingTopFragment.SettingPageDialogCallback {

    /**
     * Request codes tie each dialog opened here to its branch in onClickDialogFragment, so each
     * must differ from the others.
     */
    private static final int REQUEST_CODE_DELETE_ROAD_HISTORY = 100;
    private static final int REQUEST_CODE_DELETE_FREE_WORD = 200;
    private static final int REQUEST_CODE_DELETE_LIVECAMERA = 300;
    private static final int REQUEST_CODE_SCREEN_ORIENTATION = 400;
    /**
     * ドライブレコーダーのクオリティ変更
     */
    private static final int REQUEST_CODE_DRIVE_RECORDER_QUALITY = 500;
    /**
     * ドライブレコーダーの保存時間変更
     */
    private static final int REQUEST_CODE_DRIVE_RECORDER_TIME_LIMIT = 600;

    /**
     * Reads and writes the screen orientation, backlight, eco-mode and A-log flags. It is built
     * here from the fragment's activity.
     */
    private final AppSettingStore mAppSetting;
    private final NaviSettingsController mNaviSettingsController;
    /**
     * The recorder time limit, recorder quality and diagnosis flag are written through this, while
     * their initial values are read from EvvoToPrefs.
     */
    private final DriveSettings mExtensionsSettingsController;

    private BaseCheckBox mTripModeCheck;
    private BaseCheckBox mSaveBackLightCheck;
    private BaseCheckBox mSaveEnegyCheck;
    private BaseCheckBox mLocationTemporalCheck;
    /**
     * Aログ取得の設定CheckBox。
     */
    private BaseCheckBox mALogTemporalCheck;
    private View mContinueTalkLayout;
    private TextView mScreenOrientationValueText;
    private ImageView mScreenOrientationValueImage;
    private SettingTopFragment mFragment;
    private BaseCheckBox mDriveDiagnosisCheck;
    /**
     * Filled once in the constructor and never changed, so a list position taken when the dialog
     * opens still names the same entry when the choice comes back.
     */
    private final List<EvvoToTimeLimit> mEvvoToTimeLimitList = new ArrayList<>();
    private final List<EvvoToQuality> mEvvoToAvailableQualityList = new ArrayList<>();
    /**
     * Display strings in ScreenOrientation.values() order, so a position in this list is also an
     * index into values().
     */
    private final ArrayList<String> mScreenOrientationList = new ArrayList<>();
    private final PermissionHelper mPermissionHelper;
    private TextView mEvvoToTimeLimitValueText;
    private TextView mEvvoToQualityValueText;

    /**
     * The activity must be present here, since it is dereferenced for the title resources, the
     * settings store and both application-level controllers.
     */
    public SettingApplicationPage(SettingTopFragment fragment) {
        super(fragment.getActivity(), "app", fragment.getResources().getString(R.string.setting_page_title_application));
        mFragment = fragment;
        mAppSetting = new AppSettingStore(fragment.getActivity());
        mNaviSettingsController = ((NaviApplication) fragment.getActivity().getApplication()).getNaviSettingsController();
        mExtensionsSettingsController = ((DriveApplication) fragment.getActivity().getApplication()).getNaviSession();
        mPermissionHelper = new PermissionHelper();

        // ドライブレコーダーの録画時間リスト設定
        for (EvvoToTimeLimit timeLimit : EvvoToTimeLimit.values()) {
            // Only time limits the helper reports as available go into the list, in enum order.
            // With three constants and only the first and third available, positions 0 and 1 map
            // to those two.
            if (EvvoToTimeLimitHelper.isAvailable(timeLimit)) {
                mEvvoToTimeLimitList.add(timeLimit);
            }
        }

        // ドライブレコーダーのクオリティリスト設定
        for (EvvoToQuality quality : EvvoToQuality.values()) {
            // Availability of a quality is checked against this page's context, so the list can
            // differ from device to device.
            boolean available = quality.isAvailable(getContext());
            if (available) {
                mEvvoToAvailableQualityList.add(quality);
            }
        }

        // 画面の向き設定
        for (AppSettingConst.ScreenOrientation screenOrientation : AppSettingConst.ScreenOrientation.values()) {
            mScreenOrientationList.add(mFragment.getString(screenOrientation.getText()));
        }
    }

    @Override
    public void onClick(View view) {
        // Each branch is chosen by the clicked row's view id. Toggle rows read the checkbox,
        // invert it and store the inverted value in the same step, so the view and the stored
        // setting change together.
        final int id = view.getId();
        switch (id) {
            case R.id.setting_app_data_delete_road_history: {
                showHasCheckDialog(
                        REQUEST_CODE_DELETE_ROAD_HISTORY,
                        R.string.setting_app_data_delete_road_history_dialog_title,
                        R.string.setting_app_data_delete_road_history_dialog_message,
                        0,
                        false
                );
                break;
            }
            case R.id.setting_app_data_delete_spot_history: {
                // Spot history has no confirm dialog here; editing is handed to the map activity's
                // user-data handler.
                mFragment.getMapActivity().getUserDataActionHandler().showSpotHistoryEdit();
                break;
            }
            case R.id.setting_app_data_delete_free_word: {
                showDialog(
                        REQUEST_CODE_DELETE_FREE_WORD,
                        R.string.setting_app_data_delete_free_word_dialog_title,
                        R.string.setting_app_data_delete_free_word_dialog_message
                );
                break;
            }
            case R.id.setting_app_data_delete_livecamera: {
                // The dialog is built with a check-message string, and its checkbox state is read
                // back in onClickDialogFragment as the include-favorites flag.
                showHasCheckDialog(
                        REQUEST_CODE_DELETE_LIVECAMERA,
                        R.string.setting_app_data_delete_livecamera_dialog_title,
                        R.string.setting_app_data_delete_livecamera_dialog_message,
                        R.string.setting_app_data_delete_dialog_check_message,
                        false
                );
                break;
            }
            case R.id.setting_app_drive_diagnosis: {
                boolean isChecked = mDriveDiagnosisCheck.isChecked();
                mDriveDiagnosisCheck.setChecked(!isChecked);
                mExtensionsSettingsController.setDriveDiagnosisEnabled(!isChecked);
                break;
            }
            case R.id.setting_app_drive_recorder_time_limit: {
                // 選択中の値設定
                EvvoToPrefs prefs = EvvoToPrefs.getInstance(mFragment.getContext());
                // The stored code is mapped back to an enum constant and then located in the
                // filtered list. If that constant is not in the list, indexOf yields -1, which is
                // passed on as the preselected position.
                EvvoToTimeLimit evvoToTimeLimit = EvvoToTimeLimit.getEvvoToTimeLimitFromCode(prefs.getRecorderTime());
                final int limitType = mEvvoToTimeLimitList.indexOf(evvoToTimeLimit);

                // ドライブレコーダーの録画時間の設定
                Observable<EvvoToTimeLimit> observableStream = Observable.fromIterable(mEvvoToTimeLimitList);
                // The Observable chain runs synchronously: blockingGet waits on this thread for
                // the list of display names, kept in the same order as mEvvoToTimeLimitList.
                ArrayList<String> evvoToTimeLimitNameList = new ArrayList<>(observableStream
                        .map(new Function<EvvoToTimeLimit, String>() {
                            @Override
                            public String apply(EvvoToTimeLimit evvoToTimeLimit) {
                                return EvvoToTimeLimitHelper.getDisplayName(evvoToTimeLimit, mFragment.getContext());
                            }
                        })
                        .toList()
                        .blockingGet());

                // リストダイアログ
                mFragment.showListDialog(
                        R.string.setting_app_drive_recorder_time_limit,
                        evvoToTimeLimitNameList,
                        limitType,
                        REQUEST_CODE_DRIVE_RECORDER_TIME_LIMIT,
                        this
                );
                break;
            }
            case R.id.setting_app_drive_recorder_quality: {
                // 選択中の値設定
                EvvoToPrefs prefs = EvvoToPrefs.getInstance(mFragment.getContext());
                EvvoToQuality evvoToQuality = EvvoToQuality.getEvvoToQualityFromCode(prefs.getRecorderQuality());
                // As with the time limit, the position indexes the filtered quality list, and a
                // stored quality missing from it gives -1.
                final int listPosition = mEvvoToAvailableQualityList.indexOf(evvoToQuality);

                // ドライブレコーダーのクオリティリスト設定
                Observable<EvvoToQuality> observableStream = Observable.fromIterable(mEvvoToAvailableQualityList);
                ArrayList<String> evvoToQualityList = new ArrayList<>(observableStream
                        .map(new Function<EvvoToQuality, String>() {
                            @Override
                            public String apply(EvvoToQuality quality) {
                                return getEvvoToQualityName(quality);
                            }
                        })
                        .toList()
                        .blockingGet());

                // リストダイアログ
                mFragment.showListDialog(
                        R.string.setting_app_drive_recorder_quality,
                        evvoToQualityList,
                        listPosition,
                        REQUEST_CODE_DRIVE_RECORDER_QUALITY,
                        this
                );
                break;
            }
            case R.id.setting_app_screen_orientation: {
                // The preselected row comes from the orientation's index in values(), which
                // matches mScreenOrientationList's order.
                AppSettingConst.ScreenOrientation current = mAppSetting.getScreenOrientation();
                mFragment.showListDialog(
                        R.string.setting_app_screen_orientation_setting_title,
                        mScreenOrientationList,
                        AppSettingConst.ScreenOrientation.getIndex(current),
                        REQUEST_CODE_SCREEN_ORIENTATION,
                        this
                );
                break;
            }
            case R.id.setting_app_location_info_temporal: {
                boolean isChecked = mLocationTemporalCheck.isChecked();
                mLocationTemporalCheck.setChecked(!isChecked);
                mNaviSettingsController.setNavilogEnabled(!isChecked);
                break;
            }
            case R.id.setting_app_trip_mode: {
                // The toggle runs inside the onMember callback, so the checkbox and the mode only
                // change if that callback fires.
                mFragment.getMapActivity().getActionHandler().showInductionPageWithMemberCheck(
                        InductionType.APP_MODE,
                        false,
                        new MemberStateManager.OnMemberListener() {
                            @Override
                            public void onMember() {
                                // isChecked is the state before the flip: a checked box (trip mode
                                // on) switches to ORIGINAL, an unchecked one to TRIP.
                                boolean isChecked = mTripModeCheck.isChecked();
                                mTripModeCheck.setChecked(!isChecked);
                                mFragment.getAppModeHelper().changeAppMode(isChecked ? AppMode.AppModeType.ORIGINAL : AppMode.AppModeType.TRIP);
                            }
                        });
                break;
            }
            case R.id.setting_app_power_save_backlight: {
                boolean isChecked = mSaveBackLightCheck.isChecked();
                mSaveBackLightCheck.setChecked(!isChecked);
                // The activity is passed with the new value, so the store gets it along with the
                // flag.
                mAppSetting.setInvalidDeviceSleep(mFragment.getActivity(), !isChecked);
                break;
            }
            case R.id.setting_app_power_save_enegy_saving: {
                boolean isChecked = mSaveEnegyCheck.isChecked();
                mSaveEnegyCheck.setChecked(!isChecked);
                mAppSetting.setEcoMode(!isChecked);
                // Eco mode is stored in the app settings and also pushed to the map settings
                // helper so the change applies at once.
                MapSettingsHelper.find(mFragment.getActivity()).setEcoModeEnabled(!isChecked);
                break;
            }
            case R.id.setting_notify: {
                mFragment.getMapActivity().getSettingActionHandler().showSettingNotice();
                break;
            }
            case R.id.setting_app_permission_a_log_logging_temporal: {
                // Without location permission the click only asks for it and leaves the checkbox
                // and stored flag unchanged. A later click, once the permission is granted, does
                // the toggle.
                if (!PermissionHelper.isPermissionGranted(mFragment.getContext(), PermissionHelper.PermissionType.LOCATION)) {
                    mPermissionHelper.requestPermissionFromFragment(mFragment, PermissionHelper.PermissionType.LOCATION);
                } else {
                    // This row is only given a click listener when
                    // initializeALogSettingViewIfNeeded sets up mALogTemporalCheck, so the field
                    // is set when this branch runs.
                    boolean isChecked = mALogTemporalCheck.isChecked();
                    mALogTemporalCheck.setChecked(!isChecked);
                    mAppSetting.setPermittedALogLogging(!isChecked);
                    toggleALogPermission(!isChecked);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Any quality other than QUALITY_HIGH, including null, gets the standard label.
     */
    private String getEvvoToQualityName(EvvoToQuality quality) {
        if (quality == EvvoToQuality.QUALITY_HIGH) {
            return mFragment.getContext().getString(R.string.setting_app_drive_recorder_quality_high);
        } else {
            return mFragment.getContext().getString(R.string.setting_app_drive_recorder_quality_standard);
        }
    }

    @Override
    public void onClickDialogFragment(BaseDialogFragment fragment, int reqCode, int buttonType) {
        // reqCode is the code this page passed when opening the dialog, and buttonType carries the
        // DialogInterface button constant. The three delete branches act only on BUTTON_POSITIVE.
        switch (reqCode) {
            case REQUEST_CODE_DELETE_ROAD_HISTORY: {
                if (buttonType == DialogInterface.BUTTON_POSITIVE) {
                    deleteRoadHistory(true);
                }
                break;
            }
            case REQUEST_CODE_DELETE_FREE_WORD: {
                if (buttonType == DialogInterface.BUTTON_POSITIVE) {
                    deleteFreeWordHistory();
                }
                break;
            }
            case REQUEST_CODE_DELETE_LIVECAMERA: {
                if (buttonType == DialogInterface.BUTTON_POSITIVE) {
                    // The cast holds because this request code is only used with
                    // showHasCheckDialog. The dialog's checkbox decides whether favorites are
                    // deleted too.
                    deleteLivecameraHistory(((SettingDeleteConfirmHasCheckDialogFragment) fragment).isDialogCheck());
                }
                break;
            }
            case REQUEST_CODE_SCREEN_ORIENTATION: {
                int currentSelected = ((ListDialogFragment) fragment).getCheckedSingleChoiceItem();
                // The chosen position indexes values() directly, since mScreenOrientationList was
                // built in that order. Label, image, stored setting and the activity's live
                // orientation are then updated in turn.
                AppSettingConst.ScreenOrientation orientation = AppSettingConst.ScreenOrientation.values()[currentSelected];
                mScreenOrientationValueText.setText(orientation.getText());
                setScreenOrientationImage(orientation);
                mAppSetting.setScreenOrientation(orientation);
                mFragment.getMapActivity().getActionHandler().setScreenOrientation(orientation);
                break;
            }
            case REQUEST_CODE_DRIVE_RECORDER_QUALITY: {
                final int currentSelected = ((ListDialogFragment) fragment).getCheckedSingleChoiceItem();
                // The position indexes the filtered list of available qualities, not
                // EvvoToQuality.values(). The list is filled once in the constructor, so it
                // stays the same between showing the dialog and receiving the choice.
                final EvvoToQuality quality = mEvvoToAvailableQualityList.get(currentSelected);

                mEvvoToQualityValueText.setText(getEvvoToQualityName(quality));
                mExtensionsSettingsController.setEvvoToQuality(quality.getCode());
                break;
            }
            case REQUEST_CODE_DRIVE_RECORDER_TIME_LIMIT: {
                final int currentSelected = ((ListDialogFragment) fragment).getCheckedSingleChoiceItem();
                // As with quality, the position indexes the filtered list of available time limits
                // built in the constructor, not EvvoToTimeLimit.values().
                final EvvoToTimeLimit timeLimit = mEvvoToTimeLimitList.get(currentSelected);

                // The label is refreshed from the chosen constant right away, and the code is
                // stored through the settings controller.
                mEvvoToTimeLimitValueText.setText(EvvoToTimeLimitHelper.getDisplayName(timeLimit, mFragment.getContext()));
                mExtensionsSettingsController.setEvvoToTimeLimit(timeLimit.getCode());
                break;
            }
            default:
                break;
        }
    }

    /**
     * The loader is never registered with a LoaderManager; forceLoad alone runs loadInBackground
     * off the main thread, and the overridden deliverResult shows the outcome.
     */
    private void deleteRoadHistory(boolean isIncludeFavorite) {
        Loader<TrafficRoadHistoryDBAccessor.SaveResult> loader = new AsyncTaskLoader<TrafficRoadHistoryDBAccessor.SaveResult>(getContext()) {

            @Override
            public TrafficRoadHistoryDBAccessor.SaveResult loadInBackground() {
                return TrafficRoadHistoryDBAccessor.clearHistory(getContext(), isIncludeFavorite);
            }

            @Override
            public void deliverResult(TrafficRoadHistoryDBAccessor.SaveResult data) {
                // Only SUCCESS_DELETE and ERROR_UNKNOWN show a toast; any other result is ignored
                // quietly.
                switch (data) {
                    case SUCCESS_DELETE: {
                        showToast(getContext().getResources().getString(R.string.setting_app_data_delete_success));
                        break;
                    }
                    case ERROR_UNKNOWN: {
                        showToast(getContext().getResources().getString(R.string.setting_app_data_delete_failure));
                        break;
                    }
                    default:
                        break;
                }
            }
        };
        loader.forceLoad();
    }

    private void deleteFreeWordHistory() {
        // Runs the delete in the background via forceLoad like the other delete helpers. The
        // Boolean from deleteAll chooses which of the two toasts is shown.
        Loader<Boolean> loader = new AsyncTaskLoader<Boolean>(getContext()) {

            @Override
            public Boolean loadInBackground() {
                return SpotSearchInputHistoryDBAccessor.clearHistory(getContext()).deleteAll();
            }

            @Override
            public void deliverResult(Boolean result) {
                if (result) {
                    showToast(getContext().getResources().getString(R.string.setting_app_data_delete_failure));
                } else {
                    showToast(getContext().getResources().getString(R.string.setting_app_data_delete_success));
                }
            }
        };
        loader.forceLoad();
    }

    /**
     * Same flow as deleteRoadHistory, but against the live-camera history table, with the
     * favorites flag taken from the dialog's checkbox.
     */
    private void deleteLivecameraHistory(boolean isIncludeFavorite) {
        Loader<LiveCameraHistoryDBAccessor.SaveResult> loader = new AsyncTaskLoader<LiveCameraHistoryDBAccessor.SaveResult>(getContext()) {

            @Override
            public LiveCameraHistoryDBAccessor.SaveResult loadInBackground() {
                return LiveCameraHistoryDBAccessor.clearHistory(getContext(), isIncludeFavorite);
            }

            @Override
            public void deliverResult(LiveCameraHistoryDBAccessor.SaveResult data) {
                switch (data) {
                    case SUCCESS_DELETE: {
                        showToast(getContext().getResources().getString(R.string.setting_app_data_delete_success));
                        break;
                    }
                    case ERROR_UNKNOWN: {
                        showToast(getContext().getResources().getString(R.string.setting_app_data_delete_failure));
                        break;
                    }
                    default:
                        break;
                }
            }
        };
        loader.forceLoad();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.setting_page_app_layout, container, false);
        // Membership is read once here and decides which rows are shown or greyed out below.
        final boolean isMember = MemberStateManager.isMember(mFragment.getActivity());

        // The recorder, diagnosis and orientation sections are built first, and each binds its own
        // rows and fields.
        initEvvoTo(view);

        initDriveDiagnosis(view);

        initScreenSettingLayout(view);

        // トリップモード
        View tripModeLayout = view.findViewById(R.id.setting_app_trip_mode);
        tripModeLayout.setOnClickListener(this);
        mTripModeCheck = (BaseCheckBox) tripModeLayout.findViewById(R.id.setting_app_trip_mode_cb);
        mTripModeCheck.setChecked(mFragment.getAppModeHelper().getAppMode().getType() == AppMode.AppModeType.TRIP);
        view.findViewById(R.id.setting_app_mode).setVisibility(View.VISIBLE);
        // Non-members still get a click listener on the trip-mode row, but its title and subtitle
        // are drawn in the disabled text color.
        if (!isMember) {
            TextView titleText = (TextView) tripModeLayout.findViewById(R.id.setting_app_trip_mode_title);
            titleText.setTextColor(mFragment.getResources().getColor(R.color.text_color_disable));
            TextView subTitleText = (TextView) tripModeLayout.findViewById(R.id.setting_app_trip_mode_sub_title);
            subTitleText.setTextColor(mFragment.getResources().getColor(R.color.text_color_disable));
        }


        // 省エネ
        View backLightLayout = view.findViewById(R.id.setting_app_power_save_backlight);
        backLightLayout.setOnClickListener(this);
        mSaveBackLightCheck = (BaseCheckBox) backLightLayout.findViewById(R.id.setting_app_power_save_backlight_cb);
        mSaveBackLightCheck.setChecked(mAppSetting.isInvalidDeviceSleep());

        View ecoLayout = view.findViewById(R.id.setting_app_power_save_enegy_saving);
        ecoLayout.setOnClickListener(this);
        mSaveEnegyCheck = (BaseCheckBox) ecoLayout.findViewById(R.id.setting_app_power_save_enegy_saving_cb);
        mSaveEnegyCheck.setChecked(mAppSetting.isEcoMode());

        View settingNotifyLayout = view.findViewById(R.id.setting_notify);
        settingNotifyLayout.setOnClickListener(this);

        // データ削除
        View deleteSpotHistory = view.findViewById(R.id.setting_app_data_delete_spot_history);
        // For non-members the spot and road history rows are hidden along with their dividers, and
        // no listener is set.
        if (isMember) {
            deleteSpotHistory.setOnClickListener(this);
        } else {
            deleteSpotHistory.setVisibility(View.GONE);
            view.findViewById(R.id.setting_app_data_delete_spot_history_divider).setVisibility(View.GONE);
        }
        View deleteRoadHistory = view.findViewById(R.id.setting_app_data_delete_road_history);
        if (isMember) {
            deleteRoadHistory.setOnClickListener(this);
        } else {
            deleteRoadHistory.setVisibility(View.GONE);
            view.findViewById(R.id.setting_app_data_delete_road_history_divider).setVisibility(View.GONE);
        }
        view.findViewById(R.id.setting_app_data_delete_free_word).setOnClickListener(this);
        // ライブカメラ履歴はフラグによって表示されないときがある
        View livecameraLayout = view.findViewById(R.id.setting_app_data_delete_livecamera);
        // MEMBER_ONLY shows the live-camera row to members only, ENABLE shows it to all users, and
        // any other flag value hides it and its divider.
        switch (TutorialConfig.memberOnlyFlag) {
            case MEMBER_ONLY: {
                if (isMember) {
                    livecameraLayout.setOnClickListener(this);
                } else {
                    livecameraLayout.setVisibility(View.GONE);
                    view.findViewById(R.id.setting_app_data_delete_livecamera_divider).setVisibility(View.GONE);
                }
                break;
            }
            case ENABLE: {
                livecameraLayout.setOnClickListener(this);
                break;
            }
            default: {
                livecameraLayout.setVisibility(View.GONE);
                view.findViewById(R.id.setting_app_data_delete_livecamera_divider).setVisibility(View.GONE);
                break;
            }
        }

        // 位置情報収集
        view.findViewById(R.id.setting_app_location_info_temporal).setOnClickListener(this);
        mLocationTemporalCheck = (BaseCheckBox) view.findViewById(R.id.setting_app_location_info_temporal_cb);
        // Initial state comes from NaviSetting, while clicks write through the navi settings
        // controller.
        mLocationTemporalCheck.setChecked(NaviSetting.getInstance(mFragment.getActivity()).isNaviNavilogEnabled());

        // Aログ取得の設定
        initializeALogSettingViewIfNeeded(view);
        return view;
    }

    /**
     * Aログの設定Viewを条件によっては表示させる。
     */
    private void initializeALogSettingViewIfNeeded(@NonNull View root) {
        // When LocationThrottle is inactive the layout is left as inflated and mALogTemporalCheck
        // stays null.
        if (!LocationThrottle.getInstance().isActive()) {
            return;
        }
        View layout = root.findViewById(R.id.setting_app_permission_a_log_logging_layout);
        layout.setVisibility(View.VISIBLE);
        layout.findViewById(R.id.setting_app_permission_a_log_logging_temporal).setOnClickListener(this);
        boolean isChecked = false;
        // The stored flag is shown only while location permission is granted; without permission
        // the box shows unchecked whatever is stored.
        if (PermissionHelper.isPermissionGranted(mFragment.getContext(), PermissionHelper.PermissionType.LOCATION)) {
            isChecked = mAppSetting.isPermittedALogLogging();
        }
        mALogTemporalCheck = (BaseCheckBox) layout.findViewById(R.id.setting_app_permission_a_log_logging_temporal_cb);
        mALogTemporalCheck.setChecked(isChecked);
    }

    private void initDriveDiagnosis(View view) {
        final EvvoToPrefs prefs = EvvoToPrefs.getInstance(mFragment.getContext());

        View diagnosisLayout = view.findViewById(R.id.setting_app_drive_diagnosis);
        diagnosisLayout.setOnClickListener(this);
        mDriveDiagnosisCheck = (BaseCheckBox) diagnosisLayout.findViewById(R.id.setting_app_drive_diagnosis_cb);
        // The checkbox is set before availability is known, so its state is right whenever the
        // section turns visible.
        mDriveDiagnosisCheck.setChecked(prefs.isDiagnosisEnabled());

        final View driveDiagnosisLayout = view.findViewById(R.id.setting_app_drive_diagnosis_layout);
        IContentsAvailability availability = new IContentsAvailability() {
            @Override
            public void available() {
                // The callback can arrive after the fragment has detached; a null activity skips
                // the visibility change.
                if (mFragment.getActivity() != null) {
                    driveDiagnosisLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void unAvailable() {
                if (mFragment.getActivity() != null) {
                    driveDiagnosisLayout.setVisibility(View.GONE);
                }
            }
        };
        // The diagnosis section's visibility is decided by this check, not by the layout. The
        // checkbox state above is loaded from EvvoToPrefs either way.
        mFragment.getMapActivity().getContentsAvailabilityHandler().verifyAvailabilityDriveDiagnosis(availability);
    }

    private void initEvvoTo(View view) {
        // ドラレコ設定をロード
        final EvvoToPrefs prefs = EvvoToPrefs.getInstance(mFragment.getContext());

        // 録画時間
        View evvoToTimeLimitLayout = view.findViewById(R.id.setting_app_drive_recorder_time_limit);
        evvoToTimeLimitLayout.setOnClickListener(this);
        // The label shows the stored time limit even if that limit is not in the filtered choice
        // list.
        EvvoToTimeLimit evvoToTimeLimit = EvvoToTimeLimit.getEvvoToTimeLimitFromCode(prefs.getRecorderTime());
        mEvvoToTimeLimitValueText = (TextView) evvoToTimeLimitLayout.findViewById(R.id.setting_app_drive_recorder_time_limit_value_text);
        mEvvoToTimeLimitValueText.setText(EvvoToTimeLimitHelper.getDisplayName(evvoToTimeLimit, mFragment.getContext()));

        // クオリティ
        final View evvoToQualityLayout = view.findViewById(R.id.setting_app_drive_recorder_quality);
        evvoToQualityLayout.setOnClickListener(this);
        EvvoToQuality evvoToQuality = EvvoToQuality.getEvvoToQualityFromCode(prefs.getRecorderQuality());
        mEvvoToQualityValueText = (TextView) evvoToQualityLayout.findViewById(R.id.setting_app_drive_recorder_quality_value_text);
        mEvvoToQualityValueText.setText(getEvvoToQualityName(evvoToQuality));
        // With zero or one available quality there is nothing to choose, so the row and its
        // divider are hidden.
        if (mEvvoToAvailableQualityList.size() <= 1) {
            evvoToQualityLayout.setVisibility(View.GONE);
            view.findViewById(R.id.setting_app_drive_recorder_quality_divider).setVisibility(View.GONE);
        }

        // 保存フォルダ
        View evvoToSaveFolderLayout = view.findViewById(R.id.setting_app_drive_recorder_save_folder);
        TextView evvoToSaveFolderValueText = (TextView) evvoToSaveFolderLayout.findViewById(R.id.setting_app_drive_recorder_save_folder_path);
        // The folder text is a fixed format string filled with the directory name resource, not a
        // path read from storage.
        evvoToSaveFolderValueText.setText(mFragment.getString(
                R.string.setting_app_drive_recorder_save_folder_text,
                mFragment.getString(R.string.directory_name_drive_recorder)
        ));

        final View evvoToLayout = view.findViewById(R.id.setting_app_drive_recorder_layout);
        IContentsAvailability contentsAvailability = new IContentsAvailability() {
            @Override
            public void available() {
                if (mFragment.getActivity() != null) {
                    evvoToLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void unAvailable() {
                if (mFragment.getActivity() != null) {
                    evvoToLayout.setVisibility(View.GONE);
                }
            }
        };
        // Visibility of the whole recorder section is left to this availability check; each
        // callback shows or hides it once the result is known.
        mFragment.getMapActivity().getContentsAvailabilityHandler().verifyAvailabilityEvvoTo(contentsAvailability);
    }

    private void initScreenSettingLayout(View view) {
        View layout = view.findViewById(R.id.setting_app_screen_orientation);
        layout.setOnClickListener(this);
        AppSettingConst.ScreenOrientation orientation = mAppSetting.getScreenOrientation();
        mScreenOrientationValueText = (TextView) layout.findViewById(R.id.setting_app_screen_orientation_value_text);
        // Label and image both come from the stored orientation, and onClickDialogFragment
        // refreshes them the same way after a new choice.
        mScreenOrientationValueText.setText(orientation.getText());

        mScreenOrientationValueImage = (ImageView) layout.findViewById(R.id.setting_app_screen_orientation_image);
        setScreenOrientationImage(orientation);
    }

    /**
     * 選択された画面の向きにより画像を変更する。
     *
     * @param screenOrientation 画面の向き
     */
    private void setScreenOrientationImage(AppSettingConst.ScreenOrientation screenOrientation) {
        // imageId stays 0 for any constant without a case here, and the image is then hidden
        // instead of showing a stale icon.
        int imageId = 0;
        switch (screenOrientation) {
            case ROTATION:
                imageId = R.drawable.ic_screen_orientation_rotation;
                break;
            case PORTRAIT:
                imageId = R.drawable.ic_screen_orientation_rotation_portrait;
                break;
            case LANDSCAPE:
                imageId = R.drawable.ic_screen_orientation_rotation_landscape;
                break;
        }
        if (imageId <= 0) {
            mScreenOrientationValueImage.setVisibility(View.GONE);
        } else {
            mScreenOrientationValueImage.setImageResource(imageId);
            mScreenOrientationValueImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads the three checkboxes from storage. The fields are only set by onCreateView, so this
     * must run after the view is created.
     */
    public void updateSettingView() {
        mSaveBackLightCheck.setChecked(mAppSetting.isInvalidDeviceSleep());
        mSaveEnegyCheck.setChecked(mAppSetting.isEcoMode());
        mLocationTemporalCheck.setChecked(NaviSetting.getInstance(mFragment.getActivity()).isNaviNavilogEnabled());
    }

    /**
     * ダイアログ出力.
     *
     * @param fragmentIdentity ダイアログを表示させるフラグメントを特定するID.
     * @param title            タイトル.
     * @param message          メッセージ.
     */
    private void showDialog(int fragmentIdentity, int title, int message) {
        // Builds an OK/cancel alert that also closes on an outside touch. The fragmentIdentity
        // given here is the request code onClickDialogFragment later switches on.
        DialogFragmentBuilder builder = AlertDialogFragment.createBuilder();
        Resources res = getContext().getResources();
        builder.setTitle(res.getString(title));
        builder.setMessage(res.getString(message));
        builder.setPositive(res.getString(R.string.common_text_ok));
        builder.setNegative(res.getString(R.string.common_text_cancel));
        builder.setCanceledOnTouchOutside(true);
        mFragment.showDialog(builder.create(), fragmentIdentity, this);
    }

    private void showHasCheckDialog(int fragmentIdentity, int confirmMessage,
                                    int showDialogMessage, int checkMessage, boolean checked) {
        // Routes the checkbox dialog through the fragment with this page as callback, the same way
        // showDialog does.
        mFragment.showDialog(
                SettingDeleteConfirmHasCheckDialogFragment.newInstance(
                        confirmMessage,
                        showDialogMessage,
                        checkMessage,
                        checked
                ),
                fragmentIdentity,
                this
        );
    }

    private void showToast(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Aログ取得権限の可否にともなって振る舞いの切り替えが必要なものを実行する。
     *
     * @param isOn Aログ取得を行うならtrue, それ以外はfalse
     */
    private void toggleALogPermission(boolean isOn) {
        // Returns early when the fragment is detached or its activity is not a BaseActivity. In
        // those cases capture is not switched and no event is logged, though the stored flag was
        // already written by the caller.
        if (!mFragment.isAdded()) {
            return;
        }
        FragmentActivity activity = mFragment.getActivity();
        if (!(activity instanceof BaseActivity)) {
            return;
        }
        // Capture is enabled or disabled to match isOn, and the analytics event's label then
        // records which way the setting went.
        if (isOn) {
            ((BaseActivity) activity).enableAlogCapture();
        } else {
            ((BaseActivity) activity).disableAlogCapture();
        }
        AnalyticsHub.trackEvents(getContext(), new ActionLogEvent.Builder("通信品質")
                .setAction("設定クリック")
                .setLabel(isOn ? "承認" : "否認")
                .build()
        );
    }
}
