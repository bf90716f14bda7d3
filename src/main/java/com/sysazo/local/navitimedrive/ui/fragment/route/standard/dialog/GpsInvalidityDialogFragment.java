/*
 * Prompts the user to turn on location services when GPS is off, for a route identified by a
 * RouteSearchParameter. The parameter travels through the fragment's arguments from newInstance
 * into a field set in onSetView. onResume closes the dialog when the parameter is missing or its
 * route is no longer on the map. The OK button opens the system location settings screen and
 * reports no click through clickDialogFragment.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.standard.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.contents.data.internal.route.RouteSearchParameter;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;
import com.sysazo.map.helper.MapFragmentRouteHelper;

/**
 * GPS無効時に位置情報設定を促すダイアログ
 */
public class GpsInvalidityDialogFragment extends BaseDialogFragment {

    private static final String TAG = "ClosedRouteConfirmDialogFragment";
    private static final String BUNDLE_KEY_SEARCH_PARAM = "BUNDLE_KEY_SEARCH_PARAM";
    private RouteSearchParameter mRouteSearchParameter;

    public static GpsInvalidityDialogFragment newInstance(final RouteSearchParameter searchParameter) {
        final GpsInvalidityDialogFragment fragment = (GpsInvalidityDialogFragment) new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new GpsInvalidityDialogFragment();
            }
        }.setCanceledOnTouchOutside(true).create();

        // Relies on create() having attached an arguments Bundle; storing the parameter there lets
        // it be read back after the fragment is re-created.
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
        builder.setTitle(R.string.dialog_gps_invalidity_title);
        builder.setMessage(R.string.dialog_gps_invalidity_message);
        builder.setPositiveButton(R.string.common_text_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int typeButton) {
                // ACTION_LOCATION_SOURCE_SETTINGS is the platform action for the location settings
                // screen. No result is read back, so this dialog does not recheck GPS state
                // afterwards.
                final Intent intentServiceSetting = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                intentServiceSetting.addCategory(Intent.CATEGORY_DEFAULT);
                getActivity().startActivity(intentServiceSetting);
            }
        });
        builder.setNegativeButton(R.string.common_text_cancel, null);
    }

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }

}
