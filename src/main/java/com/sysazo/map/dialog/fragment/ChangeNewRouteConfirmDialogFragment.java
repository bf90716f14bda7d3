package com.sysazo.map.dialog.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.handler.RealTimeRerouteHandler;

/**
 * 新ルートへの変更を確認するダイアログ
 */
public class ChangeNewRouteConfirmDialogFragment extends AbstractMapDialogFragment {

    public static ChangeNewRouteConfirmDialogFragment newInstance() {
        return new ChangeNewRouteConfirmDialogFragment();
    }

    /**
     * OK records the confirmation, so later taps on the new route switch at once, and switches to
     * the new route. Cancel keeps the current route and asks again next time.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.map_dialog_change_new_route_confirm_message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RealTimeRerouteHandler.checkChangingNewRoute(getMapContext());
                getMapContext().getRouteManager().switchToNewRoute();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }
}
