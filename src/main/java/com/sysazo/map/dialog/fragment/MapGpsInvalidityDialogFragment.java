package com.sysazo.map.dialog.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.local.audrive.gl.R;

/**
 * 端末の位置情報サービスが無効な場合に表示するダイアログ
 */
public class MapGpsInvalidityDialogFragment extends AbstractMapDialogFragment {

    public static MapGpsInvalidityDialogFragment newInstance() {
        return new MapGpsInvalidityDialogFragment();
    }

    /**
     * The settings button opens the system location settings, where the user can turn the service
     * on. Cancel only dismisses.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.map_dialog_gps_invalidity_message);
        builder.setPositiveButton(R.string.map_dialog_gps_invalidity_action_setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                } catch (ActivityNotFoundException e) {
                    // No settings screen on this device: the dialog just closes.
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }
}
