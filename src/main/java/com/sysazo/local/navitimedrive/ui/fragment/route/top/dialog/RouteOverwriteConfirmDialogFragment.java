/*
 * Provides the confirmation dialog for overwriting a route. newInstance configures a
 * DialogFragmentBuilder with the overwrite message, OK and Cancel labels and
 * cancel-on-outside-touch, and getDialogFragmentTag returns the fixed tag that identifies the
 * dialog.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.top.dialog;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;

public class RouteOverwriteConfirmDialogFragment extends BaseDialogFragment {

    private static final String TAG = "FinishConfirmDialogFragment";

    public static RouteOverwriteConfirmDialogFragment newInstance() {
        // The anonymous builder's createDialog supplies this subclass, and the cast in the return
        // statement below depends on create() returning that same object.
        DialogFragmentBuilder builder = new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new RouteOverwriteConfirmDialogFragment();
            }
        };
        builder.setMessageResId(R.string.route_overwrite_confirm_message)
                .setPositiveResId(R.string.common_text_ok)
                .setNegativeResId(R.string.common_text_cancel);
        // Touching outside the dialog cancels it, in addition to the Cancel button.
        builder.setCanceledOnTouchOutside(true);
        return (RouteOverwriteConfirmDialogFragment) builder.create();
    }

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }
}
