/*
 * Tells the user that a user-requested reroute failed and offers retry or close. Retry asks the
 * map state controller to start the user reroute again. Each time the fragment resumes, the dialog
 * closes itself if there is no current guidance route, because a retry no longer has a route to
 * act on.
 */
package com.sysazo.map.dialog.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.local.audrive.gl.R;

public class UserRerouteFailerDialogFragment extends AbstractMapDialogFragment {

    public static UserRerouteFailerDialogFragment newInstance() {
        return new UserRerouteFailerDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.map_dialog_user_reroute_failer_message);
        builder.setPositiveButton(R.string.map_dialog_user_reroute_failer_action_retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Retry starts a fresh user reroute; the dialog is dismissed by the button press
                // itself.
                getMapContext().getMapStateController().startUserReroute();
            }
        });
        // A null listener means close only dismisses the dialog, with no further action.
        builder.setNegativeButton(R.string.map_dialog_user_reroute_failer_action_close, null);
        return builder.create();
    }

    @Override
    public void onResume() {
        // The check runs on every resume, so guidance that ended while the dialog was in the
        // background is also caught.
        super.onResume();

        // ガイドが終了していた場合はダイアログを閉じる.
        if (getMapContext().getNavigationManager().getCurrentGuidanceRoute() == null) {
            dismiss();
        }
    }

}
