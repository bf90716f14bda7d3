/*
 * Shows the spots of one folder as a checkable list and lets the user open, delete or move the
 * checked spots into another folder. The folder id and name arrive as newInstance arguments and
 * are read in onCreate, and getListData queries the database by that folder id and the sort type.
 * Context action bar items open a confirmation dialog or a folder picker, and the user's answer
 * returns through onClickDialogFragment under the matching request code. The database changes then
 * run inside updateListInBackground. The folders loaded for the picker are kept in mMyFolderList
 * so that a chosen dialog position can be turned back into a folder id.
 */
package com.sysazo.local.navitimedrive.ui.fragment.userdata.edit.myspot;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.contents.data.internal.userdata.MyFolder;
import com.sysazo.contents.db.userdata.MySpotConsts;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.contents.db.userdata.UserDataDBConsts;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.general.AlertDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.general.ListDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.userdata.edit.AbstractUserDataEditListFragment;
import com.sysazo.map.helper.MapFragmentHelper;

import java.util.ArrayList;
import java.util.List;

public class MySpotEditListFragment extends AbstractUserDataEditListFragment<ContentValues> {

    public static final String TAG = MySpotEditListFragment.class.getSimpleName();

    /**
     * Request codes passed to showDialogFragment and matched again in onClickDialogFragment to
     * tell the delete confirmation apart from the folder picker.
     */
    private static final int REQUEST_CODE_DELETE_SPOT = 301;
    private static final int REQUEST_CODE_MOVE_FOLDER = 302;

    protected static final String KEY_FOLDER_ID = "key_folder_id";
    protected static final String KEY_FOLDER_NAME = "key_folder_name";

    /**
     * フォルダID.
     */
    private String mFolderId = null;

    /**
     * フォルダ名.
     */
    private String mFolderName = null;

    private MySpotConsts.SortType mSortType;

    /**
     * Destination folder picked in the folder dialog, read later by the background move task.
     */
    private String mSelectedFolderId = null;
    /**
     * Folders as loaded for the most recent picker; index i here is row i in the dialog, since the
     * dialog list is built from this list in the same order.
     */
    private List<MyFolder> mMyFolderList = null;

    /**
     * Both values go into the arguments bundle that onCreate reads; a missing folder id later
     * falls back to "0".
     */
    public static MySpotEditListFragment newInstance(String folderId, String folderName) {
        Bundle args = new Bundle();
        args.putString(KEY_FOLDER_ID, folderId);
        args.putString(KEY_FOLDER_NAME, folderName);
        MySpotEditListFragment fragment = new MySpotEditListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Dismisses any dialog already shown under the same tag before showing the new one, so
     * repeated calls leave one dialog per tag rather than a stack.
     */
    public static void showDialog(FragmentManager manager, DialogFragment newFragment, String tag) {
        Fragment existingFragment = manager.findFragmentByTag(tag);
        if (existingFragment instanceof DialogFragment) {
            ((DialogFragment) existingFragment).dismiss();
        }
        newFragment.show(manager, tag);
    }

    /**
     * Reloads the folders on every call and preselects the folder the spots are in now; e.g.
     * folders A, B, C with oldFolderId equal to B's id give checkedPosition 1, and no match leaves
     * position 0.
     */
    private void showFolderSelectDialog(final String oldFolderId) {
        mMyFolderList = UserDataDBAccessor.getInstance(getActivity()).getFolders(true);
        ArrayList<String> listData = new ArrayList<>(mMyFolderList.size());

        int checkedPosition = 0;
        for (MyFolder myFolder : mMyFolderList) {
            if (TextUtils.equals(myFolder.folderId, oldFolderId)) {
                checkedPosition = mMyFolderList.indexOf(myFolder);
            }
            listData.add(myFolder.folderName);
        }

        ListDialogFragment.SingleChoiceBuilder builder = new ListDialogFragment.SingleChoiceBuilder(listData, checkedPosition, false);
        builder.setPositiveResId(R.string.common_text_ok);
        builder.setNegativeResId(R.string.common_text_cancel);
        builder.setTitleResId(R.string.user_data_my_spot_folder_move);
        builder.setCanceledOnTouchOutside(true);

        showDialogFragment(builder.create(), REQUEST_CODE_MOVE_FOLDER);
    }

    /**
     * Only the distance sort needs a reference point, so the map's last location is fetched for it
     * and null is passed for every other sort.
     */
    @Override
    protected ArrayList<ContentValues> getListData() {
        NTGeoLocation currentLocation = null;
        if (mSortType == MySpotConsts.SortType.DISTANCE) {
            // 現在地
            currentLocation = MapFragmentHelper.find(getActivity()).getLastLocation();
        }

        ArrayList<ContentValues> listData = UserDataDBAccessor.getInstance(getActivity().getApplicationContext()).getSpotValues(mFolderId, mSortType, currentLocation);
        return listData;
    }

    @Override
    public void onClickDialogFragment(BaseDialogFragment which, int requestCode, int clicked) {
        switch (requestCode) {
            // Deletion happens only after OK; each checked row is removed by its ID column and the
            // favorite icons are reloaded after each removal.
            case REQUEST_CODE_DELETE_SPOT:
                if (clicked == DialogInterface.BUTTON_POSITIVE) {
                    // 選択項目の削除
                    updateListInBackground(new Runnable() {
                        @Override
                        public void run() {
                            for (ContentValues item : getCheckedItemList()) {
                                int spotId = item.getAsInteger(UserDataDBConsts.Fields.ID.getName());
                                UserDataDBAccessor.getInstance(getActivity()).deleteById("MY_SPOT_T", spotId);
                                // お気に入りアイコンの再読み込み
                                getMapActivity().getUserDataActionHandler().reloadFavoriteIcon();
                            }
                        }
                    });
                }
                break;
            case REQUEST_CODE_MOVE_FOLDER:
                if (clicked == DialogInterface.BUTTON_POSITIVE) {
                    // The checked position indexes mMyFolderList directly, which works because the
                    // dialog rows were built from that list in order.
                    int checkedPosition = ((ListDialogFragment) which).getCheckedSingleChoiceItem();
                    mSelectedFolderId = mMyFolderList.get(checkedPosition).folderId;
                    // Only a different destination triggers a move; picking the folder the spots
                    // are already in just clears the checks.
                    if (!TextUtils.equals(mSelectedFolderId, mFolderId)) {
                        updateListInBackground(new Runnable() {
                            @Override
                            public void run() {
                                for (ContentValues item : getCheckedItemList()) {
                                    int spotId = item.getAsInteger(UserDataDBConsts.Fields.ID.getName());
                                    UserDataDBAccessor.getInstance(getActivity()).moveSpotToFolder(mSelectedFolderId, spotId);
                                }
                            }
                        });
                    } else {
                        // 同じフォルダを選択されたら選択解除
                        clearCheckedAll();
                    }
                } else if (clicked != DialogInterface.BUTTON_NEGATIVE && clicked >= 0) {
                    // Other non-negative click values are taken as list row taps and stored as the
                    // current choice; mMyFolderList is only set by showFolderSelectDialog and is
                    // not kept in saved state, hence the null check.
                    if (null != mMyFolderList) {
                        mSelectedFolderId = mMyFolderList.get(clicked).folderId;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onContextActionBarItemClicked(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_my_spot_edit:
                // Editing needs exactly one checked spot; with zero or several the item is still
                // consumed but does nothing.
                if (getCheckedItemCount() == 1) {
                    ContentValues values = getCheckedItemList().get(0);
                    int spotId = values.getAsInteger(UserDataDBConsts.Fields.ID.getName());
                    ((IMapActivity) getActivity()).getUserDataActionHandler().showMySpotModify(spotId);
                }
                return true;
            case R.id.action_my_spot_discard:
                // Only asks for confirmation here; the actual delete runs in onClickDialogFragment
                // under REQUEST_CODE_DELETE_SPOT.
                AlertDialogFragment mDialog = (AlertDialogFragment) AlertDialogFragment.createBuilder()
                        .setMessageResId(R.string.user_data_my_spot_delete_message)
                        .setPositiveResId(R.string.common_text_ok)
                        .setNegativeResId(R.string.common_text_cancel)
                        .create();
                showDialogFragment(mDialog, REQUEST_CODE_DELETE_SPOT);
                return true;
            case R.id.action_my_spot_collection:
                showFolderSelectDialog(mFolderId);
                return true;
            // After checking every row, both menus are refreshed so the edit item is hidden once
            // more than one spot is checked.
            case R.id.cab_action_my_spot_select_all:
                setCheckedAll();
                updateMenu();
                updateCABMenu();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no folder id argument the folder id becomes "0".
        mFolderId = getArguments().getString(KEY_FOLDER_ID, "0");
        mFolderName = getArguments().getString(KEY_FOLDER_NAME);
    }

    /**
     * Shows the edit item for 0 or 1 checked spots and hides it for 2 or more; getCABMenu is used
     * without a null check here, while updateMenu checks it before calling.
     */
    protected void updateCABMenu() {
        int count = getCheckedItemCount();
        MenuItem viewEdit = getCABMenu().findItem(R.id.action_my_spot_edit);
        if (count > 1) {
            viewEdit.setVisible(false);
        } else {
            viewEdit.setVisible(true);
        }
    }

    @Override
    public void updateMenu() {
        super.updateMenu();
        if (null != getCABMenu()) {
            updateCABMenu();
        }
    }

    @Override
    protected MySpotListAdapter createAdapter(ArrayList<ContentValues> data) {
        // An action icon of 0 makes the adapter hide each row's action button.
        return new MySpotListAdapter(getActivity(), data, 0);
    }

    @Override
    protected void onListViewItemEvent(int eventId, ContentValues item, int position) {
        // A tap on the check icon only refreshes the menus; any other row event opens the modify
        // screen for that row's spot.
        switch (eventId) {
            case R.id.checke_image_id:
                updateMenu();
                updateCABMenu();
                break;
            default:
                int spotId = item.getAsInteger(UserDataDBConsts.Fields.ID.getName());
                ((IMapActivity) getActivity()).getUserDataActionHandler().showMySpotModify(spotId);
                break;
        }
    }

    @Override
    protected Parameters buildParameters() {
        Parameters params = Parameters.build(
                R.layout.my_spot_edit_list_fragment,
                R.id.my_spot_list_view,
                R.id.my_spot_loading_view);
        return params;
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    protected String getTitleString() {
        // The title is the folder name from the arguments and is null when none was given.
        return mFolderName;
    }

    @Override
    protected int getCheckIconId() {
        return R.id.checke_image_id;
    }

    @Override
    protected int getMainMenuXml() {
        return R.menu.menu_my_spot_edit_list;
    }

    @Override
    public int getCABMenuXml() {
        return R.menu.menu_my_spot_edit_list_cab;
    }

    @Override
    public void onPrepareFirstResume() {
        // Called on the first resume to reset the map activity's buttons to their default state.
        getMapActivity().getActionHandler().setMapButtonDefault();
    }
}
