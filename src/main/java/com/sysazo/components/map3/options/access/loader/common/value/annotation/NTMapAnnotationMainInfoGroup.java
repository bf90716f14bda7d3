/*
 * Builds a per-region map of annotation info from raw JSON bytes, parsing each region's bytes with
 * NTMapAnnotationMainInfo.createFromData. A region is dropped when its bytes fail to parse or its
 * root reports no data. If no region survives, the map gets one empty-region entry holding the
 * shared empty info, so a group built from data never has an empty map.
 */
package com.sysazo.components.map3.options.access.loader.common.value.annotation;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTMapRegion;

import java.util.HashMap;
import java.util.Map;

/**
 * リージョンごとのアノテーション情報の保持クラス。
 */
public class NTMapAnnotationMainInfoGroup {
    private Map<NTMapRegion, NTMapAnnotationMainInfo> mAnnotationMainInfoMap;

    private NTMapAnnotationMainInfoGroup(@NonNull Map<NTMapRegion, NTMapAnnotationMainInfo> annotationInfoMap) {
        mAnnotationMainInfoMap = annotationInfoMap;
    }

    /**
     * リージョン分のjsonデータからMainInfoGroupを生成する。
     */
    public static NTMapAnnotationMainInfoGroup createFromData(Map<NTMapRegion, byte[]> regionDataMap) {
        if (regionDataMap == null || regionDataMap.size() == 0) {
            return null;
        }

        Map<NTMapRegion, NTMapAnnotationMainInfo> annotationInfoMap = new HashMap<>();
        for (Map.Entry<NTMapRegion, byte[]> entry : regionDataMap.entrySet()) {

            NTMapAnnotationMainInfo mainInfo = NTMapAnnotationMainInfo.createFromData(entry.getValue());
            // Parsed JSON whose root reports no data is skipped, just like a parse failure.
            if (mainInfo == null || !mainInfo.getAnnotationRoot().hasRootData()) {
                continue;
            }
            annotationInfoMap.put(entry.getKey(), mainInfo);
        }
        // Example: two regions that both have null bytes leave the map empty, so the result holds
        // one entry that maps the empty region to createEmpty().
        if (annotationInfoMap.isEmpty()) {
            annotationInfoMap.put(NTMapRegion.createEmptyRegion(), NTMapAnnotationMainInfo.createEmpty());
        }

        return new NTMapAnnotationMainInfoGroup(annotationInfoMap);
    }

    public static NTMapAnnotationMainInfoGroup createFromMainInfoMap(@NonNull Map<NTMapRegion, NTMapAnnotationMainInfo> annotationInfoMap) {
        return new NTMapAnnotationMainInfoGroup(annotationInfoMap);
    }

    public Map<NTMapRegion, NTMapAnnotationMainInfo> getAnnotationMainInfoMap() {
        return mAnnotationMainInfoMap;
    }
}
