/*
 * Shown after a search without the via point has failed, this dialog offers Retry and Close. Retry
 * calls startRemoveViaReroute, the same call the confirmation dialog's OK makes, so the user is
 * not asked to confirm again.
 */
package com.sysazo.map.dialog.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.local.audrive.gl.R;

/**
 * 立ち寄り地を外した再検索に失敗した場合に表示するダイアログ
 */
public class RemoveViaRerouteFailerDialogFragment extends AbstractMapDialogFragment {

    public static RemoveViaRerouteFailerDialogFragment newInstance() {
        return new RemoveViaRerouteFailerDialogFragment();
    }

    /**
     * Retry starts the same search again through the map state controller. Close only dismisses.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.map_dialog_remove_via_reroute_failer_message);
        builder.setPositiveButton(R.string.map_dialog_user_reroute_failer_action_retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The search restarts with no new confirmation step, because the user already
                // agreed to remove the via point the first time.
                getMapContext().getMapStateController().startRemoveViaReroute();
            }
        });
        // With a null listener, Close has only AlertDialog's own dismissal as its effect, so no
        // search state changes.
        builder.setNegativeButton(R.string.map_dialog_user_reroute_failer_action_close, null);
        return builder.create();
    }
}
