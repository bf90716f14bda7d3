/*
 * Holds the wind map payload: a conversion time string plus one byte array per NTWindblowTime
 * constant. The factory turns a string-keyed map into an enum-keyed one by position, not by key.
 * It returns null when the time is empty, the map is null or empty, or the map's size differs from
 * the number of constants.
 */
package com.sysazo.components.map3.options.access.loader.common.value.windblow;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.config.NTMapDataType.NTWindblowTime;

import java.util.EnumMap;
import java.util.Map;

/**
 * 風のマップのAPIメイン情報クラス。
 */
public class NTWindblowMainInfo {

    private final String mConvertTime;

    private final Map<NTWindblowTime, byte[]> mWindblowData;

    public NTWindblowMainInfo(@NonNull String convertTime,
                              @NonNull Map<NTWindblowTime, byte[]> windblowData) {
        mConvertTime = convertTime;
        mWindblowData = windblowData;
    }

    public static NTWindblowMainInfo create(String convertTime, Map<String, byte[]> windblowData) {
        if (!TextUtils.isEmpty(convertTime)
                && windblowData != null
                && windblowData.size() != 0) {
            NTWindblowTime[] windblowTimes = NTWindblowTime.values();
            // An exact count is required so that each constant gets exactly one array; e.g. with
            // three constants, a map of two or four entries yields null.
            if (windblowTimes.length != windblowData.size()) {
                return null;
            }
            // EnumMap keeps its entries in the declaration order of the constants.
            Map<NTWindblowTime, byte[]> dataMap = new EnumMap<>(NTWindblowTime.class);
            int index = 0;
            // The string keys are ignored: the n-th value in the given map's iteration order goes
            // to the n-th constant, so that order decides the pairing.
            for (byte[] data : windblowData.values()) {
                dataMap.put(windblowTimes[index], data);
                index++;
            }
            return new NTWindblowMainInfo(convertTime, dataMap);
        }
        return null;
    }

    @NonNull
    public String getConvertTime() {
        return mConvertTime;
    }

    @NonNull
    public Map<NTWindblowTime, byte[]> getWindblowData() {
        return mWindblowData;
    }
}
