/*
 * Holds the thunder-cloud tile bytes of one conversion, one byte array per thunder time constant,
 * together with the conversion time string. The constructor is private, so instances come only
 * from create. Create maps a string-keyed map into an enum-keyed one. It returns null for an empty
 * time, a null or empty map, or a map whose size differs from the number of constants.
 */
package com.sysazo.components.map3.options.access.loader.common.value.thunder;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.config.NTMapDataType;

import java.util.EnumMap;
import java.util.Map;

/**
 * 雷雲タイル情報の本体群情報となる項目群を持つクラスです。
 */
public class NTThunderMainInfo {

    private final String mConvertTime;

    private final Map<NTMapDataType.NTThunderTime, byte[]> mThunderData;

    /**
     * コンストラクタ
     * @param convertTime 保持する雷雲タイル情報の変換日時
     * @param thunderData 保持する雷雲タイルデータ
     */
    private NTThunderMainInfo(final String convertTime, final Map<NTMapDataType.NTThunderTime, byte[]> thunderData) {
        mConvertTime = convertTime;
        mThunderData = thunderData;
    }

    /**
     * 本体情報を作成します。
     * @param convertTime 雷雲タイルの変換時間
     * @param dataMap 変換済み雷雲データ
     * @return 生成された本体情報
     */
    public static NTThunderMainInfo create(final String convertTime, final Map<String, byte[]> dataMap) {
        if(TextUtils.isEmpty(convertTime) || dataMap == null || dataMap.size() == 0) {
            return null;
        }
        final NTMapDataType.NTThunderTime[] thunderTimes = NTMapDataType.NTThunderTime.values();
        if (thunderTimes.length != dataMap.size()) {
            return null;
        }
        final EnumMap<NTMapDataType.NTThunderTime, byte[]> thunderDatas = new EnumMap<>(NTMapDataType.NTThunderTime.class);
        int index = 0;
        // Each value goes to the constant at the same position in the map's iteration order, and
        // the string keys are ignored. For a two-entry map, the first value becomes the first
        // declared constant and the second value the next.
        for (final byte[] data : dataMap.values()) {
            thunderDatas.put(thunderTimes[index++], data);
        }
        return new NTThunderMainInfo(convertTime, thunderDatas);
    }

    /**
     * 保持する雷雲タイル情報の変換日時を取得します。
     * @return 雷雲タイル情報の変換日時
     */
    @NonNull
    public String getConvertTime() {
        return mConvertTime;
    }

    /**
     * 保持する雷雲タイル情報を取得します。
     * @return 雷雲タイル情報
     */
    @NonNull
    public Map<NTMapDataType.NTThunderTime, byte[]> getThunderData() {
        return mThunderData;
    }
}
