/*
 * Lets the user pick a date from a fixed window starting today, plus a 24-hour time. The factories
 * turn a last date into a day count and store it, with a default date-time, in the arguments.
 * onSetView builds a ViewPager whose page i shows today plus i days, back and next buttons, a
 * tap-to-open DatePickerDialog bounded to the same window, and a TimePicker. getPickedCalendar
 * joins the current page's date with the picker's hour and minute. mToday, set when the view is
 * built, is the base for every page offset. Subclasses may replace the layout through
 * onInflateSetView if it keeps the same view ids.
 */
package com.sysazo.local.navitimedrive.ui.dialog.general;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SearchTimePickerDialogFragment extends BaseDialogFragment {

	public static final String TAG = "SearchTimePickerDialogFragment";
	/**
	 * 現在時刻（秒・ミリ秒を切り捨て）と比較する
	 */
	public static int compareCurrentCalendar(Calendar time) {
		Calendar currentCalendar = Calendar.getInstance();
		currentCalendar.set(Calendar.SECOND, 0);
		currentCalendar.set(Calendar.MILLISECOND, 0);
		// The time is not truncated, only now is: a time of 10:05:30 checked at 10:05:10 compares
		// against 10:05:00 and gives a positive result.
		return time.compareTo(currentCalendar);
	}

	protected static String BUNDLE_KEY_NUMBER_OF_DAYS = "BUNDLE_KEY_NUMBER_OF_DAYS";
	protected static String BUNDLE_KEY_TODAY = "BUNDLE_KEY_TODAY";
	protected static String BUNDLE_KEY_DEFAULT_DATE_TIME = "BUNDLE_KEY_DEFAULT_DATE_TIME";
	/**
	 * Built with the default locale, so the weekday in (E) follows the device language.
	 */
	private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy/MM/dd(E)");

	/**
	 * Returns local midnight of the given date, or of today when the date is null, with seconds
	 * and milliseconds cleared.
	 */
	protected static Calendar getDateCalendar(Date dateTime) {
		Calendar calendar = Calendar.getInstance();
		if (dateTime != null) {
			calendar.setTime(dateTime);
		}
        // The six-argument set resets hour of day, minute and second together, so a 14:30 input
        // becomes 00:00.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

    /**
     * Same past-date check and day count as the route variant; only the basis is absent here.
     */
    public static SearchTimePickerDialogFragment newInstance(Date date, Date defaultDate) {
        Calendar nowCalendar = getDateCalendar(null);
        Calendar pickerCalendar = getDateCalendar(date);
        if (nowCalendar.after(pickerCalendar)) {
            throw new IllegalArgumentException("Specified date has already passed.");
        }
        int days = getDayCount(nowCalendar, pickerCalendar);
        return newInstance(days, defaultDate);
    }

    public static SearchTimePickerDialogFragment newInstanceForYear() {
        return newInstanceForYear(null);
    }

	public static SearchTimePickerDialogFragment newInstanceForYear(Date defaultDate) {
		Calendar calendar = getDateCalendar(null);
		calendar.add(Calendar.YEAR, 1);
		Date lastDay = calendar.getTime();
		return SearchTimePickerDialogFragment.newInstance(lastDay, defaultDate);
	}

	public static SearchTimePickerDialogFragment newInstance(final int day, Date defaultDate) {
		// Fewer than two pages would put first and last on one page, which the button logic does
		// not expect.
		if (day < 2) {
			throw new IllegalArgumentException();
		}
		DialogFragmentBuilder builder = new DialogFragmentBuilder() {
			@Override
			protected BaseDialogFragment createDialog() {
				return new SearchTimePickerDialogFragment();
			}
		};
		builder.setPositiveResId(R.string.dialog_search_time_picker_btn_positive);
		builder.setNegativeResId(R.string.dialog_search_time_picker_btn_negative);
		builder.setNeutralResId(R.string.dialog_search_time_picker_btn_neutral);
		builder.setCanceledOnTouchOutside(true);
		SearchTimePickerDialogFragment fragment = (SearchTimePickerDialogFragment) builder.create();
		Bundle bundle = fragment.getArguments();
		bundle.putInt(BUNDLE_KEY_NUMBER_OF_DAYS, day);
		bundle.putSerializable(BUNDLE_KEY_TODAY, getDateCalendar(null).getTime());
		bundle.putSerializable(BUNDLE_KEY_DEFAULT_DATE_TIME, defaultDate);
		return fragment;
	}

	protected ViewPager mDatePager;
	protected ImageButton mDateBack;
	protected ImageButton mDateNext;
	protected TimePicker mTimePicker;
	/**
	 * Non-null only while a DatePickerDialog opened by tapping a date page is showing.
	 */
	private DatePickerDialog mDateDialog = null;
	/**
	 * Midnight of the day the view was built; page i is this date plus i days.
	 */
	protected Date mToday;
	protected DateAdapter mDateAdapter;

	/**
	 * Valid only after onSetView has set the pager, adapter and time picker. The result keeps
	 * seconds and milliseconds at zero from getDateCalendar.
	 */
	public Calendar getPickedCalendar() {
		int index = mDatePager.getCurrentItem();
		Calendar calendar = getDateCalendar(mDateAdapter.incrementDate(index));
		calendar.set(Calendar.HOUR, mTimePicker.getCurrentHour());
		calendar.set(Calendar.MINUTE, mTimePicker.getCurrentMinute());
		return calendar;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Closes an open date dialog when the configuration changes; its dismiss listener also
		// clears the field.
		if (mDateDialog != null) {
			mDateDialog.dismiss();
			mDateDialog = null;
		}
	}

	@Override
	protected void onSetView(AlertDialog.Builder builder) {
		Calendar defaultCalendar = null;
		Bundle args = getArguments();
		int days = args.getInt(BUNDLE_KEY_NUMBER_OF_DAYS);
		// Taken when the view is built, so page 0 is the day the dialog is shown.
		mToday = getDateCalendar(null).getTime();
		Date defaultDate = (Date) args.getSerializable(BUNDLE_KEY_DEFAULT_DATE_TIME);
		int defaultDay = 0;
		if (defaultDate != null) {
			// Both sides are cut to midnight, so a default of 14:30 three days ahead gives 3. Page
			// 3 is preselected and the time picker starts at 14:30. A past date or one beyond the
			// last page leaves page 0 and the current time.
			defaultDay = getDayCount(getDateCalendar(mToday), getDateCalendar(defaultDate));
			if (defaultDay >= 0 && defaultDay < days) {
				defaultCalendar = Calendar.getInstance();
				defaultCalendar.setTime(defaultDate);
			}
		}
		View view = onInflateSetView();
		mDatePager = (ViewPager) view.findViewById(R.id.dialog_search_time_date_pager);
		mDateAdapter = new DateAdapter(days);
		mDatePager.setAdapter(mDateAdapter);
		if (defaultCalendar != null) {
			// Called before the page listener is added, so button visibility is set by the
			// explicit call further down.
			mDatePager.setCurrentItem(defaultDay);
		}
		mDatePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {

			}

			@Override
			public void onPageSelected(int i) {
				setDateBtnVisibility();
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
		mDateBack = (ImageButton) view.findViewById(R.id.dialog_search_time_date_back);
		mDateNext = (ImageButton) view.findViewById(R.id.dialog_search_time_date_next);
		mDateBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int index = mDatePager.getCurrentItem();
				// Guards against moving before page 0, while still refreshing the buttons.
				if (index > 0) {
					mDatePager.setCurrentItem(index - 1);
				}
				setDateBtnVisibility();
			}
		});
		mDateNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int index = mDatePager.getCurrentItem();
				if (index < days - 1) {
					mDatePager.setCurrentItem(index + 1);
				}
				setDateBtnVisibility();
			}
		});
		setDateBtnVisibility();
		mTimePicker = (TimePicker) view.findViewById(R.id.dialog_search_time_picker);
		// With state saving off, the picker does not restore its own saved values over the hour
		// and minute set just below.
		mTimePicker.setSaveEnabled(false);
		mTimePicker.setSaveFromParentEnabled(false);
		mTimePicker.setIs24HourView(Boolean.TRUE);
		if (defaultCalendar != null) {
			mTimePicker.setCurrentHour(defaultCalendar.get(Calendar.HOUR_OF_DAY));
			mTimePicker.setCurrentMinute(defaultCalendar.get(Calendar.MINUTE));
		} else {
			Calendar calendar = Calendar.getInstance();
			mTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
			mTimePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		}
		builder.setView(view);
	}

	/**
	 * Hides back on the first page and next on the last page. The else works because at least two
	 * pages exist.
	 */
	protected void setDateBtnVisibility() {
        Bundle args = getArguments();
		int days = args.getInt(BUNDLE_KEY_NUMBER_OF_DAYS);
		mDateBack.setVisibility(View.VISIBLE);
		mDateNext.setVisibility(View.VISIBLE);
		if (mDatePager.getCurrentItem() <= 0) {
			mDateBack.setVisibility(View.INVISIBLE);
		} else {
			if (mDatePager.getCurrentItem() >= days - 1) {
				mDateNext.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Hook for subclasses; the returned view must contain the pager, both buttons and the time
	 * picker ids used in onSetView.
	 */
	protected View onInflateSetView() {
		return View.inflate(getActivity(), R.layout.dialog_search_time_layout, null);
	}

	/**
	 * Each page is a TextView keyed by an Integer of its position. The same object serves as the
	 * view's tag and as the pager's item key. Tapping a page opens the date dialog, whose result
	 * moves the pager.
	 */
	private class DateAdapter extends PagerAdapter implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
		final int mMax;
		final LayoutInflater mInflater;
		final String mTodayString;
		final String mTomorrowString;

		private DateAdapter(int max) {
			mInflater = LayoutInflater.from(getActivity());
			mMax = max;
			mTodayString = getActivity().getString(R.string.dialog_search_time_picker_today);
			mTomorrowString = getActivity().getString(R.string.dialog_search_time_picker_tomorrow);
		}

		@Override
		public int getCount() {
			return mMax;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Views without an Integer tag never match.
			return ((view.getTag() instanceof Integer) && (view.getTag() == object));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TextView textView = (TextView) mInflater.inflate(R.layout.dialog_search_time_date_pager_item, container, false);
			textView.setText(getDateString(position));
			textView.setOnClickListener(this);
			container.addView(textView);
			// the same instance is used as tag and key, since isViewFromObject compares by reference
			Integer key = Integer.valueOf(position);
			textView.setTag(key);
			return key;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Matches by value, not by reference, and removes only the first child with that
			// position.
			int childCount = container.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View childAt = container.getChildAt(i);
				Object tag = childAt.getTag();
				if ((tag instanceof Integer) && (((Integer) tag).intValue() == position)) {
					container.removeViewAt(i);
					break;
				}
			}
		}

		@Override
		public int getItemPosition(Object object) {
			// Returns the item's own index, which is never negative, so the pager keeps each page
			// where it is.
			return ((Integer) object).intValue();
		}

		@Override
		public void onClick(View view) {
			// Ignores views that are not adapter pages.
			if (!(view.getTag() instanceof Integer)) {
				return;
			}
			Date date = incrementDate(((Integer) view.getTag()).intValue());
			Calendar calendar = getDateCalendar(date);
			mDateDialog = new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			// Bounds the calendar to the pager's window, from today's midnight to the last page's
			// date.
			mDateDialog.getDatePicker().setMinDate(mToday.getTime());
			mDateDialog.getDatePicker().setMaxDate(incrementDate(mMax - 1).getTime());
			mDateDialog.getDatePicker().setCalendarViewShown(false);
			mDateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					mDateDialog = null;
				}
			});
			mDateDialog.show();
		}

		@Override
		public void onDateSet(DatePicker datePicker, int year, int month, int day) {
			Calendar calendar = getDateCalendar(null);
			// The time stays 00:00:00 from getDateCalendar, so picking today plus 10 days yields
			// exactly 10. Moving without animation still fires onPageSelected, which updates the
			// buttons.
			calendar.set(year, month, day);
			int days = SearchTimePickerDialogFragment.getDayCount(SearchTimePickerDialogFragment.getDateCalendar(mToday), calendar);
			mDatePager.setCurrentItem(days, false);
		}

		private Date incrementDate(int position) {
			// Calendar.add rolls months and years, so page 5 from the 29th of a 30-day month lands
			// on the 4th of the next month.
			Calendar calendar = getDateCalendar(mToday);
			calendar.add(Calendar.DATE, position);
			return calendar.getTime();
		}

		private String getDateString(int position) {
			String date = null;
			// Pages 0 and 1 use the today and tomorrow labels; later pages use the yyyy/MM/dd(E)
			// pattern.
			if (position == 0) {
				date = mTodayString;
			} else if (position == 1) {
				date = mTomorrowString;
			} else {
				Date incrementDate = incrementDate(position);
				date = SDF.format(incrementDate);
			}
			return date;
		}
	}

	/**
	 * Whole days between two instants, rounded to the nearest day so that a daylight-saving shift
	 * between two midnights still counts as a full day. For example, 86,400,000 ms gives 1
	 * and 172,800,000 ms gives 2.
	 */
	protected static int getDayCount(Calendar calendar1, Calendar calendar2) {
		long time1 = calendar1.getTimeInMillis();
		long time2 = calendar2.getTimeInMillis();
		// The result is negative when calendar2 is earlier, so a default date one day in the past
		// gives -1.
		return (int) Math.round((time2 - time1) / (double) (1000 * 60 * 60 * 24));
	}

	@Override
	public String getDialogFragmentTag() {
		return TAG;
	}

}
