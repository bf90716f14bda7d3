/*
 * Shows a message-only alert. Its single OK button just closes it, and newInstance passes no
 * arguments, so the dialog carries no state.
 */
package com.sysazo.map.dialog.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.local.audrive.gl.R;

/**
 * 道路種別を切り替えた再検索に失敗した場合に表示するダイアログ
 */
public class ChangeRoadTypeRerouteFailerDialogFragment extends AbstractMapDialogFragment {

    public static ChangeRoadTypeRerouteFailerDialogFragment newInstance() {
        return new ChangeRoadTypeRerouteFailerDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.map_dialog_change_road_type_reroute_failer_message);
        // A null listener makes OK only dismiss; nothing retries or reports the failure further.
        builder.setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }
}
