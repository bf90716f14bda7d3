/*
 * Value key that combines a timestamp with an integer range and is used inside crowd-information
 * request parameters. A null timestamp is replaced by the epoch constant. As a result mTimeStamp
 * is never null, and equals and hashCode can dereference it without checks.
 */
package com.sysazo.components.map3.options.access.loader.common.value.crowdinfo;

import androidx.annotation.NonNull;

import java.util.Date;

public class NTCrowdInfoKey {

    /**
     * nullタイム定数です.
     */
    public static final Date DEFAULT_TIME_STAMP = new Date(0);

    private final Date mTimeStamp;
    private final int mRange;

    public NTCrowdInfoKey() {
        mTimeStamp = DEFAULT_TIME_STAMP;
        mRange = 0;
    }

    /**
     * 時刻と範囲からNTCrowdInfoKeyを作成します.
     *
     * @param timeStamp 時刻
     * @param range     範囲
     */
    public NTCrowdInfoKey(Date timeStamp, int range) {
        mTimeStamp = timeStamp == null ? DEFAULT_TIME_STAMP : timeStamp;
        mRange = range;
    }

    /**
     * 混雑情報リクエストした範囲を取得します.
     */
    @NonNull
    public int getRange() {
        return mRange;
    }

    /**
     * 混雑情報リクエストした時刻を取得します.
     */
    @NonNull
    public Date getTimeStamp() {
        return mTimeStamp;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj instanceof NTCrowdInfoKey) {
            return equals((NTCrowdInfoKey) obj);
        }

        return false;
    }

    private boolean equals(NTCrowdInfoKey param) {
        return mTimeStamp.equals(param.getTimeStamp()) && mRange == param.getRange();
    }

    @Override
    public int hashCode() {
        // Equal keys share both fields, so the XOR of their hashes also matches, which keeps
        // hashCode consistent with equals.
        return mTimeStamp.hashCode() ^ mRange;
    }
}
