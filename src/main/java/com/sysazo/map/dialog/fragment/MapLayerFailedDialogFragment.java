/*
 * Alert shown when a weather layer of the map fails. The failure kind travels in the fragment
 * arguments and picks the message. OK reapplies the map mode stored in MapSetting through
 * MapSettingsHelper. The key listener swallows back and search, and touches outside do not cancel.
 */
package com.sysazo.map.dialog.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.helper.MapSettingsHelper;
import com.sysazo.map.setting.MapSetting;

public class MapLayerFailedDialogFragment extends AbstractMapDialogFragment {

    private static final String BUNDLE_KEY_ALERT_TYPE = "bundle_key_alert_type";

    /**
     * The type is stored in the arguments bundle so it survives fragment recreation.
     */
    public static MapLayerFailedDialogFragment newInstance(@NonNull MapLayerFailedType alertType) {
        MapLayerFailedDialogFragment fragment = new MapLayerFailedDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY_ALERT_TYPE, alertType);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog reads the type from its arguments, so it must be created through newInstance.
        MapLayerFailedType alertType = (MapLayerFailedType) getArguments().getSerializable(BUNDLE_KEY_ALERT_TYPE);
        // A missing type falls back to DEFAULT_FAILED and its generic message, for example when
        // the key is absent.
        if (alertType == null) alertType = MapLayerFailedType.DEFAULT_FAILED;

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setMessage(alertType.messageId)
                .setPositiveButton(R.string.common_text_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing happens if no settings helper is found for the map activity.
                        // Otherwise the mode saved in MapSetting is applied again.
                        MapSettingsHelper settingHelper = MapSettingsHelper.find(getMapContext().getMapActivity());
                        if (settingHelper != null) {
                            final MapSetting mapSetting = MapSetting.getInstance(getMapContext());
                            settingHelper.setMapMode(mapSetting.getMapMode());
                        }
                    }
                }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Returning true for back and search consumes those keys, so neither
                        // closes the dialog. All other keys pass through.
                        return (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH);
                    }
                }).setCancelable(false)
                .create();
        // Set on the built dialog itself, as well as the builder's non-cancelable setting.
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    /**
     * Each constant ties a failure kind to its message resource. DEFAULT_FAILED is used when no
     * kind was supplied.
     */
    public enum MapLayerFailedType {
        RAINFALL_FAILED(R.string.map_alert_weather_data_error),
        SNOW_COVER_FAILED(R.string.map_alert_snow_cover_data_error),
        TYPHOON_FAILED(R.string.map_alert_typhoon_data_error),
        DEFAULT_FAILED(R.string.map_alert_default_data_error);

        @StringRes
        final int messageId;

        MapLayerFailedType(@StringRes int messageId) {
            this.messageId = messageId;
        }
    }
}
