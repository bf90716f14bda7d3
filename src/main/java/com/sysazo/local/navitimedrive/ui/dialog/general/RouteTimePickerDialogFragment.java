/*
 * Adds a departure-or-arrival choice to the date-and-time picker dialog it extends. The factory
 * methods turn a last date into a count of selectable days, as the parent does, and store that
 * count, today, a default date-time and the chosen TimeBasis in the fragment's arguments.
 * onInflateSetView then swaps in a layout with a radio group. The group starts from the stored
 * basis and writes each change back into the arguments, so getBasis always returns the current
 * selection.
 */
package com.sysazo.local.navitimedrive.ui.dialog.general;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.sysazo.consts.route.TimeBasis;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;

import java.util.Calendar;
import java.util.Date;

public class RouteTimePickerDialogFragment extends SearchTimePickerDialogFragment {

    public static RouteTimePickerDialogFragment newInstance(Date date, Date defaultDate, TimeBasis basis) {
        Calendar nowCalendar = getDateCalendar(null);
        Calendar pickerCalendar = getDateCalendar(date);
        // Both calendars are cut to midnight, so a time earlier today still passes and only a past
        // calendar day throws.
        if (nowCalendar.after(pickerCalendar)) {
            throw new IllegalArgumentException("Specified date has already passed.");
        }
        // Today itself gives 0, which the int overload rejects; a date one year ahead gives 365 or
        // 366 pages.
        int days = getDayCount(nowCalendar, pickerCalendar);
        return newInstance(days, defaultDate, basis);
    }

    public static RouteTimePickerDialogFragment newInstanceForYear(Date defaultDate, TimeBasis basis) {
        Calendar calendar = getDateCalendar(null);
        // The day count to this date becomes the page count, so pages run from today to the day
        // before the same date next year.
        calendar.add(Calendar.YEAR, 1);
        Date lastDay = calendar.getTime();
        return RouteTimePickerDialogFragment.newInstance(lastDay, defaultDate, basis);
    }

    public static RouteTimePickerDialogFragment newInstance(final int day, Date defaultDate, TimeBasis basis) {
        // At least two days are required, so the first and last pages always differ and the back
        // and next buttons are never both hidden.
        if (day < 2) {
            throw new IllegalArgumentException();
        }
        DialogFragmentBuilder builder = new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new RouteTimePickerDialogFragment();
            }
        };
        builder.setPositiveResId(R.string.dialog_search_time_picker_btn_positive);
        builder.setNegativeResId(R.string.dialog_search_time_picker_btn_negative);
        builder.setNeutralResId(R.string.dialog_search_time_picker_btn_neutral);
        builder.setCanceledOnTouchOutside(true);
        // The cast holds because the builder's createDialog above always returns this class.
        RouteTimePickerDialogFragment fragment = (RouteTimePickerDialogFragment) builder.create();
        Bundle bundle = fragment.getArguments();
        bundle.putInt(BUNDLE_KEY_NUMBER_OF_DAYS, day);
        bundle.putSerializable(BUNDLE_KEY_TODAY, getDateCalendar(null).getTime());
        bundle.putSerializable(BUNDLE_KEY_DEFAULT_DATE_TIME, defaultDate);
        // The basis may be null; getBasis then returns null and the view treats it as departure.
        bundle.putSerializable(BUNDLE_KEY_BASIS, basis);
        return fragment;
    }

    private static String BUNDLE_KEY_BASIS = "BUNDLE_KEY_BASIS";

    public static final String TAG = "RouteTimePickerDialogFragment";

    public TimeBasis getBasis() {
        return (TimeBasis) getArguments().getSerializable(BUNDLE_KEY_BASIS);
    }

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }

    @Override
    protected View onInflateSetView() {
        View view = View.inflate(getActivity(), R.layout.dialog_route_time_layout, null);
        RadioGroup basisSelect = (RadioGroup) view.findViewById(R.id.dialog_route_time_basis);
        TimeBasis basis = getBasis();
        // Any basis other than ARRIVAL, including null, checks the departure button.
        if (basis == TimeBasis.ARRIVAL) {
            basisSelect.check(R.id.dialog_route_time_basis_arrival);
        } else {
            basisSelect.check(R.id.dialog_route_time_basis_departure);
        }
        basisSelect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Writing into the arguments rather than a field keeps getBasis in step with the
                // radio group.
                if (checkedId == R.id.dialog_route_time_basis_arrival) {
                    getArguments().putSerializable(BUNDLE_KEY_BASIS, TimeBasis.ARRIVAL);
                } else {
                    getArguments().putSerializable(BUNDLE_KEY_BASIS, TimeBasis.DEPARTURE);
                }
            }
        });
        return view;
    }
}
