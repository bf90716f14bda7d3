/*
 * Holds the temperature tile bytes of one conversion, one byte array per temperature time
 * constant, together with the conversion time string. The static create turns a string-keyed map
 * of converted data into this enum-keyed form. It returns null when the time is empty or the map
 * cannot fill every constant exactly once.
 */
package com.sysazo.components.map3.options.access.loader.common.value.temperature;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.config.NTMapDataType;

import java.util.EnumMap;
import java.util.Map;

/**
 * 気温タイル情報の本体情報となる項目群を持つクラスです。
 */
public class NTTemperatureMainInfo {

    private final String mConvertTime;

    private final Map<NTMapDataType.NTTemperatureTime, byte[]> mTemperatureData;

    /**
     * コンストラクタ
     * @param convertTime 保持する気温タイル情報の変換日時
     * @param temperatureData 保持する気温タイルデータ
     */
    public NTTemperatureMainInfo(@NonNull final String convertTime, @NonNull final Map<NTMapDataType.NTTemperatureTime, byte[]> temperatureData) {
        mConvertTime = convertTime;
        mTemperatureData = temperatureData;
    }

    /**
     * 本体情報を作成します。
     * @param convertTime 気温タイルの変換時間
     * @param dataMap 変換済み気温データ
     * @return 生成された本体情報
     */
    public static NTTemperatureMainInfo create(final String convertTime, final Map<String, byte[]> dataMap) {
        if(TextUtils.isEmpty(convertTime) || dataMap == null || dataMap.size() == 0) {
            return null;
        }
        final NTMapDataType.NTTemperatureTime[] temperatureTimes = NTMapDataType.NTTemperatureTime.values();
        // The input must have exactly one entry per enum constant. With, say, three constants, a
        // map of two or four entries yields null.
        if (temperatureTimes.length != dataMap.size()) {
            return null;
        }
        final EnumMap<NTMapDataType.NTTemperatureTime, byte[]> temperatureDatas = new EnumMap<>(NTMapDataType.NTTemperatureTime.class);
        int index = 0;
        // Values are assigned to constants by position in the map's iteration order, and the
        // string keys are ignored, so the first value goes to the first declared constant.
        for (final byte[] data : dataMap.values()) {
            temperatureDatas.put(temperatureTimes[index++], data);
        }
        return new NTTemperatureMainInfo(convertTime, temperatureDatas);
    }

    /**
     * 保持する気温タイル情報の変換日時を取得します。
     * @return 気温タイル情報の変換日時
     */
    @NonNull
    public String getConvertTime() {
        return mConvertTime;
    }

    /**
     * 保持する気温タイル情報を取得します。
     * @return 気温タイル情報
     */
    @NonNull
    public Map<NTMapDataType.NTTemperatureTime, byte[]> getTemperatureData() {
        return mTemperatureData;
    }
}
