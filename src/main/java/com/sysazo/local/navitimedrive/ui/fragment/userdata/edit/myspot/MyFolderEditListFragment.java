/*
 * Lists the user's spot folders for editing: rows come from the database through getListData and
 * are shown by MyFolderListAdapter, while the base class keeps the checked rows and the menus.
 * Checking rows turns on a contextual action bar that can delete every checked folder or rename a
 * single one. Creating or renaming opens MyFolderModifyDialogFragment with this fragment as its
 * callback target, and an OK answer reloads the list in the background. Deleting first asks for
 * confirmation, and the OK answer removes each checked folder and its spots. Folder id "01" is
 * refused before that dialog and again once OK is pressed.
 */
package com.sysazo.local.navitimedrive.ui.fragment.userdata.edit.myspot;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.sysazo.contents.data.internal.userdata.MyFolder;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.general.AlertDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.userdata.edit.AbstractUserDataEditListFragment;
import com.sysazo.local.navitimedrive.ui.widget.ImageCheckListAdapter;

import java.util.ArrayList;

import analytics.config.ActionBarItemListener;
import analytics.config.ActionModeListener;

public class MyFolderEditListFragment extends AbstractUserDataEditListFragment<MyFolder>
        implements ActionBarItemListener, ActionModeListener {

    public final static String TAG = "MyFolderEditListFragment";

    /**
     * Request codes tell onClickDialogFragment which dialog is reporting back, since both dialogs
     * call the same callback.
     */
    private static final int DIALOG_REQUEST_DELETE_CODE = 1;
    private static final int DIALOG_REQUEST_MODIFY_CODE = 2;

    /**
     * Scans the checked folders and stops at the first whose id is "01", showing a long toast with
     * that folder's name and returning true; with nothing checked or no match it returns false.
     */
    private boolean isInitFolderSelected() {
        for (final MyFolder myFolder : getCheckedItemList()) {
            if (TextUtils.equals("01", myFolder.folderId)) {
                Toast.makeText(getActivity(), getString(R.string.user_data_my_folder_no_delete,
                                myFolder.folderName), Toast.LENGTH_LONG)
                        .show();

                return true;
            }
        }
        return false;
    }

    public static MyFolderEditListFragment newInstance() {
        final Bundle args = new Bundle();
        final MyFolderEditListFragment fragment = new MyFolderEditListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Once the view exists, the map buttons are put back to their default state for this
        // screen.
        getMapActivity().getActionHandler().setMapButtonDefault();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    /************************************
     * ActionBarItemListener
     ************************************/

    @Override
    public String getTitleString() {
        // The title counts spots, not folders: with 12 spots the title is formatted with 12 and
        // 500, and with 0 spots it falls back to the plain title.
        final long count = UserDataDBAccessor.getInstance(getActivity()).countMySpots();
        if (count > 0) {
            return getResources().getString(R.string.user_data_my_folder_action_bar_title_with_count, count,
                    500);
        }
        return getResources().getString(R.string.user_data_my_folder_action_bar_title);
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        return "048_My\u5730\u70b9";
    }

    @Override
    public String getKddiGAScreenName() {
        return "048_My\u5730\u70b9";
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Items the base class handles come first, so only this screen's own items reach the
        // switch below.
        if (super.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.action_my_folder_new:
                // A new folder is only offered while fewer than 5 exist; with 5 or more a short
                // toast quoting the limit 5 appears instead.
                if (UserDataDBAccessor.getInstance(getActivity()).countFolders() < 5L) {
                    // No id is passed, so the dialog opens in create mode and picks a free id and
                    // name itself.
                    final MyFolderModifyDialogFragment modifyDialog = MyFolderModifyDialogFragment.newInstance();
                    modifyDialog.setCallbackFragment(MyFolderEditListFragment.this, DIALOG_REQUEST_MODIFY_CODE);
                    modifyDialog.show(getActivity());
                } else {
                    Toast.makeText(getActivity(), getString(R.string.user_data_my_folder_limit_message,
                                    5), Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /************************************
     * ActionModeListener
     ************************************/

    @Override
    public int getCABMenuXml() {
        return R.menu.menu_my_folder_edit_list_cab;
    }

    @Override
    public boolean onContextActionBarItemClicked(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_my_folder_discard:
                // 初期フォルダの場合メッセージではじく
                if (isInitFolderSelected()) {
                    return true;
                }

                // This only asks for confirmation; the delete itself waits for
                // onClickDialogFragment with DIALOG_REQUEST_DELETE_CODE.
                final AlertDialogFragment dialogFragment = (AlertDialogFragment) AlertDialogFragment.createBuilder()
                        .setMessageResId(R.string.user_data_my_folder_delete_message)
                        .setPositiveResId(R.string.common_text_ok)
                        .setNegativeResId(R.string.common_text_cancel)
                        .create();
                showDialogFragment(dialogFragment, DIALOG_REQUEST_DELETE_CODE);
                break;
            case R.id.action_my_folder_edit: {
                // Renaming needs exactly one checked folder; with none checked the item does
                // nothing.
                if (getCheckedItemCount() == 1) {
                    final MyFolder myFolder = getCheckedItemList().get(0);
                    final BaseDialogFragment modifyDialog =
                            MyFolderModifyDialogFragment.newInstance(myFolder.folderId, myFolder.folderName);
                    modifyDialog.setCallbackFragment(MyFolderEditListFragment.this, DIALOG_REQUEST_MODIFY_CODE);
                    modifyDialog.show(getActivity());
                }
                break;
            }
            default:
                return false;
        }
        return true;
    }

    @Override
    protected void onListViewItemEvent(final int keyId, final MyFolder myFolder, final int position) {
        // A tap on the check icon only refreshes both menus, while a tap anywhere else on the row
        // opens spot editing for that folder.
        switch (keyId) {
            case R.id.checke_image_id:
                updateMenu();
                updateCABMenu();
                break;
            default:
                ((IMapActivity) getActivity()).getUserDataActionHandler()
                        .showMySpotEdit(myFolder.folderId, myFolder.folderName);
        }
    }

    @Override
    protected Parameters buildParameters() {
        return Parameters.build(R.layout.my_folder_list_fragment,
                R.id.my_folder_list_view, R.id.my_folder_loading_view);
    }

    @Override
    protected ImageCheckListAdapter<MyFolder> createAdapter(final ArrayList<MyFolder> itemList) {
        return new MyFolderListAdapter(getActivity(), itemList);
    }

    @Override
    protected ArrayList<MyFolder> getListData() {
        return UserDataDBAccessor.getInstance(getActivity()).getFolders(false);
    }

    @Override
    protected int getCheckIconId() {
        // Must match the id tested in onListViewItemEvent, or check taps would open spot editing
        // instead.
        return R.id.checke_image_id;
    }

    @Override
    protected int getMainMenuXml() {
        return R.menu.menu_my_folder_edit_list;
    }

    @Override
    public void updateMenu() {
        super.updateMenu();
        // The contextual menu exists only while the action bar is shown, and updateCABMenu reads
        // it without a null check.
        if (getCABMenu() != null) {
            updateCABMenu();
        }
    }

    protected void updateCABMenu() {
        // With 0 or 1 folders checked, Edit stays visible; with 2 or more it is hidden, since
        // renaming takes one folder.
        if (getCheckedItemCount() > 1) {
            getCABMenu().findItem(R.id.action_my_folder_edit).setVisible(false);
        } else {
            getCABMenu().findItem(R.id.action_my_folder_edit).setVisible(true);
        }
    }

    @Override
    public void onClickDialogFragment(final BaseDialogFragment fragment, final int requestCode, final int which) {
        super.onClickDialogFragment(fragment, requestCode, which);

        switch (requestCode) {
            case DIALOG_REQUEST_DELETE_CODE:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Checked again here so the id "01" folder is still refused when OK is
                    // pressed.
                    if (isInitFolderSelected()) {
                        return;
                    }

                    // The deletion is handed to updateListInBackground as a Runnable.
                    updateListInBackground(new Runnable() {
                        @Override
                        public void run() {
                            for (final MyFolder myFolder : getCheckedItemList()) {
                                if (myFolder.folderId == "01") {
                                    continue;
                                }
                                // Spots are removed only when the folder delete reports at least
                                // one row, so a folder that was not deleted keeps its spots.
                                if (UserDataDBAccessor.getInstance(getActivity())
                                        .deleteFolder(myFolder.folderId) > 0) {
                                    UserDataDBAccessor.getInstance(getActivity())
                                            .deleteSpotsInFolder(myFolder.folderId);
                                }
                                // The favourite icons are reloaded after each folder is processed,
                                // not once at the end.
                                getMapActivity().getUserDataActionHandler().reloadFavoriteIcon();
                            }
                        }
                    });

                }
                break;
            case DIALOG_REQUEST_MODIFY_CODE:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // The dialog has already saved by this point, so only a reload is asked for,
                    // with no extra work.
                    updateListInBackground(null);
                }
                break;
            default:
                break;
        }
    }
}
