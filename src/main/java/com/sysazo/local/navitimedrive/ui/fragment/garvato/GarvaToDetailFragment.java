/*
 * Shows the details of the group the user currently belongs to: title, goal, description, time
 * left, a row per member, and either the leader's buttons (extend, delete, invite) or a member's
 * leave button. On view creation it copies the group, own member, other members and leader flag
 * from the GarvaToManager. It then fills the views if the manager state is JOINED, or shows the
 * loading view until the receiver reports a join. Receiver callbacks and request callbacks refresh
 * that snapshot through updateGarvaToData and move mLoadingState through updateLoadingState, which
 * swaps the content container and the loading view. onResume reads that state to show a removal
 * dialog or finish a pending refresh, and onDestroyView closes the dialogs and unregisters the
 * receiver.
 */
package com.sysazo.local.navitimedrive.ui.fragment.garvato;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import analytics.AnalyticsHub;

import app.garvato.GarvaToManager;
import app.garvato.GarvaToPreferences;

import com.sysazo.contents.data.gson.garvato.GroupInfo;
import com.sysazo.contents.data.gson.garvato.MemberInfo;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.RouteMyHomeData;
import com.sysazo.contents.data.internal.route.point.RouteMyLocationData;
import com.sysazo.contents.data.internal.route.point.RouteMyOfficeData;
import com.sysazo.contents.url.ProductUrl;
import com.sysazo.garvato.GarvaToState;
import com.sysazo.garvato.GroupMemberStatus;
import com.sysazo.garvato.net.GarvaToRequest;
import com.sysazo.garvato.receiver.GarvaToReceiver;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.ToolbarHelper;
import com.sysazo.util.DateUtils;

import analytics.event.ActionEvent;
import analytics.event.ActionLogEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import analytics.config.ActionBarItemListener;
import analytics.config.ActionModeListener;

public class GarvaToDetailFragment extends BaseFragment implements View.OnClickListener, ActionBarItemListener, ActionModeListener {

    public static final String TAG = "GarvaToDetailFragment";

    /**
     * Drives which of two views is shown. INIT, ERROR and COMPLETED_EXTEND show the content
     * container, while LOADING, COMPLETED_FINISH and JOIN_ERROR show the loading view. onResume
     * also reads the last value to react to results that arrived while the page was not visible.
     */
    private enum LoadingState {
        INIT,
        LOADING,
        ERROR,
        JOIN_ERROR,
        COMPLETED_EXTEND,
        COMPLETED_FINISH
    }

    /**
     * Looked up from the map activity only on the first view creation and kept across later view
     * recreations of the same fragment instance.
     */
    private GarvaToManager mGarvaToManager;

    /**
     * The four confirmation dialogs below are kept in fields so dismissDialogs can close any that
     * are still showing when the view is destroyed.
     */
    private AlertDialog mInviteConfirmDialog;

    private AlertDialog mDeleteConfirmDialog;

    private AlertDialog mExtendConfirmDialog;

    private AlertDialog mLeaveConfirmDialog;

    /**
     * Replaced with a new dialog each time showAlreadyRemoveDialog runs.
     */
    private AlertDialog mAlreadyRemoveDialog;

    /**
     * Cached snapshot of the group; setupViews and updateViews do nothing while it is null, and
     * updateGarvaToData never overwrites it with null.
     */
    private GroupInfo mGroupInfo;

    /**
     * Members other than the user, as returned by getOtherMembers; each one gets its own row in
     * the member list.
     */
    private List<MemberInfo> mGroupMemberList;

    private MemberInfo mMyMemberInfo;

    /**
     * Chooses between leader views and member views in setupViews, and toggles the leader label on
     * the user's own row.
     */
    private boolean mIsLeader;

    /**
     * Written only through updateLoadingState, so the field and the visible view always change
     * together.
     */
    private LoadingState mLoadingState = LoadingState.INIT;

    private View mContainerView;

    private View mLoadingView;

    private TextView mGoalNameText;

    private TextView mDescriptionText;

    private View mMemberInviteView;

    private TextView mGroupLimitText;

    private View mGroupLimitDescriptionText;

    private LinearLayout mGroupMemberView;

    private ToolbarHelper mToolbarHelper;

    private GarvaToReceiver mGarvaToReceiver;

    /**
     * Takes no arguments; all group data is read from the GarvaToManager once the view exists.
     */
    public static GarvaToDetailFragment newInstance() {
        return new GarvaToDetailFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.group_detail_fragment, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance and reused, so the same object is registered on each
        // view creation and unregistered on each view destruction.
        mGarvaToReceiver = createGarvaToReceiver();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The manager is looked up only while mGarvaToManager is still null. The receiver is
        // registered on every view creation, because onDestroyView unregisters it.
        if (mGarvaToManager == null) {
            mGarvaToManager = getMapActivity().getGarvaToManager();
        }
        // Registration is paired with the unregister call in onDestroyView; the map buttons are
        // hidden while this page is shown.
        mGarvaToManager.registerReceiver(getActivity(), mGarvaToReceiver);
        getMapActivity().getActionHandler().setMapButtonVisible(false, false);

        // The snapshot is taken before any view is filled, because setupViews and the member rows
        // read these fields.
        mGroupInfo = mGarvaToManager.getGroupInfo();
        mMyMemberInfo = mGarvaToManager.getSelfMember();
        mGroupMemberList = mGarvaToManager.getOtherMembers();
        mIsLeader = mGarvaToManager.isLeader();

        // The toolbar helper must exist before setupToolbar runs, since setupToolbar dereferences
        // mToolbarHelper.
        mToolbarHelper = setToolbar(view);
        setupToolbar();

        // Most content views are looked up inside the container, which updateLoadingState hides
        // and shows as one unit.
        mContainerView = view.findViewById(R.id.group_drive_detail_container);
        mLoadingView = view.findViewById(R.id.group_drive_detail_loading);
        mGoalNameText = (TextView) mContainerView.findViewById(R.id.group_drive_detail_goal_text);
        mDescriptionText = (TextView) mContainerView.findViewById(R.id.group_drive_detail_explanation_text);
        mMemberInviteView = mContainerView.findViewById(R.id.group_drive_detail_invite_member);
        mMemberInviteView.setOnClickListener(this);
        mGroupLimitText = (TextView) mContainerView.findViewById(R.id.group_drive_detail_group_limit_text);
        mGroupLimitDescriptionText = mContainerView.findViewById(R.id.group_drive_detail_group_limit_description_text);
        mGroupMemberView = (LinearLayout) mContainerView.findViewById(R.id.group_drive_member_list);

        final View getTargetButton = mContainerView.findViewById(R.id.group_drive_quick_go_button);
        getTargetButton.setOnClickListener(this);
        // If the manager is not yet JOINED, the page waits on the loading view. The receiver later
        // calls setupViews when it reports JOINED.
        if (mGarvaToManager.getState() == GarvaToState.JOINED) {
            setupViews();
        } else {
            updateLoadingState(LoadingState.LOADING);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // COMPLETED_FINISH and JOIN_ERROR can remain when the matching callback ran while the page
        // was not visible and so did not go back to the map. The dialog does that once the user
        // presses OK.
        if (mLoadingState == LoadingState.COMPLETED_FINISH || mLoadingState == LoadingState.JOIN_ERROR) {
            showAlreadyRemoveDialog();
        }
        // An extension that finished while the page was hidden is shown now, and the state is
        // reset to INIT so the refresh is not repeated on the next resume.
        if (mLoadingState == LoadingState.COMPLETED_EXTEND) {
            updateViews();
            updateLoadingState(LoadingState.INIT);
        }
        // Lost credentials are also treated as a removed group. This check runs independently of
        // the state checks above, so it applies even when mLoadingState is INIT.
        if (mGarvaToManager != null && !mGarvaToManager.hasSavedCredentials()) {
            showAlreadyRemoveDialog();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dialogs are closed before the window goes away, and the receiver is unregistered so no
        // callback touches views that no longer exist.
        dismissDialogs();
        if (mGarvaToManager != null && mGarvaToReceiver != null) {
            mGarvaToManager.unregisterReceiver(getActivity(), mGarvaToReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        // The two labels are sent as two separate analytics events with the same action name. The
        // leave button sets neither label, so it sends no event.
        String buttonTagName = null;
        String buttonLogTagName = null;
        switch (v.getId()) {
            case R.id.group_drive_detail_button_extend:
                buttonTagName = "延長する";
                buttonLogTagName = buttonTagName;
                showExtendConfirmDialog();
                break;
            case R.id.group_drive_detail_button_delete:
                buttonTagName = "削除する";
                buttonLogTagName = buttonTagName;
                showDeleteConfirmDialog();
                break;
            case R.id.group_drive_detail_button_leave:
                showLeaveConfirmDialog();
                break;
            case R.id.group_drive_quick_go_button:
                buttonTagName = "目的地へ向かう";
                buttonLogTagName = "目的地へ向かう";
                goToRouteSearch();
                break;
            case R.id.group_drive_detail_invite_member:
                buttonTagName = "メンバーを招待する";
                buttonLogTagName = "メンバーを招待する";
                // Once the user has chosen the never-show option in the invite dialog, the share
                // sheet opens directly.
                if (GarvaToPreferences.isInviteConfirmShown(getActivity())) {
                    sendInviteMemberMessage();
                } else {
                    showInviteConfirmDialog();
                }
                break;
        }

        if (!TextUtils.isEmpty(buttonTagName)) {
            AnalyticsHub.send(getContext(), new ActionEvent.Builder("【click】グループ情報").setLabel(buttonTagName).build());
        }

        if (!TextUtils.isEmpty(buttonLogTagName)) {
            AnalyticsHub.send(getContext(), new ActionLogEvent.Builder("【click】グループ情報").setLabel(buttonLogTagName).build());
        }
    }


    /**
     * Every callback runs on this fragment's fields, so it assumes the fragment is still attached
     * to the same map activity that registered it.
     */
    private GarvaToReceiver createGarvaToReceiver() {
        return new GarvaToReceiver() {
            @Override
            protected void onUpdateGroup(GroupInfo groupInfo, MemberInfo me, ArrayList<MemberInfo> members) {
                // The cached data is always updated, but the views are redrawn only while the page
                // is attached and visible.
                updateGarvaToData(groupInfo, me, members);
                if (isPageTransitionSafe()) {
                    updateViews();
                }
            }

            @Override
            protected void onUpdateGroupConnectionState(GarvaToState groupState) {
                // After a join, a fresh snapshot is taken from the manager, the views are filled
                // for the first time, and the container is shown.
                if (groupState == GarvaToState.JOINED) {
                    // グループに参加済みになったら、データを更新する
                    updateGarvaToData(mGarvaToManager.getGroupInfo(), mGarvaToManager.getSelfMember(), mGarvaToManager.getOtherMembers());
                    setupViews();
                    updateLoadingState(LoadingState.INIT);
                } else if (groupState == GarvaToState.JOIN_FAILED) {
                    // グループの参加に失敗した場合は、グループ画面から抜ける
                    updateLoadingState(LoadingState.JOIN_ERROR);
                    backToMap();
                } else {
                    // Any other connection state shows the loading view until JOINED or
                    // JOIN_FAILED arrives.
                    updateLoadingState(LoadingState.LOADING);
                }
            }

            @Override
            protected void onFinishGroup() {
                // グループ終了時はそのまま戻る
                backToMap();
            }
        };
    }

    /**
     * Adds the drawer navigation, inflates the detail menu and handles its items. Edit is refused
     * (returns false) while a request is loading. Help opens the group help URL in the web view
     * page.
     */
    public void setupToolbar() {
        mToolbarHelper.addDrawerNavigation();
        Toolbar mToolbar = mToolbarHelper.getToolbar();
        mToolbar.inflateMenu(R.menu.menu_group_drive_detail);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Activity mActivity = getActivity();
                if (mActivity == null) {
                    return false;
                }
                switch (menuItem.getItemId()) {
                    case R.id.group_drive_detail_edit:
                        if (mLoadingState != LoadingState.LOADING) {
                            goToGarvaToEditPage();
                            return true;
                        }
                        break;
                    case R.id.group_drive_detail_help:
                        getMapActivity().getActionHandler().showWebViewPage(ProductUrl.GROUP_DRIVE_HELP_DETAIL.getUrl(getActivity()));
                        return true;
                }
                return false;
            }
        });
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        // This screen name and the one below are the same value.
        return "057_グループ情報";
    }

    @Override
    public String getKddiGAScreenName() {
        return "057_グループ情報";
    }

    @Override
    protected String getScreenName() {
        // Uses the class tag as the internal screen name.
        return TAG;
    }

    /**
     * Opens the edit page with the group name, stored group id, explanation, goal point and leader
     * flag. It does nothing until group info exists.
     */
    private void goToGarvaToEditPage() {
        if (mGroupInfo == null) {
            return;
        }
        getMapActivity().getGarvaToActionHandler().showGroupEditPage(mGroupInfo.getGroupName(), mGarvaToManager.getStoredGroupId(), mGroupInfo.getExplanation(), mGarvaToManager.getGoalPoint(), mIsLeader);
    }

    /**
     * Passes the two integers straight to showMap in the order given.
     */
    private void goToMap(int id, int code) {
        getMapActivity().getActionHandler().showMap(id, code);
    }

    /**
     * Only starts a route search when the manager has a goal point; otherwise the tap does
     * nothing.
     */
    private void goToRouteSearch() {
        IRoutePoint goalPoint = mGarvaToManager.getGoalPoint();
        if (goalPoint != null) {
            getMapActivity().getRouteActionHandler().showRouteSearchResult(goalPoint);
        }
    }

    /**
     * Each link in the chain is checked, because this runs from dialog and network callbacks that
     * can arrive after the fragment has left its activity.
     */
    private void backToMap() {
        if (getActivity() != null && getMapActivity() != null && getMapActivity().getActionHandler() != null) {
            getMapActivity().getActionHandler().showMap(true);
        }
    }

    /**
     * Callbacks use this before showing toasts, redrawing or leaving the page, so work is skipped
     * while the page is detached or hidden.
     */
    private boolean isPageTransitionSafe() {
        return getActivity() != null && isVisible();
    }

    /**
     * First fill of the page. Unlike updateViews, it sets the two id texts and the role-specific
     * buttons. The password text gets getStoredGroupId, and the group id text gets the id from the
     * manager's current group info.
     */
    private void setupViews() {
        if (mGroupInfo == null) {
            return;
        }
        mToolbarHelper.setTitle(mGroupInfo.getGroupName());
        ((TextView) mContainerView.findViewById(R.id.group_drive_detail_password_text)).setText(mGarvaToManager.getStoredGroupId());
        ((TextView) mContainerView.findViewById(R.id.group_drive_detail_group_id_text)).setText(mGarvaToManager.getGroupInfo().getGroupId());
        updateGoalPoint();
        updateDescription(mGroupInfo);
        updateLimitTime(mGroupInfo);
        setupGroupMemberInfoList();
        if (mIsLeader) {
            setupLeaderViews(mContainerView);
        } else {
            setupMemberViews(mContainerView);
        }
    }

    /**
     * The user's own row is always added first, even when there are no other members. Null entries
     * in the other-member list are skipped.
     */
    private void setupGroupMemberInfoList() {
        mGroupMemberView.addView(createMyMemberInfoItemView());

        if (mGroupMemberList == null || mGroupMemberList.size() <= 0) {
            return;
        }
        for (MemberInfo memberInfo : mGroupMemberList) {
            if (memberInfo == null) {
                continue;
            }
            mGroupMemberView.addView(createOtherMemberInfoItemView(memberInfo));
        }
    }

    /**
     * Leaders get the extend button, its description and the delete button. The invite row hides
     * once there are nine or more other members. For example, eight others keep it visible and
     * nine hide it.
     */
    private void setupLeaderViews(View view) {
        final View extendButton = view.findViewById(R.id.group_drive_detail_button_extend);
        extendButton.setVisibility(View.VISIBLE);
        extendButton.setOnClickListener(this);

        final View descriptionText = view.findViewById(R.id.group_drive_detail_extend_button_description_text);
        descriptionText.setVisibility(View.VISIBLE);

        final View deleteButton = view.findViewById(R.id.group_drive_detail_button_delete);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(this);

        if (mGroupMemberList.size() >= 9) {
            mMemberInviteView.setVisibility(View.GONE);
        } else {
            mMemberInviteView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Non-leaders get only the leave button, and the invite row is always hidden.
     */
    private void setupMemberViews(View view) {
        final View leaveButton = view.findViewById(R.id.group_drive_detail_button_leave);
        leaveButton.setVisibility(View.VISIBLE);
        leaveButton.setOnClickListener(this);
        mMemberInviteView.setVisibility(View.GONE);
    }

    /**
     * Cancel only closes the dialog; yes starts requestDeleteGroup.
     */
    private void showDeleteConfirmDialog() {
        mDeleteConfirmDialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.group_drive_group_delete_confirm)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        requestDeleteGroup();
                    }
                })
                .create();
        mDeleteConfirmDialog.show();
    }

    private void showLeaveConfirmDialog() {
        mLeaveConfirmDialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.group_drive_group_leave_confirm)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        requestLeaveGroup();
                    }
                })
                .create();
        mLeaveConfirmDialog.show();
    }

    /**
     * Both buttons send the invite. The negative button, labelled OK, sends once, while the
     * positive never-show button first stores the preference that onClick checks, so later taps
     * skip this dialog.
     */
    private void showInviteConfirmDialog() {
        mInviteConfirmDialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.group_drive_group_invite_confirm)
                .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        sendInviteMemberMessage();
                    }
                })
                .setPositiveButton(R.string.group_drive_never_show, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        GarvaToPreferences.setInviteConfirmShown(getActivity(), true);
                        sendInviteMemberMessage();
                    }
                })
                .create();
        mInviteConfirmDialog.show();
    }

    /**
     * Cancel only closes the dialog; yes starts requestExtendGroupLimit.
     */
    private void showExtendConfirmDialog() {
        mExtendConfirmDialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.group_drive_group_extend_confirm)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        requestExtendGroupLimit();
                    }
                })
                .create();
        mExtendConfirmDialog.show();
    }

    /**
     * Offers only an OK button, and that button takes the user back to the map.
     */
    private void showAlreadyRemoveDialog() {
        mAlreadyRemoveDialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.group_drive_group_already_remove)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        backToMap();
                    }
                })
                .create();
        mAlreadyRemoveDialog.show();
    }

    /**
     * Only dialogs that are currently showing are dismissed and cleared.
     */
    private void dismissDialogs() {
        if (mDeleteConfirmDialog != null && mDeleteConfirmDialog.isShowing()) {
            mDeleteConfirmDialog.dismiss();
            mDeleteConfirmDialog = null;
        }
        if (mLeaveConfirmDialog != null && mLeaveConfirmDialog.isShowing()) {
            mLeaveConfirmDialog.dismiss();
            mLeaveConfirmDialog = null;
        }
        if (mInviteConfirmDialog != null && mInviteConfirmDialog.isShowing()) {
            mInviteConfirmDialog.dismiss();
            mInviteConfirmDialog = null;
        }
        if (mExtendConfirmDialog != null && mExtendConfirmDialog.isShowing()) {
            mExtendConfirmDialog.dismiss();
            mExtendConfirmDialog = null;
        }
    }

    /**
     * Home and office points show their address, and the current-location point shows a fixed
     * placeholder string. Other points show their name, or the same placeholder when the name is
     * empty; a null point gives null.
     */
    private String getGoalName(IRoutePoint point) {
        if (point != null) {
            if (point instanceof RouteMyHomeData || point instanceof RouteMyOfficeData) {
                return point.getAddress();
            } else if (point instanceof RouteMyLocationData) {
                return getString(R.string.spot_detail_prepare_select_spot_name);
            } else {
                if (!TextUtils.isEmpty(point.getName())) {
                    // スポット名から取得
                    return point.getName();
                } else {
                    return getString(R.string.spot_detail_prepare_select_spot_name);
                }
            }
        }
        return null;
    }

    /**
     * Builds the user's own row. The name text shows getStoredPasscode, the status comes from the
     * manager's member status, and the checkbox starts from isIconVisible.
     */
    private View createMyMemberInfoItemView() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View rootView = inflater.inflate(R.layout.widget_group_detail_my_info_item, mGroupMemberView, false);
        TextView userName = ((TextView) rootView.findViewById(R.id.group_drive_detail_my_info_item_name_text));
        userName.setText(mGarvaToManager.getStoredPasscode());
        TextView userIsLeaderView = ((TextView) rootView.findViewById(R.id.group_drive_detail_my_info_item_leader_text));
        userIsLeaderView.setVisibility(mIsLeader ? View.VISIBLE : View.GONE);

        TextView userStatusView = ((TextView) rootView.findViewById(R.id.group_drive_detail_my_info_item_status_text));
        userStatusView.setText(mGarvaToManager.getMemberStatus().getStringId());

        CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.group_drive_detail_my_info_item_check_box);
        checkBox.setChecked(mGarvaToManager.isIconVisible());
        // Reads the checkbox after the click has toggled it, so the manager receives the new
        // state.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isChecked = checkBox.isChecked();
                mGarvaToManager.setGroupIconVisible(isChecked);
            }
        });

        return rootView;
    }

    /**
     * Builds one row for another member. Tapping it opens the map at the member's latitude and
     * longitude. Both values are parsed with Integer.parseInt, so they must be base-10 integer
     * strings, and the tap is ignored when either one is empty.
     */
    private View createOtherMemberInfoItemView(final MemberInfo memberInfo) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View rootView = inflater.inflate(R.layout.widget_group_detail_other_member_info_item, mGroupMemberView, false);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String latitude = memberInfo.getLatitude();
                final String longitude = memberInfo.getLongitude();
                if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                    goToMap(Integer.parseInt(latitude), Integer.parseInt(longitude));
                }
            }
        });
        createMemberIcon(((ImageView) rootView.findViewById(R.id.group_drive_detail_other_member_info_item_image)), memberInfo.getIconColor());
        TextView userName = ((TextView) rootView.findViewById(R.id.group_drive_detail_other_member_info_item_name_text));
        userName.setText(memberInfo.getName());
        TextView userIsLeaderView = ((TextView) rootView.findViewById(R.id.group_drive_detail_other_member_info_item_leader_text));
        // The leader label is decided by the manager from the member id, not by any field of the
        // row's MemberInfo.
        userIsLeaderView.setVisibility(mGarvaToManager.isLeaderId(memberInfo.getMemberId()) ? View.VISIBLE : View.GONE);

        // The arrival time is shown only for MOVING members whose ISO 8601 time parses. It is
        // rendered from the local hour of day and minute, so a parsed time of 14:05 local gives
        // the format arguments 14 and 5.
        final GroupMemberStatus status = GroupMemberStatus.getStatusById(memberInfo.getRouteStatus());
        TextView userStatusView = ((TextView) rootView.findViewById(R.id.group_drive_detail_other_member_info_item_status_text));
        userStatusView.setText(status.getStringId());
        TextView arrivalTimeView = (TextView) rootView.findViewById(R.id.group_drive_detail_other_member_info_item_arrival_time);
        if (status == GroupMemberStatus.MOVING) {
            final Date date = DateUtils.parseDate(memberInfo.getArrivalTime(), DateUtils.DateFormat.DATETIME_ISO8601);
            if (date != null) {
                final Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                arrivalTimeView.setText(getString(R.string.group_drive_arrival_time_text, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
                arrivalTimeView.setVisibility(View.VISIBLE);
            } else {
                arrivalTimeView.setVisibility(View.GONE);
            }
        } else {
            arrivalTimeView.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * アイコン表示を作成する
     */
    private static void createMemberIcon(ImageView view, String colorCode) {
        // Builds a filled square background for the member icon. The shape has a white stroke one
        // pixel wide.
        GradientDrawable shape = new GradientDrawable();
        shape.mutate();
        shape.setShape(GradientDrawable.RECTANGLE);
        // A corner radius of 100 on a 100 by 100 shape is at least half of each side, so the
        // corners meet and the shape is drawn as a circle.
        shape.setCornerRadius(100);
        final int iconSize = 100;
        shape.setSize(iconSize, iconSize);
        shape.setStroke(1, Color.WHITE);
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and some color names, and
        // throws IllegalArgumentException for anything else.
        shape.setColor(Color.parseColor(colorCode));

        view.setBackground(shape);
    }

    /**
     * Refresh after new data: title, goal, description, time left and the member list. The id
     * texts and role buttons set by setupViews are left as they are.
     */
    private void updateViews() {
        if (mGroupInfo == null) {
            return;
        }
        updateTitle(mGroupInfo);
        updateGoalPoint();
        updateDescription(mGroupInfo);
        updateLimitTime(mGroupInfo);
        updateGroupMemberInfoList();
    }

    private void updateTitle(GroupInfo groupInfo) {
        mToolbarHelper.setTitle(groupInfo.getGroupName());
    }

    /**
     * The goal text keeps its previous value when there is no goal point or its name resolves to
     * empty.
     */
    private void updateGoalPoint() {
        IRoutePoint goalPoint = mGarvaToManager.getGoalPoint();
        if (goalPoint != null) {
            String goalName = getGoalName(goalPoint);
            if (!TextUtils.isEmpty(goalName)) {
                mGoalNameText.setText(goalName);
            }
        }
    }

    /**
     * An empty explanation falls back to the default description string.
     */
    private void updateDescription(GroupInfo groupInfo) {
        final String description = groupInfo.getExplanation();
        final String displayValue = TextUtils.isEmpty(description) ? getString(R.string.group_drive_description_default_text) : description;
        mDescriptionText.setText(displayValue);
    }

    /**
     * Whole minutes left are (expiry minus now) / 60000, truncated toward zero, then split into
     * hours and the leftover minutes. For example, 125 minutes 30 seconds ahead gives 2 h 5 min.
     * Thirty minutes past gives 0 h and -30 min, and 90 minutes past gives -1 h, clamped to 0, and
     * -30 min; both of these hide the text. Exactly 60 minutes ahead shows 1 h 0 min, but under a
     * minute ahead hides it.
     */
    private void updateLimitTime(GroupInfo groupInfo) {
        final String expirationDate = groupInfo.getPeriodTime();
        if (!TextUtils.isEmpty(expirationDate)) {
            final Date date = DateUtils.parseDate(expirationDate, DateUtils.DateFormat.DATETIME_ISO8601);
            final Date now = new Date();
            long remainingMin = (date.getTime() - now.getTime()) / 1000 / 60;
            long remainingHour = remainingMin / 60;
            if (remainingHour < 0) {
                remainingHour = 0;
            }
            remainingMin = remainingMin % 60;
            if (remainingHour <= 0 && remainingMin <= 0) {
                mGroupLimitText.setVisibility(View.GONE);
                mGroupLimitDescriptionText.setVisibility(View.GONE);
                return;
            }
            String expirationDateText = getResources().getString(R.string.group_drive_period_time_text, remainingHour, remainingMin);
            mGroupLimitText.setText(expirationDateText);
            mGroupLimitText.setVisibility(View.VISIBLE);
            mGroupLimitDescriptionText.setVisibility(View.VISIBLE);
        } else {
            mGroupLimitText.setVisibility(View.GONE);
            mGroupLimitDescriptionText.setVisibility(View.GONE);
        }
    }

    /**
     * Clears every row before rebuilding, since setupGroupMemberInfoList only appends.
     */
    private void updateGroupMemberInfoList() {
        mGroupMemberView.removeAllViews();
        setupGroupMemberInfoList();
    }

    /**
     * The field is set first so onResume and the toolbar menu see the new state, then the
     * container and the loading view are swapped.
     */
    private void updateLoadingState(LoadingState loadingState) {
        mLoadingState = loadingState;
        switch (loadingState) {
            case INIT:
            case ERROR:
            case COMPLETED_EXTEND:
                mContainerView.setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.GONE);
                break;
            case LOADING:
            case COMPLETED_FINISH:
            case JOIN_ERROR:
                mContainerView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Asks the manager to update the group info and shows loading while the request runs. On
     * success the state becomes COMPLETED_EXTEND, which shows the container, and the snapshot
     * takes the returned group. If the page is visible, a toast shows and the views are redrawn
     * now. Otherwise onResume redraws them and resets the state to INIT.
     */
    private void requestExtendGroupLimit() {
        GarvaToManager.GroupInfoCallback callback = new GarvaToManager.GroupInfoCallback() {
            @Override
            public void onStartRequest() {
                updateLoadingState(LoadingState.LOADING);
            }

            @Override
            public void onCompleteRequest(GroupInfo groupInfo) {
                updateLoadingState(LoadingState.COMPLETED_EXTEND);
                updateGarvaToData(groupInfo, mGarvaToManager.getSelfMember(), mGarvaToManager.getOtherMembers());
                if (isPageTransitionSafe()) {
                    Toast.makeText(getContext(), getString(R.string.group_drive_extend_complete), Toast.LENGTH_LONG).show();
                    updateViews();
                }
            }

            @Override
            public void onErrorRequest(GarvaToRequest.GarvaToRequestError requestError, String errorMessage) {
                // A failure shows the container again; the toast appears only when the page is
                // visible and the message is not empty.
                updateLoadingState(LoadingState.ERROR);
                if (isPageTransitionSafe() && !TextUtils.isEmpty(errorMessage)) {
                    Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        };
        mGarvaToManager.updateGroupInfo(callback);
    }

    /**
     * The delete button's confirmation leads here, and this calls the manager's leaveGroup.
     * Success sets COMPLETED_FINISH and, if the page is visible, shows a toast and returns to the
     * map. Otherwise onResume shows the removal dialog.
     */
    private void requestDeleteGroup() {
        GarvaToManager.RequestCallback requestCallback = new GarvaToManager.RequestCallback() {
            @Override
            public void onStartRequest() {
                updateLoadingState(LoadingState.LOADING);
            }

            @Override
            public void onCompleteRequest() {
                updateLoadingState(LoadingState.COMPLETED_FINISH);
                if (isPageTransitionSafe()) {
                    Toast.makeText(getContext(), getString(R.string.group_drive_delete_complete), Toast.LENGTH_LONG).show();
                    backToMap();
                }
            }

            @Override
            public void onErrorRequest(String errorMessage) {
                // A failure sets ERROR, which shows the container again, and toasts the message
                // while the page is visible.
                updateLoadingState(LoadingState.ERROR);
                if (isPageTransitionSafe()) {
                    Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        };
        mGarvaToManager.leaveGroup(requestCallback);
    }

    /**
     * The leave button's confirmation leads here, and this calls the manager's disbandGroup. The
     * callback flow is the same as for delete, with a different completion toast.
     */
    private void requestLeaveGroup() {
        GarvaToManager.RequestCallback requestCallback = new GarvaToManager.RequestCallback() {
            @Override
            public void onStartRequest() {
                updateLoadingState(LoadingState.LOADING);
            }

            @Override
            public void onCompleteRequest() {
                updateLoadingState(LoadingState.COMPLETED_FINISH);
                if (isPageTransitionSafe()) {
                    Toast.makeText(getContext(), getString(R.string.group_drive_leave_complete), Toast.LENGTH_LONG).show();
                    backToMap();
                }
            }

            @Override
            public void onErrorRequest(String errorMessage) {
                updateLoadingState(LoadingState.ERROR);
                if (isPageTransitionSafe()) {
                    Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        };
        mGarvaToManager.disbandGroup(requestCallback);
    }

    /**
     * Opens a plain-text share with the manager's invite message, passing the ACTION_SEND intent
     * directly to startActivity.
     */
    private void sendInviteMemberMessage() {
        final String message = mGarvaToManager.getInviteMessage();
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        getContext().startActivity(intent);
    }

    /**
     * A null group is ignored, so the previous snapshot stays in use. Otherwise all three values
     * are replaced together, and the leader flag is re-read from the manager rather than derived
     * from the arguments.
     */
    private void updateGarvaToData(GroupInfo groupInfo, MemberInfo me, List<MemberInfo> members) {
        if (groupInfo == null) {
            return;
        }
        mGroupInfo = groupInfo;
        mMyMemberInfo = me;
        mGroupMemberList = members;
        mIsLeader = mGarvaToManager.isLeader();
    }

}
