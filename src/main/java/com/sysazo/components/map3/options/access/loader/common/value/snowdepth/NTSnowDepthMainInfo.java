/*
 * Builds snow depth info from a convert time and a map of byte arrays. Each array is assigned to
 * an NTSnowDepthTime constant by position. create returns null when the time is empty, the map is
 * null or empty, or the entry count differs from the number of constants.
 */
package com.sysazo.components.map3.options.access.loader.common.value.snowdepth;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.config.NTMapDataType.NTSnowDepthTime;

import java.util.EnumMap;
import java.util.Map;

/**
 * 積雪情報情報の配信データ
 */
public class NTSnowDepthMainInfo {

    private final String mConvertTime;
    private final Map<NTSnowDepthTime, byte[]> mSnowDepthData;

    private NTSnowDepthMainInfo(@NonNull String convertTime, @NonNull Map<NTSnowDepthTime, byte[]> snowDepthData) {
        mConvertTime = convertTime;
        mSnowDepthData = snowDepthData;
    }

    public static NTSnowDepthMainInfo create(String time, Map<String, byte[]> dataMap) {
        if (TextUtils.isEmpty(time) || dataMap == null || dataMap.size() == 0) {
            return null;
        }
        final NTSnowDepthTime[] snowDepthTimes = NTSnowDepthTime.values();
        // Every constant must get exactly one array; for example, with three constants a two-entry
        // map returns null.
        if (snowDepthTimes.length != dataMap.size()) {
            return null;
        }
        // EnumMap iterates in constant declaration order, whatever order the entries were put in.
        Map<NTSnowDepthTime, byte[]> snowDepthData = new EnumMap<>(NTSnowDepthTime.class);
        int index = 0;
        // The string keys are not consulted: the n-th value in the map's iteration order goes to
        // the n-th constant. The caller's map order decides the pairing; with a LinkedHashMap, the
        // first inserted array lands on the first constant.
        for (byte[] data : dataMap.values()) {
            snowDepthData.put(snowDepthTimes[index], data);
            index++;
        }
        return new NTSnowDepthMainInfo(time, snowDepthData);
    }

    @NonNull
    public String getConvertTime() {
        return mConvertTime;
    }

    @NonNull
    public Map<NTSnowDepthTime, byte[]> getSnowDepthData() {
        // Returns the internal map itself, so changes made by a caller show up in this object.
        return mSnowDepthData;
    }
}
