/*
 * Asks the user to update the app, with a checkbox to stop asking for the current version.
 * Choosing OK opens the market page for the product through IntentHelper, and either button
 * dismisses the dialog. On dismissal, if the box is checked, the running version code is written
 * to the "app_info" preferences. getConfirmedVersionCode reads that value back.
 */
package com.sysazo.local.navitimedrive.ui.dialog.general;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.intent.IntentHelper;
import com.sysazo.intent.Product;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;
import com.sysazo.util.AppInfoUtil;
import com.sysazo.util.SharedPrefsHelper;

/**
 * バージョンアップ促進用ダイアログ
 *
 */
public class PromoteVersionUpDialogFragment extends BaseDialogFragment {

    private static final String TAG = "PromoteVersionUpDialogFragment";
    /**
     * Holds a version code rather than a boolean, despite the key's wording.
     */
    private static final String PREF_KEY_IS_CONFIRMED = "is_confirmed_promote_update_dialog";

    /**
     * Set in onSetView and null before then, which onDismiss checks.
     */
    private CheckBox mCheckBox;

    public static PromoteVersionUpDialogFragment newInstance() {
        return (PromoteVersionUpDialogFragment) new DialogFragmentBuilder(){

            @Override
            protected BaseDialogFragment createDialog() {
                return new PromoteVersionUpDialogFragment();
            }
        }.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Saved on any dismissal, including cancel, as long as the box is checked and the fragment
        // is still attached to an activity.
        if(mCheckBox != null && getActivity() != null && mCheckBox.isChecked()){
            SharedPrefsHelper.setIntPreference(
                    getActivity(), "app_info",
                    PREF_KEY_IS_CONFIRMED, AppInfoUtil.getVersionCode(getActivity()));
        }
    }

    @Override
    protected void onSetView(AlertDialog.Builder builder) {
        builder.setTitle(R.string.dialog_promote_version_up_title);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.promote_version_up_dialog_layout, null, false);
        mCheckBox = (CheckBox) view.findViewById(R.id.promote_version_up_checkbox);
        builder.setView(view);
        builder.setPositiveButton(R.string.dialog_promote_version_up_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = IntentHelper.createMarketIntent(Product.DRIVE_SUPPORTER);
                // The market screen is started first, and dismiss then leads to onDismiss, which
                // saves the checkbox state.
                startActivity(intent);
                dismiss();
            }
        });
        builder.setNegativeButton(R.string.dialog_promote_version_up_ng, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
    }

    /**
     * ユーザーが確認済みのバージョンコード取得
     * @param context
     * @return
     */
    public static int getConfirmedVersionCode(Context context){
        // Returns 0 when nothing has ever been stored.
        return SharedPrefsHelper.getIntPreference(
                context, "app_info", PREF_KEY_IS_CONFIRMED, 0);
    }

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }
}
