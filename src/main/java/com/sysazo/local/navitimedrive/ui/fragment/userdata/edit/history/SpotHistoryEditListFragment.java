/*
 * Screen for deleting spot-history entries. It loads all spot-history records from the user-data
 * database into a checkable list and offers select-all from both the options menu and the
 * contextual action bar. Delete starts in onContextActionBarItemClicked, which shows a
 * confirmation dialog under DIALOG_REQUEST_DELETE_SPOT_CODE. On OK, onClickDialogFragment removes
 * each checked record through updateListInBackground.
 */
package com.sysazo.local.navitimedrive.ui.fragment.userdata.edit.history;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.sysazo.contents.data.internal.userdata.SpotHistory;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.general.AlertDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.userdata.edit.AbstractUserDataEditListFragment;

import java.util.ArrayList;

import analytics.AnalyticsHub;

import analytics.event.ActionEvent;
import analytics.event.ActionLogEvent;

import analytics.config.ActionBarItemListener;
import analytics.config.ActionModeListener;

public class SpotHistoryEditListFragment extends AbstractUserDataEditListFragment<SpotHistory> implements ActionBarItemListener,
        ActionModeListener {

    public static final String TAG = "SpotHistoryEditListFragment";

    /**
     * Links the delete confirmation dialog to its handling in onClickDialogFragment.
     */
    private static final int DIALOG_REQUEST_DELETE_SPOT_CODE = 1;

    /**
     * The arguments bundle is empty because the screen lists all history and needs no input.
     */
    public static SpotHistoryEditListFragment newInstance() {
        Bundle arg = new Bundle();

        SpotHistoryEditListFragment fragment = new SpotHistoryEditListFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setClickCheckEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The base class handles the item first, and only items it leaves unhandled reach the
        // select-all case here.
        if (super.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.action_spot_history_select_all:
                // After all rows are checked, both the options menu and the action-bar menu are
                // refreshed to match the new selection.
                setCheckedAll();
                updateMenu();
                updateCABMenu();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getMapActivity().getActionHandler().setMapButtonDefault();
    }

    @Override
    protected SpotHistoryEditListAdapter createAdapter(final ArrayList<SpotHistory> checkableRecords) {
        // Icon 0 tells the adapter to hide every row's action button, so rows can only be checked
        // and unchecked.
        return new SpotHistoryEditListAdapter(getActivity(), checkableRecords, 0);
    }

    @Override
    protected void onListViewItemEvent(final int viewId, final SpotHistory model, final int position) {
        switch (viewId) {
            // Only check-icon taps need handling here, and they refresh both menus after the check
            // state changes.
            case R.id.checke_image_id:
                updateMenu();
                updateCABMenu();
                break;
            default:

                break;
        }
    }

    @Override
    protected Parameters buildParameters() {
        return Parameters.build(R.layout.spot_history_list_fragment, R.id.spot_history_list_view, R.id.spot_history_loading_view);
    }

    @Override
    protected int getMainMenuXml() {
        return R.menu.menu_spot_history_list;
    }

    @Override
    public void updateMenu() {
        super.updateMenu();
        if (getCABMenu() != null) {
            updateCABMenu();
        }
    }

    protected void updateCABMenu() {
    }

    @Override
    protected int getCheckIconId() {
        return R.id.checke_image_id;
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        // Both analytics paths report the same screen name.
        return "072_地点履歴の削除";
    }

    @Override
    public String getKddiGAScreenName() {
        return "072_地点履歴の削除";
    }

    @Override
    public int getCABMenuXml() {
        return R.menu.menu_spot_history_list_cab;
    }

    @Override
    public boolean onContextActionBarItemClicked(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_spot_history_discard:
                // Delete asks for confirmation first, and the dialog result comes back through
                // onClickDialogFragment under DIALOG_REQUEST_DELETE_SPOT_CODE. The click is logged
                // to both analytics paths with the same event name and label.
                AlertDialogFragment dialog = (AlertDialogFragment) AlertDialogFragment.createBuilder()
                        .setMessageResId(R.string.user_data_my_spot_delete_message).setPositiveResId(R.string.common_text_ok)
                        .setNegativeResId(R.string.common_text_cancel).create();
                showDialogFragment(dialog, DIALOG_REQUEST_DELETE_SPOT_CODE);
                AnalyticsHub.trackEvents(getContext(),
                        new ActionEvent.Builder("【click】地点履歴の削除")
                                .setLabel("削除").build(),
                        new ActionLogEvent.ActionLogEventBuilder("【click】地点履歴の削除")
                                .setLabel("削除").build());
                return true;
            case R.id.cab_action_spot_history_select_all:
                setCheckedAll();
                updateMenu();
                updateCABMenu();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onClickDialogFragment(final BaseDialogFragment dialog, final int requestCode, final int which) {
        switch (requestCode) {
            case DIALOG_REQUEST_DELETE_SPOT_CODE:
                // Only OK deletes. Other buttons and other request codes leave the records
                // untouched.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // The deletes are passed to updateListInBackground as a Runnable, with one
                    // deleteById per checked record on SPOT_HISTORY_T keyed by recordId. An empty
                    // selection deletes nothing.
                    updateListInBackground(new Runnable() {

                        @Override
                        public void run() {
                            for (SpotHistory spotHistory : getCheckedItemList()) {
                                UserDataDBAccessor.getInstance(getActivity()).deleteById("SPOT_HISTORY_T", spotHistory.recordId);
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected ArrayList<SpotHistory> getListData() {
        // Each call reads every spot-history row fresh from the database, so a read after deletion
        // shows only the records that remain.
        return UserDataDBAccessor.getInstance(getActivity()).getAllSpotHistory();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getTitleString() {
        return getResources().getString(R.string.user_data_my_spot_history_edit_title);
    }
}
