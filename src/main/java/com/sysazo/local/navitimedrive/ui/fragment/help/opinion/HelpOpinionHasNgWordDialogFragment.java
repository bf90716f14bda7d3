/*
 * Dialog shown when an opinion contains an NG word, built through DialogFragmentBuilder with a
 * title, a consent positive button, a cancel negative button and a custom content view. Tapping
 * the contact area in that view reports BUTTON_SELECT_CONTACT through clickDialogFragment and then
 * dismisses, and the host maps that code to the support contact screen. The message given to
 * newInstance is stored in the fragment's arguments.
 */
package com.sysazo.local.navitimedrive.ui.fragment.help.opinion;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;

/**
 * お問い合わせを促すダイアログ.
 */
public class HelpOpinionHasNgWordDialogFragment extends BaseDialogFragment {


    /**
     * Set to -100 so it cannot clash with the DialogInterface button codes -1, -2 and -3 that the
     * host also receives.
     */
    protected static final int BUTTON_SELECT_CONTACT = -100;

    private final String TAG = "HelpOpinionHasNgWordDialogFragment";

    /**
     * バンドルキー：送信用メッセージ.
     */
    private static final String BUNDLE_KEY_SEND_MESSAGE = "KEY_SEND_MESSAGE";

    @Override
    protected void onSetView(final AlertDialog.Builder builder) {
        super.onSetView(builder);
        final View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.help_opinion_has_ng_word_dialog_layout, null);

        contentView.findViewById(R.id.help_opinion_contain_ngwords_dialog_induce_contact_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The result is reported before dismiss so the host sees the contact choice.
                clickDialogFragment(BUTTON_SELECT_CONTACT);
                dismiss();
            }
        });

        builder.setView(contentView);
    }

    /**
     * インスタンス取得.
     *
     * @param message 送信用のメッセージ.
     * @return インスタンス.
     */
    public static HelpOpinionHasNgWordDialogFragment newInstance(final String message) {
        final DialogFragmentBuilder dialogFragmentBuilder = new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new HelpOpinionHasNgWordDialogFragment();
            }
        }
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);
        dialogFragmentBuilder.setTitleResId(R.string.help_opinion_contain_ngwords_dialog_title);
        dialogFragmentBuilder.setPositiveResId(R.string.help_opinion_contain_ngwords_dialog_consent);
        dialogFragmentBuilder.setNegativeResId(R.string.common_text_cancel);
        final HelpOpinionHasNgWordDialogFragment fragment = (HelpOpinionHasNgWordDialogFragment) dialogFragmentBuilder.create();
        // The message is added to the argument bundle that create() leaves on the fragment.
        fragment.getArguments().putString(BUNDLE_KEY_SEND_MESSAGE, message);
        return fragment;
    }

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }
}
