package com.sysazo.map.dialog.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.sysazo.local.audrive.gl.R;

/**
 * 道路種別を切り替えた再検索中に表示するダイアログ
 */
public class ChangeRoadTypeRerouteProgressDialogFragment extends AbstractMapDialogFragment {

    public static ChangeRoadTypeRerouteProgressDialogFragment newInstance() {
        return new ChangeRoadTypeRerouteProgressDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getText(R.string.map_dialog_change_road_type_reroute_progress_message));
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
