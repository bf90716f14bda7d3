/*
 * Confirmation dialog shown when a target is picked while a route exists. newInstance builds it
 * through DialogFragmentBuilder with one message and two buttons, and it can be cancelled by
 * touching outside. onResume dismisses it whenever the route helper has no current route
 * condition, so it never stays open without a route to act on.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.quick;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;
import com.sysazo.map.helper.MapFragmentRouteHelper;

public class QuickGoConfirmDialogFragment extends BaseDialogFragment {

    public static final String TAG = "QuickGoConfirmDialogFragment";

    /**
     * The anonymous builder subclass supplies the concrete instance, which is why the cast of
     * create() to this class holds.
     */
    public static QuickGoConfirmDialogFragment newInstance() {
        DialogFragmentBuilder builder = new DialogFragmentBuilder() {

            @Override
            protected BaseDialogFragment createDialog() {
                return new QuickGoConfirmDialogFragment();
            }

        };
        QuickGoConfirmDialogFragment dialog = (QuickGoConfirmDialogFragment) builder
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setMessageResId(R.string.quick_go_confirm_message)
                .setPositiveResId(R.string.quick_go_confirm_goal_button)
                .setNegativeResId(R.string.quick_go_confirm_via_button)
                .create();
        dialog.getArguments();
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not only the first, so coming back after the route was
        // cleared also closes the dialog.
        if (!hasRoute()) {
            dismiss();
        }
    }

    private boolean hasRoute() {
        return MapFragmentRouteHelper.find(getActivity()).getCurrentRouteCondition() != null;
    }

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }

}
