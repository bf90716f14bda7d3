/*
 * Builds the group drive panel from the group info, the member list and the caller's own state,
 * and forwards every button or row tap to a single listener. init inflates the header and footer,
 * attaches them to the member list view and creates the member adapter. After that, update
 * refreshes the title, status, remaining period and members, and changeGarvaToState switches
 * between the list and the error view. Most views created by init are held in fields so the later
 * calls can reach them.
 */
package com.sysazo.map.dialog.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sysazo.contents.data.gson.garvato.GroupInfo;
import com.sysazo.contents.data.gson.garvato.MemberInfo;
import com.sysazo.garvato.GarvaToState;
import com.sysazo.garvato.GroupMemberStatus;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Settings panel for group drive. The member list carries a header (own nickname, status, share
 * toggle) and a footer (remaining period, extend and exit buttons). The error view with retry
 * replaces the list when joining fails. Call init once before update or changeGarvaToState,
 * since those use views created there.
 */
public class GarvaToSettingLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Callbacks for the panel's taps. Every call site checks mListener for null first, so taps
     * before setListener are ignored.
     */
    public interface OnGarvaToSettingEventListener {
        void onClickExitButton();

        void onClickExtendButton();

        void onMemberItemClick(MemberInfo info);

        void onClickShareButton(boolean isShareOn);

        void onClickOverallGroupButton();

        void onRetryRestoreButton();
    }

    private View mHeaderView;
    private View mFooterView;
    private View mErrorView;
    private View mExtendButton;
    private View mRetryRestoreButton;

    private TextView mExitButton;
    private TextView mGroupTitleText;
    private TextView mMyNickname;
    private TextView mMyGroupStatus;
    private TextView mPeriodTimeText;
    private CheckBox mShareLocationCheck;

    private ListView mGroupMemberListView;
    private GroupMemberInfoListAdapter mAdapter;
    private OnGarvaToSettingEventListener mListener;

    /**
     * Unlike the header and footer, the error view is part of this layout's own hierarchy, so it
     * is found rather than inflated.
     */
    private void initErrorView() {
        mErrorView = findViewById(R.id.group_request_failure_layout);
        mRetryRestoreButton = mErrorView.findViewById(R.id.widget_loading_layout_retry_button);
        mRetryRestoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onRetryRestoreButton();
                }
            }
        });
    }

    /**
     * The footer views and the exit listener are set up before the null check, so the buttons work
     * even when no group info is available yet.
     */
    private void initFooterView(GroupInfo groupInfo) {
        mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.map_dialog_group_drive_footer, null);
        mPeriodTimeText = (TextView) mFooterView.findViewById(R.id.group_drive_period_time_text);

        mExtendButton = mFooterView.findViewById(R.id.group_setting_extend_button);

        mExitButton = (TextView) mFooterView.findViewById(R.id.group_setting_exit_button);
        mExitButton.setOnClickListener(this);

        // Without group info, the period text keeps whatever visibility the footer layout gives
        // it.
        if (groupInfo == null) {
            return;
        }
        setPeriodTime(groupInfo.getPeriodTime());

    }

    /**
     * The nickname and the share toggle come from the arguments and are set in every case. The
     * title and status are filled only when group info exists, and then status must be non-null.
     */
    private void initHeaderViews(String nickName, GroupInfo groupInfo, GroupMemberStatus status, boolean enableFollow) {
        mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.map_dialog_group_drive_header, null);

        mGroupTitleText = (TextView) mHeaderView.findViewById(R.id.group_setting_group_title_text);

        mMyNickname = (TextView) mHeaderView.findViewById(R.id.group_setting_my_nickname_text);
        mMyNickname.setText(nickName);

        mMyGroupStatus = (TextView) mHeaderView.findViewById(R.id.group_setting_my_status_text);

        mShareLocationCheck = (CheckBox) mHeaderView.findViewById(R.id.group_setting_share_location_button);
        mShareLocationCheck.setChecked(enableFollow);
        mShareLocationCheck.setOnClickListener(this);

        View showOverAllButton = mHeaderView.findViewById(R.id.group_setting_show_overall_group_button);
        showOverAllButton.setOnClickListener(this);


        if (groupInfo == null) {
            return;
        }

        mGroupTitleText.setText(groupInfo.getGroupName());
        mMyGroupStatus.setText(status.getStringId());

    }

    /**
     * Header and footer must be built before they are attached to the list below.
     */
    private void initViews(String nickName, GroupInfo groupInfo, GroupMemberStatus status, ArrayList<MemberInfo> memberList, boolean enableFollow) {
        initHeaderViews(nickName, groupInfo, status, enableFollow);
        initFooterView(groupInfo);
        initErrorView();

        mGroupMemberListView = (ListView) findViewById(R.id.group_setting_member_list);
        mGroupMemberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the header view, so taps on it are not reported as member taps.
                if (position <= 0) {
                    return;
                }
                // On a list with a header, getItemAtPosition already skips the header offset, so
                // this returns the tapped member.
                MemberInfo memberInfo = (MemberInfo) adapterView.getItemAtPosition(position);

                if (mListener != null) {
                    mListener.onMemberItemClick(memberInfo);
                }
            }
        });

        // Header and footer are added before setAdapter, the order older ListView versions
        // require. The footer is added as not selectable, so tapping it never reaches the item
        // listener.
        mGroupMemberListView.addHeaderView(mHeaderView);
        mGroupMemberListView.addFooterView(mFooterView, null, false);
        // Without group info no adapter is created, so later update calls leave the member list
        // untouched.
        if (groupInfo == null) {
            return;
        }

        // The leader id lets the adapter mark the leader's row.
        mAdapter = new GroupMemberInfoListAdapter(getContext(), memberList, groupInfo.getLeader());
        mGroupMemberListView.setAdapter(mAdapter);
    }

    /**
     * Shows the time left until expiry as whole hours and minutes, or hides the text when no
     * expiry is given. For an expiry 155 minutes away, restTime is 155, hour 2 and min 35. For one
     * 90 minutes past, restTime is -90 and hour -1; both are clamped to 0, giving 0 and 0.
     */
    private void setPeriodTime(String expires) {
        if (!TextUtils.isEmpty(expires)) {
            Date expire = DateUtils.parseDate(expires, DateUtils.DateFormat.DATETIME_ISO8601);
            // Integer division drops partial seconds and minutes, so the shown time rounds down.
            long restTime = (expire.getTime() - new Date().getTime()) / 1000 / 60;
            long hour = restTime / 60;

            if (hour < 0) {
                hour = 0;
            }
            long min = restTime < 0 ? 0 : restTime % 60;

            String perioDateText = getResources().getString(R.string.group_drive_period_time_text, hour, min);

            mPeriodTimeText.setText(perioDateText);
            mPeriodTimeText.setVisibility(View.VISIBLE);
        } else {
            mPeriodTimeText.setVisibility(View.GONE);
        }
    }

    /**
     * Constructor used when the layout is inflated from XML; the child views are set up later by
     * init.
     */
    public GarvaToSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnGarvaToSettingEventListener listener) {
        mListener = listener;
    }

    /**
     * Only JOINED and JOIN_FAILED change visibility; any other state leaves the views as they are.
     */
    public void changeGarvaToState(GarvaToState state) {
        switch (state) {
            case JOINED:
                mGroupMemberListView.setVisibility(VISIBLE);
                mErrorView.setVisibility(GONE);
                break;
            case JOIN_FAILED:
                mGroupMemberListView.setVisibility(GONE);
                mErrorView.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Builds all views, then applies the leader or member variant. Leaders see the extend button
     * and the leader label, and the exit button reads as delete. Members get the leave label and
     * no extend button. The extend click listener is attached in both branches, but the button is
     * hidden for members.
     */
    public void init(String nickName, GroupInfo groupInfo, GroupMemberStatus status, ArrayList<MemberInfo> memberList, boolean enableFollow,
                     boolean isLeader) {
        initViews(nickName, groupInfo, status, memberList, enableFollow);


        if (isLeader) {
            mExtendButton.setVisibility(VISIBLE);
            mExtendButton.setOnClickListener(this);
            mExitButton.setText(R.string.group_drive_delete_text);

            View leaderTextView = mHeaderView.findViewById(R.id.group_setting_my_leader_text);
            leaderTextView.setVisibility(VISIBLE);
        } else {
            mExtendButton.setVisibility(GONE);
            mExtendButton.setOnClickListener(this);
            mExitButton.setText(R.string.group_drive_leave_text);

            View leaderTextView = mHeaderView.findViewById(R.id.group_setting_my_leader_text);
            leaderTextView.setVisibility(GONE);
        }

    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. The retry button and the member rows have their own listeners, so
        // they never arrive here.
        switch (view.getId()) {
            case R.id.group_setting_exit_button:
                if (mListener != null) {
                    mListener.onClickExitButton();
                }
                break;
            case R.id.group_setting_extend_button:
                if (mListener != null) {
                    mListener.onClickExtendButton();
                }
                break;
            case R.id.group_setting_share_location_button:
                if (mListener != null) {
                    // A CheckBox toggles before its click listener runs, so this passes the new
                    // state.
                    mListener.onClickShareButton(mShareLocationCheck.isChecked());
                }
                break;
            case R.id.group_setting_show_overall_group_button:
                if (mListener != null) {
                    mListener.onClickOverallGroupButton();
                }
                break;

        }
    }

    /**
     * Does nothing when group info is null; otherwise status must be non-null. The nickname and
     * share toggle set by init are not refreshed here.
     */
    public void update(GroupInfo groupInfo, GroupMemberStatus status, ArrayList<MemberInfo> memberList) {
        if (groupInfo == null) {
            return;
        }

        mGroupTitleText.setText(groupInfo.getGroupName());
        mMyGroupStatus.setText(status.getStringId());

        setPeriodTime(groupInfo.getPeriodTime());

        // mAdapter exists only if init received group info. The members are replaced wholesale,
        // then the list is redrawn.
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter.addAll(memberList);
            mAdapter.notifyDataSetChanged();
        }
    }

}
