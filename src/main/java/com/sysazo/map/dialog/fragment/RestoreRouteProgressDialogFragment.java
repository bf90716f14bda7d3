/*
 * Shows a spinner with a message while the restored route is searched again. Cancelling it with
 * the back key or a touch outside stops the restoration search and then clears its state.
 */
package com.sysazo.map.dialog.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.sysazo.local.audrive.gl.R;

/**
 * 再開ルートから再探索する場合に表示するダイアログ
 */
public class RestoreRouteProgressDialogFragment extends AbstractMapDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The progress dialog has no buttons, so onCancel is the only way for the user to end it
        // here.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getText(R.string.map_dialog_restore_reroute_progress_message));
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The running search is cancelled first, then the restoration state is cleared.
        getMapContext().getMapStateController().cancelRestorationRouteSearch();
        getMapContext().getMapStateController().clearRestorationRouteSearch();
    }

    public static RestoreRouteProgressDialogFragment newInstance() {
        return new RestoreRouteProgressDialogFragment();
    }
}
