package com.sysazo.map.dialog.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.MapDataType;
import com.sysazo.map.helper.MapSettingsHelper;
import com.sysazo.map.util.MapUtils;

/**
 * 衛星写真の地図を選んだ時に一度だけ表示する注意喚起ダイアログ
 */
public class SatelliteAlertDialogFragment extends AbstractMapDialogFragment {

    public static SatelliteAlertDialogFragment newInstance() {
        return new SatelliteAlertDialogFragment();
    }

    /**
     * OK applies the satellite map and records the alert as shown, so later choices apply at once.
     * Cancel keeps the current map mode, and the alert shows again next time.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.map_menu_navigation_map_mode_satellite_alert_message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MapUtils.setIsShownSatelliteAlert(getMapContext(), true);
                MapSettingsHelper helper = MapSettingsHelper.find(getMapContext().getActivity());
                if (helper != null) {
                    helper.setMapMode(MapDataType.MapMode.SATELLITE);
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }
}
