/*
 * Lists the kinds of internal ad view, each with an optional display period held as two date-time
 * strings that DateUtils parses on each call.
 */
package com.sysazo.internal.ad;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.sysazo.util.DateUtils;

import java.util.Date;

public enum AdViewType {

    /**
     * DEFAULT and DOWN_SELL have empty bounds, so hasPeriod returns false for them.
     */
    DEFAULT("", ""),

    DOWN_SELL("", ""),

    /** 2017/07/20(木)0:00 - 2017/08/17(木)0:00 */
    SUMMER_CAMPAIGN_DEST_SEARCH("20170720000000", "20170817000000"),

    SUMMER_CAMPAIGN_MAP("20170720000000","20170817000000");

    private String mStart;
    private String mEnd;

    AdViewType(final String start, final String end) {
        mStart = start;
        mEnd = end;
    }

    @Nullable
    public Date getEnd() {
        return DateUtils.parseDate(mEnd, DateUtils.DateFormat.DATETIME_UNIT_SECOND);
    }

    @Nullable
    public Date getStart() {
        return DateUtils.parseDate(mStart, DateUtils.DateFormat.DATETIME_UNIT_SECOND);
    }

    /**
     * True only when both bounds are non-empty. getStart and getEnd are marked nullable, so check
     * this before using them.
     */
    public boolean hasPeriod() {
        return !TextUtils.isEmpty(mStart) && !TextUtils.isEmpty(mEnd);
    }
}
