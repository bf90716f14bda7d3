/*
 * Drives a single form screen for a group drive in one of four modes (create, join, leader edit,
 * member edit), chosen by the page type in the fragment arguments that the static factories write.
 * onViewCreated sets up the views and input filters, fills the fields from the arguments, the
 * saved state and the GarvaToManager, then initViews hides the fields the mode does not use. The
 * decide button validates the input in checkInputValue, then doDecideAction either sends a create,
 * join or update request through the manager or saves member settings locally. Request callbacks
 * switch the screen between form and loading view through mLoadingState, which also controls later
 * navigation and the back-press confirmation.
 */
package com.sysazo.local.navitimedrive.ui.fragment.garvato;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.sysazo.consts.ResultReturnType;
import com.sysazo.consts.route.RoutePointType;
import com.sysazo.contents.data.gson.garvato.GroupInfo;
import com.sysazo.contents.data.gson.garvato.MemberInfo;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.RouteMyHomeData;
import com.sysazo.contents.data.internal.route.point.RouteMyLocationData;
import com.sysazo.contents.data.internal.route.point.RouteMyOfficeData;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.url.ProductUrl;
import com.sysazo.garvato.GarvaToState;
import com.sysazo.garvato.net.GarvaToRequest;
import com.sysazo.garvato.receiver.GarvaToReceiver;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.OnBackPressedListener;
import com.sysazo.local.navitimedrive.ui.activity.OnIntentActionListener;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.ToolbarHelper;
import com.sysazo.util.AppInfoUtil;

import java.util.ArrayList;

import analytics.AnalyticsHub;
import app.garvato.GarvaToManager;
import app.garvato.GarvaToPreferences;

import analytics.event.ActionEvent;
import analytics.event.ActionLogEvent;

import analytics.config.ActionBarItemListener;
import analytics.config.ActionModeListener;

/**
 * グループ作成、編集ページ
 */
public class GroupEditFragment extends BaseFragment implements View.OnClickListener,
        OnBackPressedListener, OnIntentActionListener, ActionBarItemListener, ActionModeListener {

    /**
     * Argument and saved-state keys. BUNDLE_KEY_GROUP_GOAL is used both in the factory arguments,
     * where it holds the goal the group had when editing began, and in onSaveInstanceState, where
     * it holds the goal currently chosen on the page.
     */
    private final static String BUNDLE_KEY_PAGE_TYPE = "bundle_key_page_type";
    private final static String BUNDLE_KEY_GROUP_NAME = "bundle_key_group_name";
    private final static String BUNDLE_KEY_GROUP_ID = "bundle_key_group_id";
    private final static String BUNDLE_KEY_GROUP_PASS = "bundle_key_group_pass";
    private final static String BUNDLE_KEY_GROUP_GOAL = "bundle_key_group_goal";
    private final static String BUNDLE_KEY_GROUP_DESCRIPTION = "bundle_key_group_explanation";

    /**
     * Shortest password checkInputValue accepts when creating or joining: "abc1234" (7 characters)
     * fails, while "abc12345" (8) passes. The upper bound comes separately from the password
     * length filter resource.
     */
    private static int PASSWORD_MIN_LENGTH = 8;

    private static final String TAG = "GroupEditFragment";

    /**
     * Progress of the single create, join or update request this page sends. INIT is the starting
     * value, and updateLoadingState moves it forward from the request callbacks. LOADING and
     * COMPLETED both show the loading view and turn off the edit-cancel dialog.
     */
    private enum LoadingState {
        INIT,
        LOADING,
        ERROR,
        COMPLETED,
    }

    /**
     * Mode read from the arguments. It decides the title, the button label, which fields are
     * visible or prefilled, which checks run and which request the decide button sends.
     */
    private enum PageType {
        CREATE,
        JOIN,
        EDIT_LEADER,
        EDIT_MEMBER,
    }

    // このページで使うView
    private Toolbar mToolbar;
    /**
     * mContainerView holds the form and mLoadingView replaces it while a request runs or after it
     * finishes; updateLoadingState always switches the two together with the toolbar.
     */
    private View mContainerView;
    private View mLoadingView;
    private View mLeaderView;
    private View mGroupNameView;
    private EditText mGroupNameText;
    private View mGroupIdView;
    private EditText mGroupIdText;
    private TextView mPassTitle;
    private EditText mPasswordText;
    private View mGroupGoalView;
    private TextView mGroupGoalText;
    private View mExplanationView;
    private EditText mExplanationText;
    private EditText mNicknameText;
    private View mShareSettingView;
    private CheckBox mShareSettingCheck;
    private Button mDecideButton;

    /**
     * Read again in onViewCreated as well as onCreate, so the value stays correct whichever of the
     * two runs first after the fragment is recreated.
     */
    private PageType mPageType;
    /**
     * Goal currently chosen on this page. It comes from the saved state if there is one, otherwise
     * from the manager's goal point. It is compared against the argument goal to detect edits and
     * is passed as-is to the create and update requests.
     */
    private IRoutePoint mGroupGoal;
    /**
     * Written only through updateLoadingState. onResume reads it to finish a navigation that was
     * skipped while the page was hidden.
     */
    private LoadingState mLoadingState = LoadingState.INIT;

    private GarvaToManager mGarvaToManager;
    private GarvaToReceiver mGarvaToReceiver;

    /**
     * References kept so that dismissDialogs can close the goal-change and cancel-confirm dialogs
     * when the view is destroyed.
     */
    private AlertDialog mAlertPasswordConfirmDialog;
    private AlertDialog mGoalChangeConfirmDialog;
    private AlertDialog mEditCancelConfirmDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.group_edit_fragment, container, false);
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    /**
     * The receiver is created here but only registered in onResume. The page type has to be read
     * before showAlertPasswordConfirmDialog, because that method shows nothing unless the mode is
     * CREATE.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGarvaToReceiver = createGarvaToReceiver();
        mPageType = (PageType) getArguments().getSerializable(BUNDLE_KEY_PAGE_TYPE);
        // The password notice appears only until the user taps its "never show" button, which sets
        // this preference.
        if (!GarvaToPreferences.isPasswordConfirmShown(getContext())) {
            showAlertPasswordConfirmDialog();
        }
    }

    /**
     * Order matters here: mGroupGoal must be set before getGoalName and initViews read it, and
     * every field must be found before initViews hides or fills it.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The manager comes from the hosting map activity and is kept across view recreation, so
        // it is looked up only the first time.
        if (mGarvaToManager == null) {
            mGarvaToManager = getMapActivity().getGarvaToManager();
        }
        getMapActivity().getActionHandler().setMapButtonVisible(false, false);
        mPageType = (PageType) getArguments().getSerializable(BUNDLE_KEY_PAGE_TYPE);
        // After recreation the goal the user picked on this page wins over the manager's goal
        // point, so a pick is not lost on rotation.
        if (savedInstanceState != null) {
            mGroupGoal = (IRoutePoint) savedInstanceState.getSerializable(BUNDLE_KEY_GROUP_GOAL);
        } else {
            mGroupGoal = mGarvaToManager.getGoalPoint();
        }
        setupToolbar(view);
        mLoadingView = view.findViewById(R.id.group_drive_edit_loading);
        mContainerView = view.findViewById(R.id.group_drive_edit_container);
        mLeaderView = view.findViewById(R.id.group_drive_edit_group_leader_view);

        // The filters run in array order on each insertion. Text containing whitespace or a
        // character matching the forbidden pattern is dropped completely; otherwise the length
        // filter trims the text to the resource maximum.
        InputFilter[] groupNameFilters = new InputFilter[] {
                new WhitespaceFilter(),
                new ForbiddenSymbolFilter(),
                new InputFilter.LengthFilter(getResources().getInteger(R.integer.group_drive_group_name_max_length))
        };
        mGroupNameView = view.findViewById(R.id.group_drive_edit_group_name);
        mGroupNameText = (EditText) view.findViewById(R.id.group_drive_edit_group_name_edit_text);
        mGroupNameText.setFilters(groupNameFilters);
        setOnFocusChangeListener(mGroupNameText);

        // Group id and password share the same rule: only ASCII letters and digits are accepted,
        // and any insertion with another character is rejected as a whole.
        InputFilter[] groupIdFilters = new InputFilter[] {
                new AlphanumericFilter(),
                new InputFilter.LengthFilter(getResources().getInteger(R.integer.group_drive_group_id_max_length)),
        };
        mGroupIdView = view.findViewById(R.id.group_drive_edit_group_id);
        mGroupIdText = (EditText) view.findViewById(R.id.group_drive_edit_group_id_edit_text);
        mGroupIdText.setFilters(groupIdFilters);
        setOnFocusChangeListener(mGroupIdText);

        mPassTitle = (TextView) view.findViewById(R.id.group_drive_edit_password_title);
        InputFilter[] passwordFilters = new InputFilter[] {
                new AlphanumericFilter(),
                new InputFilter.LengthFilter(getResources().getInteger(R.integer.group_drive_password_max_length)),
        };
        mPasswordText = (EditText) view.findViewById(R.id.group_drive_edit_password_edit_text);
        mPasswordText.setFilters(passwordFilters);
        setOnFocusChangeListener(mPasswordText);

        mGroupGoalView = view.findViewById(R.id.group_drive_edit_goal);
        mGroupGoalText = (TextView) view.findViewById(R.id.group_drive_edit_goal_search_text);
        // getGoalName returns null when there is no goal, so in that case the layout's default
        // text stays in place.
        String goalName = getGoalName();
        if (!TextUtils.isEmpty(goalName)) {
            mGroupGoalText.setText(goalName);
        }
        view.findViewById(R.id.group_drive_edit_goal_search_button).setOnClickListener(this);

        // The description allows spaces, unlike the name and nickname, and only rejects insertions
        // that match the forbidden-symbol pattern.
        InputFilter[] descriptionFilters = new InputFilter[] {
                new ForbiddenSymbolFilter(),
                new InputFilter.LengthFilter(getResources().getInteger(R.integer.group_drive_description_max_length))
        };
        mExplanationView = view.findViewById(R.id.group_drive_explanation);
        mExplanationText = (EditText) view.findViewById(R.id.group_drive_explanation_text);
        mExplanationText.setFilters(descriptionFilters);
        setOnFocusChangeListener(mExplanationText);

        InputFilter[] nicknameFilters = new InputFilter[] {
                new WhitespaceFilter(),
                new ForbiddenSymbolFilter(),
                new InputFilter.LengthFilter(getResources().getInteger(R.integer.group_drive_nickname_max_length))
        };
        mNicknameText = (EditText) view.findViewById(R.id.group_drive_edit_nickname_edit_text);
        // This setText runs before setFilters, so the stored value goes into the field without
        // being filtered. It is also the baseline that isModifiedMemberInfo compares the field
        // against.
        mNicknameText.setText(mGarvaToManager.getStoredPasscode());
        mNicknameText.setFilters(nicknameFilters);
        setOnFocusChangeListener(mNicknameText);

        mShareSettingView = view.findViewById(R.id.group_drive_edit_share);
        mShareSettingCheck = (CheckBox) view.findViewById(R.id.group_drive_edit_share_check_box);
        // The checkbox starts from the manager's icon-visibility flag. isModifiedMemberInfo
        // compares against that same flag to detect a change.
        mShareSettingCheck.setChecked(mGarvaToManager.isIconVisible());
        mShareSettingView.setOnClickListener(this);
        mDecideButton = (Button) view.findViewById(R.id.group_drive_decide_button);
        mDecideButton.setText(getDecideButtonText());
        mDecideButton.setOnClickListener(this);
        // Runs last because initJoinViews and initEditViews call setText on fields whose filters
        // are already set, so prefilled values pass through those filters.
        initViews(mPageType);
    }

    /**
     * The toolbar's back arrow goes through the same cancel confirmation as the hardware back key.
     * It leaves the page only when showEditCancelConfirmDialog returned false, meaning no dialog
     * was shown.
     */
    private void setupToolbar(View view) {
        ToolbarHelper helper = setToolbar(view);
        helper.setTitle(getTitle());
        helper.addBackNavigation();
        helper.initNavigation(R.drawable.toolbar_ic_arrow_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showEditCancelConfirmDialog()) {
                    return;
                }
                getMapActivity().getActionHandler().backPage();
            }
        });
        mToolbar = helper.getToolbar();
        // Only the create and join modes get the help menu. Each opens its own help URL in a web
        // view after committing the text that is still being composed.
        if (mPageType == PageType.CREATE || mPageType == PageType.JOIN) {
            mToolbar.inflateMenu(R.menu.menu_group_drive_help);
            mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (getActivity() == null) {
                        return false;
                    }
                    // The help item always counts as handled, even for a mode without a URL. Any
                    // other item returns false so the toolbar can handle it.
                    switch (item.getItemId()) {
                        case R.id.group_drive_detail_help:
                            if (mPageType == PageType.CREATE) {
                                clearEditTextComposition();
                                getMapActivity().getActionHandler().showWebViewPage(ProductUrl.GROUP_DRIVE_HELP_CREATE.getUrl(getActivity()));
                                return true;
                            } else if (mPageType == PageType.JOIN) {
                                clearEditTextComposition();
                                getMapActivity().getActionHandler().showWebViewPage(ProductUrl.GROUP_DRIVE_HELP_JOIN.getUrl(getActivity()));
                                return true;
                            }
                            return true;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Clears the manager's custom goal when the fragment itself is destroyed, not when only its
     * view is destroyed, so a goal picked through the spot search survives the trip to the search
     * page.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGarvaToManager != null) {
            mGarvaToManager.clearCustomGoal();
        }
    }

    /**
     * If a request finished while the page was hidden, isPageTransitionSafe blocked the navigation
     * in the callback, but the state was already COMPLETED. Here the move to the detail page
     * happens once the page shows again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mLoadingState == LoadingState.COMPLETED) {
            goToGarvaToDetail();
        }
        // The receiver is registered on every resume and unregistered in onDestroyView, which
        // pairs the calls with the view's lifetime.
        if (mGarvaToManager != null && mGarvaToReceiver != null) {
            mGarvaToManager.registerReceiver(getActivity(), mGarvaToReceiver);
        }
    }

    /**
     * Open dialogs are closed before the view goes away so that none stays on screen without its
     * page.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissDialogs();
        if (mGarvaToManager != null && mGarvaToReceiver != null) {
            mGarvaToManager.unregisterReceiver(getActivity(), mGarvaToReceiver);
        }
    }

    /**
     * Only the goal is saved; the text fields are left to the views' own state handling.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mGroupGoal != null) {
            outState.putSerializable(BUNDLE_KEY_GROUP_GOAL, mGroupGoal);
        }
    }

    /**
     * Hides the soft keyboard before handling any click. A tap anywhere on the share row flips the
     * checkbox.
     */
    @Override
    public void onClick(View v) {
        AppInfoUtil.setSoftKeyboardVisible(v, (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE), false);
        switch (v.getId()) {
            case R.id.group_drive_edit_share:
                boolean isIconVisibleChecked = mShareSettingCheck.isChecked();
                mShareSettingCheck.setChecked(!isIconVisibleChecked);
                break;
            case R.id.group_drive_edit_goal_search_button:
                goToRoutePointSearch();
                break;
            case R.id.group_drive_decide_button:
                if (checkInputValue()) {
                    doDecideAction();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onIntentAction(Bundle bundle) {
        // Only the join page takes group id and key from an incoming intent. setText runs each
        // field's filters, so a value with a non-alphanumeric character ends up blank, and a value
        // that is too long is cut to the maximum length.
        if (bundle != null && mPageType == PageType.JOIN) {
            String groupId = bundle.getString("groupid");
            String groupKey = bundle.getString("groupkey");
            if (mGroupIdText != null && !TextUtils.isEmpty(groupId)) {
                mGroupIdText.setText(groupId);
            }
            if (mPasswordText != null && !TextUtils.isEmpty(groupKey)) {
                mPasswordText.setText(groupKey);
            }
        }
    }

    /**
     * The join mode gets its own screen name; create and both edit modes share the create screen
     * name. The method below uses the same choice.
     */
    @Override
    public String getGoogleAnalyticsScreenName() {
        if (mPageType != null && mPageType.equals(PageType.JOIN)) {
            return "058_グループ参加";
        } else {
            return "056_グループ作成";
        }
    }

    @Override
    public String getKddiGAScreenName() {
        if (mPageType != null && mPageType.equals(PageType.JOIN)) {
            return "058_グループ参加";
        } else {
            return "056_グループ作成";
        }
    }

    /**
     * Returns true, consuming the back press, only when the cancel-confirm dialog was shown.
     */
    @Override
    public boolean onBackPressed() {
        return showEditCancelConfirmDialog();
    }

    /**
     * The three request methods differ only in the manager call and the completion message. Each
     * callback switches the loading view, applies the share checkbox to the manager on success,
     * and then shows a toast and navigates only while isPageTransitionSafe holds.
     */
    private void requestCreateGroup(final String groupName, final String groupPass, final String nickname, final String description, final IRoutePoint goalPoint) {
        GarvaToManager.GroupInfoCallback callback = new GarvaToManager.GroupInfoCallback() {
            @Override
            public void onStartRequest() {
                updateLoadingState(LoadingState.LOADING);
            }

            @Override
            public void onCompleteRequest(final GroupInfo groupInfo) {
                updateLoadingState(LoadingState.COMPLETED);
                // The share setting is applied even if the page is hidden, because it belongs to
                // the completed group, not to the screen.
                mGarvaToManager.setGroupIconVisible(mShareSettingCheck.isChecked());

                if (isPageTransitionSafe()) {
                    Toast.makeText(getActivity(), R.string.group_drive_create_complete, Toast.LENGTH_LONG).show();
                    goToGarvaToDetail();
                }
            }

            // On failure the form comes back through the ERROR state, so the user can fix the
            // input and submit again. An empty failure message shows no toast.
            @Override
            public void onErrorRequest(GarvaToRequest.GarvaToRequestError error, final String failedMessage) {
                updateLoadingState(LoadingState.ERROR);

                if (isPageTransitionSafe()) {
                    if (!TextUtils.isEmpty(failedMessage)) {
                        Toast.makeText(getContext(), failedMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        mGarvaToManager.createGroupAndConnect(groupName, groupPass, nickname, description, goalPoint, callback);
    }

    /**
     * The nickname is the only user value sent apart from the credentials; the group name, goal
     * and description are not used when joining.
     */
    private void requestJoinGroup(String groupId, String groupPass, final String nickname) {
        GarvaToManager.GroupInfoCallback callback = new GarvaToManager.GroupInfoCallback() {
            @Override
            public void onStartRequest() {
                updateLoadingState(LoadingState.LOADING);
            }

            @Override
            public void onCompleteRequest(final GroupInfo groupInfo) {
                updateLoadingState(LoadingState.COMPLETED);
                mGarvaToManager.setGroupIconVisible(mShareSettingCheck.isChecked());

                if (isPageTransitionSafe()) {
                    Toast.makeText(getActivity(), R.string.group_drive_join_complete, Toast.LENGTH_LONG).show();
                    goToGarvaToDetail();
                }
                // The join is logged once the request succeeds, even when the page is hidden and
                // navigation is put off until onResume.
                AnalyticsHub.trackEvents(getContext(), new ActionLogEvent.ActionLogEventBuilder("グループドライブ")
                        .setAction("グループに参加")
                        .setValue(0L).build());
            }

            @Override
            public void onErrorRequest(GarvaToRequest.GarvaToRequestError error, String failedMessage) {
                updateLoadingState(LoadingState.ERROR);

                if (isPageTransitionSafe()) {
                    if (!TextUtils.isEmpty(failedMessage)) {
                        Toast.makeText(getContext(), failedMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        mGarvaToManager.joinGroupAndConnect(groupId, groupPass, nickname, callback);
    }

    /**
     * The manager's updateGoal receives the group fields and the goal but not the nickname; the
     * nickname is stored locally only after the server update succeeds.
     */
    private void requestUpdateGroup(final String groupName, final String nickname, final String description, final IRoutePoint goalPoint) {
        GarvaToManager.GroupInfoCallback callback = new GarvaToManager.GroupInfoCallback() {
            @Override
            public void onStartRequest() {
                updateLoadingState(LoadingState.LOADING);
            }

            @Override
            public void onCompleteRequest(final GroupInfo groupInfo) {
                // Member settings (share flag and nickname) are saved only after a successful
                // update. After a failure they stay unchanged, and the form shows them again with
                // the error.
                updateLoadingState(LoadingState.COMPLETED);
                mGarvaToManager.setGroupIconVisible(mShareSettingCheck.isChecked());
                mGarvaToManager.storeGroupId(nickname);
                if (isPageTransitionSafe()) {
                    Toast.makeText(getActivity(), R.string.group_drive_edit_complete, Toast.LENGTH_LONG).show();
                    goToGarvaToDetail();
                }
            }

            @Override
            public void onErrorRequest(GarvaToRequest.GarvaToRequestError error, final String failedMessage) {
                updateLoadingState(LoadingState.ERROR);

                if (isPageTransitionSafe()) {
                    if (!TextUtils.isEmpty(failedMessage)) {
                        Toast.makeText(getContext(), failedMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        mGarvaToManager.updateGoal(groupName, description, goalPoint, callback);
    }

    /**
     * Accepts or rejects a whole insertion at once. Once the inserted text matches the
     * forbidden-symbol pattern anywhere, the filter returns an empty string so nothing is
     * inserted; otherwise it returns the source unchanged.
     */
    private class ForbiddenSymbolFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            final int length = source.length();
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    String inputString = source.toString();
                    // The match covers the entire inserted string, so every pass of the loop gives
                    // the same result and the first pass decides.
                    String replaceString = inputString.matches("^.*[¥¥\"¥']+.*$") ? "" : source.toString();
                    if (TextUtils.isEmpty(replaceString)) {
                        return "";
                    }
                }
            }
            return source;
        }
    }

    /**
     * Returns an empty string as soon as any inserted character is whitespace, so pasting "a b"
     * inserts nothing, not "ab". Empty input, as in deletions, passes through unchanged.
     */
    private class WhitespaceFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            final int length = source.length();
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    char srcChar = source.charAt(i);
                    if (Character.isWhitespace(srcChar)) {
                        return "";
                    }
                }
            }
            return source;
        }
    }

    /**
     * Uses a single regular expression on the whole insertion: "abc123" is kept while "abc-123" is
     * rejected completely. A deletion has an empty source, which fails the match and returns an
     * empty string, so deleting still works as usual.
     */
    private class AlphanumericFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String inputString = source.toString();
            String replaceString = inputString.matches("^[a-zA-Z0-9]+$") ? source
                    .toString() : "";
            if (TextUtils.isEmpty(replaceString)) {
                return "";
            }
            return source;
        }
    }

    /**
     * Only the group-finished event does anything on this page; group and connection-state updates
     * are ignored.
     */
    private GarvaToReceiver createGarvaToReceiver() {
        return new GarvaToReceiver() {
            @Override
            protected void onUpdateGroup(GroupInfo groupInfo, MemberInfo leaderInfo, ArrayList<MemberInfo> membersInfo) {
            }

            @Override
            protected void onUpdateGroupConnectionState(GarvaToState garvaToState) {
            }

            // When the group ends, the user leaves this page straight for the map. backToMap
            // returns early if the activity or its action handler is gone.
            @Override
            protected void onFinishGroup() {
                backToMap();
            }
        };
    }

    /**
     * ページ遷移してもOKか
     */
    private boolean isPageTransitionSafe() {
        // Callbacks can arrive after the user has left or the activity has been destroyed. This
        // check stops toasts and page changes unless the fragment is attached and visible.
        return (getActivity() != null && GroupEditFragment.this.isVisible());
    }

    /**
     * Checks only the fields the mode uses, in a fixed order, and reports only the first failure.
     * CREATE needs a name, a password of at least the minimum length, and a goal. JOIN needs an id
     * and such a password. EDIT_LEADER needs a name and a goal. Every mode needs a nickname, and
     * that is the only check for EDIT_MEMBER.
     */
    private boolean checkInputValue() {
        String groupName = String.valueOf(mGroupNameText.getText());
        String groupId = String.valueOf(mGroupIdText.getText());
        String groupPass = String.valueOf(mPasswordText.getText());
        String nickname = String.valueOf(mNicknameText.getText());
        if (mPageType == PageType.CREATE) {
            if (TextUtils.isEmpty(groupName)) {
                Toast.makeText(getActivity(), R.string.group_drive_group_name_error_toast, Toast.LENGTH_LONG).show();
                return false;
            }
            if (TextUtils.isEmpty(groupPass)) {
                Toast.makeText(getActivity(), R.string.group_drive_password_error_toast, Toast.LENGTH_LONG).show();
                return false;
            } else {
                // The length limit is checked only after the empty check, but both failures show
                // the same password toast.
                if (groupPass.length() < PASSWORD_MIN_LENGTH) {
                    Toast.makeText(getActivity(), R.string.group_drive_password_error_toast, Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (mGroupGoal == null) {
                Toast.makeText(getActivity(), R.string.group_drive_goal_error_toast, Toast.LENGTH_LONG).show();
                return false;
            }
        }
        if (mPageType == PageType.JOIN) {
            if (TextUtils.isEmpty(groupId)) {
                Toast.makeText(getActivity(), R.string.group_drive_group_id_error_toast, Toast.LENGTH_LONG).show();
                return false;
            }
            if (TextUtils.isEmpty(groupPass)) {
                Toast.makeText(getActivity(), R.string.group_drive_password_error_toast, Toast.LENGTH_LONG).show();
                return false;
            } else {
                if (groupPass.length() < PASSWORD_MIN_LENGTH) {
                    Toast.makeText(getActivity(), R.string.group_drive_password_error_toast, Toast.LENGTH_LONG).show();
                    return false;
                }
            }
        }
        if (mPageType == PageType.EDIT_LEADER) {
            if (TextUtils.isEmpty(groupName)) {
                Toast.makeText(getActivity(), R.string.group_drive_group_name_error_toast, Toast.LENGTH_LONG).show();
                return false;
            }
            if (mGroupGoal == null) {
                Toast.makeText(getActivity(), R.string.group_drive_goal_error_toast, Toast.LENGTH_LONG).show();
                return false;
            }
        }
        if (TextUtils.isEmpty(nickname)) {
            Toast.makeText(getActivity(), R.string.group_drive_nickname_error_toast, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }


    /**
     * Reads every field whatever the mode; each branch passes on only the values its request
     * needs. The analytics click events for create and join are logged right after the request
     * call, whatever the result.
     */
    private void doDecideAction() {
        String groupName = String.valueOf(mGroupNameText.getText());
        String groupId = String.valueOf(mGroupIdText.getText());
        String groupPass = String.valueOf(mPasswordText.getText());
        String nickname = String.valueOf(mNicknameText.getText());
        String explanation = String.valueOf(mExplanationText.getText());
        switch (mPageType) {
            case CREATE:
                requestCreateGroup(groupName, groupPass, nickname, explanation, mGroupGoal);
                AnalyticsHub.trackEvents(getContext(), new ActionEvent.Builder("【click】グループ作成").setAction("グループを作成").build(),
                        new ActionLogEvent.ActionLogEventBuilder("【click】グループ作成").setAction("グループを作成").build());
                break;
            case JOIN:
                requestJoinGroup(groupId, groupPass, nickname);
                AnalyticsHub.trackEvents(getContext(), new ActionEvent.Builder("【click】グループ参加").setAction("グループに参加").build(),
                        new ActionLogEvent.ActionLogEventBuilder("【click】グループ参加").setAction("グループに参加").build());
                break;
            // A leader edit changes the server only when the group name, goal or description
            // differ from the arguments. A goal change needs confirmation first. If only the
            // nickname or share flag changed, they are saved locally with no request; if nothing
            // changed, the page just goes to the detail page.
            case EDIT_LEADER:
                if (isModifiedGroupInfo()) {
                    if (isModifiedGoal()) {
                        showGoalChangeConfirmDialog(groupName, nickname, explanation, mGroupGoal);
                    } else {
                        requestUpdateGroup(groupName, nickname, explanation, mGroupGoal);
                    }
                } else if (isModifiedMemberInfo()) {
                    mGarvaToManager.setGroupIconVisible(mShareSettingCheck.isChecked());
                    mGarvaToManager.storeGroupId(nickname);
                    Toast.makeText(getActivity(), R.string.group_drive_edit_complete, Toast.LENGTH_LONG).show();
                    goToGarvaToDetail();
                } else {
                    goToGarvaToDetail();
                }
                break;
            // Members cannot change group fields, so only local settings can be saved; the page
            // goes to the detail page whether or not anything changed.
            case EDIT_MEMBER:
                if (isModifiedMemberInfo()) {
                    mGarvaToManager.setGroupIconVisible(mShareSettingCheck.isChecked());
                    mGarvaToManager.storeGroupId(nickname);
                    Toast.makeText(getActivity(), R.string.group_drive_edit_complete, Toast.LENGTH_LONG).show();
                }
                goToGarvaToDetail();
                break;
            default:
                break;
        }
    }


    /**
     * Each dialog is cleared after dismissal so a later call does not dismiss it again.
     */
    private void dismissDialogs() {
        if (mGoalChangeConfirmDialog != null && mGoalChangeConfirmDialog.isShowing()) {
            mGoalChangeConfirmDialog.dismiss();
            mGoalChangeConfirmDialog = null;
        }
        if (mEditCancelConfirmDialog != null && mEditCancelConfirmDialog.isShowing()) {
            mEditCancelConfirmDialog.dismiss();
            mEditCancelConfirmDialog = null;
        }
    }

    /**
     * Commits any text the input method is still composing in the name, description and nickname
     * fields before this page is left, so half-finished input is not kept.
     */
    private void clearEditTextComposition() {
        mGroupNameText.clearComposingText();
        mExplanationText.clearComposingText();
        mNicknameText.clearComposingText();
    }

    /**
     * Opens the route-point search for a goal and marks the result to come back to the group-edit
     * screen; the chosen point then reaches this page through the manager's goal point on the next
     * onViewCreated.
     */
    private void goToRoutePointSearch() {
        final SpotSearchOptions spotSearchOptions = new SpotSearchOptions();
        spotSearchOptions.routePointSearchType = RoutePointType.GOAL;
        spotSearchOptions.resultReturnSearchData.type = ResultReturnType.GROUP_DRIVE_EDIT;
        clearEditTextComposition();
        getMapActivity().getRouteActionHandler().showRoutePointSearch(spotSearchOptions);
    }

    /**
     * The true argument is passed on to showGroupDetailPage; every successful or no-change path of
     * this page ends here.
     */
    private void goToGarvaToDetail() {
        clearEditTextComposition();
        getMapActivity().getGarvaToActionHandler().showGroupDetailPage(true);
    }

    private void backToMap() {
        if (getActivity() == null || getMapActivity() == null || getMapActivity().getActionHandler() == null) {
            return;
        }
        clearEditTextComposition();
        getMapActivity().getActionHandler().showMap(true);
    }

    /**
     * Page title per mode; both edit modes have their own titles.
     */
    private String getTitle() {
        switch (mPageType) {
            case CREATE:
                return getString(R.string.group_drive_create_text);
            case JOIN:
                return getString(R.string.group_drive_join_text);
            case EDIT_LEADER:
                return getString(R.string.group_drive_edit_group_text);
            case EDIT_MEMBER:
                return getString(R.string.group_drive_edit_member_text);
            default:
                return "";
        }
    }

    /**
     * Both edit modes share the "complete" label, JOIN gets the join label, and CREATE falls to
     * the default create label.
     */
    private String getDecideButtonText() {
        switch (mPageType) {
            case EDIT_LEADER:
            case EDIT_MEMBER:
                return getString(R.string.group_drive_edit_complete_text);
            case JOIN:
                return getString(R.string.group_drive_join_text);
            default:
                return getString(R.string.group_drive_create_text);
        }
    }

    /**
     * Picks the display text for the goal: the address for home or office points, a fixed
     * placeholder for the current location, otherwise the point's name, or the placeholder when
     * the name is empty. Returns null when no goal is chosen.
     */
    private String getGoalName() {
        String goalName = null;
        if (mGroupGoal != null) {
            if (mGroupGoal instanceof RouteMyHomeData || mGroupGoal instanceof RouteMyOfficeData) {
                goalName = mGroupGoal.getAddress();
            } else if (mGroupGoal instanceof RouteMyLocationData) {
                goalName = getString(R.string.spot_detail_prepare_select_spot_name);
            } else {
                if (!TextUtils.isEmpty(mGroupGoal.getName())) {
                    goalName = mGroupGoal.getName();
                } else {
                    goalName = getString(R.string.spot_detail_prepare_select_spot_name);
                }
            }
        }
        return goalName;
    }

    /**
     * True only in EDIT_LEADER when the name, goal or description differ from the values passed to
     * newInstanceAsEdit. The description defaults to an empty string, so a missing argument and an
     * empty field count as the same.
     */
    private boolean isModifiedGroupInfo() {
        if (mPageType == PageType.CREATE || mPageType == PageType.JOIN || mPageType == PageType.EDIT_MEMBER) {
            return false;
        }
        String groupName = getArguments().getString(BUNDLE_KEY_GROUP_NAME);
        String description = getArguments().getString(BUNDLE_KEY_GROUP_DESCRIPTION, "");
        if (!TextUtils.equals(groupName, mGroupNameText.getText())) {
            return true;
        }
        if (isModifiedGoal()) {
            return true;
        }
        if (!TextUtils.equals(description, mExplanationText.getText())) {
            return true;
        }
        return false;
    }

    /**
     * Compares name, latitude and longitude with the argument goal. Moving the same-named point to
     * other coordinates counts as a change. If either goal is null the answer is false, so no
     * goal-change confirmation appears.
     */
    private boolean isModifiedGoal() {
        if (mPageType == PageType.CREATE || mPageType == PageType.JOIN || mPageType == PageType.EDIT_MEMBER) {
            return false;
        }
        IRoutePoint goalPoint = (IRoutePoint) getArguments().getSerializable(BUNDLE_KEY_GROUP_GOAL);
        if (goalPoint != null && mGroupGoal != null) {
            return !TextUtils.equals(goalPoint.getName(), mGroupGoal.getName())
                    || goalPoint.getLatitude() != mGroupGoal.getLatitude()
                    || goalPoint.getLongitude() != mGroupGoal.getLongitude();
        }
        return false;
    }

    /**
     * Compares against the manager's current values, not the arguments, so the check applies the
     * same way to leaders and members.
     */
    private boolean isModifiedMemberInfo() {
        String passcode = mGarvaToManager.getStoredPasscode();
        boolean isShare = mGarvaToManager.isIconVisible();
        if (!TextUtils.equals(passcode, mNicknameText.getText())) {
            return true;
        }
        return isShare != mShareSettingCheck.isChecked();
    }

    /**
     * Create and join never ask, and neither do pages whose request is running or done. For edits,
     * the dialog appears only if something differs from the original values, and its positive
     * button leaves through backPage.
     */
    private boolean showEditCancelConfirmDialog() {
        if (mPageType == PageType.CREATE || mPageType == PageType.JOIN) {
            return false;
        }
        if (mLoadingState == LoadingState.LOADING || mLoadingState == LoadingState.COMPLETED) {
            // ローディング中とローディング完了後は確認ダイアログを出さない
            return false;
        }
        // The returned true tells both the back key and the toolbar arrow that the dialog now
        // handles leaving the page.
        if (isModifiedGroupInfo() || isModifiedMemberInfo()) {
            mEditCancelConfirmDialog = new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.group_drive_edit_cancel_confirm)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (getActivity() == null || getMapActivity() == null || getMapActivity().getActionHandler() == null) {
                                return;
                            }
                            getMapActivity().getActionHandler().backPage();
                        }
                    }).create();
            mEditCancelConfirmDialog.show();
            return true;
        }
        return false;
    }

    /**
     * The values are captured when the dialog is built, so the update sends what was on screen
     * when the button was pressed, even if the fields change behind the dialog.
     */
    private void showGoalChangeConfirmDialog(final String groupName, final String nickname, final String explanation, final IRoutePoint point) {
        mGoalChangeConfirmDialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.group_drive_edit_goal_change_confirm)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getActivity() == null) {
                            return;
                        }
                        // Skipped when the activity is gone, because the callback would update
                        // views of a detached page.
                        requestUpdateGroup(groupName, nickname, explanation, point);
                    }
                }).create();
        mGoalChangeConfirmDialog.show();
    }

    /**
     * The positive button saves the preference so the notice is never shown again, while the other
     * button only closes it for now.
     */
    private void showAlertPasswordConfirmDialog() {
        if (mPageType != PageType.CREATE) {
            return;
        }
        mAlertPasswordConfirmDialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.group_drive_create_alert_password_confirm)
                .setPositiveButton(R.string.group_drive_never_show, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getActivity() == null || getMapActivity() == null) {
                            return;
                        }
                        GarvaToPreferences.setPasswordConfirmShown(getContext(), true);
                    }
                }).setNegativeButton(android.R.string.yes, null)
                .create();
        mAlertPasswordConfirmDialog.show();
    }

    /**
     * Stores the state, then switches the visible parts. INIT and ERROR show the toolbar and form;
     * LOADING and COMPLETED hide both behind the loading view. The toolbar and views must already
     * exist when this runs.
     */
    private void updateLoadingState(LoadingState state) {
        mLoadingState = state;
        switch (state) {
            case INIT:
            case ERROR:
                mToolbar.setVisibility(View.VISIBLE);
                mContainerView.setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.GONE);
                break;
            case LOADING:
            case COMPLETED:
                mToolbar.setVisibility(View.GONE);
                mContainerView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Hides the soft keyboard when a field loses focus, so moving between fields or away from them
     * does not leave it open.
     */
    private void setOnFocusChangeListener(EditText editText) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    AppInfoUtil.setSoftKeyboardVisible(v, (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE), false);
                }
            }
        });
    }

    /**
     * CREATE hides only the group-id field. EDIT_MEMBER hides the whole leader section, so only
     * nickname and share stay. JOIN and EDIT_LEADER also fill fields from the arguments.
     */
    private void initViews(PageType pageType) {
        switch (pageType) {
            case CREATE:
                mGroupIdView.setVisibility(View.GONE);
                break;
            case JOIN:
                initJoinViews();
                break;
            case EDIT_LEADER:
                initEditViews();
                break;
            case EDIT_MEMBER:
                mLeaderView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Fills id and password from the join factory arguments, where given, and hides the fields
     * that only apply to creating or editing.
     */
    private void initJoinViews() {
        String groupId = getArguments().getString(BUNDLE_KEY_GROUP_ID);
        String groupPass = getArguments().getString(BUNDLE_KEY_GROUP_PASS);
        if (!TextUtils.isEmpty(groupId)) {
            mGroupIdText.setText(groupId);
        }
        if (!TextUtils.isEmpty(groupPass)) {
            mPasswordText.setText(groupPass);
        }
        mGroupNameView.setVisibility(View.GONE);
        mGroupGoalView.setVisibility(View.GONE);
        mExplanationView.setVisibility(View.GONE);
    }

    /**
     * Prefills name, password and description from the arguments. The password is shown but locked
     * and greyed, and the id field is hidden, because a leader edit cannot change them.
     */
    private void initEditViews() {
        String groupName = getArguments().getString(BUNDLE_KEY_GROUP_NAME);
        String groupPass = getArguments().getString(BUNDLE_KEY_GROUP_PASS);
        String description = getArguments().getString(BUNDLE_KEY_GROUP_DESCRIPTION);
        IRoutePoint goalPoint = (IRoutePoint) getArguments().getSerializable(BUNDLE_KEY_GROUP_GOAL);
        if (!TextUtils.isEmpty(groupName)) {
            mGroupNameText.setText(groupName);
        }
        if (!TextUtils.isEmpty(groupPass)) {
            mPasswordText.setText(groupPass);
        }
        if (!TextUtils.isEmpty(description)) {
            mExplanationText.setText(description);
        }
        // The page's own goal, from the saved state or the manager, goes before the argument goal,
        // so a goal just picked in the spot search shows instead of the original one.
        if (mGroupGoal != null) {
            String goalName = getGoalName();
            if (!TextUtils.isEmpty(goalName)) {
                mGroupGoalText.setText(goalName);
            }
        } else if (goalPoint != null) {
            mGroupGoalText.setText(goalPoint.getName());
        }

        mPassTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_disable));
        mPassTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mPasswordText.setEnabled(false);
        mPasswordText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_disable));
        mGroupIdView.setVisibility(View.GONE);
    }

    /**
     * Each factory puts the page type into the arguments; onCreate and onViewCreated read it back
     * and cast it, so a fragment built without one of these factories has no page type.
     */
    public static GroupEditFragment newInstanceAsCreate() {
        final GroupEditFragment fragment = new GroupEditFragment();
        final Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY_PAGE_TYPE, PageType.CREATE);
        fragment.setArguments(args);
        return fragment;
    }

    public static GroupEditFragment newInstanceAsJoin() {
        final GroupEditFragment fragment = new GroupEditFragment();
        final Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY_PAGE_TYPE, PageType.JOIN);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Null or empty id and password are allowed; initJoinViews then leaves those fields blank.
     */
    public static GroupEditFragment newInstanceAsJoin(String groupId, String password) {
        final GroupEditFragment fragment = new GroupEditFragment();
        final Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY_PAGE_TYPE, PageType.JOIN);
        args.putString(BUNDLE_KEY_GROUP_ID, groupId);
        args.putString(BUNDLE_KEY_GROUP_PASS, password);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * isLeader chooses between the leader and member edit modes. The stored name, description and
     * goal form the baseline that isModifiedGroupInfo and isModifiedGoal compare against.
     */
    public static GroupEditFragment newInstanceAsEdit(String groupName, String groupPass, String description, IRoutePoint point, boolean isLeader) {
        final GroupEditFragment fragment = new GroupEditFragment();
        final Bundle args = new Bundle();
        if (isLeader) {
            args.putSerializable(BUNDLE_KEY_PAGE_TYPE, PageType.EDIT_LEADER);
        } else {
            args.putSerializable(BUNDLE_KEY_PAGE_TYPE, PageType.EDIT_MEMBER);
        }
        args.putString(BUNDLE_KEY_GROUP_NAME, groupName);
        args.putString(BUNDLE_KEY_GROUP_DESCRIPTION, description);
        // The goal is stored as a Serializable, so any IRoutePoint passed here must serialize,
        // both for the arguments and for onSaveInstanceState.
        args.putSerializable(BUNDLE_KEY_GROUP_GOAL, point);
        args.putString(BUNDLE_KEY_GROUP_PASS, groupPass);
        fragment.setArguments(args);
        return fragment;
    }
}
