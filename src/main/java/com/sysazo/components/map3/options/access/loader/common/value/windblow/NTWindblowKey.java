/*
 * Key for a wind map request, made of a target time and a data range. The range is always the
 * default 25, because no constructor accepts one. Equality and hashing use both fields.
 */
package com.sysazo.components.map3.options.access.loader.common.value.windblow;

import androidx.annotation.NonNull;

import java.util.Date;

/**
 * 風のマップAPIのリクエストキークラス。
 */
public class NTWindblowKey {

    private static final int DEFAULT_RANGE = 25;
    /**
     * Created once when the class is initialized. Every key built without a time shares this
     * instant, so all such keys are equal.
     */
    private static final Date DEFAULT_TARGET_TIME = new Date();

    private final Date mTargetTime;

    private final int mDataRange;

    public NTWindblowKey() {
        mTargetTime = DEFAULT_TARGET_TIME;
        mDataRange = DEFAULT_RANGE;
    }

    public NTWindblowKey(Date targetTime) {
        // A null time falls back to that shared default.
        mTargetTime = targetTime == null ? DEFAULT_TARGET_TIME : targetTime;
        mDataRange = DEFAULT_RANGE;
    }

    @NonNull
    public Date getTargetTime() {
        return mTargetTime;
    }

    public int getDataRange() {
        return mDataRange;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (o instanceof NTWindblowKey) {
            return equals((NTWindblowKey) o);
        }
        return false;
    }

    private boolean equals(NTWindblowKey key) {
        return mTargetTime.equals(key.getTargetTime())
                && mDataRange == key.getDataRange();
    }

    @Override
    public int hashCode() {
        int hash = mTargetTime.hashCode();
        // XOR with the range; e.g. a time hash of 8 and a range of 25 give 17.
        hash ^= mDataRange;
        return hash;
    }
}
