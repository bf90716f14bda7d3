package com.sysazo.map.dialog.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.sysazo.local.audrive.gl.R;

/**
 * 現在地からの再検索中に表示するダイアログ
 */
public class ManualRerouteProgressDialogFragment extends AbstractMapDialogFragment {

    public static ManualRerouteProgressDialogFragment newInstance() {
        return new ManualRerouteProgressDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getText(R.string.map_dialog_manual_reroute_progress_message));
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return dialog;
    }

    /**
     * Back or an outside touch stops the running search; the navigation manager then closes this
     * dialog without showing the failure dialog.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        getMapContext().getMapStateController().cancelSearchRoute();
    }
}
