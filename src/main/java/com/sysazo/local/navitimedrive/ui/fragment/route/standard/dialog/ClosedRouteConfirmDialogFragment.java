/*
 * Shows a confirmation dialog asking whether to hide a route, tied to one RouteSearchParameter.
 * newInstance stores the parameter in the fragment's arguments, and onSetView reads it back into a
 * field while building the dialog. onResume closes the dialog when that field is empty or the map
 * no longer has a route for its search tag. Confirming reports button id 1 through
 * clickDialogFragment, while Cancel has no listener and only closes the dialog.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.standard.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.contents.data.internal.route.RouteSearchParameter;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;
import com.sysazo.map.helper.MapFragmentRouteHelper;

/**
 * ルートを非表示にするかのダイアログ
 */
public class ClosedRouteConfirmDialogFragment extends BaseDialogFragment {

    private static final String TAG = "ClosedRouteConfirmDialogFragment";
    private static final String BUNDLE_KEY_SEARCH_PARAM = "BUNDLE_KEY_SEARCH_PARAM";
    /**
     * Null until onSetView runs; onResume treats null as a reason to close, and returns before the
     * route check so the null is never dereferenced.
     */
    private RouteSearchParameter mRouteSearchParameter;

    public static ClosedRouteConfirmDialogFragment newInstance(final RouteSearchParameter searchParameter) {
        final ClosedRouteConfirmDialogFragment fragment = (ClosedRouteConfirmDialogFragment) new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new ClosedRouteConfirmDialogFragment();
            }
        }.setCanceledOnTouchOutside(true).create();

        // The arguments Bundle comes from create(). Keeping the parameter there rather than in a
        // field lets it survive re-creation of the fragment, after which onSetView reads it again.
        final Bundle bundle = fragment.getArguments();
        bundle.putSerializable(BUNDLE_KEY_SEARCH_PARAM, searchParameter);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // パラメーターが無い場合閉じる
        if (null == mRouteSearchParameter) {
            dismiss();
            return;
        }
        // ルートが存在しない場合閉じる
        if (!MapFragmentRouteHelper.find(getActivity()).hasRoute(mRouteSearchParameter.getRouteSearchTag())) {
            dismiss();
        }
    }

    @Override
    protected void onSetView(final AlertDialog.Builder builder) {
        mRouteSearchParameter = (RouteSearchParameter) (getArguments().getSerializable(BUNDLE_KEY_SEARCH_PARAM));
        builder.setTitle(R.string.dialog_close_route_confirm_title);
        builder.setMessage(R.string.dialog_close_route_confirm_message);
        builder.setPositiveButton(R.string.dialog_close_route_confirm_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int typeButton) {
                clickDialogFragment(1);
            }
        });
        builder.setNegativeButton(R.string.common_text_cancel, null);
    }

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }

}
