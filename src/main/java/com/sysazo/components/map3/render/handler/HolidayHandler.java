/*
 * Answers whether a date falls on a holiday from a list handed in through setHolidays. Before that
 * first call isHoliday gives false and getMapDetailDate gives null; afterwards each query cuts the
 * date back to midnight in the default time zone and compares its milliseconds with each stored
 * holiday date.
 */
package com.sysazo.components.map3.render.handler;

import com.sysazo.components.map3.render.manager.calender.type.NTHolidayData;
import com.sysazo.components.map3.render.manager.calender.type.NTMapDetailDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.map2.MapManagerHost;

public class HolidayHandler extends GLHandler {

    /**
     * Replaced as a whole on every setHolidays call, and only touched inside synchronized methods.
     */
    private List<NTHolidayData> holidays = new ArrayList<>();
    private boolean holidaysLoaded = false;

    public HolidayHandler(MapManagerHost mapProvider) {
        super(mapProvider);
    }

    @Override
    public void initHandler() {
    }

    private Date toDayStart(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Calendar startCalendar = Calendar.getInstance();
        // clear() zeroes hour, minute, second and millisecond, so 14:35 on a day becomes 00:00 on
        // that day.
        startCalendar.clear();
        startCalendar.set(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        return startCalendar.getTime();
    }

    public synchronized NTMapDetailDate getMapDetailDate(Date date) {
        if (!holidaysLoaded) return null;
        return new NTMapDetailDate(date, isHoliday(date));
    }

    public synchronized boolean isHoliday(Date date) {
        if (!holidaysLoaded) return false;
        boolean holiday = false;
        date = toDayStart(date);
        for (NTHolidayData holidayData : holidays) {
            // Exact millisecond equality: a holiday matches only if its stored date is itself a
            // day start in the same default time zone.
            if (date.getTime() == holidayData.getDate().getTime()) {
                holiday = true;
            }
        }
        return holiday;
    }

    public synchronized void setHolidays(List<NTHolidayData> holidays) {
        this.holidays.clear();
        this.holidays.addAll(holidays);
        holidaysLoaded = true;
    }

}
