/*
 * Asks whether to search the route again from the current position. OK calls startManualReroute on
 * the map state controller, and Cancel has no listener. The manual reroute failure dialog's retry
 * button makes the same call.
 */
package com.sysazo.map.dialog.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.local.audrive.gl.R;

/**
 * 現在地から再検索するかを確認するダイアログ
 */
public class ManualRerouteConfirmDialogFragment extends AbstractMapDialogFragment {

    public static ManualRerouteConfirmDialogFragment newInstance() {
        return new ManualRerouteConfirmDialogFragment();
    }

    /**
     * OK asks the map state controller to act; Cancel only dismisses.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.map_dialog_manual_reroute_confirm_message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The controller is fetched at tap time through the map context, not kept by the
                // fragment.
                getMapContext().getMapStateController().startManualReroute();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }
}
