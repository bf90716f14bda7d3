/*
 * Gson fills one holiday's date string and name; getDate parses the date anew on each call and
 * returns null when the string is absent or unreadable.
 */
package com.sysazo.components.map3.options.access.loader.common.value.holiday.parse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 祝日1件分. 日付は "yyyy-MM-dd".
 */
public class NTHolidayParseData implements Serializable {

    private static final String DATE_FORMAT = "yyyy-MM-dd";

    @SerializedName("date")
    private String mDate;

    @SerializedName("name")
    private String mHolidayName;

    /**
     * 日付(その日の 0 時). 読めない場合は null.
     */
    public Date getDate() {
        if (mDate == null) {
            return null;
        }
        try {
            // A new SimpleDateFormat per call avoids sharing that non-thread-safe class; it uses
            // the default time zone, so the Date is midnight in the device's zone.
            return new SimpleDateFormat(DATE_FORMAT, Locale.JAPAN).parse(mDate);
        } catch (ParseException e) {
            return null;
        }
    }

    public String getHolidayName() {
        return mHolidayName;
    }
}
