/*
 * Key for pollen data made of a conversion time string, where empty stands for the latest data;
 * keys with equal strings are equal.
 */
package com.sysazo.components.map3.options.access.loader.common.value.pollen;

import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * 花粉データのキー. 変換時刻(空は最新).
 */
public class NTPollenKey {

    private static final String DEFAULT_CONVERT_TIME = "";

    private final String mConvertTime;

    public NTPollenKey() {
        // Passing null reaches the same empty default as an empty string.
        this(null);
    }

    public NTPollenKey(String convertTime) {
        mConvertTime = TextUtils.isEmpty(convertTime) ? DEFAULT_CONVERT_TIME : convertTime;
    }

    @NonNull
    public String getConvertTime() {
        return mConvertTime;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof NTPollenKey && mConvertTime.equals(((NTPollenKey) obj).mConvertTime);
    }

    @Override
    public int hashCode() {
        return mConvertTime.hashCode();
    }
}
