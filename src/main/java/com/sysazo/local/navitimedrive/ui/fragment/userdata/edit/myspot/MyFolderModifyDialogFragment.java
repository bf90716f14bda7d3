/*
 * Dialog for creating a folder or renaming one, chosen by whether the arguments carry a non-empty
 * id. onSetView builds the name field and starts a loader that reads all folders. When the loader
 * delivers, create mode picks the first unused id and numbered default name, stores both in the
 * arguments and fills the field; edit mode fills the field with the current name. On OK the
 * trimmed name is checked for validity and duplicates and saved with saveFolder(name, id), and a
 * toast reports the result. Only then is the click passed to the base class.
 */
package com.sysazo.local.navitimedrive.ui.fragment.userdata.edit.myspot;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.loader.content.AsyncTaskLoader;

import com.sysazo.contents.data.internal.userdata.MyFolder;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;
import com.sysazo.util.AppInfoUtil;
import com.sysazo.util.StringUtils;

import java.util.ArrayList;

public class MyFolderModifyDialogFragment extends BaseDialogFragment {

    public final static String TAG = "MyFolderModifyDialogFragment";

    /**
     * Set in onSetView before the loader adds an id, so it stays true for a new folder even after
     * KEY_ID is filled in.
     */
    private boolean mIsNew;
    private static final String KEY_ID = "KEY_ID";
    private static final String KEY_NAME = "KEY_NAME";
    /**
     * Null until onSetView inflates the layout; onShow and clickDialogFragment both depend on it.
     */
    private EditText mFolderNameImputView = null;

    public static MyFolderModifyDialogFragment newInstance() {
        return newInstance(null, null);
    }

    public static MyFolderModifyDialogFragment newInstance(final String id, final String name) {
        int titleId;
        // A null or empty id gives the create title; any other id gives the folder-select title.
        if (id == null || TextUtils.isEmpty(id)) {
            titleId = R.string.user_data_my_folder_create;
        } else {
            titleId = R.string.user_data_my_spot_select_folder;
        }
        final MyFolderModifyDialogFragment fragment = (MyFolderModifyDialogFragment)
                new DialogFragmentBuilder() {
                    @Override
                    protected BaseDialogFragment createDialog() {
                        return new MyFolderModifyDialogFragment();
                    }
                }.setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .setTitleResId(titleId)
                        .setPositiveResId(R.string.common_text_ok)
                        .setNegativeResId(R.string.common_text_cancel)
                        .create();

        // Only non-empty values are stored, so in create mode KEY_ID is absent until the loader
        // supplies one.
        final Bundle args = fragment.getArguments();
        if (!TextUtils.isEmpty(id)) {
            args.putString(KEY_ID, id);
        }
        if (!TextUtils.isEmpty(name)) {
            args.putString(KEY_NAME, name);
        }

        return fragment;
    }

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }

    @Override
    protected void onShow(final DialogInterface dialog) {
        super.onShow(dialog);
        final InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is requested for the name field as soon as the dialog appears.
        im.showSoftInput(mFolderNameImputView, 0);
    }

    @Override
    protected void clickDialogFragment(final int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            final String folderName = StringUtils.trimSpaces(mFolderNameImputView.getText().toString());
            // In create mode this is the id chosen by the loader, and it is null if OK comes
            // before loading finishes.
            final String folderId = getArguments().getString(KEY_ID);

            // 名称が不正
            if (TextUtils.isEmpty(folderName) || StringUtils.isInvalid(folderName)) {
                Toast.makeText(getActivity(), getString(R.string.user_data_my_folder_invalid_message), Toast.LENGTH_SHORT).show();
                return;
            }

            // 名称が重複
            if (UserDataDBAccessor.getInstance(getActivity()).isFolderNameDuplicate(folderName, folderId)) {
                Toast.makeText(getActivity(), getString(R.string.user_data_my_folder_exists_message), Toast.LENGTH_SHORT).show();
                return;
            }

            // mIsNew only picks the wording: insert messages for a new folder, update messages for
            // a rename.
            final boolean result = UserDataDBAccessor.getInstance(getActivity()).saveFolder(folderName, folderId);

            if (mIsNew) {
                if (result) {
                    Toast.makeText(getActivity(), getString(R.string.user_data_insert_success), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.user_data_insert_fault), Toast.LENGTH_LONG).show();
                }
            } else if (result) {
                Toast.makeText(getActivity(), getString(R.string.common_update_success), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), getString(R.string.common_update_fault), Toast.LENGTH_LONG).show();
            }
        }
        // Invalid or duplicate names return before this line, so the base class never gets that OK
        // click.
        super.clickDialogFragment(which);
    }

    @Override
    protected void onSetView(final AlertDialog.Builder builder) {
        final String folderId, folderName;
        folderId = getArguments().getString(KEY_ID);
        folderName = getArguments().getString(KEY_NAME);

        if (folderId == null || TextUtils.isEmpty(folderId)) {
            mIsNew = true;
        } else {
            mIsNew = false;
        }

        final View layout = LayoutInflater.from(getActivity()).inflate(R.layout.my_folder_modify_dialog_fragment, null);
        mFolderNameImputView = (EditText) layout.findViewById(R.id.my_folder_edit_edittext);
        // Returning false from onCreateActionMode stops the text-selection action mode from
        // starting on this field.
        mFolderNameImputView.setCustomSelectionActionModeCallback(mActionModeCallback);
        mFolderNameImputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // Done hides the keyboard and consumes the event; the null check covers a dialog
                // already detached from its activity.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (getActivity() == null) {
                        return false;
                    }
                    final InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    AppInfoUtil.setSoftKeyboardVisible(v, im, false);
                    return true;
                }
                return false;
            }
        });
        mFolderNameImputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // 変更の無い場合は ok ボタンを押せないようにする
                if (TextUtils.equals(folderName, s)) {
                    ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                } else {
                    ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });

        final View progress = layout.findViewById(R.id.my_folder_edit_loading_progress);
        // The loader is not registered with a LoaderManager; forceLoad starts it directly and
        // deliverResult does the UI work.
        final AsyncTaskLoader<ArrayList<MyFolder>> loader = new AsyncTaskLoader<ArrayList<MyFolder>>(getActivity()) {
            @Override
            public ArrayList<MyFolder> loadInBackground() {
                return UserDataDBAccessor.getInstance(getActivity()).getFolders(false);
            }

            @Override
            public void deliverResult(final ArrayList<MyFolder> data) {
                // A dialog closed before the folders are read takes no result.
                if (!isAdded()) {
                    return;
                }
                // 新規作成時
                if (!getArguments().containsKey(KEY_ID)) {
                    // 新しい ID を設定
                    int i = 1;
                    String id;
                    // Tries numbers from 1 upward until the formatted id matches no loaded folder;
                    // if the ids for 1 and 2 exist, 3 is used.
                    while (true) {
                        boolean isConflicted = false;
                        id = getResources().getString(R.string.user_data_my_folder_id_format, i);
                        for (MyFolder spot : data) {
                            if (TextUtils.equals(spot.folderId, id)) {
                                isConflicted = true;
                            }
                        }
                        if (!isConflicted) {
                            break;
                        }
                        i++;
                    }

                    // 新しい名称を設定
                    final String baseName = getString(R.string.user_data_my_folder_new_name);
                    int j = 1;
                    String name;
                    // Default names use the same scheme: if baseName+"1" is taken, baseName+"2" is
                    // tried next.
                    while (true) {
                        boolean isConflicted = false;
                        name = baseName + Integer.toString(j);
                        for (MyFolder spot : data) {
                            if (TextUtils.equals(spot.folderName, name)) {
                                isConflicted = true;
                            }
                        }
                        if (!isConflicted) {
                            break;
                        }
                        j++;
                    }
                    // Storing the id makes clickDialogFragment save under it, and from then on the
                    // KEY_ID check above takes the edit branch.
                    getArguments().putString(KEY_ID, id);
                    getArguments().putString(KEY_NAME, name);
                    // This setText fires onTextChanged, and since folderName is null here, OK is
                    // enabled at once.
                    mFolderNameImputView.setText(name);
                } else {
                    // 編集対象名称を設定
                    mFolderNameImputView.setText(folderName);
                }
                // The field is revealed and the progress view hidden only after loading, so OK is
                // not pressed on an empty field while the id is still unset.
                mFolderNameImputView.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            }
        };
        loader.forceLoad();

        builder.setView(layout);
    }

    /**
     * Every callback declines, so no copy or paste menu is shown for the folder name.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(final android.view.ActionMode mode, final Menu menu) {
            return false;
        }

        @Override
        public boolean onPrepareActionMode(final android.view.ActionMode mode, final Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(final android.view.ActionMode mode, final MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(final android.view.ActionMode mode) {
        }
    };
}
