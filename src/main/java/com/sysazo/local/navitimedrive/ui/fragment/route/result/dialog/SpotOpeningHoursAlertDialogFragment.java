/*
 * Shows an alert about a spot's opening status, with buttons to start navigation or cancel.
 * newInstance stores a status string as an argument. onSetView maps it through OpeningHoursStatus
 * to a message and forwards a positive click to clickDialogFragment.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.result.dialog;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.helper.OpeningHoursHelper;

public class SpotOpeningHoursAlertDialogFragment extends BaseDialogFragment {

    private static final String TAG = "SpotOpeningHoursAlertDialogFragment";

    private static final String BUNDLE_KEY_OPENING_HOURS = "BUNDLE_KEY_OPENING_HOURS";

    /**
     * openingHours is a status string such as closing_soon, not a time range. It is stored with
     * putSerializable and read back with getString, which works because String is Serializable.
     */
    public static SpotOpeningHoursAlertDialogFragment newInstance(@NonNull String openingHours) {
        DialogFragmentBuilder builder = new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new SpotOpeningHoursAlertDialogFragment();
            }
        };
        BaseDialogFragment dialogFragment = builder
                .setCanceledOnTouchOutside(true).create();
        dialogFragment.getArguments().putSerializable(BUNDLE_KEY_OPENING_HOURS, openingHours);
        return (SpotOpeningHoursAlertDialogFragment) dialogFragment;
    }

    @Override
    protected void onSetView(AlertDialog.Builder builder) {
        String openingHours = getArguments().getString(BUNDLE_KEY_OPENING_HOURS);
        builder.setTitle(R.string.route_result_spot_opening_hours_alert);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.route_result_dialog_opening_hours, null, false);
        TextView openingHoursText = (TextView) view.findViewById(R.id.route_result_opening_hours);
        OpeningHoursHelper.OpeningHoursStatus openingHoursStatus = OpeningHoursHelper.OpeningHoursStatus.getOpeningHoursStatus(openingHours);
        // An unrecognised status leaves the layout's own text in the view instead of failing.
        if (openingHoursStatus != null) {
            openingHoursText.setText(openingHoursStatus.getMessageId());
        }
        builder.setView(view);
        builder.setPositiveButton(R.string.route_result_start_navigation, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clickDialogFragment(DialogInterface.BUTTON_POSITIVE);
            }
        });
        // With a null listener the cancel button only dismisses the dialog, and
        // clickDialogFragment is not called.
        builder.setNegativeButton(R.string.common_text_cancel, null);
    }

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }
}
