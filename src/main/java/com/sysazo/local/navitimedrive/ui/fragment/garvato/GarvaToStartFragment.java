/*
 * Shows the start screen for group drive, where the user either creates a group or joins one.
 * onCreateView wraps the layout in a FrameLayout it keeps. onViewCreated hides the map buttons and
 * wires up the toolbar and both buttons through initializeView. Taps on both buttons arrive in
 * onClick, which sends a user already in a group to the group detail page and otherwise opens the
 * create or join page and logs analytics events. On a configuration change the layout is rebuilt
 * inside the same container.
 */
package com.sysazo.local.navitimedrive.ui.fragment.garvato;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.sysazo.consts.app.InductionType;
import com.sysazo.contents.url.ProductUrl;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.ToolbarHelper;
import com.sysazo.util.member.MemberStateManager;

import analytics.AnalyticsHub;

import analytics.event.ActionEvent;
import analytics.event.ActionLogEvent;

import analytics.config.ActionBarItemListener;
import analytics.config.ActionModeListener;

public class GarvaToStartFragment extends BaseFragment implements View.OnClickListener, ActionBarItemListener, ActionModeListener {
    public static final String TAG = "GarvaToStartFragment";

    private ViewGroup mContainerView;

    /**
     * Runs on each fresh inflation. It rebuilds the toolbar with its help menu, makes this
     * fragment the click handler for both buttons, and sets the create button's background by
     * membership: green for members and the disabled look otherwise.
     */
    private void initializeView(View view) {
        ToolbarHelper helper = setToolbar(view);
        helper.setTitle(R.string.group_drive_title);
        helper.addDrawerNavigation();
        Toolbar toolbar = helper.getToolbar();
        toolbar.inflateMenu(R.menu.menu_group_drive_help);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // A menu tap can arrive after the fragment has left its activity; returning false
                // then leaves the event unhandled instead of using a null activity.
                if (getActivity() == null) {
                    return false;
                }
                switch (item.getItemId()) {
                    case R.id.group_drive_detail_help:
                        getMapActivity().getActionHandler().showWebViewPage(ProductUrl.GROUP_DRIVE_HELP_TOP.getUrl(getActivity()));
                        AnalyticsHub.trackEvents(getContext(), new ActionEvent.Builder("【click】グループドライブ")
                                                     .setAction("グループヘルプ").build()
                                                     , new ActionLogEvent.ActionLogEventBuilder("【click】グループドライブ")
                                                     .setAction("グループヘルプ").build());
                        return true;
                }
                return false;
            }
        });
        view.findViewById(R.id.group_drive_start_join_button).setOnClickListener(this);
        View createButtonView = view.findViewById(R.id.group_drive_start_create_button);
        createButtonView.setOnClickListener(this);
        // Only the background changes here; a non-member's tap still reaches onClick, where the
        // member check happens.
        if (MemberStateManager.isMember(getContext())) {
            createButtonView.setBackgroundResource(R.drawable.round_edge_green_button_bg);
        } else {
            createButtonView.setBackgroundResource(R.drawable.selector_group_drive_start_button_disable_bg);
        }
    }

    @Override
    public void onClick(View view) {
        // Everything below goes through the group drive handler, so the tap is dropped when the
        // fragment is detached or the handler is missing.
        if (getActivity() == null || getMapActivity() == null || getMapActivity().getGarvaToActionHandler() == null) {
            return;
        }
        //グループに参加中ならグループ詳細に遷移
        if (getMapActivity().getGarvaToManager().isJoined()) {
            Toast.makeText(getActivity(), R.string.group_drive_is_joined_message, Toast.LENGTH_SHORT).show();
            getMapActivity().getGarvaToActionHandler().showGroupDetailPage(true);
            return;
        }

        switch (view.getId()) {
            //作成
            case R.id.group_drive_start_create_button:
                // The create page opens only from the onMember callback, so what a non-member sees
                // is decided by the member check in the action handler.
                getMapActivity().getActionHandler().showInductionPageWithMemberCheck(InductionType.GROUP_DRIVE, false, new MemberStateManager.OnMemberListener() {
                    @Override
                    public void onMember() {
                        getMapActivity().getGarvaToActionHandler().showGroupEditPageAsCreate();
                    }
                });
                // The label records membership at tap time as the string "true" or "false", and
                // the value is fixed at 0.
                AnalyticsHub.trackEvents(getContext(), new ActionLogEvent.ActionLogEventBuilder("グループドライブ")
                        .setAction("グループスタート画面_作成ボタン").setLabel(String.valueOf(MemberStateManager.isMember(getContext()))).setValue(0L).build()
                        , new ActionEvent.Builder("【click】グループドライブ").setAction("グループと作成").build()
                        , new ActionLogEvent.ActionLogEventBuilder("【click】グループドライブ").setAction("グループと作成").build());
                break;
            //参加
            case R.id.group_drive_start_join_button:
                getMapActivity().getGarvaToActionHandler().showGroupEditPageAsJoin();
                AnalyticsHub.trackEvents(getContext(), new ActionEvent.Builder("【click】グループドライブ").setAction("グループに参加").build()
                        , new ActionLogEvent.ActionLogEventBuilder("【click】グループドライブ").setAction("グループに参加").build());
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout goes inside a FrameLayout kept in mContainerView, so the fragment's root view
        // never changes while its contents are swapped in onConfigurationChanged.
        mContainerView = new FrameLayout(inflater.getContext());
        mContainerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        inflater.inflate(R.layout.group_drive_start_fragment, mContainerView, true);
        return mContainerView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mContainerView != null) {
            // Clearing and inflating again loads the layout resources for the new configuration
            // into the same container; initializeView then wires up the fresh toolbar and buttons.
            mContainerView.removeAllViews();
            View.inflate(getActivity(), R.layout.group_drive_start_fragment, mContainerView);
            initializeView(mContainerView);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Asks the action handler to hide the map buttons before this screen is wired up.
        getMapActivity().getActionHandler().setMapButtonVisible(false, false);
        initializeView(view);
    }

    @NonNull
    public static GarvaToStartFragment newInstance() {
        GarvaToStartFragment fragment = new GarvaToStartFragment();
        return fragment;
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        // Both analytics screen names use the same value.
        return "055_グループドライブ";
    }

    @Override
    public String getKddiGAScreenName() {
        return "055_グループドライブ";
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }
}
