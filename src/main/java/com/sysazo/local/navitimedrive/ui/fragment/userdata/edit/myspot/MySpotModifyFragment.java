/*
 * Shows an edit form for one saved spot, letting the user change its name, phone, address, memo
 * and folder, save the result, or delete the spot. The spot comes from the fragment arguments or,
 * failing that, from the user-data database by record id, and it fills the form once the view is
 * built. Every text edit and folder choice re-runs updateButtonStatus, which enables the entry
 * button only when something differs from the loaded spot or the caller flagged it as already
 * modified. Saving checks for an empty name and for duplicates, then writes through
 * UserDataDBAccessor and returns to the previous page. Deleting and folder picking both go through
 * dialog fragments whose results come back to onClickDialogFragment, told apart by request code.
 */
package com.sysazo.local.navitimedrive.ui.fragment.userdata.edit.myspot;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.sysazo.app.theme.AppThemeUtils;
import com.sysazo.contents.data.internal.userdata.MyFolder;
import com.sysazo.contents.data.internal.userdata.MySpot;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.local.navitimedrive.ui.activity.OnBackPressedListener;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.general.AlertDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.general.ListDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.ToolbarHelper;
import com.sysazo.util.AppInfoUtil;
import com.sysazo.util.StringUtils;

import java.util.ArrayList;

public class MySpotModifyFragment extends BaseFragment implements OnBackPressedListener {

    public static final String TAG = "MySpotModifyFragment";

    /**
     * The two request codes route dialog results in onClickDialogFragment: one marks the delete
     * confirmation and the other the folder picker.
     */
    private static final int REQUEST_CODE_DELETE_SPOT = 301;
    private static final int DIALOG_RC_FOLDER_SELECT = 1;

    private static final String KEY_RECORD_ID = "KEY_RECORD_ID";
    private static final String KEY_MY_SPOT = "KEY_MY_SPOT";
    private static final String KEY_IS_MODIFIED = "KEY_IS_MODIFIED";

    /**
     * Database id of the spot being edited. It is -1 when the arguments carry no id, and it is
     * also passed to the duplicate check, the update, the delete and the map screen.
     */
    private int mRecordId;
    private String mFolderName;
    private MySpot mMySpotData;
    /**
     * Set by onBackPressed so that later toolbar clicks are ignored, and cleared again each time
     * the view is created.
     */
    private boolean mIsBackButtonPressed = false;

    // View
    private EditText mNameEditText;
    private EditText mTelEditText;
    private EditText mAddressEditText;
    private EditText mMemoEditText;
    private TextView mFolderSpinner;
    private ImageButton mAddressButton;
    private Button mEntryButton;
    /**
     * Folders read in onViewCreated. The position of an entry in this list is the index that the
     * folder picker returns and that mFolderSelectedId stores.
     */
    private ArrayList<MyFolder> mFolderList;
    private AlertDialogFragment mDeleteConfirmDialog;

    /**
     * When true, the entry button stays enabled even if no field differs from the loaded spot.
     */
    private boolean mIsModified = false;
    /**
     * Index into mFolderList of the chosen folder. It stays -1 if no folder matches the spot's
     * folderId and the user has not picked one.
     */
    private int mFolderSelectedId = -1;

    public static MySpotModifyFragment newInstance(int recordId) {
        Bundle args = new Bundle();
        args.putInt(KEY_RECORD_ID, recordId);

        MySpotModifyFragment fragment = new MySpotModifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passes the spot itself in the arguments, so onCreate skips the database lookup. isUpdate
     * becomes mIsModified.
     */
    public static MySpotModifyFragment newInstance(int recordId, MySpot spot, boolean isUpdate) {
        Bundle args = new Bundle();
        args.putInt(KEY_RECORD_ID, recordId);
        args.putSerializable(KEY_MY_SPOT, spot);
        args.putBoolean(KEY_IS_MODIFIED, isUpdate);

        MySpotModifyFragment fragment = new MySpotModifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_spot_modify_fragment, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The serialized spot in the arguments takes priority. The database is read only when none
        // was passed, and it uses -1 as the id if the arguments carry none.
        mRecordId = getArguments().getInt(KEY_RECORD_ID, -1);
        mMySpotData = (MySpot) getArguments().getSerializable(KEY_MY_SPOT);
        mIsModified = getArguments().getBoolean(KEY_IS_MODIFIED, false);
        if (mMySpotData == null) {
            mMySpotData = UserDataDBAccessor.getInstance(getActivity()).getMySpot(mRecordId);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mIsBackButtonPressed = false;

        mNameEditText = (EditText) view.findViewById(R.id.my_spot_modify_name_edit);
        mTelEditText = (EditText) view.findViewById(R.id.my_spot_modify_tel_edit);
        mAddressEditText = (EditText) view.findViewById(R.id.my_spot_modify_address_edit);
        mAddressButton = (ImageButton) view.findViewById(R.id.my_spot_modify_address_map_button);
        mMemoEditText = (EditText) view.findViewById(R.id.my_spot_modify_memo_edit);
        mFolderSpinner = (TextView) view.findViewById(R.id.my_spot_modify_folder_spinner);
        mEntryButton = (Button) view.findViewById(R.id.my_spot_edit_button);
        mEntryButton.setBackground(AppThemeUtils.getFooterLayoutDrawable(getContext()));

        // The fields are filled before the text watchers are attached, so this initial fill does
        // not trigger updateButtonStatus. The call at the end of the method sets the first button
        // state instead.
        if (mMySpotData != null) {
            mNameEditText.setText(mMySpotData.name);
            mTelEditText.setText(mMySpotData.tel);
            mAddressEditText.setText(mMySpotData.address);
            mMemoEditText.setText(mMySpotData.note);
        }

        watchingTextChange(mNameEditText);
        watchingTextChange(mTelEditText);
        watchingTextChange(mAddressEditText);
        watchingTextChange(mMemoEditText);

        mFolderList = UserDataDBAccessor.getInstance(getActivity()).getFolders(true);
        // With one folder or none there is nothing to choose, so the picker stays disabled.
        if (mFolderList.size() > 1) {
            mFolderSpinner.setEnabled(true);
        } else {
            mFolderSpinner.setEnabled(false);
        }
        // Finds the spot's current folder by id, so the picker shows its name and starts on its
        // index. If no folder matches, the label is left untouched and the index stays -1.
        for (MyFolder myFolder : mFolderList) {
            if (mMySpotData != null && TextUtils.equals(myFolder.folderId, mMySpotData.folderId)) {
                mFolderSpinner.setText(myFolder.folderName);
                mFolderName = myFolder.folderName;
                mFolderSelectedId = mFolderList.indexOf(myFolder);
                break;
            }
        }
        mFolderSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFolderSelectDialog();
            }
        });

        setupButton(view);

        ToolbarHelper toolbarHelper = setToolbar(view);
        toolbarHelper.setTitle(getTitleString());
        Toolbar toolbar = toolbarHelper.getToolbar();
        toolbar.inflateMenu(R.menu.menu_my_spot_modify);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onOptionsItemSelected(item);
            }
        });

        // The margin is the negative of one list item height and is passed with true to
        // setMapButtonPosition.
        int bottomMarginAmount = -getResources().getDimensionPixelSize(R.dimen.listitem_height);
        getMapActivity().getActionHandler().setMapButtonPosition(true, bottomMarginAmount);

        updateButtonStatus();
    }

    public String getTitleString() {
        return getString(R.string.user_data_my_spot_modify_title);
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    private void setupButton(View view) {
        // Set up for Address Button
        mAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMapActivity activity = (IMapActivity) getActivity();
                activity.getUserDataActionHandler().showMySpotMap(mRecordId, mMySpotData);
            }
        });

        // Set up for Entry Button
        mEntryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name, address and memo are trimmed before validation and saving, while the phone
                // number is saved as typed.
                String name = StringUtils.trimToEmpty(mNameEditText.getText().toString());
                String tel = mTelEditText.getText().toString();
                String address = StringUtils.trimToEmpty(mAddressEditText.getText().toString());
                String memo = StringUtils.trimToEmpty(mMemoEditText.getText().toString());
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(getActivity(), getString(R.string.user_data_my_spot_name_invalid_message), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The duplicate check uses the trimmed name, the spot's stored coordinates and
                // mRecordId. mMySpotData is not null-checked here, but the button is only enabled
                // by updateButtonStatus when the spot was loaded.
                if (UserDataDBAccessor.getInstance(getActivity()).isDuplicateSpot(name, mMySpotData.lat, mMySpotData.lon, mRecordId)) {
                    Toast.makeText(getActivity(), getString(R.string.user_data_my_spot_name_exists_message), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Falls back to the default folder when no folders exist
                String folderId = (mFolderList.size() == 0) ? "01"
                        : (mFolderSelectedId < 0 ? mMySpotData.folderId : mFolderList.get(mFolderSelectedId).folderId);
                // On success the page is closed through the action handler. On failure the form
                // stays open with its current input.
                if (UserDataDBAccessor.getInstance(getActivity()).updateMySpot(name, mMySpotData.lat, mMySpotData.lon, tel, address, memo, folderId, mRecordId)) {
                    Toast.makeText(getActivity(), getString(R.string.common_update_success), Toast.LENGTH_LONG).show();
                    IMapActivity activity = (IMapActivity) getActivity();
                    activity.getActionHandler().backPage();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.common_update_fault), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void showFolderSelectDialog() {
        // Folder names are listed in mFolderList order, so the index the dialog returns maps
        // straight back to a MyFolder.
        ArrayList<String> folderNameList = new ArrayList<>(mFolderList.size());
        for (MyFolder f : mFolderList) {
            folderNameList.add(f.folderName);
        }
        ListDialogFragment.SingleChoiceBuilder builder = new ListDialogFragment.SingleChoiceBuilder(folderNameList, mFolderSelectedId, true);
        builder.setTitleResId(R.string.user_data_my_folder_select_move_title);
        builder.setCanceledOnTouchOutside(true);
        showDialogFragment(builder.create(), DIALOG_RC_FOLDER_SELECT);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Closes a delete confirmation that is still showing, so it does not outlive the form's
        // views.
        if (mDeleteConfirmDialog != null && mDeleteConfirmDialog.isAdded()) {
            mDeleteConfirmDialog.dismiss();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Only records the press and returns false. The flag makes onOptionsItemSelected refuse
        // toolbar actions while the page is leaving.
        mIsBackButtonPressed = true;
        return false;
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }

    private void updateButtonStatus() {
        // Without a loaded spot there is nothing to save, so the button is disabled and no
        // comparison is done.
        if (mMySpotData == null) {
            mEntryButton.setEnabled(false);
            return;
        }

        // With no valid selection, the folder id compared below is the empty string. For example,
        // with index -1 and a spot whose folderId is "03", the folder counts as changed and the
        // button is enabled.
        String folderID = "";
        if (mFolderSelectedId >= 0 && mFolderSelectedId < mFolderList.size()) {
            folderID = mFolderList.get(mFolderSelectedId).folderId;
        }

        // The raw, untrimmed field text is compared with the stored values. For example, changing
        // the name "Home" to "Home " enables the button, even though the trimmed value saved would
        // again be "Home".
        boolean hasChanged = !TextUtils.equals(mNameEditText.getText().toString(), mMySpotData.name)
                || !TextUtils.equals(mTelEditText.getText().toString(), mMySpotData.tel)
                || !TextUtils.equals(mAddressEditText.getText().toString(), mMySpotData.address)
                || !TextUtils.equals(mMemoEditText.getText().toString(), mMySpotData.note)
                || !TextUtils.equals(folderID, mMySpotData.folderId);
        // Any single difference, or the mIsModified flag from the arguments, is enough to enable
        // saving.
        if (!hasChanged && !mIsModified) {
            mEntryButton.setEnabled(false);
        } else {
            mEntryButton.setEnabled(true);
        }
    }

    private void watchingTextChange(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            // Runs on every keystroke, so the button tracks the current text without waiting for
            // focus loss.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateButtonStatus();
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        // Hides the soft keyboard when the field loses focus.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    AppInfoUtil.setSoftKeyboardVisible(v, (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE), false);
                }
            }
        });
    }

    @Override
    public void onClickDialogFragment(BaseDialogFragment fragment, int requestCode, int clickedButton) {
        if (requestCode == REQUEST_CODE_DELETE_SPOT) {
            IMapActivity activity;
            if (clickedButton == DialogInterface.BUTTON_POSITIVE) {
                // A result above zero is taken as a successful delete. Only then is the favorite
                // icon reloaded and the toast shown.
                int result = UserDataDBAccessor.getInstance(getActivity()).deleteById("MY_SPOT_T", mRecordId);
                if (result > 0) {
                    activity = getMapActivity();
                    if (activity != null) {
                        activity.getUserDataActionHandler().reloadFavoriteIcon();
                    }
                    Toast.makeText(getActivity(), getActivity().getString(R.string.user_data_my_spot_deleted_message), Toast.LENGTH_SHORT).show();
                }

                // The page is closed after any positive click, whether or not the delete
                // succeeded. isAdded guards the cast and the navigation when the fragment has
                // already been detached.
                if (isAdded()) {
                    activity = (IMapActivity) getActivity();
                    activity.getActionHandler().backPage();
                }
            }
        } else if (requestCode == DIALOG_RC_FOLDER_SELECT) {
            // For the folder picker, clickedButton carries the chosen list position rather than a
            // button constant. Picking the third folder stores 2 and shows that folder's name.
            mFolderSelectedId = clickedButton;
            mFolderSpinner.setText(mFolderList.get(clickedButton).folderName);
            updateButtonStatus();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After a back press, menu clicks are not handled, so a delete dialog cannot open on a
        // page that is closing.
        if (mIsBackButtonPressed) {
            return false;
        }

        if (item.getItemId() == R.id.action_my_spot_discard) {
            // The dialog is kept in a field so that onDestroyView can dismiss it. Its positive
            // click is handled in onClickDialogFragment under REQUEST_CODE_DELETE_SPOT.
            mDeleteConfirmDialog = (AlertDialogFragment) AlertDialogFragment
                    .createBuilder()
                    .setMessageResId(R.string.user_data_my_spot_delete_message)
                    .setPositiveResId(R.string.common_text_ok)
                    .setNegativeResId(R.string.common_text_cancel)
                    .create();
            showDialogFragment(mDeleteConfirmDialog, REQUEST_CODE_DELETE_SPOT);
            return true;
        }

        return false;
    }

}
