/*
 * Builds an OK/Cancel confirmation dialog whose title, message and optional checkbox label come
 * from string resource ids. newInstance stores these ids in the fragment's arguments, and
 * onSetView reads them back when the dialog view is assembled. A resource id of 0 means "not
 * given": the title or message stays unset and the checkbox is hidden. Once onSetView has run,
 * isDialogCheck reports the checkbox state to whoever holds the fragment.
 */
package com.sysazo.local.navitimedrive.ui.fragment.setting.top.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;

/**
 * 設定[ダイアログ]:削除確認（チェック付き）
 */
public class SettingDeleteConfirmHasCheckDialogFragment extends BaseDialogFragment {

    private static final String TAG = SettingDeleteConfirmHasCheckDialogFragment.class.getSimpleName();

    /**
     * Argument keys written in newInstance and read back in onSetView; both sides must use these
     * same constants or the values come back as 0 or false.
     */
    private static final String BUNDLE_KEY_TITLE_RES_ID = "BUNDLE_KEY_TITLE_RES_ID";
    private static final String BUNDLE_KEY_MESSAGE_RES_ID = "BUNDLE_KEY_MESSAGE_RES_ID";
    private static final String BUNDLE_KEY_CHECK_MESSAGE_RES_ID = "BUNDLE_KEY_CHECK_MESSAGE_RES_ID";
    private static final String BUNDLE_KEY_DEFAULT_CHECK = "BUNDLE_KEY_DEFAULT_CHECK";

    private CheckBox mCheckBox;

    /**
     * The anonymous builder overrides createDialog, so builder.create returns an instance of this
     * class, which makes the cast valid. The four put calls then write into whatever arguments
     * bundle the fragment has after create, so they rely on that bundle being non-null.
     */
    public static SettingDeleteConfirmHasCheckDialogFragment newInstance(int titleResId, int messageResId, int checkMessageResId, boolean defaultCheck) {
        final DialogFragmentBuilder builder = new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new SettingDeleteConfirmHasCheckDialogFragment();
            }
        };
        builder.setPositiveResId(R.string.common_text_ok);
        builder.setNegativeResId(R.string.common_text_cancel);
        builder.setCanceledOnTouchOutside(true);
        final SettingDeleteConfirmHasCheckDialogFragment fragment = (SettingDeleteConfirmHasCheckDialogFragment) builder.create();

        Bundle bundle = fragment.getArguments();
        bundle.putInt(BUNDLE_KEY_TITLE_RES_ID, titleResId);
        bundle.putInt(BUNDLE_KEY_MESSAGE_RES_ID, messageResId);
        bundle.putInt(BUNDLE_KEY_CHECK_MESSAGE_RES_ID, checkMessageResId);
        bundle.putBoolean(BUNDLE_KEY_DEFAULT_CHECK, defaultCheck);

        return fragment;
    }

    @Override
    protected void onSetView(AlertDialog.Builder builder) {
        Bundle bundle = getArguments();
        // getInt returns 0 for a missing key, and 0 is taken as "no title", so the builder's title
        // is left untouched.
        int titleId = bundle.getInt(BUNDLE_KEY_TITLE_RES_ID);
        if (titleId != 0) {
            builder.setTitle(titleId);
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with no parent because the AlertDialog hosts the view through setView below.
        View view = inflater.inflate(R.layout.setting_delete_confirm_has_check_dialog, null, false);

        // メッセージ表示
        int messageId = bundle.getInt(BUNDLE_KEY_MESSAGE_RES_ID);
        if (messageId != 0) {
            TextView messageTextView = (TextView) view.findViewById(R.id.setting_delete_confirm_has_check_dialog_message);
            messageTextView.setText(messageId);
        }

        // チェック部分（存在しないものは表示しない）
        int checkMessageId = bundle.getInt(BUNDLE_KEY_CHECK_MESSAGE_RES_ID);
        // mCheckBox is only assigned here, so isDialogCheck must not be called before onSetView
        // has run.
        mCheckBox = ((CheckBox) view.findViewById(R.id.setting_delete_confirm_has_check_dialog_checkbox));
        // Example: with checkMessageResId 0 the checkbox is set to GONE and defaultCheck is never
        // applied, so its checked state is whatever the layout gives it.
        if (checkMessageId != 0) {
            mCheckBox.setText(checkMessageId);
            mCheckBox.setChecked(bundle.getBoolean(BUNDLE_KEY_DEFAULT_CHECK));
        } else {
            mCheckBox.setVisibility(View.GONE);
        }

        builder.setView(view);
    }

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }

    public boolean isDialogCheck()  {
        return mCheckBox.isChecked();
    }
}
