/*
 * Holds a conversion time string and one byte array per grid weather time slot. create turns a
 * string-keyed map into an EnumMap by pairing the input values, in the map's iteration order, with
 * the enum constants in declaration order.
 */
package com.sysazo.components.map3.options.access.loader.common.value.gridweather;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.config.NTMapDataType;

import java.util.EnumMap;
import java.util.Map;

/**
 * 格子メインデータ保持データ。
 */
public class NTGridWeatherMainInfo {

    private final String mConvertTime;

    private final Map<NTMapDataType.NTGridWeatherTime, byte[]> mGridWeatherData;

    public NTGridWeatherMainInfo(@NonNull String convertTime, @NonNull Map<NTMapDataType.NTGridWeatherTime, byte[]> gridWeatherData) {
        mConvertTime = convertTime;
        mGridWeatherData = gridWeatherData;
    }

    public static NTGridWeatherMainInfo create(String convertTime, Map<String, byte[]> gridWeatherData) {
        // A null or empty time, or a null or empty map, makes create return null.
        if (!TextUtils.isEmpty(convertTime) && gridWeatherData != null && gridWeatherData.size() != 0) {
            NTMapDataType.NTGridWeatherTime[] values = NTMapDataType.NTGridWeatherTime.values();
            // The map needs exactly one entry per enum constant. For example, if the enum has
            // three constants, a map with two or four entries yields null.
            if (values.length != gridWeatherData.size()) {
                return null;
            }
            Map<NTMapDataType.NTGridWeatherTime, byte[]> resultMap = new EnumMap<>(NTMapDataType.NTGridWeatherTime.class);
            int index = 0;
            // The string keys are not read. The i-th value in iteration order is stored under the
            // i-th constant, so the input map's ordering decides the pairing.
            for (byte[] data : gridWeatherData.values()) {
                resultMap.put(values[index], data);
                index++;
            }
            return new NTGridWeatherMainInfo(convertTime, resultMap);
        }
        return null;
    }

    @NonNull
    public String getConvertTime() {
        return mConvertTime;
    }

    @NonNull
    public Map<NTMapDataType.NTGridWeatherTime, byte[]> getGridWeatherData() {
        return mGridWeatherData;
    }
}
