/*
 * Parameters of a holiday main request, given as a start date and an end date. Equality and
 * hashing cover both dates, so identical ranges match as keys.
 */
package com.sysazo.components.map3.options.access.loader.common.value.holiday.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;

import java.util.Date;

/**
 * 祝日メインリクエスト用パラメータ。
 */
public class NTHolidayMainRequestParam extends NTBaseRequestParams {

    private final Date mStartDate;

    private final Date mEndDate;

    public NTHolidayMainRequestParam(@NonNull Date startDate, @NonNull Date endDate) {
        mStartDate = startDate;
        mEndDate = endDate;
    }

    @Override
    public int hashCode() {
        // XOR of the two date hashes. Swapping start and end gives the same hash, but equals still
        // tells the two apart because it compares each date with its own counterpart.
        return mStartDate.hashCode() ^ mEndDate.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (o instanceof NTHolidayMainRequestParam) {
            return equals((NTHolidayMainRequestParam) o);
        }
        return false;
    }

    private boolean equals(NTHolidayMainRequestParam callback) {
        return mStartDate.equals(callback.getStartDate())
                && mEndDate.equals(callback.getEndDate());
    }

    public Date getEndDate() {
        return mEndDate;
    }

    public Date getStartDate() {
        return mStartDate;
    }

}
