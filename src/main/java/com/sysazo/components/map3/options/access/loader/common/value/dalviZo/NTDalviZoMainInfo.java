package com.sysazo.components.map3.options.access.loader.common.value.dalviZo;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.config.NTMapDataType.NTDalviZoTime;

import java.util.EnumMap;
import java.util.Map;

/**
 * 紫外線位解析結果リスト.
 */
public class NTDalviZoMainInfo {

    private final String mConvertTime;

    private final Map<NTMapDataType.NTDalviZoTime, byte[]> mDalviZoData;

    private NTDalviZoMainInfo(@NonNull String convertTime, @NonNull Map<NTDalviZoTime, byte[]> dalviZoData) {
        mConvertTime = new String(convertTime);
        mDalviZoData = dalviZoData;
    }

    @Nullable
    public static NTDalviZoMainInfo create(String convertTime, Map<String, byte[]> uvRayMap) {
        if (TextUtils.isEmpty(convertTime)
                || uvRayMap == null
                || uvRayMap.size() == 0) {
            return null;
        }
        final NTDalviZoTime[] timeTypeArray = NTDalviZoTime.values();
        // Example: five NTDalviZoTime constants need exactly four entries. The last constant never
        // gets data.
        if (timeTypeArray.length - 1 != uvRayMap.size()) {
            return null;
        }

        final Map<NTDalviZoTime, byte[]> rays = new EnumMap<>(NTDalviZoTime.class);
        int i = 0;
        // Map keys are ignored. Each value goes to the next constant in the map's iteration order,
        // so that order must match the NTDalviZoTime order.
        for (byte[] ray : uvRayMap.values()) {
            rays.put(timeTypeArray[i], ray);
            i++;
        }
        return new NTDalviZoMainInfo(convertTime, rays);
    }

    @NonNull
    public String getConvertTime() {
        return mConvertTime;
    }

    @NonNull
    public Map<NTDalviZoTime, byte[]> getDalviZoData() {
        return mDalviZoData;
    }
}
