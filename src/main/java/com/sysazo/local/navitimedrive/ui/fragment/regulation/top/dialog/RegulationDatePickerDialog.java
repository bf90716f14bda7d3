/*
 * Date picker dialog limited to the range from today to three months ahead, which reports the
 * chosen day through its own listener instead of DatePickerDialog's. showDialog must run first: it
 * stores the listener and the bounds in static fields shared by all instances, sets the picker's
 * limits and shows the dialog. The Set button checks the picked day against those bounds and shows
 * a toast if it falls outside; otherwise it passes the day to the listener. In every case the
 * bounds are cleared afterwards.
 */
package com.sysazo.local.navitimedrive.ui.fragment.regulation.top.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.DatePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.sysazo.local.audrive.gl.R;

import java.util.Calendar;

public class RegulationDatePickerDialog extends DatePickerDialog {

    public interface RegulationDateSetListener {
        void onDateSet(@NonNull Calendar cal);
    }

    private static RegulationDateSetListener mListener;
    private static Calendar mMinCal, mMaxCal;

    public static RegulationDatePickerDialog newInstance(@NonNull final Context context) {
        return newInstance(context, Calendar.getInstance());
    }

    public static RegulationDatePickerDialog newInstance(@NonNull final Context context, @NonNull Calendar current) {
        // The platform listener is null because the positive button is replaced below and reads
        // the picker itself.
        final RegulationDatePickerDialog dialog = new RegulationDatePickerDialog(context, null, current.get(Calendar.YEAR),
                current.get(Calendar.MONTH), current.get(Calendar.DATE));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        final Resources res = context.getResources();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, res.getString(R.string.common_text_set), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                onDateSet(context, dialog.getDatePicker());
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, res.getString(R.string.common_text_cancel), new OnClickListener() {
            // Does nothing beyond the dismissal the dialog performs on any button press.
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        return dialog;
    }

    private static void onDateSet(Context context, @NonNull DatePicker picker) {
        Calendar setDate = Calendar.getInstance();
        // set changes only year, month and day, so setDate keeps the current time of day; picking
        // today therefore lands a few seconds after mMinCal and passes.
        setDate.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        // If showDialog was never called, the bounds are null. Calendar.before and after return
        // false for a non-Calendar argument, so the date is then accepted.
        if (setDate.before(mMinCal)) {
            Toast.makeText(context, context.getString(R.string.regulation_top_setting_date_annotation_present_to_future), Toast.LENGTH_SHORT).show();
            mMinCal = null;
            mMaxCal = null;
            return;
        }

        if (setDate.after(mMaxCal)) {
            Toast.makeText(context, context.getString(R.string.regulation_top_setting_date_annotation_more_futrue), Toast.LENGTH_SHORT).show();
            mMinCal = null;
            mMaxCal = null;
            return;
        }
        mMinCal = null;
        mMaxCal = null;
        if (mListener != null) {
            mListener.onDateSet(setDate);
        }
    }

    public RegulationDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, listener, year, month, dayOfMonth);
    }

    public void showDialog(RegulationDateSetListener listener) {
        mListener = listener;

        // 最小日付の設定
        mMinCal = Calendar.getInstance();
        // Moved ten seconds back so that today itself is not below the minimum. For example, shown
        // at 10:00:00, the minimum is 09:59:50, and today picked at 10:00:05 is after it.
        mMinCal.add(Calendar.SECOND, -10);
        getDatePicker().setMinDate(mMinCal.getTimeInMillis());

        // 表示するカレンダーの設定
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, 3);
        getDatePicker().setMaxDate(cal.getTimeInMillis());
        // mMaxCal and cal are the same object. The day added next moves the check bound to three
        // months plus one day, while the picker's maximum stays at three months.
        mMaxCal = cal;
        // 判定用の最大日付は1日先まで許容する
        cal.add(Calendar.DATE, +1);
        getDatePicker().setCalendarViewShown(false);
        show();
    }
}
