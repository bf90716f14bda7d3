/*
 * Shows and edits a notification setting for enforcement information: prefecture, send day, send
 * time and send content, plus an on/off switch in the toolbar. When the view is created, it
 * restores pending edits from its arguments Bundle, builds the toolbar and layout, asks for the
 * notification permission on Android 13 and above, and then asks RegulationSettingRequestManager
 * for the current server setting, whose result fills the fields and the switch. Choices made in
 * dialogs come back through onClickDialogFragment, which writes them to both the fields and the
 * arguments Bundle. mServerSettings holds the last known server state, and
 * isCheckNeedSynchronizeServer compares it with the edited fields to decide whether leaving the
 * screen first offers to register the changes. Turning the switch off asks for confirmation and
 * then deletes the setting on the server through a separate listener.
 */
package com.sysazo.local.navitimedrive.ui.fragment.regulation.setting;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.sysazo.app.theme.AppThemeUtils;
import com.sysazo.consts.Prefecture;
import com.sysazo.contents.data.gson.regulation.setting.RegulationNotificationSetting;
import com.sysazo.contents.data.gson.regulation.setting.RegulationNotificationSettingChangeResult;
import com.sysazo.contents.data.gson.regulation.setting.Setting;
import com.sysazo.contents.url.builder.NewsArticlesUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.local.navitimedrive.ui.activity.OnBackPressedListener;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.general.AlertDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.general.ListDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.general.PrefectureDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.regulation.setting.dialog.RegulationNotificationTimingDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.regulation.top.RegulationUtils;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import java.util.ArrayList;

/**
 * 取締情報配信設定画面のクラス
 */
public class RegulationSettingFragment extends BaseFragment implements OnBackPressedListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Passed as the URL fragment of the news article opened from the info link in onClick.
     */
    private static final String PROVIDE_INFO_ANCHOR = "roadregulation";
    /**
     * Marks that no prefecture is chosen. Registration refuses to send while it is set, and
     * isCheckNeedSynchronizeServer treats it as nothing to save. Prefecture codes picked from the
     * dialog start at 1 (which + 1).
     */
    private static final int DEFAULT_ADDRESS_CODE = -1;
    private static final boolean DEFAULT_SETTING_STATE = false;
    /**
     * These defaults are the starting selection and are also what initializeInfo resets to before
     * reapplying server values.
     */
    private static final RegulationContents.SendDay DEFAULT_SEND_DAY = RegulationContents.SendDay.EVERYDAY;
    private static final int DEFAULT_SEND_TIME = 0;
    private static final RegulationContents.SendContent DEFAULT_SEND_CONTENT = RegulationContents.SendContent.THE_DAY_CONTENT;

    /**
     * String resource ids for the toasts shown after register, delete or failed requests.
     */
    private static final int TOAST_MESSAGE_DELETE_SUCCESS = R.string.regulation_setting_change_delete_success_message;
    private static final int TOAST_MESSAGE_REGISTER_SUCCESS = R.string.regulation_setting_change_update_success_message;
    private static final int TOAST_MESSAGE_CONNECT_ERROR = R.string.regulation_setting_connection_error_retry_message;
    private static final int TOAST_MESSAGE_UNSET_PARAM = R.string.regulation_setting_unset_param_message;
    /**
     * Callback ids given to each dialog; onClickDialogFragment and onCancelDialogFragment switch
     * on them to know which dialog answered.
     */
    public static final int DIALOG_PREFECTURE = 200;
    public static final int DIALOG_NOTIFICATION_TIMING = 201;
    public static final int DIALOG_INFO_CONTENTS = 202;
    public static final int DIALOG_CONFIRM_DELETE_INFO = 203;
    public static final int DIALOG_CONFIRM_UPDATE_INFO_BACK_PAGE = 204;

    /**
     * Keys in the fragment's arguments Bundle. Dialog results are written here and read back in
     * onViewCreated, so selections survive the view being rebuilt while the fragment instance is
     * kept.
     */
    private static final String SETTING_STATE = "regulation_setting_state";
    private static final String SETTING_ADDRESS_CODE = "regulation_setting_address_code";
    private static final String SETTING_SEND_DAY = "regulation_setting_send_day";
    private static final String SETTING_SEND_TIME = "regulation_setting_send_time";
    private static final String SETTING_SEND_CONTENT = "regulation_setting_send_content";

    // 設定のON/OFF状態保持
    private boolean isSettingState = DEFAULT_SETTING_STATE;

    /**
     * Custom scroll view that keeps the annotation view and toolbar in sync; it is re-laid out on
     * configuration changes.
     */
    private RegulationSettingScrollView mScrollView;

    // 選択状態保持用の変数
    private int mAddressCode = DEFAULT_ADDRESS_CODE;
    private RegulationContents.SendDay mSendDay = DEFAULT_SEND_DAY;
    private RegulationContents.SendContent mSendContent = DEFAULT_SEND_CONTENT;
    private int mSendTime = DEFAULT_SEND_TIME;

    /**
     * Last known server state. It stays null until the first non-null confirm result or a register
     * or delete response, and it is the reference that change detection and initializeInfo read
     * from.
     */
    private Setting mServerSettings = null;
    /**
     * Dialog opened from onClick. Handled choices clear it, and onDestroyView dismisses whatever
     * is still open.
     */
    private BaseDialogFragment mShowDialog = null;
    // 通知権限リクエスト
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                // Only a denial is handled: a dialog offers to open this app's system details
                // screen, where the user can enable notifications by hand. Granting needs no
                // action. The launcher is registered in a field initializer because the Activity
                // Result API requires registration before the fragment is created.
                if (!isGranted) {
                    new AlertDialog.Builder(getContext())
                            .setTitle(getString(R.string.permission_notification_induction_dialog_title))
                            .setMessage(getString(R.string.permission_notification_induction_dialog_message))
                            .setPositiveButton(R.string.permission_induction_dialog_open_setting, (dialog, which) -> {
                                // Builds a package: URI for this app's package so the settings
                                // screen opens on this app's details page.
                                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", "com.sysazo.local.audrive.gl", null)));
                            })
                            .setNegativeButton(R.string.permission_induction_dialog_after, (dialog, which) -> {
                            })
                            .setCancelable(true)
                            .show();
                }
            });

    @Override
    protected String getScreenName() {
        return "取締情報配信設定";
    }

    /**
     * Attaches an empty Bundle so that getArguments() is non-null later, when dialog results are
     * stored into it.
     */
    public static RegulationSettingFragment newInstance() {
        Bundle args = new Bundle();
        RegulationSettingFragment fragment = new RegulationSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.regulation_setting_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // getBoolean defaults to false, matching DEFAULT_SETTING_STATE. The value is replaced
            // once the server result arrives in setInitSettingsSearchResult.
            isSettingState = args.getBoolean(SETTING_STATE);

            // A stored code replaces the field only when it differs from -1, so a missing key
            // keeps the prefecture unset.
            int addressCode = args.getInt(SETTING_ADDRESS_CODE, DEFAULT_ADDRESS_CODE);
            if (addressCode != DEFAULT_ADDRESS_CODE) {
                mAddressCode = addressCode;
            }
            String sendDay = args.getString(SETTING_SEND_DAY);
            RegulationContents.SendDay day = RegulationContents.SendDay.fromParameter(sendDay);
            // The restored day is applied only when it parses to a non-null value different from
            // the default, so EVERYDAY or an unparsed string leaves mSendDay unchanged.
            if (day != null && day != DEFAULT_SEND_DAY) {
                mSendDay = day;
            }
            // getInt returns 0 for a missing key, which equals DEFAULT_SEND_TIME, so with no saved
            // time mSendTime stays 0.
            int sendTime = args.getInt(SETTING_SEND_TIME);
            if (sendTime != DEFAULT_SEND_TIME) {
                mSendTime = sendTime;
            }
            String sendContent = args.getString(SETTING_SEND_CONTENT);
            RegulationContents.SendContent content = RegulationContents.SendContent.fromParameter(sendContent);
            if (content != null && content != DEFAULT_SEND_CONTENT) {
                mSendContent = content;
            }
        }
        // The toolbar creates mSwitchView, and initLayout creates mLoadingView and the text views.
        // Both must exist before the request below, because its listener touches them as soon as
        // loading starts.
        initToolbar(view);
        initLayout(view);

        // Android13以上の場合のみ権限チェック
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Asks for POST_NOTIFICATIONS each time the view is created on API 33+. The answer is
            // handled by requestPermissionLauncher.
            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        }

        // The request manager is created here, so onCheckedChanged, the retry button and
        // onDestroyView depend on onViewCreated having run. The confirm request loads the current
        // server setting into the screen.
        mRequestManager = new RegulationSettingRequestManager(getActivity());
        mRequestManager.requestConfirmNotificationSetting(createConfirmNotificationSettingListener());
    }

    @Override
    public void onDismissDialogFragment(BaseDialogFragment dialogFragment, int callbackId) {

    }

    @Override
    public void onCancelDialogFragment(BaseDialogFragment dialogFragment, int callbackId) {
        // Dismissing either confirmation without a button puts the switch back on. For the delete
        // dialog, the switch is already off when it opens, so this undoes the user's toggle.
        switch (callbackId) {
            case DIALOG_CONFIRM_DELETE_INFO:
            case DIALOG_CONFIRM_UPDATE_INFO_BACK_PAGE:
                // 画面表示をもとに戻す
                onChangeSettingState(true);
                break;
            default:
                break;
        }
    }

    /**
     * Keeps isSettingState and the switch in step. setChecked calls onCheckedChanged only when the
     * checked state actually changes, so turning it on from off also cancels requests and shows
     * the setting parts. Turning it off while it is on would open the delete confirmation.
     */
    private void onChangeSettingState(boolean settingState) {
        isSettingState = settingState;
        mSwitchView.setChecked(settingState);
    }

    @Override
    public void onShowDialogFragment(BaseDialogFragment dialogFragment, int callbackId) {

    }

    @Override
    public void onClickDialogFragment(BaseDialogFragment dialogFragment, int callbackId, int which) {
        switch (callbackId) {
            // 都道府県
            case DIALOG_PREFECTURE:
                // The dialog reports a zero-based list position, and adding 1 gives the stored
                // prefecture code; for example, the first row (which 0) becomes code 1.
                int addressCode = which + 1;
                Bundle args = getArguments();
                args.putInt(SETTING_ADDRESS_CODE, addressCode);
                mAddressCode = addressCode;
                mPushAreaText.setText(Prefecture.get(addressCode).getName(getResources()));
                mShowDialog = null;
                break;
            case DIALOG_NOTIFICATION_TIMING:
                // Day and time are read back from the timing dialog itself rather than from which.
                RegulationNotificationTimingDialogFragment regulationNotificationTimingDialogFragment = RegulationNotificationTimingDialogFragment.class.cast(dialogFragment);
                RegulationContents.SendDay sendDay = regulationNotificationTimingDialogFragment.getSendDay();
                int sendTime = regulationNotificationTimingDialogFragment.getSendTime();
                // A null day or a time of -1 means no complete choice, so nothing is stored, but
                // the dialog reference is still cleared.
                if (sendDay != null && sendTime != -1) {
                    Bundle arg = getArguments();
                    arg.putString(SETTING_SEND_DAY, sendDay.parameter());
                    mSendDay = sendDay;
                    arg.putInt(SETTING_SEND_TIME, sendTime);
                    mSendTime = sendTime;
                    mTimingText.setText(getTimingDisplayText(sendDay, sendTime));
                }
                mShowDialog = null;
                break;
            // 情報内容
            case DIALOG_INFO_CONTENTS:
                // The checked position indexes mContentInfoList. Its label is resolved and matched
                // back to a SendContent by text; for example, position 1 gives the tomorrow label.
                // A label with no match leaves the selection unchanged.
                ListDialogFragment listDialogFragment = (ListDialogFragment) dialogFragment;
                int clickItemPos = listDialogFragment.getCheckedSingleChoiceItem();
                String clickItemName = getResources().getString(mContentInfoList.get(clickItemPos));
                RegulationContents.SendContent contentInfo = RegulationContents.SendContent.fromText(getActivity(), clickItemName);
                if (contentInfo != null) {
                    Bundle arg = getArguments();
                    arg.putString(SETTING_SEND_CONTENT, contentInfo.parameter());
                    mSendContent = contentInfo;
                    mInfoText.setText(contentInfo.getShowText(getActivity()));
                }
                mShowDialog = null;
                break;
            case DIALOG_CONFIRM_DELETE_INFO:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // A delete request is sent only when the server copy says a setting is
                    // registered. Otherwise, only the screen is switched off. In both cases
                    // isSettingState becomes false at once, while the delete listener later fixes
                    // the switch and visibility from the response.
                    if (mServerSettings != null && mServerSettings.isSettingState()) {
                        String addressCodeParameter = RegulationUtils.createAddressCodeParameter(mAddressCode);
                        // Without a usable address parameter no request is sent, yet the local
                        // state is still cleared below.
                        if (addressCodeParameter != null) {
                            mRequestManager.requestDeleteNotificationSetting(addressCodeParameter, createDeleteNotificationSettingListener());
                        }
                        isSettingState = false;
                    } else {
                        // サーバに登録がない場合は画面の状態のみOFFにする
                        onChangeSettingState(false);
                        changePartsVisibility(false);
                        isSettingState = false;
                    }
                    // Resets the edited fields to the defaults overlaid with mServerSettings. It
                    // runs right after the delete request is issued, before its response arrives.
                    initializeInfo();
                } else {
                    // 画面表示をもとに戻す
                    onChangeSettingState(true);
                }
                break;
            case DIALOG_CONFIRM_UPDATE_INFO_BACK_PAGE:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Registers the edits and asks the listener to leave the screen once
                    // registration succeeds.
                    requestRegisterNotificationSetting(true);
                } else {
                    // 変更を登録せずに前の画面に戻る
                    ((IMapActivity) getActivity()).getActionHandler().backPage();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Registration needs a prefecture. Without one only a toast is shown and nothing is sent. The
     * flag is handed to the listener so that backPage happens after success, not before.
     */
    private void requestRegisterNotificationSetting(boolean isBackPageAfterRequest) {
        if (mAddressCode == DEFAULT_ADDRESS_CODE) {
            showToast(TOAST_MESSAGE_UNSET_PARAM, Toast.LENGTH_LONG);
        } else {
            mRequestManager.requestRegisterNotificationSetting(
                    mAddressCode, mSendDay, mSendTime, mSendContent, createRegisterNotificationSettingListener(isBackPageAfterRequest));
        }
    }

    private void setFabPosition(boolean isSettingState) {
        if (isSettingState) {
            // Passes the footer button height as a negative margin so the map buttons are shifted
            // by that amount while the footer button is visible. When the setting is off, the
            // default position is restored.
            final float fabMarginBottom = -getResources().getDimensionPixelSize(R.dimen.fragment_footer_area_button_height);
            getMapActivity().getActionHandler().setMapButtonPosition(true, fabMarginBottom);
        } else {
            getMapActivity().getActionHandler().setMapButtonDefault();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 実行中のリクエストを中止
        mRequestManager.cancelAllRequest();
        if (isChecked) {
            isSettingState = true;
            changePartsVisibility(true);
        } else {
            // Turning the switch off does not change isSettingState here. The decision waits for
            // the confirmation dialog's answer in onClickDialogFragment.
            showConfirmDialog(DIALOG_CONFIRM_DELETE_INFO, R.string.regulation_setting_delete_confirm_message);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regulation_setting_fragment_bottom_button_layout:
                requestRegisterNotificationSetting(false);
                break;
            case R.id.regulation_setting_webview:
                final String anchor = PROVIDE_INFO_ANCHOR;
                // Builds the URL of a fixed news article, scrolled to the anchor, and opens it in
                // the in-app web view.
                final String url = new NewsArticlesUrlBuilder()
                        .setArticleId("78")
                        .setFragment(anchor)
                        .getNewsArticlesUrl(getActivity());
                getMapActivity().getActionHandler().showWebViewPage(url);
                break;
            case R.id.regulation_setting_prefecture_view:
                // The prefecture dialog opens with the current code preselected. The result comes
                // back as DIALOG_PREFECTURE.
                mShowDialog = PrefectureDialogFragment.newInstance(mAddressCode, false);
                mShowDialog.setCallbackFragment(this, DIALOG_PREFECTURE);
                mShowDialog.show(getActivity());
                break;
            case R.id.regulation_setting_timing_view:
                mShowDialog = RegulationNotificationTimingDialogFragment.newInstance(mSendDay, mSendTime);
                mShowDialog.setCallbackFragment(this, DIALOG_NOTIFICATION_TIMING);
                mShowDialog.show(getActivity());
                break;
            case R.id.regulation_setting_info_view:
                // 一覧で変更
                ArrayList<String> contentStrList = new ArrayList<>();
                // Starts at 0 and moves to the row whose label equals the display text of the
                // current mSendContent; for example, if the current content shows the tomorrow
                // label, row 1 is checked. With no match, row 0 stays checked.
                int checkInfoPos = 0;
                for (int i = 0; i < mContentInfoList.size(); i++) {
                    String contentStr = getResources().getString(mContentInfoList.get(i));
                    contentStrList.add(i, contentStr);
                    if (mSendContent.getShowText(getActivity()).equals(contentStr)) {
                        checkInfoPos = i;
                    }
                }
                ListDialogFragment.SingleChoiceBuilder singleChoiceBuilder = new ListDialogFragment.SingleChoiceBuilder(contentStrList, checkInfoPos, true);
                mShowDialog = singleChoiceBuilder.create();
                showDialogFragment(mShowDialog, DIALOG_INFO_CONTENTS);
                break;
            default:
                break;
//        それ以外は何もしない
        }
    }

    /**
     * Positions inside the custom scroll view depend on screen size, so they are recomputed after
     * rotation or other configuration changes.
     */
    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
//      configuration変更時に表示位置をセットし直す
        mScrollView.initializePositionView();
    }

    /**
     * A null result leaves the screen untouched. Otherwise the on/off state starts from
     * getIsRegistered, and a placeholder Setting whose state is off makes sure mServerSettings is
     * non-null for later comparisons.
     */
    private void setInitSettingsSearchResult(RegulationNotificationSetting result) {
        if (result == null) {
            return;
        }
        boolean currentSettingState = result.getIsRegistered();
        if (mServerSettings == null) {
            mServerSettings = new Setting();
            mServerSettings.setSettingState(false);
        }
        if (result.getSetting() != null && !result.getSetting().isEmpty()) {
            //　設定有
            mServerSettings = result.getSetting().get(0);
            currentSettingState = mServerSettings.isSettingState();
            if (mServerSettings.getAddressCode() != null) {
                // The server address code is parsed as a decimal integer and then shown as the
                // prefecture name.
                mAddressCode = Integer.parseInt(mServerSettings.getAddressCode());
                mPushAreaText.setText(Prefecture.get(mAddressCode).getName(getResources()));
            }
            // Day and time are applied together, and only when both are present, so the timing
            // text never mixes server and local values.
            if (mServerSettings.getPushDay() != null && mServerSettings.getSendForm() != null) {
                mSendDay = RegulationContents.SendDay.fromParameter(mServerSettings.getPushDay());
                mSendTime = RegulationUtils.createSendParameterTime(mServerSettings.getSendForm());
                mTimingText.setText(getTimingDisplayText(mSendDay, mSendTime));
            }
            if (mServerSettings.getTargetDay() != null) {
                mSendContent = RegulationContents.SendContent.fromParameter(mServerSettings.getTargetDay());
                mInfoText.setText(mSendContent.getShowText(getActivity()));
            }
        }

        // The switch and the parts visibility both follow the state decided above.
        onChangeSettingState(currentSettingState);
        changePartsVisibility(currentSettingState);
    }

    /**
     * Besides the map button position, it swaps the editable content, the footer button and the
     * annotation for the "off" text, or back.
     */
    private void changePartsVisibility(boolean isSettingState) {
        setFabPosition(isSettingState);

        if (isSettingState) {
            mFooterButton.setVisibility(View.VISIBLE);
            mAnnotationView.setVisibility(View.VISIBLE);
            mSettingOffTextView.setVisibility(View.GONE);
            mSettingContentView.setVisibility(View.VISIBLE);
        } else {
            mFooterButton.setVisibility(View.GONE);
            mAnnotationView.setVisibility(View.GONE);
            mSettingContentView.setVisibility(View.GONE);
            mSettingOffTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * After a successful register, the server copy mirrors the edited values, so a following back
     * press finds no difference. After a delete, only the state flag changes and the old values
     * stay for initializeInfo to reuse.
     */
    private void setUpdateSettingsSearchResult(boolean isResult) {
        if (mServerSettings == null) {
            mServerSettings = new Setting();
        }
        if (isResult) {
            mServerSettings.setSettingState(true);
            // The address is stored in parameter string form, and isCheckNeedSynchronizeServer
            // parses it back with Integer.parseInt.
            mServerSettings.setAddressCode(RegulationUtils.createAddressCodeParameter(mAddressCode));
            mServerSettings.setPushDay(mSendDay.parameter());
            mServerSettings.setSendForm(RegulationUtils.createSendTimeParameter(mSendTime));
            mServerSettings.setTargetDay(mSendContent.parameter());
        } else {
            mServerSettings.setSettingState(false);
        }
    }

    private void showToast(int strId, int length) {
        final String str = getResources().getString(strId);
        Toast.makeText(getActivity(), str, length).show();
    }

    /**
     * Created in onViewCreated. Every request on this screen and every cancellation goes through
     * it.
     */
    private RegulationSettingRequestManager mRequestManager;

    // 端末初期画面表示用
    private RegulationSettingRequestManager.RegulationSettingRequestListener createConfirmNotificationSettingListener() {
        // Listener for the initial and retried server lookup. The switch is hidden while loading,
        // so the user cannot toggle it before the server state is known.
        return new RegulationSettingRequestManager.RegulationSettingRequestListener() {
            @Override
            public void onStartRequest() {
                // ローディングを表示
                mLoadingView.changeState(LoadingLayout.State.LOADING);
                mSwitchView.setVisibility(View.GONE);
            }

            @Override
            public void onCompleteSettingResult(RegulationNotificationSetting result) {
                mSwitchView.setVisibility(View.VISIBLE);
                // ローディング状態解除
                mLoadingView.changeState(LoadingLayout.State.GONE);
                setInitSettingsSearchResult(result);
            }

            @Override
            public void onCancel() {
                // 画面表示
                mLoadingView.changeState(LoadingLayout.State.GONE);
                mSwitchView.setVisibility(View.VISIBLE);
            }

            // On failure, the switch stays hidden and the loading view shows its connection error
            // state. Its retry button, set in initLayout, sends this same request again.
            @Override
            public void onContentsFail(ContentsErrorValue error) {
                // 接続エラーViewを表示
                mLoadingView.changeState(LoadingLayout.State.CONNECTION_ERROR);
            }

            @Override
            public void onHttpFail(HttpErrorStatus error) {
                // 接続エラーViewを表示
                mLoadingView.changeState(LoadingLayout.State.CONNECTION_ERROR);
            }
        };
    }

    // 通知設定登録リクエストリスナ
    private RegulationSettingRequestManager.RegulationSettingStateChangeRequestListener createRegisterNotificationSettingListener(final boolean isBackPageAfterRequest) {
        // Listener for registering the edited setting. isBackPageAfterRequest is captured from the
        // caller and decides whether to leave the screen after success.
        return new RegulationSettingRequestManager.RegulationSettingStateChangeRequestListener() {
            @Override
            public void onStartRequest() {
                // ローディングを表示
                mLoadingView.changeState(LoadingLayout.State.LOADING);
            }

            @Override
            public void onCompleteChangeResult(RegulationNotificationSettingChangeResult result) {
                // Success requires a non-null result whose isResult is true. Anything else is
                // reported like a connection error, and the server copy is left unchanged.
                if ((result != null) && result.isResult()) {
                    setUpdateSettingsSearchResult(true);
                    // ローディング状態解除
                    mLoadingView.changeState(LoadingLayout.State.GONE);
                    final String errorMsg = getResources().getString(TOAST_MESSAGE_REGISTER_SUCCESS);
                    Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
                    // The screen is left only after a confirmed success, so a failure keeps the
                    // user here with the edits intact.
                    if (isBackPageAfterRequest) {
                        // エラーなしの場合、backPage
                        ((IMapActivity) getActivity()).getActionHandler().backPage();
                    }
                } else {
                    showError(TOAST_MESSAGE_CONNECT_ERROR);
                }
            }

            @Override
            public void onCancel() {
                // 画面表示
                mLoadingView.changeState(LoadingLayout.State.GONE);
                mSwitchView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onContentsFail(ContentsErrorValue error) {
                showError(TOAST_MESSAGE_CONNECT_ERROR);
            }

            @Override
            public void onHttpFail(HttpErrorStatus error) {
                showError(TOAST_MESSAGE_CONNECT_ERROR);
            }

            // Shared failure path for the register listener: it clears loading and shows the given
            // message as a long toast.
            private void showError(final int resId) {
                // ローディング状態解除
                mLoadingView.changeState(LoadingLayout.State.GONE);
                final String errorMsg = getResources().getString(resId);
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
            }
        };
    }

    // 通知設定削除リクエストリスナ
    private RegulationSettingRequestManager.RegulationSettingStateChangeRequestListener createDeleteNotificationSettingListener() {
        // Listener for deleting the setting. It hides the setting parts and the switch as soon as
        // the request starts.
        return new RegulationSettingRequestManager.RegulationSettingStateChangeRequestListener() {
            @Override
            public void onStartRequest() {
                // ローディングを表示
                mLoadingView.changeState(LoadingLayout.State.LOADING);
                mSwitchView.setVisibility(View.GONE);
                changePartsVisibility(false);
            }

            @Override
            public void onCompleteChangeResult(RegulationNotificationSettingChangeResult result) {
                // ローディング状態解除
                mLoadingView.changeState(LoadingLayout.State.GONE);
                mSwitchView.setVisibility(View.VISIBLE);
                // On success the switch is set off, which is already its state after the user
                // toggled it, and the server copy is marked off. On failure the switch goes back
                // on, which re-enters onCheckedChanged and restores isSettingState to true.
                if ((result != null) && result.isResult()) {
                    onChangeSettingState(false);
                    setUpdateSettingsSearchResult(false);
                    // 削除完了
                    showToast(TOAST_MESSAGE_DELETE_SUCCESS, Toast.LENGTH_LONG);
                } else {
                    // 状態をもとに戻す
                    onChangeSettingState(true);
                    changePartsVisibility(true);
                    showToast(TOAST_MESSAGE_CONNECT_ERROR, Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onCancel() {
                // 画面表示
                mLoadingView.changeState(LoadingLayout.State.GONE);
                mSwitchView.setVisibility(View.VISIBLE);
            }

            // A contents error rolls the screen back to the "on" state in the same way as an
            // unsuccessful result.
            @Override
            public void onContentsFail(ContentsErrorValue error) {
                // ローディング状態解除
                mLoadingView.changeState(LoadingLayout.State.GONE);
                // 状態をもとに戻す
                onChangeSettingState(true);
                mSwitchView.setVisibility(View.VISIBLE);
                changePartsVisibility(true);
                showToast(TOAST_MESSAGE_CONNECT_ERROR, Toast.LENGTH_LONG);
            }

            @Override
            public void onHttpFail(HttpErrorStatus error) {
                // ローディング状態解除
                mLoadingView.changeState(LoadingLayout.State.GONE);
                // 状態をもとに戻す
                onChangeSettingState(true);
                mSwitchView.setVisibility(View.VISIBLE);
                changePartsVisibility(true);
                showToast(TOAST_MESSAGE_CONNECT_ERROR, Toast.LENGTH_LONG);
            }
        };
    }

    // 状態表示用の文字列を返す
    private String getTimingDisplayText(RegulationContents.SendDay day, int time) {
        // Joins the day's display text, a space, the hour and a suffix string; for example, time 7
        // becomes the day text, then " 7", then the suffix.
        String timingStr = day.getShowText(getActivity());
        final String textStr = getResources().getString(R.string.regulation_setting_send_time_display);
        timingStr += " " + time + textStr;
        return timingStr;
    }

    /**
     * Builds an OK/Cancel alert whose callback id is requestCode, so OK arrives in
     * onClickDialogFragment as BUTTON_POSITIVE and Cancel as the other button.
     */
    private void showConfirmDialog(int requestCode, @StringRes int id) {
        AlertDialogFragment dialogFragment = (AlertDialogFragment) AlertDialogFragment.createBuilder()
                .setTitleResId(R.string.regulation_setting_dialog_title_emergency)
                .setMessageResId(id)
                .setPositiveResId(R.string.common_text_ok)
                .setNegativeResId(R.string.common_text_cancel)
                .create();
        showDialogFragment(dialogFragment, requestCode);
    }

    private TextView mInfoText;
    private TextView mPushAreaText;
    private View mAnnotationView;
    private Button mFooterButton;
    private TextView mTimingText;
    private SwitchCompat mSwitchView;
    private LoadingLayout mLoadingView;
    private LinearLayout mSettingContentView;
    private TextView mSettingOffTextView;
    /**
     * String resource ids for the content choices, in list order: position 0 is today's
     * information and position 1 is tomorrow's. Both onClick and the DIALOG_INFO_CONTENTS result
     * index into it, so the two must keep the same order.
     */
    private ArrayList<Integer> mContentInfoList = createContentInfoList();

    private ArrayList<Integer> createContentInfoList() {
        final ArrayList<Integer> subTextList = new ArrayList<>();
        subTextList.add(0, R.string.regulation_setting_today_information);
        subTextList.add(1, R.string.regulation_setting_tomorrow_information);
        return subTextList;
    }

    private void initLayout(View parentView) {
        // The map button position is set from the state restored from arguments, before the server
        // result is known.
        setFabPosition(isSettingState);

        //ローディング表示制御用
        mLoadingView = parentView.findViewById(R.id.regulation_setting_loading_view);
        // The retry button re-sends the initial confirm request with a new listener.
        mLoadingView.setOnRetryButtonClickListener(new LoadingLayout.OnRetryButtonClickListener() {
            @Override
            public void onRetryButtonClick(View v) {
                // 通知設定リクエストを発行
                mRequestManager.requestConfirmNotificationSetting(createConfirmNotificationSettingListener());
            }
        });

        mSettingOffTextView = parentView.findViewById(R.id.regulation_setting_off_text);
        mSettingContentView = parentView.findViewById(R.id.regulation_setting_content_view);

        mPushAreaText = parentView.findViewById(R.id.regulation_setting_prefecture_text);
        // The prefecture text is filled only when a code is known. Timing and content always have
        // values, so they are filled without a check.
        if (mAddressCode != DEFAULT_ADDRESS_CODE) {
            mPushAreaText.setText(Prefecture.get(mAddressCode).getName(getResources()));
        }
        mTimingText = parentView.findViewById(R.id.regulation_setting_timing_text);
        mTimingText.setText(getTimingDisplayText(mSendDay, mSendTime));
        mInfoText = parentView.findViewById(R.id.regulation_setting_info_text);
        mInfoText.setText(mSendContent.getShowText(getActivity()));

        //WEBView表示
        TextView webView = parentView.findViewById(R.id.regulation_setting_webview);
        webView.setOnClickListener(this);

        //場所
        LinearLayout mPushAreaSelectContainer = parentView.findViewById(R.id.regulation_setting_prefecture_view);
        mPushAreaSelectContainer.setOnClickListener(this);

        //通知タイミング
        LinearLayout mTimingSelectContainer = parentView.findViewById(R.id.regulation_setting_timing_view);
        mTimingSelectContainer.setOnClickListener(this);

        //情報内容
        LinearLayout mInfoSelectContainer = parentView.findViewById(R.id.regulation_setting_info_view);
        mInfoSelectContainer.setOnClickListener(this);

        mFooterButton = parentView.findViewById(R.id.regulation_setting_fragment_bottom_button_layout);
        mFooterButton.setText(getResources().getString(R.string.regulation_setting_footer_button));
        mFooterButton.setOnClickListener(this);
        mFooterButton.setBackground(AppThemeUtils.getFooterLayoutDrawable(getContext()));
        mAnnotationView = parentView.findViewById(R.id.regulation_setting_annotation_layout);
        mScrollView = parentView.findViewById(R.id.regulation_setting_scrollView);
        final View toolBerView = parentView.findViewById(R.id.regulation_setting_fragment_tool_ber);
        // Hands the annotation view and the toolbar to the scroll view so it can keep their
        // positions in step while scrolling.
        mScrollView.setSynchronizedView(mAnnotationView, toolBerView);
    }

    private void initToolbar(View parentView) {
        final RegulationSettingToolbar settingToolbar = parentView.findViewById(R.id.toolbar);
        // The navigation button uses the same change check as onBackPressed, but without changes
        // it performs backPage itself.
        settingToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 設定が変更されているかを判定。変更がある場合、確認ダイアログを表示
                if (isCheckNeedSynchronizeServer()) {
                    showConfirmDialog(DIALOG_CONFIRM_UPDATE_INFO_BACK_PAGE, R.string.regulation_setting_update_confirm_message);
                } else {
                    IMapActivity mapActivity = getMapActivity();
                    if (mapActivity != null) {
                        mapActivity.getActionHandler().backPage();
                    }
                }
            }
        });
        // The on/off switch lives inside the toolbar layout, and this fragment receives its
        // changes through onCheckedChanged.
        mSwitchView = (SwitchCompat) settingToolbar.findViewById(R.id.action_switch_control);
        mSwitchView.setOnCheckedChangeListener(this);
    }

    // 設定をクリアして初期化する
    private void initializeInfo() {
        // Fields are first reset to the defaults and then overwritten by any usable server values.
        // An empty address keeps -1, a time parsed as -1 is ignored, and unparsed day or content
        // values keep the defaults.
        mAddressCode = DEFAULT_ADDRESS_CODE;
        mSendDay = DEFAULT_SEND_DAY;
        mSendTime = DEFAULT_SEND_TIME;
        mSendContent = DEFAULT_SEND_CONTENT;
        if (mServerSettings != null) {
            mAddressCode = DEFAULT_ADDRESS_CODE;
            String pushArea = mServerSettings.getAddressCode();
            if ((pushArea != null) && (!TextUtils.isEmpty(pushArea))) {
                mAddressCode = Integer.parseInt(pushArea);
            }

            RegulationContents.SendDay timing = RegulationContents.SendDay.fromParameter(mServerSettings.getPushDay());
            if (timing != null) {
                mSendDay = timing;
            }
            int time = RegulationUtils.createSendParameterTime(mServerSettings.getSendForm());
            if (time != -1) {
                mSendTime = time;
            }

            RegulationContents.SendContent content = RegulationContents.SendContent.fromParameter(mServerSettings.getTargetDay());
            if (content != null) {
                mSendContent = content;
            }
        }
        mTimingText.setText(getTimingDisplayText(mSendDay, mSendTime));
        mInfoText.setText(mSendContent.getShowText(getActivity()));
        // Without a prefecture, the area text is cleared to an empty string.
        mPushAreaText.setText((mAddressCode != DEFAULT_ADDRESS_CODE) ? Prefecture.get(mAddressCode).getName(getResources()) : "");
    }

    // サーバと編集中の値が異なっているかチェック
    private boolean isCheckNeedSynchronizeServer() {
        // 都道府県が未設定の場合
        if (mAddressCode == DEFAULT_ADDRESS_CODE) {
            // With no prefecture chosen, nothing counts as changed, so leaving is never blocked.
            // The checks then run in order and stop at the first difference. For example, server
            // on, screen on, server code "13", edited code 13, and equal day, time and content
            // gives false.
            return false;
        }
        // サーバ設定がない場合
        if (mServerSettings == null) {
            return false;
        }
        boolean serverSettingState = mServerSettings.isSettingState();
        // サーバ、画面状態ともに設定OFFの場合
        if (!serverSettingState && !isSettingState) {
            return false;
        }
        // ONOFFが変更された場合
        if (serverSettingState != isSettingState) {
            return true;
        }
        // 都道府県不一致
        String serverPrefectureStr = mServerSettings.getAddressCode();
        // A missing server address or a different parsed code counts as a change.
        if (serverPrefectureStr == null || mAddressCode != Integer.parseInt(serverPrefectureStr)) {
            return true;
        }
        // 曜日不一致
        String serverTimingDayStr = mServerSettings.getPushDay();
        if (serverTimingDayStr == null) {
            return true;
        }
        RegulationContents.SendDay timingDay = RegulationContents.SendDay.fromParameter(serverTimingDayStr);
        if (!mSendDay.equals(timingDay)) {
            return true;
        }
        // 時刻不一致
        String serverTimingTimeStr = mServerSettings.getSendForm();
        if (serverTimingTimeStr == null) {
            return true;
        }
        int serverTimingTimeInt = RegulationUtils.createSendParameterTime(serverTimingTimeStr);
        if (mSendTime != serverTimingTimeInt) {
            return true;
        }
        // 情報内容不一致
        String serverInfoStr = mServerSettings.getTargetDay();
        if (serverInfoStr == null) {
            return true;
        }
        RegulationContents.SendContent serverInfoEnum = RegulationContents.SendContent.fromParameter(serverInfoStr);
        // Reached only when every earlier field matched, so the content comparison alone decides
        // the result.
        return !mSendContent.equals(serverInfoEnum);
    }

    /**
     * Returning true consumes the back press while the register-or-discard dialog is shown.
     * Returning false lets the activity go back normally.
     */
    @Override
    public boolean onBackPressed() {
        // 設定が変更されているかを判定。変更がある場合、確認ダイアログを表示
        if (isCheckNeedSynchronizeServer()) {
            showConfirmDialog(DIALOG_CONFIRM_UPDATE_INFO_BACK_PAGE, R.string.regulation_setting_update_confirm_message);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The open dialog is dismissed and pending requests are cancelled, so no callback touches
        // the views after they are destroyed.
        if (mShowDialog != null) {
            mShowDialog.dismiss();
            mShowDialog = null;
        }
        mRequestManager.cancelAllRequest();
    }
}
