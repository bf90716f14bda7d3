/*
 * Asks whether to search the route again from the position the map shows. OK calls
 * startUserReroute on the map state controller, reached through the map context of the base class.
 * Cancel closes the dialog and makes no call.
 */
package com.sysazo.map.dialog.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.local.audrive.gl.R;

/**
 * 地図の表示位置から再検索するかを確認するダイアログ
 */
public class UserRerouteConfirmDialogFragment extends AbstractMapDialogFragment {

    public static UserRerouteConfirmDialogFragment newInstance() {
        return new UserRerouteConfirmDialogFragment();
    }

    /**
     * OK asks the map state controller to act; Cancel only dismisses.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getActivity() must return the host, so the dialog can only be built while the fragment
        // is attached.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.map_dialog_user_reroute_confirm_message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getMapContext().getMapStateController().startUserReroute();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }
}
