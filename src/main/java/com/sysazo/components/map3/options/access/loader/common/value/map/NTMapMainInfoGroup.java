/*
 * Groups map data by NTMapRegion. createFromData wraps each region's bytes in an NTMapMainInfo and
 * keeps only the entries that produced one, and getMainInfoMap returns the resulting map.
 */
package com.sysazo.components.map3.options.access.loader.common.value.map;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTMapRegion;

import java.util.HashMap;
import java.util.Map;

/**
 * 複数の{@link NTMapMainInfo}情報を保持するクラス
 */
public class NTMapMainInfoGroup {

    /** リージョン情報をキーにして保持されるマップのバイナリ情報 */
    private Map<NTMapRegion, NTMapMainInfo> mMapMainInfoMap;

    private NTMapMainInfoGroup(@NonNull final Map<NTMapRegion, NTMapMainInfo> map) {
        mMapMainInfoMap = map;
    }

    /**
     * {@link NTMapMainInfoGroup}のファクトリメソッド
     * @param regionVFormats マップデータのバイナリ情報
     */
    public static NTMapMainInfoGroup createFromData(final Map<NTMapRegion, byte[]> regionVFormats) {
        // A null or empty input yields no group at all. An input whose every entry is rejected
        // still yields a group, but with an empty map.
        if (regionVFormats == null || regionVFormats.isEmpty()) {
            return null;
        }
        final Map<NTMapRegion, NTMapMainInfo> mapInfoMap = new HashMap<>();
        for (Map.Entry<NTMapRegion, byte[]> entry : regionVFormats.entrySet()) {
            // Null or zero-length arrays make create return null. For example, {A: 10 bytes, B: 0
            // bytes} keeps only A.
            final NTMapMainInfo mapInfo = NTMapMainInfo.create(entry.getValue());
            if (mapInfo != null) {
                mapInfoMap.put(entry.getKey(), mapInfo);
            }
        }
        return new NTMapMainInfoGroup(mapInfoMap);
    }

    /**
     * {@link NTMapMainInfo}の集合を取得する
     * @return エリア情報とリクエストしたマップデータを連携Mapで取得する
     */
    public Map<NTMapRegion, NTMapMainInfo> getMainInfoMap() {
        return mMapMainInfoMap;
    }

}
