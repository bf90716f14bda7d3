/*
 * Keys snow depth data by a convert time string. A null or empty time becomes
 * DEFAULT_CONVERT_TIME, so getConvertTime never returns null. Equality and hashing use only that
 * string, so keys built from equal times match.
 */
package com.sysazo.components.map3.options.access.loader.common.value.snowdepth;

import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * 積雪データのKey情報
 */
public class NTSnowDepthKey {

    private static final String DEFAULT_CONVERT_TIME = "";

    private final String mConvertTime;

    /**
     * コンストラクタ
     */
    public NTSnowDepthKey() {
        mConvertTime = DEFAULT_CONVERT_TIME;
    }

    /**
     * コンストラクタ
     *
     * @param convertTime 変換時間
     */
    public NTSnowDepthKey(String convertTime) {
        // For example, a null argument and an empty one both store DEFAULT_CONVERT_TIME, as the
        // no-arg constructor does, so all three keys are equal.
        mConvertTime = !TextUtils.isEmpty(convertTime) ? new String(convertTime) : DEFAULT_CONVERT_TIME;
    }

    @NonNull
    public String getConvertTime() {
        return mConvertTime;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof NTSnowDepthKey) {
            return equals((NTSnowDepthKey) obj);
        }
        return false;
    }

    private boolean equals(NTSnowDepthKey key) {
        return TextUtils.equals(mConvertTime, key.getConvertTime());
    }

    @Override
    public int hashCode() {
        // Safe to dereference, because both constructors guarantee a non-null time.
        return mConvertTime.hashCode();
    }
}
