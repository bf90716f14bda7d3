/*
 * Shows a server error as a dialog whose title, message and up to three buttons come from a
 * ContentsErrorValue. show() skips errors that have nothing to display or have code "900", builds
 * the fragment through an anonymous DialogFragmentBuilder and stores the error in its arguments
 * under "error". onSetView reads it back, maps each button's action string to a ButtonAction, and
 * gives that button a listener that runs the matching step on the host activity.
 */
package com.sysazo.local.navitimedrive.ui.dialog.general;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.launch.MemberFlow;

import com.sysazo.contents.url.builder.MemberPageUrlBuilder;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;
import com.sysazo.net.ContentsErrorValue;

/**
 * 汎用アラートダイアログ表示
 */
public class ContentsErrorDialogFragment extends BaseDialogFragment {

    /**
     * CLOSE and AST_SETTING have no case in the click listener, so those buttons only close the
     * dialog.
     */
    private enum ButtonAction {
        CLOSE("close"), // ダイアログ終了
        FORCE_FINISH("app_finish_force"), // アプリ終了
        WEBVIEW("webview"), // url
        MARKET("version_up_force"), // market
        ACCOUNT("set_account_google"),
        MEMBER("member"), // mypage
        AST_SETTING("ast_setting");

        final String action;

        ButtonAction(String action) {
            this.action = action;
        }

        /**
         * Finds the constant by exact string match; an unknown or null action gives CLOSE, so the
         * result is never null.
         */
        static ButtonAction match(ContentsErrorValue.Button button) {
            for (ButtonAction action : ButtonAction.values()) {
                if (TextUtils.equals(action.action, button.getAction())) {
                    return action;
                }
            }
            return CLOSE;
        }
    }

    public static final String TAG = "ContentsErrorDialogFragment";

    /**
     * Returns false without showing anything when the error is filtered out; otherwise it returns
     * what BaseDialogFragment.show reports.
     */
    public static boolean show(FragmentActivity activity, ContentsErrorValue errorValue) {
        if (TextUtils.isEmpty(errorValue.getTitle()) && TextUtils.isEmpty(errorValue.getMessage())) {
            return false;
        }
        if (TextUtils.equals(errorValue.getCode(), "900")) {
            return false;
        }

        final DialogFragmentBuilder builder = new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new ContentsErrorDialogFragment();
            }
        };
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        final BaseDialogFragment dialog = builder.create();

        final Bundle bundle = dialog.getArguments();
        // Keeping the error in the arguments lets it survive fragment recreation along with the
        // builder's settings.
        bundle.putSerializable("error", errorValue);

        return dialog.show(activity);
    }

    @Override
    public String getDialogFragmentTag() {
        final ContentsErrorValue errorValue = getError();
        if (errorValue == null || errorValue.getCode() == null) {
            return TAG;
        }
        // The code is part of the tag, so errors with different codes get distinct tags: code "E1"
        // gives "ContentsErrorDialogFragmentE1".
        return TAG + errorValue.getCode();
    }

    @Override
    protected void onSetView(AlertDialog.Builder builder) {
        final ContentsErrorValue errorValue = getError();
        // Each of the title and message is set only when it is non-empty; show() has already made
        // sure at least one of them is present.
        if (!TextUtils.isEmpty(errorValue.getTitle())) {
            builder.setTitle(errorValue.getTitle());
        }
        if (!TextUtils.isEmpty(errorValue.getMessage())) {
            builder.setMessage(errorValue.getMessage());
        }

        // With no buttons, the dialog is closed by cancelling it, which show() enables for the
        // back key and for outside touches.
        if (errorValue.getButtons() == null || errorValue.getButtons().isEmpty()) {
            return;
        }

        // Buttons are placed in list order as positive, then negative, then neutral, and any after
        // the third are dropped; for example, [close, member] gives positive=close and
        // negative=member.
        boolean set_positive = false;
        boolean set_negative = false;
        boolean set_neutral = false;
        for (ContentsErrorValue.Button button : errorValue.getButtons()) {
            final ButtonAction buttonAction = ButtonAction.match(button);
            if (buttonAction == null) {
                continue;
            }

            final ButtonClickAction clickAction = new ButtonClickAction(buttonAction, button);
            if (!set_positive) {
                builder.setPositiveButton(button.getLabel(), clickAction);
                set_positive = true;
            } else if (!set_negative) {
                builder.setNegativeButton(button.getLabel(), clickAction);
                set_negative = true;
            } else if (!set_neutral) {
                builder.setNeutralButton(button.getLabel(), clickAction);
                set_neutral = true;
            }
        }
    }

    private ContentsErrorValue getError() {
        // onSetView uses this value without a null check, so the fragment has to be created
        // through show().
        return (ContentsErrorValue) getArguments().getSerializable("error");
    }

    /**
     * Keeps the button so that WEBVIEW can open that button's URL.
     */
    private class ButtonClickAction implements DialogInterface.OnClickListener {

        final ButtonAction action;
        final ContentsErrorValue.Button error;

        ButtonClickAction(ButtonAction action, ContentsErrorValue.Button error) {
            this.action = action;
            this.error = error;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // WEBVIEW, MEMBER and ACCOUNT act only when the host is an IMapActivity; MEMBER and
            // ACCOUNT both open the member page on its MEMBER tab.
            switch (action) {
                case FORCE_FINISH:
                    getActivity().finish();
                    break;
                case WEBVIEW:
                    if (getActivity() instanceof IMapActivity) {
                        ((IMapActivity) getActivity()).getActionHandler().showWebViewPage(error.getUrl());
                    }
                    break;
                case MARKET:
                    MemberFlow.openAuDriveGooglePlay(getActivity());
                    break;
                case MEMBER:
                case ACCOUNT:
                    if (getActivity() instanceof IMapActivity) {
                        ((IMapActivity) getActivity()).getOptionActionHandler()
                                .showMemberpage(MemberPageUrlBuilder.MemberPageTab.MEMBER, null);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
