/*
 * Shows a dialog listing the details of one speed-trap record that is handed over through the
 * fragment arguments. newInstance creates the fragment through DialogFragmentBuilder and
 * serializes the record into its arguments. onSetView reads the record back, inflates the
 * container and adds one row per non-empty field through addPoliceTrapInfoItem. Rows come in a
 * fixed order: maximum speed, road type, road name, then direction, and the speed row is limited
 * to members and positive speeds.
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
import com.sysazo.map.value.MapPoliceTrapInfoData;
import com.sysazo.util.member.MemberStateManager;

/**
 * ねずみ取り詳細情報のダイアログフラグメント
 *
 */
public class PoliceTrapDetailInfoDialogFragment extends BaseDialogFragment {

    public static final String TAG = "PoliceTrapDetailInfoDialogFragment";

    /**
     * Shared by newInstance when writing the record and by onSetView when reading it.
     */
    private static final String BUNDLE_KEY_POLICE_TRAP_INFO_DETAIL_DATA = "BUNDLE_KEY_POLICE_TRAP_INFO_DETAIL_DATA";

    /**
     * Adds a title/value row only if the value has text; null or "" skips the row entirely, so the
     * list shrinks rather than showing blanks.
     */
    private void addPoliceTrapInfoItem(LayoutInflater inflater, ViewGroup policeTrapStateList, @StringRes int titleResId, String subTitleText) {
        if (TextUtils.isEmpty(subTitleText)) {
            return;
        }
        View itemView = inflater.inflate(R.layout.widget_two_line_text_item, null);
        TextView titleText = itemView.findViewById(androidx.loader.R.id.title);
        titleText.setText(titleResId);
        TextView subTitle = itemView.findViewById(R.id.subtitle);
        subTitle.setText(subTitleText);
        policeTrapStateList.addView(itemView);
    }

    public static PoliceTrapDetailInfoDialogFragment newInstance(MapPoliceTrapInfoData policeTrapIntoData) {
        PoliceTrapDetailInfoDialogFragment dialogFragment = (PoliceTrapDetailInfoDialogFragment) new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new PoliceTrapDetailInfoDialogFragment();
            }
        }
                .setCanceledOnTouchOutside(true)
                .create();

        // Assumes create() already attached an arguments Bundle; the record is added to that
        // Bundle, keeping whatever the builder stored in it.
        Bundle bundle = dialogFragment.getArguments();
        bundle.putSerializable(BUNDLE_KEY_POLICE_TRAP_INFO_DETAIL_DATA, policeTrapIntoData);
        dialogFragment.setArguments(bundle);

        return dialogFragment;
    }

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }

    @Override
    protected void onSetView(AlertDialog.Builder builder) {
        // A missing Bundle or record leads to dismiss() and an early return, so no view is set on
        // the builder.
        MapPoliceTrapInfoData policeTrapInfoData = null;
        if (getArguments() != null) {
            policeTrapInfoData = ((MapPoliceTrapInfoData) getArguments().getSerializable(BUNDLE_KEY_POLICE_TRAP_INFO_DETAIL_DATA));
        }
        if (policeTrapInfoData == null) {
            dismiss();
            return;
        }

        LayoutInflater mInflater = LayoutInflater.from(getContext());
        View policeTrapDetailInfoView = mInflater.inflate(R.layout.map_dialog_police_trap_detail_info, null);

        ViewGroup policeTrapStateList = policeTrapDetailInfoView.findViewById(R.id.map_dialog_police_trap_info_list);
        // The speed row is shown only to members and only for a known positive limit; for example,
        // 40 is passed as "40" into the unit format string.
        if (MemberStateManager.isMember(getContext()) && policeTrapInfoData.getMaxSpeed() > 0) {
            addPoliceTrapInfoItem(mInflater, policeTrapStateList, R.string.map_dialog_police_trap_info_detail_max_speed,
                    getString(R.string.map_dialog_police_trap_info_detail_max_speed_unit, String.valueOf(policeTrapInfoData.getMaxSpeed())));
        }
        addPoliceTrapInfoItem(mInflater, policeTrapStateList, R.string.map_dialog_police_trap_info_detail_road_type, policeTrapInfoData.getRoadType());
        addPoliceTrapInfoItem(mInflater, policeTrapStateList, R.string.map_dialog_police_trap_info_detail_road_name, policeTrapInfoData.getRoadName());
        addPoliceTrapInfoItem(mInflater, policeTrapStateList, R.string.map_dialog_police_trap_info_detail_direction, policeTrapInfoData.getDirection());

        // The base class owns the builder and turns it into the shown dialog after this method
        // returns.
        builder.setTitle(R.string.map_dialog_police_trap_info_detail_title);
        builder.setView(policeTrapDetailInfoView);
    }
}
