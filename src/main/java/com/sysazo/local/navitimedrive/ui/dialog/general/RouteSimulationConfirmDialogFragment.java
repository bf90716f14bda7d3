/*
 * Warns before a simulated route demo starts, showing the start-point name in the message along
 * with a checkbox to remember the confirmation. create builds the fragment through a named
 * DialogFragmentBuilder subclass with OK and Cancel labels and stores the name in the arguments.
 * onSetView formats that name into the message. The checkbox writes its state straight to the
 * "app_info" preferences on every toggle, and isConfirmedRouteSimulationStart reads that flag,
 * defaulting to false.
 */
package com.sysazo.local.navitimedrive.ui.dialog.general;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;
import com.sysazo.util.SharedPrefsHelper;

/**
 * デモナビ起動時の警告ダイアログ.
 *
 */
public class RouteSimulationConfirmDialogFragment extends BaseDialogFragment {

    private static final String TAG = "RouteSimulationConfirmDialogFragment";

    private static final String PREF_KEY_IS_CONFIRMED = "is_confirmed_route_simulation_attention";
    private static final String BUNDLE_KEY_ROUTE_NAME = "bundle_key_route_name";

    /**
     * Stays false until the checkbox has been ticked, and becomes false again if it is later
     * unticked.
     */
    public static boolean isConfirmedRouteSimulationStart(Context context) {
        return SharedPrefsHelper.getBooleanPreference(context, "app_info", PREF_KEY_IS_CONFIRMED, false);
    }

    public static BaseDialogFragment newInstance(String guidanceStartPointName) {
        return create(guidanceStartPointName);
    }

    /**
     * Only the button labels are set here; what each button does is handled by the base class.
     */
    private static BaseDialogFragment create(String guidanceStartPointName) {
        BaseDialogFragment dialogFragment = builder()
                .setPositiveResId(R.string.common_text_ok)
                .setNegativeResId(R.string.common_text_cancel)
                .setCanceledOnTouchOutside(true)
                .create();
        // Expects create() to have attached a Bundle; the name, which may be null, is added to it.
        Bundle bundle = dialogFragment.getArguments();
        bundle.putString(BUNDLE_KEY_ROUTE_NAME, guidanceStartPointName);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    private static RouteSimulationConfirmDialogBuilder builder() {
        return new RouteSimulationConfirmDialogBuilder();
    }

    @Override
    protected void onSetView(AlertDialog.Builder builder) {
        View dialogView = View.inflate(getActivity(), R.layout.dialog_demo_start_confirm, null);

        TextView messageText = (TextView) dialogView.findViewById(R.id.dialog_route_simulation_confirm_message);
        // The start-point name fills the format argument of the message string.
        String realGuideMessage =
                getString(R.string.route_result_demo_start_confirm_message, getArguments().getString(BUNDLE_KEY_ROUTE_NAME));
        messageText.setText(realGuideMessage);

        CheckBox confirmCheckBox = (CheckBox) dialogView.findViewById(R.id.dialog_route_simulation_confirm_checkbox);
        // Saved on each change rather than on OK, so ticking the box and then cancelling still
        // leaves the flag true.
        confirmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefsHelper.setBooleanPreference(getActivity(), "app_info", PREF_KEY_IS_CONFIRMED, isChecked);
            }
        });
        builder.setView(dialogView);
    }

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }

    /**
     * Named subclass whose only job is to tell the builder which fragment type to instantiate.
     */
    private static class RouteSimulationConfirmDialogBuilder extends DialogFragmentBuilder {
        @Override
        protected BaseDialogFragment createDialog() {
            return new RouteSimulationConfirmDialogFragment();
        }
    }
}
