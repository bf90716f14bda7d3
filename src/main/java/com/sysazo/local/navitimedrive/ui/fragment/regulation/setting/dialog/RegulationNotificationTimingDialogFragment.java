/*
 * Shows a dialog for choosing whether regulation notifications go out on weekdays or every day,
 * and at which hour. newInstance stores the current day, as its parameter string, and the hour in
 * the fragment arguments. onSetView reads them back to preselect a radio button and a 0–23 number
 * picker. The positive button copies the chosen values into fields before calling
 * clickDialogFragment, so the getters return them from then on; until then they stay null and -1.
 */
package com.sysazo.local.navitimedrive.ui.fragment.regulation.setting.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;
import com.sysazo.local.navitimedrive.ui.fragment.regulation.setting.RegulationContents;

public class RegulationNotificationTimingDialogFragment extends BaseDialogFragment {

    private static final String TAG = "RegulationNotificationTimingDialogFragment";
    private static final String BUNDLE_KEY_NOTIFICATION_DAY = "KEY_NOTIFICATION_DAY";
    private static final String BUNDLE_KEY_NOTIFICATION_TIME = "KEY_NOTIFICATION_TIME";
    private static final int TIME_MAX_NUMBER = 23;
    private static final int TIME_MIN_NUMBER = 0;

    private RegulationContents.SendDay mSettingSendDay = null;
    /**
     * -1 means no hour has been confirmed yet; onSetView treats the same value in the arguments as
     * "leave the picker where it is".
     */
    private int mSettingSendTime = -1;

    public static RegulationNotificationTimingDialogFragment newInstance(
            final RegulationContents.SendDay sendDay, final int sendTime) {
        DialogFragmentBuilder builder = new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new RegulationNotificationTimingDialogFragment();
            }
        };
        RegulationNotificationTimingDialogFragment dialog
                = (RegulationNotificationTimingDialogFragment) builder
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .create();
        // sendDay must not be null, because its parameter() is called here; onSetView turns the
        // stored string back into a SendDay with fromParameter.
        dialog.getArguments().putString(BUNDLE_KEY_NOTIFICATION_DAY, sendDay.parameter());
        dialog.getArguments().putInt(BUNDLE_KEY_NOTIFICATION_TIME, sendTime);
        return dialog;
    }

    @Override
    public void onSetView(AlertDialog.Builder builder) {
        final View contentView = LayoutInflater.from(getActivity())
                .inflate(R.layout.regulation_setting_widget_timing, null);

        final Bundle args = getArguments();

        // 通知曜日設定
        final RadioGroup radios = (RadioGroup) contentView.findViewById(R.id.regulation_setting_timing_day);
        final String sendDayParam = args.getString(BUNDLE_KEY_NOTIFICATION_DAY);
        // With no stored day, no radio is checked here. Any day other than WEEKDAY goes to the
        // default branch and checks the everyday button.
        if (sendDayParam != null && !sendDayParam.isEmpty()) {
            final RegulationContents.SendDay sendDay = RegulationContents.SendDay.fromParameter(sendDayParam);
            switch (sendDay) {
                case WEEKDAY:
                    ((RadioButton) radios.findViewById(R.id.regulation_setting_timing_weekday)).setChecked(true);
                    break;
                case EVERYDAY:
                default:
                    ((RadioButton) radios.findViewById(R.id.regulation_setting_timing_everyday)).setChecked(true);
                    break;
            }
        }

        // 通知時間設定
        final NumberPicker num = (NumberPicker) contentView.findViewById(R.id.regulation_setting_timing_time);
        num.setMinValue(TIME_MIN_NUMBER);
        num.setMaxValue(TIME_MAX_NUMBER);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so the
        // hour is changed by scrolling rather than typing.
        num.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // getInt returns 0 when the key is missing, so an absent time selects hour 0, while a
        // stored -1 leaves the picker on its initial value.
        final int sendTime = args.getInt(BUNDLE_KEY_NOTIFICATION_TIME);
        if (sendTime != -1) {
            num.setValue(sendTime);
        }

        builder.setTitle(getResources().getText(R.string.regulation_setting_dialog_timing_title));
        builder.setNegativeButton(getResources().getText(R.string.common_text_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dismiss();
            }
        });
        builder.setPositiveButton(getResources().getText(R.string.common_text_set), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // 時間のフォーカスが残っている場合はフォーカスを外す。
                if (num.isFocused()) {
                    // NumberPicker commits typed text when it loses focus, so clearing focus first
                    // lets getValue read the committed hour.
                    num.clearFocus();
                }

                // 選択された値をセット
                mSettingSendDay = RegulationContents.SendDay.fromParameter(
                        getSendDayParameter(radios.getCheckedRadioButtonId()));
                mSettingSendTime = num.getValue();
                // The fields are set before this call, so anything it triggers already sees the
                // new choice through getSendDay and getSendTime.
                clickDialogFragment(i);
                dismiss();
            }
        });
        builder.setView(contentView);
    }

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }

    /**
     * Null until the positive button has been pressed.
     */
    public RegulationContents.SendDay getSendDay() {
        return mSettingSendDay;
    }

    /**
     * -1 until confirmed; afterwards an hour in the range 0–23, taken from the picker.
     */
    public int getSendTime(){
        return mSettingSendTime;
    }

    /**
     * Maps a checked radio id to a day parameter string. Any other id, including the -1 that
     * getCheckedRadioButtonId returns when nothing is checked, gives the EVERYDAY parameter.
     */
    private String getSendDayParameter(int id) {
        String ret;
        switch (id) {
            // 平日
            case R.id.regulation_setting_timing_weekday:
                ret = RegulationContents.SendDay.WEEKDAY.parameter();
                break;
            // 毎日
            case R.id.regulation_setting_timing_everyday:
            default:
                ret = RegulationContents.SendDay.EVERYDAY.parameter();
                break;
        }
        return ret;
    }
}
