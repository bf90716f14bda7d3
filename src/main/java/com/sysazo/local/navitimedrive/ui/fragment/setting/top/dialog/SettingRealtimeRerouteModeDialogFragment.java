/*
 * Shows three real-time reroute choices (auto, manual, off) and preselects the one currently
 * stored in NaviSetting. Tapping a choice saves that mode through the application's
 * NaviSettingsController and logs an analytics event. It then reports the tap to the callback
 * fragment as a positive-button click and closes the dialog. Reading uses NaviSetting, while
 * writing goes through the controller. There are no OK or Cancel buttons: a tap is itself the
 * confirmation, and cancelling is done by back or by touching outside.
 */
package com.sysazo.local.navitimedrive.ui.fragment.setting.top.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.app.NaviApplication;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;
import com.sysazo.navi.NaviDataType;
import com.sysazo.navi.external.NaviSettingsController;
import com.sysazo.navi.setting.NaviSetting;

import analytics.AnalyticsHub;

import analytics.event.ActionLogEvent;

/**
 * 設定[ダイアログ]:リアルタイムリルート
 */
public class SettingRealtimeRerouteModeDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private static final String TAG = SettingRealtimeRerouteModeDialogFragment.class.getSimpleName();

    public static SettingRealtimeRerouteModeDialogFragment newInstance() {
        final DialogFragmentBuilder builder = new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new SettingRealtimeRerouteModeDialogFragment();
            }
        };
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setTitleResId(R.string.setting_navi_navi_realtime_reroute_mode_title);
        return (SettingRealtimeRerouteModeDialogFragment) builder.create();
    }

    @Override
    public void onClick(View view) {
        // The controller comes from the Application cast to NaviApplication, so this handler only
        // works while the fragment is attached and getActivity is non-null.
        NaviSettingsController naviSettingsController = ((NaviApplication) getActivity().getApplication()).getNaviSettingsController();

        // Each case follows the same pattern: store the mode, then log an event with a fixed
        // category and action, the mode's enum name as label and value 0. Example: tapping the
        // manual row saves MANUAL and logs the label "MANUAL".
        switch (view.getId()) {
            case R.id.realtime_reroute_mode_auto:
                NaviDataType.RealTimeRerouteMode autoMode = NaviDataType.RealTimeRerouteMode.AUTO;
                naviSettingsController.setRealtimeRerouteMode(autoMode);

                AnalyticsHub.trackEvents(getContext(), new ActionLogEvent.Builder("\u8a2d\u5b9a\u753b\u9762")
                        .setAction("\u30ea\u30a2\u30eb\u30bf\u30a4\u30e0\u30ea\u30eb\u30fc\u30c8")
                        .setLabel(autoMode.name())
                        .setValue(0L)
                        .build());
                break;
            case R.id.realtime_reroute_mode_manual:
                NaviDataType.RealTimeRerouteMode manualMode = NaviDataType.RealTimeRerouteMode.MANUAL;
                naviSettingsController.setRealtimeRerouteMode(manualMode);

                AnalyticsHub.trackEvents(getContext(), new ActionLogEvent.Builder("\u8a2d\u5b9a\u753b\u9762")
                        .setAction("\u30ea\u30a2\u30eb\u30bf\u30a4\u30e0\u30ea\u30eb\u30fc\u30c8")
                        .setLabel(manualMode.name())
                        .setValue(0L)
                        .build());
                break;
            case R.id.realtime_reroute_mode_off:
                NaviDataType.RealTimeRerouteMode offMode = NaviDataType.RealTimeRerouteMode.OFF;
                naviSettingsController.setRealtimeRerouteMode(offMode);

                AnalyticsHub.trackEvents(getContext(), new ActionLogEvent.Builder("\u8a2d\u5b9a\u753b\u9762")
                        .setAction("\u30ea\u30a2\u30eb\u30bf\u30a4\u30e0\u30ea\u30eb\u30fc\u30c8")
                        .setLabel(offMode.name())
                        .setValue(0L)
                        .build());
                break;
        }

        // Runs for every click reaching this listener, including ids that match no case, such as
        // the radio group registered below. The caller is told the request code with
        // BUTTON_POSITIVE, so it can handle the tap like an OK press before the dialog is
        // dismissed.
        getCallbackFragment().onClickDialogFragment(this, getTargetRequestCode(), AlertDialog.BUTTON_POSITIVE);
        dismiss();
    }

    @Override
    protected void onSetView(AlertDialog.Builder builder) {
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.settings_realtime_reroute_mode_dialog_fragment, null);

        // Each option row routes its click to onClick, which saves the choice and closes the
        // dialog.
        view.findViewById(R.id.realtime_reroute_mode_auto).setOnClickListener(this);
        view.findViewById(R.id.realtime_reroute_mode_manual).setOnClickListener(this);
        view.findViewById(R.id.realtime_reroute_mode_off).setOnClickListener(this);

        RadioGroup radioGroup = view.findViewById(R.id.realtime_reroute_mode_radio);
        radioGroup.setOnClickListener(this);

        // The preselection mirrors the stored setting; a mode outside the three cases leaves no
        // radio button checked.
        NaviDataType.RealTimeRerouteMode realTimeRerouteMode = NaviSetting.getInstance(getContext()).getRealtimeRerouteMode();
        switch (realTimeRerouteMode) {
            case AUTO:
                radioGroup.check(R.id.realtime_reroute_mode_radio_auto);
                break;
            case MANUAL:
                radioGroup.check(R.id.realtime_reroute_mode_radio_manual);
                break;
            case OFF:
                radioGroup.check(R.id.realtime_reroute_mode_radio_off);
                break;
        }

        builder.setView(view);
    }

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }
}
