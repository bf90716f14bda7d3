/*
 * Dialog fragment that lists regulation types with their icons inside an alert dialog. newInstance
 * builds the fragment through the dialog builder with a title and cancel-on-touch-outside set,
 * then stores the type list in the fragment's arguments. onSetView later reads the list back and
 * hands it to the icon adapter behind a ListView.
 */
package com.sysazo.local.navitimedrive.ui.fragment.regulation.top.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.sysazo.contents.data.gson.regulation.RegulationType;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;
import com.sysazo.local.navitimedrive.ui.fragment.regulation.top.adapter.RegulationIconAdapter;

import java.util.ArrayList;

public class RegulationIconDialogFragment extends BaseDialogFragment {

    private static final String TAG = "RegulationIconDialogFragment";
    private static final String BUNDLE_KEY_LIST = "list";

    public static RegulationIconDialogFragment newInstance(@NonNull String title, @NonNull ArrayList<RegulationType> iconNameList) {
        DialogFragmentBuilder builder = new DialogFragmentBuilder() {
            @NonNull
            @Override
            protected BaseDialogFragment createDialog() {
                return new RegulationIconDialogFragment();
            }
        };
        RegulationIconDialogFragment dialog = (RegulationIconDialogFragment) builder.setCancelable(true).setCanceledOnTouchOutside(true)
                .setTitle(title)
                .create();
        // Keeping the list in the arguments bundle lets it survive the fragment being recreated;
        // ArrayList is Serializable, so it can be stored as is.
        dialog.getArguments().putSerializable(BUNDLE_KEY_LIST, iconNameList);
        return dialog;
    }

    @Override
    public void onSetView(@NonNull AlertDialog.Builder builder) {
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.regulation_top_dialog_icon_list_layout, null);
        // The cast is unchecked and relies on newInstance having put an ArrayList of regulation
        // types under this key.
        ArrayList<RegulationType> regulationList = (ArrayList<RegulationType>) getArguments().getSerializable(BUNDLE_KEY_LIST);
        RegulationIconAdapter iconAdapter = new RegulationIconAdapter(getActivity(), regulationList);
        ListView regulationListView = (ListView)view.findViewById(R.id.list_regulation_icon);
        regulationListView.setAdapter(iconAdapter);
        builder.setView(view);
    }

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }

}
