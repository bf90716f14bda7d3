package com.sysazo.components.map3.type;

import com.sysazo.components.map3.config.NTMapDataType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A class that holds information about date and time.
 */
public class NTMapDateSpan {

    /**
     * Constants that indicate the range of time validity.<br>
     * To be defined in combination with {@link NTMapDateSpan#setStartOverride(String, String)} and {@link NTMapDateSpan#setEndOverride(String, String)}.<br>
     * <ul>
     * <li>NONE / No setting</li>
     * <li>CONTINUITY / continuous (between start date and end date)</li>
     * <li>INTERMITTENT / Intermittent (Applies within the date period, only between the start time and the end time. When no time is set, applies all day)</li>
     * </ul>
     */
    public enum TimePattern {
        NONE,
        CONTINUITY,
        INTERMITTENT
    }

    /**
     * A null override means the default for that part is used; see getStartCalendar and
     * getEndCalendar.
     */
    private TimePattern pattern;
    private String startDateOverride;
    private String startTimeOverride;
    private String endDateOverride;
    private String endTimeOverride;
    private List<NTMapDataType.NTMapDayOfWeek> daysOfWeek;

    /**
     * These formats are shared by all calls on this instance. SimpleDateFormat keeps parse state,
     * so one instance should not be matched from several threads at once.
     */
    private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyyMMdd HH:mm", Locale.US);
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);

    public NTMapDateSpan(TimePattern pattern) {
        this.pattern = pattern;
        this.startDateOverride = null;
        this.startTimeOverride = null;
        this.endDateOverride = null;
        this.endTimeOverride = null;
    }

    /**
     * The end is the end date override or the day after the given date, at the end time override
     * or 23:59. With no overrides, a date on day D gives an end of D+1 23:59.
     */
    private Calendar getEndCalendar(Date date) {
        StringBuilder endStringBuilder = new StringBuilder();
        if (endDateOverride != null) {
            endStringBuilder.append(endDateOverride);
        } else {
            Calendar endDateCalendarR = Calendar.getInstance();
            endDateCalendarR.setTime(date);
            endDateCalendarR.add(Calendar.DATE, 1);  //Default end date: one day after the given date
            endStringBuilder.append(dateFormat.format(endDateCalendarR.getTime()));
        }
        endStringBuilder.append(" ");
        if (endTimeOverride != null) {
            endStringBuilder.append(endTimeOverride);
        } else {
            endStringBuilder.append("23:59");
        }
        Date parseDate;
        try {
            parseDate = dateTimeFormat.parse(endStringBuilder.toString());
        } catch (ParseException e) {
            // A parse failure gives null, and the caller then reports no match.
            return null;
        }
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(parseDate);
        return endCalendar;
    }

    /**
     * The start is the start date override or the day before the given date, at the start time
     * override or 00:00. With no overrides, a date on day D gives a start of D-1 00:00, so an
     * empty span matches every date.
     */
    private Calendar getStartCalendar(Date date) {
        StringBuilder startStringBuilder = new StringBuilder();
        if (startDateOverride != null) {
            startStringBuilder.append(startDateOverride);
        } else {
            Calendar startDateCalendar = Calendar.getInstance();
            startDateCalendar.setTime(date);
            startDateCalendar.add(Calendar.DATE, -1);  //Default start date: one day before the given date
            startStringBuilder.append(dateFormat.format(startDateCalendar.getTime()));
        }
        startStringBuilder.append(" ");
        if (startTimeOverride != null) {
            startStringBuilder.append(startTimeOverride);
        } else {
            startStringBuilder.append("00:00");
        }
        Date parseDate;
        try {
            parseDate = dateTimeFormat.parse(startStringBuilder.toString());
        } catch (ParseException e) {
            return null;
        }
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(parseDate);
        return startCalendar;
    }

    /**
     * Parsing and then formatting rewrites the value in canonical form. For example, "9:5" becomes
     * "09:05", and because parsing is lenient by default, "24:30" becomes "00:30". Input that
     * cannot be parsed gives null.
     */
    private String normalizeTime(String time, SimpleDateFormat format) {
        Date startTime;
        String normalizedTime;
        try {
            startTime = format.parse(time);
        } catch (ParseException e) {
            return null;
        }
        normalizedTime = format.format(startTime);
        return normalizedTime;
    }

    /**
     * CONTINUITY is one unbroken span from the start date and time to the end date and time,
     * inclusive at both ends.
     */
    private boolean isInContinuity(Date date) {
        if (date == null) {
            return false;
        }
        // Seconds and milliseconds are dropped, so an end of 23:59 still includes 23:59:30.
        Calendar standardCalendar = toMinuteCalendar(date);
        Calendar startCalendar = getStartCalendar(date);
        Calendar endCalendar = getEndCalendar(date);

        if (startCalendar == null || endCalendar == null) {
            return false;
        }
        if (startCalendar.compareTo(standardCalendar) > 0) {    //Standard time is before the start: invalid
            return false;
        }
        if (endCalendar.compareTo(standardCalendar) < 0) {    //Standard time is after the end: invalid
            return false;
        }
        return true;
    }

    /**
     * INTERMITTENT checks the date range and the daily time window separately. With 08:00 to
     * 10:00, a time of 09:00 matches on any day in range and 11:00 matches on none. A window whose
     * start time is after its end time never matches.
     */
    private boolean isInIntermittent(Date date) {
        if (date == null) {
            return false;
        }
        Calendar standardCalendar = toMinuteCalendar(date);
        Calendar startCalendar = getStartCalendar(date);
        Calendar endCalendar = getEndCalendar(date);

        if (startCalendar == null || endCalendar == null) {
            return false;
        }
        if (!isDateInRange(standardCalendar, startCalendar, endCalendar)) {  //If outside the valid period, it will be false regardless of the time
            return false;
        }
        if (!isTimeInRange(standardCalendar, startCalendar, endCalendar)) {
            return false;
        }
        return true;
    }

    //Date validation
    private boolean isDateInRange(Calendar standardCalendar, Calendar startCalendar, Calendar endCalendar) {
        Calendar standardDateCalendar = toDateOnly(standardCalendar);
        Calendar startDateCalendar = toDateOnly(startCalendar);
        Calendar endDateCalendar = toDateOnly(endCalendar);
        if (startDateCalendar.compareTo(standardDateCalendar) > 0) { //Returns false if the start date is after the target date
            return false;
        }
        if (endDateCalendar.compareTo(standardDateCalendar) < 0) { //Returns false if the end date is before the target date
            return false;
        }
        return true;
    }

    //Time-of-day validation
    private boolean isTimeInRange(Calendar standardCalendar, Calendar startCalendar, Calendar endCalendar) {
        Calendar standardTimeOnlyCalendar = toTimeOfDay(standardCalendar);
        Calendar startTimeOnlyCalendar = toTimeOfDay(startCalendar);
        Calendar endTimeOnlyCalendar = toTimeOfDay(endCalendar);
        if (startTimeOnlyCalendar.compareTo(standardTimeOnlyCalendar) > 0) {  //The start time is later than the target time: returns false.
            return false;
        }
        if (endTimeOnlyCalendar.compareTo(standardTimeOnlyCalendar) < 0) {  // The end time is earlier than the target time: returns false.
            return false;
        }
        return true;
    }

    // Calendar holding only the time of day
    private Calendar toTimeOfDay(Calendar cal) {
        // clear() leaves the date fields at the same defaults for every result, so only hour and
        // minute differ between compared values.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
        c.set(Calendar.MINUTE, cal.get(Calendar.MINUTE));
        return c;
    }

    // Calendar holding only the date
    private Calendar toDateOnly(Calendar cal) {
        // clear() zeroes the time fields, so only year, month and day differ between compared
        // values.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Calendar.YEAR, cal.get(Calendar.YEAR));
        c.set(Calendar.MONTH, cal.get(Calendar.MONTH));
        c.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH));
        return c;
    }

    private Calendar toMinuteCalendar(Date date) {
        Calendar standardTimeCalendar = Calendar.getInstance();
        standardTimeCalendar.setTime(date);
        Calendar standardCalendar = Calendar.getInstance();
        standardCalendar.clear();
        standardCalendar.set(standardTimeCalendar.get(Calendar.YEAR),
                standardTimeCalendar.get(Calendar.MONTH),
                standardTimeCalendar.get(Calendar.DAY_OF_MONTH),
                standardTimeCalendar.get(Calendar.HOUR_OF_DAY),
                standardTimeCalendar.get(Calendar.MINUTE));
        return standardCalendar;
    }

    /**
     * Check whether the date and time are included in this instance.
     * @param date Target date and time
     * @return If it is included "true" If not included "false"
     */
    public boolean matches(Date date) {
        // NONE matches everything, including null. The other patterns return false for null. The
        // days of the week are not checked here. A null pattern throws NullPointerException from
        // the switch.
        switch (pattern) {
            case NONE:
                return true;
            case CONTINUITY:
                return isInContinuity(date);
            case INTERMITTENT:
                return isInIntermittent(date);
        }
        return false;
    }

    /**
     * Specify the end time.
     * @param endDate End date ("yyyyMMdd" format)
     * @param endTime End time ("HH:mm" format)
     */
    public void setEndOverride(String endDate, String endTime) {
        // Both parts are replaced on each call. A null or unparseable argument resets that part to
        // its default.
        String normalizedEndDate = null;
        String normalizedEndTime = null;
        if (endDate != null) {
            //Date format confirmation.
            normalizedEndDate = normalizeTime(endDate, dateFormat);
        }
        if (endTime != null) {
            //Time format confirmation.
            normalizedEndTime = normalizeTime(endTime, timeFormat);
        }
        endDateOverride = normalizedEndDate;
        endTimeOverride = normalizedEndTime;
    }

    /**
     * Specify a start time.
     * @param startDate Start date ("yyyyMMdd" format)
     * @param startTime Start time ("HH:mm" format)
     */
    public void setStartOverride(String startDate, String startTime) {
        // Both parts are replaced on each call. A null or unparseable argument resets that part to
        // its default.
        String normalizedStartDate = null;
        String normalizedStartTime = null;
        if (startDate != null) {
            normalizedStartDate = normalizeTime(startDate, dateFormat);
        }
        if (startTime != null) {
            normalizedStartTime = normalizeTime(startTime, timeFormat);
        }
        startDateOverride = normalizedStartDate;
        startTimeOverride = normalizedStartTime;
    }

    public boolean containsDayOfWeek(NTMapDataType.NTMapDayOfWeek dayOfWeek) {
        if (dayOfWeek == null) {
            return false;
        }
        // daysOfWeek starts null, so setDaysOfWeek must be called before passing a non-null day.
        return daysOfWeek.contains(dayOfWeek);
    }

    /**
     * Specify the day of the week
     *
     * @param daysOfWeek List of days to be specified
     */
    public void setDaysOfWeek(List<NTMapDataType.NTMapDayOfWeek> daysOfWeek) {
        this.daysOfWeek = daysOfWeek;
    }

}
