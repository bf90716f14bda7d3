/*
 * Shows a titled list of facilities, each row an icon with its name. newInstance stores the
 * facility list in the fragment arguments. onSetView reads the list back and binds it, through
 * IconAdapter, to the ListView that is the inflated layout's root.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.util.SapaUtils;

import java.util.ArrayList;

public class SapaFacilitiesDialog extends BaseDialogFragment {
    private static final String TAG = "SapaFacilitiesDialog";

    private static final String BUNDLE_DATA = "BUNDLE_DATA";

    public static SapaFacilitiesDialog newInstance(ArrayList<SapaUtils.SapaFacilityIconData> data) {
        DialogFragmentBuilder builder = new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new SapaFacilitiesDialog();
            }
        };
        builder.setCanceledOnTouchOutside(true);

        builder.setTitleResId(R.string.spot_detail_dialog_sapa_facilities_title);
        builder.setNegativeResId(R.string.common_text_close);

        final SapaFacilitiesDialog dialog = (SapaFacilitiesDialog) builder.create();
        final Bundle args = dialog.getArguments();
        // The ArrayList is stored as a Serializable, so each SapaFacilityIconData must be
        // serializable too for the arguments to be saved.
        args.putSerializable(BUNDLE_DATA, data);
        return dialog;
    }

    @Override
    protected void onSetView(AlertDialog.Builder builder) {
        final Bundle args = getArguments();
        // This is an unchecked cast: the value is whatever newInstance stored under BUNDLE_DATA.
        final ArrayList<SapaUtils.SapaFacilityIconData> list =
                (ArrayList<SapaUtils.SapaFacilityIconData>) args.getSerializable(BUNDLE_DATA);

        // The layout's root view must be a ListView, otherwise this cast fails.
        final ListView view = (ListView) View.inflate(
                getActivity(), R.layout.spot_detail_dialog_sapa_facilities, null);
        view.setAdapter(new IconAdapter(getActivity(), list));

        builder.setView(view);
    }

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }

    /**
     * Binds each facility entry to a row showing its name and icon; being static, it holds no
     * reference to the dialog.
     */
    static class IconAdapter extends ArrayAdapter<SapaUtils.SapaFacilityIconData> {
        final LayoutInflater mInflater;

        public IconAdapter(Context context, ArrayList<SapaUtils.SapaFacilityIconData> list) {
            // ArrayAdapter never inflates the -1 resource id, because getView is overridden and
            // builds rows itself.
            super(context, -1, list);

            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View view = convertView;
            // A new row is inflated only when the list offers no recycled view; recycled rows just
            // have their text and icon replaced.
            if (view == null) {
                view = mInflater.inflate(R.layout.spot_detail_dialog_sapa_facilities_item, parent, false);
            }

            final SapaUtils.SapaFacilityIconData item = getItem(position);

            final TextView text = view.findViewById(R.id.spot_detail_dialog_sapa_facilities_item_name);
            text.setText(item.name);

            final ImageView icon = view.findViewById(R.id.spot_detail_dialog_sapa_facilities_item_icon);
            // The icon comes from the facility's iconId, so each entry's facility must be
            // non-null.
            icon.setImageResource(item.facility.iconId);

            return view;
        }
    }
}
