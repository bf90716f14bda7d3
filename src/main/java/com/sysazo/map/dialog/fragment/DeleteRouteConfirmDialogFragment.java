/*
 * Asks whether to delete the route. Only OK does anything, by calling deleteRoute on the map state
 * controller reached through the map context. Cancel, back or an outside touch leave the route as
 * it is.
 */
package com.sysazo.map.dialog.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.local.audrive.gl.R;

/**
 * ルートを削除するかを確認するダイアログ
 */
public class DeleteRouteConfirmDialogFragment extends AbstractMapDialogFragment {

    public static DeleteRouteConfirmDialogFragment newInstance() {
        return new DeleteRouteConfirmDialogFragment();
    }

    /**
     * OK asks the map state controller to act; Cancel only dismisses.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.map_dialog_delete_route_confirm_message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The map context is looked up when OK is tapped, not when the dialog is built.
                getMapContext().getMapStateController().deleteRoute();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }
}
