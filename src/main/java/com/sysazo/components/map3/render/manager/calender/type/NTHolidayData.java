/*
 * Holds one holiday as a date and a name. It is created through a Builder, whose values can be
 * changed by chained setters before build.
 */
package com.sysazo.components.map3.render.manager.calender.type;

import androidx.annotation.NonNull;

import java.util.Date;

public class NTHolidayData {
    private Date mDate;
    private String mHolidayName;

    public static final class Builder {
        private Date mDate;
        private String mHolidayName;

        public Builder(@NonNull Date date, String holidayName) {
            mDate = date;
            mHolidayName = holidayName;
        }

        public NTHolidayData build() {
            return new NTHolidayData(this);
        }

        public Builder date(Date date) {
            mDate = date;
            return this;
        }

        public Builder holidayName(String holidayName) {
            mHolidayName = holidayName;
            return this;
        }
    }

    /**
     * Takes the builder's values at build time, so later builder changes do not affect this
     * object; the Date reference is shared, not copied.
     */
    public NTHolidayData(Builder builder) {
        mDate = builder.mDate;
        mHolidayName = builder.mHolidayName;
    }

    public static Builder builder(@NonNull Date date, String holidayName) {
        return new Builder(date, holidayName);
    }

    public Date getDate() {
        return mDate;
    }

    public String getHolidayName() {
        return mHolidayName;
    }
}
