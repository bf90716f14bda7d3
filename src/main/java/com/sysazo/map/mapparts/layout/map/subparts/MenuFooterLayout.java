/*
 * Builds the map's bottom menu. It has a drawer toggle carrying an app-notice count, around-spot
 * search and navigation-setting buttons that open dialogs and log analytics, and a group-drive
 * button whose visibility and icon follow the GarvaToManager connection state. When a
 * GarvaToManager exists, init registers a receiver whose callbacks redraw that button, and fin
 * unregisters it. update only refreshes the notice count.
 */
package com.sysazo.map.mapparts.layout.map.subparts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Space;

import app.garvato.GarvaToManager;

import com.sysazo.contents.data.gson.garvato.GroupInfo;
import com.sysazo.contents.data.gson.garvato.MemberInfo;
import com.sysazo.firebase.common.analytics.AnalyticsLogger;
import com.sysazo.garvato.GarvaToState;
import com.sysazo.garvato.receiver.GarvaToReceiver;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.dialog.MapDialogType;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.map.mapparts.widget.map.MapDrawerButton;

import analytics.AnalyticsHub;

import java.util.ArrayList;

import analytics.event.ActionLogEvent;

public class MenuFooterLayout extends FrameLayout {

    protected MapPartsViewer mMapPartsViewer;

    private GarvaToManager mGarvaToManager;
    private GarvaToReceiver mGarvaToReceiver;

    private MapDrawerButton mDrawerButton;
    private ImageButton mAroundSearchButton;
    private ImageButton mSettingsButton;
    private Space mGarvaToSpace;
    private ImageButton mGarvaToButton;

    /**
     * Kept from the constructor for drawable lookups in changeGarvaToImage.
     */
    private Context mContext;

    public MenuFooterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public void init(MapPartsViewer mapPartsViewer) {
        mMapPartsViewer = mapPartsViewer;
        // May be null; then no receiver is registered and the group-drive button keeps its layout
        // visibility.
        mGarvaToManager = mapPartsViewer.getGarvaToManager();

        mDrawerButton = (MapDrawerButton) findViewById(R.id.map_subparts_menu_action_drawer_toggle);
        mDrawerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                mMapPartsViewer.getContentsManager().drawerToggle();
            }
        });
        updateDrawerButton();

        mAroundSearchButton = (ImageButton) findViewById(R.id.map_subparts_menu_action_around_search);
        mAroundSearchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                mMapPartsViewer.getDialogManager().showDialog(MapDialogType.SPOT_SEARCH);

                // Each menu tap logs to both AnalyticsLogger and AnalyticsHub, with the footer
                // menu category and a label naming the button.
                AnalyticsLogger.logEventBundle("nt_tap_selectpoi_aroundspot", null);
                AnalyticsHub.trackEvents(getContext(), new ActionLogEvent.ActionLogEventBuilder("フッターメニュー")
                        .setLabel("周辺検索")
                        .setValue(0L)
                        .build());
            }
        });

        mSettingsButton = (ImageButton) findViewById(R.id.map_subparts_menu_action_settings);
        mSettingsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                mMapPartsViewer.getDialogManager().showDialog(MapDialogType.NAVIGATION_SETTING);

                AnalyticsLogger.logEventBundle("nt_tap_map_menu", null);
                AnalyticsHub.trackEvents(getContext(), new ActionLogEvent.ActionLogEventBuilder("フッターメニュー")
                        .setLabel("ナビゲーション設定")
                        .setValue(0L)
                        .build());
            }
        });

        mGarvaToSpace = (Space) findViewById(R.id.map_subparts_menu_action_group_drive_space);
        mGarvaToButton = (ImageButton) findViewById(R.id.map_subparts_menu_action_group_drive_icon);
        mGarvaToButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                mMapPartsViewer.getDialogManager().showDialog(MapDialogType.GROUP_DRIVE_SETTING);

                AnalyticsHub.trackEvents(getContext(), new ActionLogEvent.ActionLogEventBuilder("フッターメニュー")
                        .setLabel("グループドライブ")
                        .setValue(0L)
                        .build());
            }
        });

        if (mGarvaToManager != null) {
            // Group and member updates are ignored; only the end of a group and connection-state
            // changes affect the button.
            mGarvaToReceiver = new GarvaToReceiver() {
                @Override
                protected void onUpdateGroup(final GroupInfo groupInfo, final MemberInfo myInfo, final ArrayList<MemberInfo> memberInfoList) {

                }

                @Override
                protected void onFinishGroup() {
                    // A finished group is drawn as INIT, which hides the button and its spacer.
                    changeGarvaToImage(GarvaToState.INIT);
                }

                @Override
                protected void onUpdateGroupConnectionState(final GarvaToState state) {
                    changeGarvaToImage(state);
                }
            };
            mGarvaToManager.registerReceiver(getContext(), mGarvaToReceiver);
            // Applies the current state right after registering, so the button is correct before
            // the first callback.
            changeGarvaToImage(mGarvaToManager.getState());
        }

    }

    public void update() {
        updateDrawerButton();
    }

    /**
     * The count is set only once the contents manager reports it loaded; an earlier call leaves
     * the badge as it is.
     */
    private void updateDrawerButton() {
        if (mMapPartsViewer.getContentsManager().isCompletedAppNoticeCount()) {
            mDrawerButton.setNotifyCount(mMapPartsViewer.getContentsManager().getAppNoticeCount());
        }
    }

    /**
     * Synchronized on the layout, so calls from init and from receiver callbacks do not
     * interleave; returns early if the views have not been looked up.
     */
    private synchronized void changeGarvaToImage(final GarvaToState state) {
        if (mGarvaToSpace == null || mGarvaToButton == null) {
            return;
        }
        // INIT and WAITING hide the button with its spacer; JOIN_FAILED shows the disconnect icon;
        // JOINED shows the on or off icon from the manager's icon-visibility flag; any other state
        // leaves the button as it is.
        switch (state) {
            case INIT:
            case WAITING:
                mGarvaToSpace.setVisibility(GONE);
                mGarvaToButton.setVisibility(GONE);
                break;
            case JOIN_FAILED:
                mGarvaToSpace.setVisibility(VISIBLE);
                mGarvaToButton.setVisibility(VISIBLE);
                mGarvaToButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.map_menu_group_drive_disconnect));
                break;
            case JOINED:
                mGarvaToSpace.setVisibility(VISIBLE);
                mGarvaToButton.setVisibility(VISIBLE);
                final int groupId;
                if (mGarvaToManager.isIconVisible()) {
                    groupId = R.drawable.map_menu_group_drive_on;
                } else {
                    groupId = R.drawable.map_menu_group_drive_off;
                }
                if (groupId != -1) {
                    mGarvaToButton.setImageDrawable(mContext.getResources().getDrawable(groupId));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Unregisters only what init registered, reading the manager again from the viewer for the
     * call.
     */
    public void fin() {
        if (mGarvaToManager != null && mGarvaToReceiver != null) {
            mMapPartsViewer.getGarvaToManager().unregisterReceiver(getContext(), mGarvaToReceiver);
        }
    }

}
