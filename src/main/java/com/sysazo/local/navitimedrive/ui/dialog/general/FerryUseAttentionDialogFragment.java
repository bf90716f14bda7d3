/*
 * Shows the ferry-use caution dialog with a checkbox and remembers whether the user checked it.
 * newInstance builds the dialog with a title and an OK button and turns off cancelling by an
 * outside touch. onSetView inflates the layout and keeps a reference to the checkbox. onDismiss
 * writes true under the "app_info" preferences when the box is checked, and
 * isConfirmedFerryUseAttention reads that flag back, defaulting to false.
 */
package com.sysazo.local.navitimedrive.ui.dialog.general;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;
import com.sysazo.util.SharedPrefsHelper;

/**
 * フェリー使用時の注意事項のダイアログ.
 */
public class FerryUseAttentionDialogFragment extends BaseDialogFragment {

    private static final String TAG = "FerryUseAttentionDialogFragment";

    private static final String PREF_KEY_IS_CONFIRMED = "is_confirmed_ferry_use_attention";

    private CheckBox mCheckBox;

    public static FerryUseAttentionDialogFragment newInstance() {
        final DialogFragmentBuilder builder = new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new FerryUseAttentionDialogFragment();
            }
        };
        builder.setTitleResId(R.string.setting_navi_route_condition_use_ferry_attention_title);
        builder.setPositiveResId(R.string.common_text_ok);
        builder.setCanceledOnTouchOutside(false);
        // The cast holds because createDialog returns this class.
        return (FerryUseAttentionDialogFragment) builder.create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The checkbox reference is dropped together with the view; once it is null, onDismiss
        // skips the preference write.
        mCheckBox = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Only a checked box is saved, so unchecking it never clears an earlier true; a null
        // activity skips the write because a Context is needed.
        if (mCheckBox != null && mCheckBox.isChecked() && getActivity() != null) {
            SharedPrefsHelper.setBooleanPreference(getActivity(), "app_info",
                    PREF_KEY_IS_CONFIRMED, true);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onSetView(AlertDialog.Builder builder) {
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        // A null root is used because the dialog builder, not a parent view, hosts the layout,
        // which is why the lint warning is suppressed.
        final View v = inflater.inflate(R.layout.dialog_use_ferry_attention, null, false);

        mCheckBox = (CheckBox) v.findViewById(R.id.ferry_use_attention_no_continue_checkbox);

        builder.setView(v);
    }

    public static boolean isConfirmedFerryUseAttention(Context context) {
        return SharedPrefsHelper.getBooleanPreference(context, "app_info",
                PREF_KEY_IS_CONFIRMED, false);
    }

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }
}
