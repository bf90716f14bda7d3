/*
 * Request key for temperature tiles, made of an optional target time and a display range that both
 * constructors fix at 25. A missing target time is kept as null, and equals and hashCode treat
 * null as a value of its own. Two keys with no time are equal when their ranges match, and a key
 * with a time never equals one without.
 */
package com.sysazo.components.map3.options.access.loader.common.value.temperature;

import androidx.annotation.Nullable;

import java.util.Date;

/**
 * 気温タイル情報のリクエストキーとなる項目群を持つクラスです。
 */
public class NTTemperatureKey {

    private final static Date DEFAULT_TARGET_TIME = null;

    private final static int DEFAULT_RANGE = 25;

    /**
     * 対象時間
     */
    private final Date mTargetTime;

    /**
     * 表示範囲
     */
    private final int mDataRange;

    /**
     * コンストラクタ
     */
    public NTTemperatureKey() {
        mTargetTime = DEFAULT_TARGET_TIME;
        mDataRange = DEFAULT_RANGE;
    }

    /**
     * コンストラクタ
     * @param targetTime 対象時間
     */
    public NTTemperatureKey(final Date targetTime) {
        mTargetTime = targetTime != null ? targetTime : DEFAULT_TARGET_TIME;
        mDataRange = DEFAULT_RANGE;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof NTTemperatureKey) {
            return equals((NTTemperatureKey) obj);
        }
        return false;
    }

    private boolean equals(final NTTemperatureKey obj) {
        // If exactly one side has a time, the keys differ. This check also keeps the final line
        // from calling equals on a null time.
        if (mTargetTime == null && obj.getTargetTime() != null
                || mTargetTime != null && obj.getTargetTime() == null) {
            return false;
        }
        if (mTargetTime == null && obj.getTargetTime() == null) {
            return mDataRange == obj.getDataRange();
        }
        return mTargetTime.equals(obj.getTargetTime()) && mDataRange == obj.getDataRange();
    }

    /**
     * 気温タイル情報に対する表示範囲を取得します。
     * @return 気温タイル情報に対する表示範囲
     */
    public int getDataRange() {
        return mDataRange;
    }

    /**
     * 気温タイル情報に対する対象時間を取得します。
     * @return 気温タイル情報に対する対象時間
     */
    @Nullable
    public Date getTargetTime() {
        return mTargetTime;
    }

    @Override
    public int hashCode() {
        // Every key without a time hashes to 0. This agrees with equals, since only keys without a
        // time can equal such a key.
        if (mTargetTime == null) {
            return 0;
        }
        return mTargetTime.hashCode() ^ mDataRange;
    }
}
