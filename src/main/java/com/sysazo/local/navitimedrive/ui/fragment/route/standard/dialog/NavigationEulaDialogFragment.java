/*
 * Shows a terms-of-service confirmation with a checkbox for a route given as a
 * RouteSearchParameter, and records acceptance in shared preferences. The parameter goes from
 * newInstance through the fragment's arguments into a field set in onSetView. onResume closes the
 * dialog when the parameter is absent or the map has no route under its search tag. Pressing OK
 * stores true under a fixed key if the box is checked, then reports button id 1 via
 * clickDialogFragment, while Cancel closes without either step. isNavigationEulaAlreadyAgreed
 * reads the same key.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.standard.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.contents.data.internal.route.RouteSearchParameter;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;
import com.sysazo.map.helper.MapFragmentRouteHelper;
import com.sysazo.util.SharedPrefsHelper;

/**
 * 約款確認ダイアログ.
 */
public class NavigationEulaDialogFragment extends BaseDialogFragment {

    private static final String TAG = "NavigationEulaDialogFragment";
    private static final String BUNDLE_KEY_SEARCH_PARAM = "BUNDLE_KEY_SEARCH_PARAM";
    private static final String PREFERENCES_KEY_NAVIGATION_EULA_ACCEPT_CHECKED = "navigation_eula_accept_checked";

    /**
     * Set in onSetView. If onResume sees it still null, the dialog dismisses itself and skips the
     * route check, which would otherwise throw on the null.
     */
    private RouteSearchParameter mRouteSearchParameter;

    public static NavigationEulaDialogFragment newInstance(final RouteSearchParameter searchParameter) {
        final NavigationEulaDialogFragment fragment = (NavigationEulaDialogFragment) new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new NavigationEulaDialogFragment();
            }
        }.setCanceledOnTouchOutside(true).create();

        // create() must already have attached an arguments Bundle, or this throws. The parameter
        // is stored there so it is restored with the fragment.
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
        builder.setTitle(R.string.dialog_navigation_eula_title);

        final View contentView = LayoutInflater.from(getActivity())
                .inflate(R.layout.route_standard_dialog_navigation_eula, null, false);
        final Checkable checkBox = contentView.findViewById(R.id.navigation_eula_checkbox);
        builder.setView(contentView);
        builder.setPositiveButton(R.string.common_text_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int typeButton) {
                // Agreement is recorded only for a checked box, yet clickDialogFragment(1) runs
                // either way, so the click alone does not mean the terms were stored.
                if (checkBox.isChecked()) {
                    checkNavigationEulaAccept();
                }
                clickDialogFragment(1);
            }
        });
        builder.setNegativeButton(R.string.common_text_cancel, null);
    }

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }

    private void checkNavigationEulaAccept() {
        SharedPrefsHelper.setBooleanPreference(getActivity(), "app_info",
                PREFERENCES_KEY_NAVIGATION_EULA_ACCEPT_CHECKED, true);
    }

    /**
     * Reads from "app_info" with a default of false, so a fresh install reports not agreed; the
     * key must match the one checkNavigationEulaAccept writes.
     */
    public static boolean isNavigationEulaAlreadyAgreed(final Context activity) {
        return SharedPrefsHelper.getBooleanPreference(activity, "app_info",
                PREFERENCES_KEY_NAVIGATION_EULA_ACCEPT_CHECKED, false);
    }

}
