/*
 * Shows a large-vehicle caution notice with a checkbox for a route given as a
 * RouteSearchParameter, and remembers acceptance in shared preferences. newInstance puts the
 * parameter in the fragment's arguments, and onSetView reads it into a field and builds the custom
 * view. onResume closes the dialog when the parameter is missing or its route is gone from the
 * map. On OK, a checked box stores true under a fixed key and the click is reported as id 1.
 * isLargeCarAttentionAlreadyAgreed reads that key, letting callers check it before showing the
 * dialog.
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
 * 大型車注意ダイアログ.
 */
public class LargeCarAttentionDialogFragment extends BaseDialogFragment {

    private static final String TAG = "LargeCarAttentionDialogFragment";
    private static final String BUNDLE_KEY_SEARCH_PARAM = "BUNDLE_KEY_SEARCH_PARAM";
    /**
     * Written by checkLargeCarAttentionAccept and read by isLargeCarAttentionAlreadyAgreed, both
     * under "app_info", so the two sides must keep the same key and store name.
     */
    private static final String PREFERENCES_KEY_NAVIGATION_ACCEPT_CHECKED = "large_car_attention_accept_checked";

    private RouteSearchParameter mRouteSearchParameter;

    public static LargeCarAttentionDialogFragment newInstance(final RouteSearchParameter searchParameter) {
        final LargeCarAttentionDialogFragment fragment = (LargeCarAttentionDialogFragment) new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new LargeCarAttentionDialogFragment();
            }
        }.setCanceledOnTouchOutside(true).create();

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
        builder.setTitle(R.string.dialog_large_car_attention_title);

        final View contentView = LayoutInflater.from(getActivity())
                .inflate(R.layout.route_standard_dialog_large_car_attention, null, false);
        // The checkbox is captured before the listener is built, so the listener reads its state
        // at the moment OK is pressed.
        final Checkable checkBox = contentView.findViewById(R.id.large_car_attention_checkbox);
        builder.setView(contentView);
        builder.setPositiveButton(R.string.common_text_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int typeButton) {
                // An unchecked box writes nothing, so a true stored earlier is kept; no path here
                // sets the value back to false.
                if (checkBox.isChecked()) {
                    checkLargeCarAttentionAccept();
                }
                clickDialogFragment(1);
            }
        });
    }

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }

    private void checkLargeCarAttentionAccept() {
        SharedPrefsHelper.setBooleanPreference(getActivity(), "app_info",
                PREFERENCES_KEY_NAVIGATION_ACCEPT_CHECKED, true);
    }

    /**
     * Returns false until OK has been pressed with the box checked, because false is the default
     * when the key is absent.
     */
    public static boolean isLargeCarAttentionAlreadyAgreed(final Context activity) {
        return SharedPrefsHelper.getBooleanPreference(activity, "app_info",
                PREFERENCES_KEY_NAVIGATION_ACCEPT_CHECKED, false);
    }

}
