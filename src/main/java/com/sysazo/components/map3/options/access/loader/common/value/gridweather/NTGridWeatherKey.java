/*
 * Keys grid weather data by a target time and a data range. Both constructors fix the range at 24,
 * and a missing or null time stays null.
 */
package com.sysazo.components.map3.options.access.loader.common.value.gridweather;

import androidx.annotation.Nullable;

import java.util.Date;

public class NTGridWeatherKey {

    private static final Date DEFAULT_TARGET_TIME = null;

    private static final int DEFAULT_RANGE = 24;

    private final Date mTargetTime;

    private final int mDataRange;

    public NTGridWeatherKey() {
        mTargetTime = DEFAULT_TARGET_TIME;
        mDataRange = DEFAULT_RANGE;
    }

    public NTGridWeatherKey(Date date) {
        mTargetTime = date == null ? DEFAULT_TARGET_TIME : date;
        mDataRange = DEFAULT_RANGE;
    }

    public int getDataRange() {
        return mDataRange;
    }

    @Nullable
    public Date getTargetTime() {
        return mTargetTime;
    }

    @Override
    public int hashCode() {
        // A null time gives 0 whatever the range is. This still agrees with equals, because equal
        // keys either both have a null time or have equal times.
        return mTargetTime == null ? 0 : (mTargetTime.hashCode() ^ mDataRange);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (o instanceof NTGridWeatherKey) {
            return equals((NTGridWeatherKey) o);
        }
        return false;
    }

    private boolean equals(NTGridWeatherKey callback) {
        // If exactly one time is null, the keys are unequal. If both are null, only the ranges are
        // compared. Otherwise the time and the range must both match.
        if ((mTargetTime == null && callback.getTargetTime() != null) || (mTargetTime != null && callback.getTargetTime() == null)) {
            return false;
        } else if (mTargetTime == null && callback.getTargetTime() == null) {
            return mDataRange == callback.getDataRange();
        }
        return mTargetTime.equals(callback.getTargetTime()) && mDataRange == callback.getDataRange();
    }
}
