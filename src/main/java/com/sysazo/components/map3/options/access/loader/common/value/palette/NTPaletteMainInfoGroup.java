/*
 * Turns raw palette data per map region into parsed NTPaletteMainInfo objects, keyed by the same
 * regions.
 */
package com.sysazo.components.map3.options.access.loader.common.value.palette;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTMapRegion;

import java.util.HashMap;
import java.util.Map;

/**
 * NTPaletteMainInfoマップのラッパークラス.
 */
public class NTPaletteMainInfoGroup {

    private Map<NTMapRegion, NTPaletteMainInfo> mPaletteMainInfoMap;

    private NTPaletteMainInfoGroup(@NonNull Map<NTMapRegion, NTPaletteMainInfo> paletteMainInfoMap) {
        mPaletteMainInfoMap = paletteMainInfoMap;
    }

    /**
     * Returns null for null or empty input. Regions whose bytes NTPaletteMainInfo.create rejects
     * are dropped, so the group can end up empty. Example: two regions, one with unreadable bytes,
     * give a map with one entry.
     */
    public static NTPaletteMainInfoGroup createFromData(Map<NTMapRegion, byte[]> data) {
        if (data == null || data.isEmpty()) {
            return null;
        }

        Map<NTMapRegion, NTPaletteMainInfo> paletteMainInfoMap = new HashMap<>();
        for (Map.Entry<NTMapRegion, byte[]> entry : data.entrySet()) {
            NTPaletteMainInfo paletteMainInfo = NTPaletteMainInfo.create(entry.getValue());
            if (paletteMainInfo != null) {
                paletteMainInfoMap.put(entry.getKey(), paletteMainInfo);
            }
        }
        return new NTPaletteMainInfoGroup(paletteMainInfoMap);
    }

    /**
     * Returns the internal map directly, so changes made through it alter this group.
     */
    public Map<NTMapRegion, NTPaletteMainInfo> getPaletteMainInfoMap() {
        return mPaletteMainInfoMap;
    }
}
