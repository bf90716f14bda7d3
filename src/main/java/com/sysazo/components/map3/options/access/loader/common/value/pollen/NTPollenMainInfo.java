/*
 * Holds one mesh's pollen grid bytes together with the conversion time they belong to. Instances
 * come only from the create factory, so every object has a non-empty time and at least one byte.
 */
package com.sysazo.components.map3.options.access.loader.common.value.pollen;

import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * 1メッシュ分の花粉のグリッドデータと、その変換時刻.
 */
public class NTPollenMainInfo {

    private final String mConvertTime;
    private final byte[] mPollenData;

    private NTPollenMainInfo(@NonNull String convertTime, @NonNull byte[] pollenData) {
        mConvertTime = convertTime;
        // The array is stored as passed, not copied, so getPollenData returns that same instance.
        mPollenData = pollenData;
    }

    /**
     * @return 時刻かデータが空の場合 null
     */
    public static NTPollenMainInfo create(String convertTime, byte[] pollenData) {
        // A null or empty time, a null array or a zero-length array each yields null instead of an
        // object, so callers must check the result.
        if (TextUtils.isEmpty(convertTime) || pollenData == null || pollenData.length == 0) {
            return null;
        }
        return new NTPollenMainInfo(convertTime, pollenData);
    }

    /**
     * @return 変換時刻
     */
    @NonNull
    public String getConvertTime() {
        return mConvertTime;
    }

    /**
     * @return 花粉のグリッドデータ
     */
    @NonNull
    public byte[] getPollenData() {
        return mPollenData;
    }
}
