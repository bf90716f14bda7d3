/*
 * Shows a dialog listing the details of one speed-camera record that is passed in as serialized
 * fragment arguments. newInstance builds the fragment through DialogFragmentBuilder and stores the
 * record in the arguments Bundle. onSetView later reads the record back, inflates the container
 * layout and appends one two-line row per non-empty field through addOrbisInfoItem. The
 * maximum-speed row appears only for members and only when the speed is positive, so which rows
 * show depends on both the data and the user's membership state.
 */
package com.sysazo.local.navitimedrive.ui.dialog.general;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;
import com.sysazo.map.value.MapOrbisInfoData;
import com.sysazo.util.member.MemberStateManager;

/**
 * オービス詳細情報のダイアログフラグメント
 *
 */
public class OrbisDetailInfoDialogFragment extends BaseDialogFragment {

    public static final String TAG = "OrbisDetailInfoDialogFragment";

    /**
     * Key under which newInstance stores the record and onSetView reads it back; both sides must
     * use this same key.
     */
    private static final String BUNDLE_KEY_ORBIS_INFO_DETAIL_DATA = "BUNDLE_KEY_ORBIS_INFO_DETAIL_DATA";

    /**
     * Appends one title/value row to the list, or nothing when the value is null or empty, so
     * missing fields leave no blank rows; rows appear in the order of the calls.
     */
    private void addOrbisInfoItem(LayoutInflater inflater, ViewGroup orbisInfoList, @StringRes int titleResId, String subTitleText) {
        if (TextUtils.isEmpty(subTitleText)) {
            return;
        }
        // Inflated without a parent, so the row's root layout params are not applied until addView
        // attaches it.
        View itemView = inflater.inflate(R.layout.widget_two_line_text_item, null);
        TextView titleText = itemView.findViewById(androidx.loader.R.id.title);
        titleText.setText(titleResId);
        TextView subTitle = itemView.findViewById(R.id.subtitle);
        subTitle.setText(subTitleText);
        orbisInfoList.addView(itemView);
    }

    public static OrbisDetailInfoDialogFragment newInstance(MapOrbisInfoData orbisIntoData) {
        OrbisDetailInfoDialogFragment dialogFragment = (OrbisDetailInfoDialogFragment) new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new OrbisDetailInfoDialogFragment();
            }
        }
                .setCanceledOnTouchOutside(true)
                .create();

        // Reuses the Bundle that create() placed on the fragment; the code expects it to be
        // non-null here.
        Bundle bundle = dialogFragment.getArguments();
        bundle.putSerializable(BUNDLE_KEY_ORBIS_INFO_DETAIL_DATA, orbisIntoData);
        dialogFragment.setArguments(bundle);

        return dialogFragment;
    }

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }

    @Override
    protected void onSetView(AlertDialog.Builder builder) {
        // When the arguments are missing or hold no record, the dialog dismisses itself instead of
        // building an empty view.
        MapOrbisInfoData orbisInfoData = null;
        if (getArguments() != null) {
            orbisInfoData = ((MapOrbisInfoData) getArguments().getSerializable(BUNDLE_KEY_ORBIS_INFO_DETAIL_DATA));
        }
        if (orbisInfoData == null) {
            dismiss();
            return;
        }
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        View orbisDetailInfoView = mInflater.inflate(R.layout.map_dialog_orbis_detail_info, null);

        ViewGroup orbisInfoList = orbisDetailInfoView.findViewById(R.id.map_dialog_orbis_info_list);
        addOrbisInfoItem(mInflater, orbisInfoList, R.string.map_dialog_orbis_info_detail_camera_type, orbisInfoData.getCameraType());

        // Non-members never see the speed, and a speed of 0 or below is treated as unknown; for
        // example, 80 is passed as "80" into the unit format string.
        if (MemberStateManager.isMember(getContext()) && orbisInfoData.getMaxSpeed() > 0) {
            addOrbisInfoItem(mInflater, orbisInfoList, R.string.map_dialog_orbis_info_detail_max_speed,
                    getString(R.string.map_dialog_orbis_info_detail_max_speed_unit, String.valueOf(orbisInfoData.getMaxSpeed())));
        }
        addOrbisInfoItem(mInflater, orbisInfoList, R.string.map_dialog_orbis_info_detail_road_type, orbisInfoData.getRoadType());
        addOrbisInfoItem(mInflater, orbisInfoList, R.string.map_dialog_orbis_info_detail_road_name, orbisInfoData.getRoadName());
        addOrbisInfoItem(mInflater, orbisInfoList, R.string.map_dialog_orbis_info_detail_direction, orbisInfoData.getDirection());
        addOrbisInfoItem(mInflater, orbisInfoList, R.string.map_dialog_orbis_info_detail_kilo_post, orbisInfoData.getKiloPost());

        // Title and view are set on the builder supplied by the base class, which builds the
        // actual AlertDialog.
        builder.setTitle(R.string.map_dialog_orbis_info_detail_title);
        builder.setView(orbisDetailInfoView);
    }
}
