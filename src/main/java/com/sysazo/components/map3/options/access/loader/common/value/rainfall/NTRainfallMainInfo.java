/*
 * Rainfall data for one conversion time, holding one byte array per NTRainfallTime constant in an
 * EnumMap. The constructor is private, so create is the only way to build an instance; it rejects
 * unusable input and relabels the caller's string-keyed map by enum constant.
 */
package com.sysazo.components.map3.options.access.loader.common.value.rainfall;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.config.NTMapDataType.NTRainfallTime;

import java.util.EnumMap;
import java.util.Map;

public class NTRainfallMainInfo {

    private final String mConvertTime;

    private final Map<NTRainfallTime, byte[]> mRainfallData;

    private NTRainfallMainInfo(@NonNull String convertTime, @NonNull Map<NTRainfallTime, byte[]> rainfallData) {
        mConvertTime = new String(convertTime);
        mRainfallData = rainfallData;
    }

    public static NTRainfallMainInfo create(String convertTime, Map<String, byte[]> rainfallData) {
        // Returns null for a null or empty time string and for a null or empty map, so callers
        // must check the result.
        if (TextUtils.isEmpty(convertTime) || rainfallData == null || rainfallData.size() == 0) {
            return null;
        }
        final NTRainfallTime[] rainfallTimes = NTRainfallTime.values();
        // The map must hold exactly one entry per enum constant; a map with one entry too few or
        // too many returns null rather than a partial result.
        if (rainfallTimes.length != rainfallData.size()) {
            return null;
        }
        final Map<NTRainfallTime, byte[]> rainfallMap = new EnumMap<>(NTRainfallTime.class);
        int i = 0;
        // The string keys are ignored: the i-th value in the input map's iteration order gets the
        // i-th enum constant. The caller's map ordering therefore decides which time each array is
        // stored under.
        for (byte[] data : rainfallData.values()) {
            rainfallMap.put(rainfallTimes[i], data);
            i++;
        }
        return new NTRainfallMainInfo(convertTime, rainfallMap);
    }

    @NonNull
    public String getConvertTime() {
        return mConvertTime;
    }

    @NonNull
    public Map<NTRainfallTime, byte[]> getRainfallData() {
        return mRainfallData;
    }

}
