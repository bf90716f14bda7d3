/*
 * Immutable pair of a date and a holiday flag, both set once in the constructor and only read
 * back.
 */
package com.sysazo.components.map3.render.manager.calender.type;

import java.util.Date;

/**
 * 日付と、その日が祝日かどうか.
 */
public class NTMapDetailDate {

    private final Date mDate;
    private final boolean mHoliday;

    public NTMapDetailDate(Date date, boolean holiday) {
        mDate = date;
        mHoliday = holiday;
    }

    public Date getDate() {
        return mDate;
    }

    public boolean isHoliday() {
        return mHoliday;
    }
}
