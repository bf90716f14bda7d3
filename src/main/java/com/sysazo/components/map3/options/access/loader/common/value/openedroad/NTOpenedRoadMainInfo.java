/*
 * Builds opened-road data from a zip of protobuf parts: each part is decoded as a Geobuf tree, its
 * first feature's properties become an NTOpenedRoadProperty, and the tree is appended to that
 * property's list. Parsing is all-or-nothing, so any part that has no features, lacks required
 * properties or fails protobuf decoding makes the factory return null instead of a partial map.
 * createDefaultValue supplies an empty map where a non-null value is needed.
 */
package com.sysazo.components.map3.options.access.loader.common.value.openedroad;

import androidx.annotation.NonNull;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTGeoBufFeature;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTGeoBufRoot;
import com.sysazo.components.map3.util.ZipUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opened road data, grouped by road property.
 */
public class NTOpenedRoadMainInfo {

    /**
     * Property names read from each part's first feature; hasRequiredProperties checks all of them
     * except end_date.
     */
    private static final String KEY_ROAD_ID = "road_id";
    private static final String KEY_ROAD_NAME = "road_name";
    private static final String KEY_ATTR = "attr";
    private static final String KEY_START_DATE = "start_date";
    private static final String KEY_END_DATE = "end_date";
    private static final String KEY_MESH = "mesh";
    private static final String KEY_ORDINAL_NO = "ordinal_no";

    /**
     * Groups decoded trees by property; trees whose first features carry equal properties share
     * one list.
     */
    private Map<NTOpenedRoadProperty, List<NTGeoBufRoot>> mGeoBufMap;

    private NTOpenedRoadMainInfo(@NonNull Map<NTOpenedRoadProperty, List<NTGeoBufRoot>> geoBufMap) {
        mGeoBufMap = geoBufMap;
    }

    public static NTOpenedRoadMainInfo createFromProtoBufZip(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        } else {
            // Parts are collected by name first, so a repeated name keeps only the bytes of the
            // last part with that name.
            final Map<String, byte[]> unzipMap = new HashMap<>();
            if (!ZipUtils.forEachPart(bytes, new ZipUtils.PartCompletionListener() {

                @Override
                public boolean onPartCompletion(String key, byte[] bytes) {
                    unzipMap.put(key, bytes);
                    return true;
                }
            })) {
                // A false return from ZipUtils.forEachPart aborts the whole parse.
                return null;
            }

            final Map<NTOpenedRoadProperty, List<NTGeoBufRoot>> geoBufMap = new HashMap<>();
            try {
                // HashMap iteration order is unspecified, so trees within a group need not follow
                // the order of parts in the zip.
                for (Map.Entry<String, byte[]> entry : unzipMap.entrySet()) {
                    Geobuf.Data data = Geobuf.Data.parseFrom(entry.getValue());
                    NTGeoBufRoot geoBufRoot = NTGeoBufRoot.parse(data);

                    if (geoBufRoot.getFeatures().isEmpty()) {
                        return null;
                    }

                    // Only the first feature decides the grouping; the tree's other features are
                    // stored with it but not inspected.
                    final NTGeoBufFeature feature = geoBufRoot.getFeatures().get(0);
                    if (!Boolean.valueOf(hasRequiredProperties(feature))) {
                        return null;
                    }

                    // attr is given as a hexadecimal string
                    String attr = feature.getPropertyAsString(KEY_ATTR);
                    // Example: an attr of "1A" parses to 26 and is stored in the property as the
                    // decimal string "26".
                    int intAttr = Integer.parseInt(attr, 16);

                    NTOpenedRoadProperty property = NTOpenedRoadProperty.builder()
                            .roadId(feature.getPropertyAsString(KEY_ROAD_ID))
                            .roadName(feature.getPropertyAsString(KEY_ROAD_NAME))
                            .attr(String.valueOf(intAttr))
                            .startDate(feature.getPropertyAsString(KEY_START_DATE))
                            .endDate(feature.getPropertyAsString(KEY_END_DATE))
                            .mesh(feature.getPropertyAsString(KEY_MESH))
                            .ordinalNo(feature.getPropertyAsLong(KEY_ORDINAL_NO))
                            .build();

                    // The lookup relies on NTOpenedRoadProperty's equals and hashCode, so a
                    // separately built but equal property finds the existing list.
                    if (!geoBufMap.containsKey(property)) {
                        geoBufMap.put(property, new ArrayList<NTGeoBufRoot>());
                    }
                    geoBufMap.get(property).add(geoBufRoot);
                }

            } catch (InvalidProtocolBufferException e) {
                // A single undecodable part discards everything parsed so far.
                return null;
            } 

            return new NTOpenedRoadMainInfo(geoBufMap);
        }
    }

    /**
     * end_date is not checked here, so a part without it is still accepted.
     */
    private static boolean hasRequiredProperties(NTGeoBufFeature feature) {
        if (!feature.hasPropertyAsString(KEY_ROAD_ID)) {
            return false;
        }

        if (!feature.hasPropertyAsString(KEY_ROAD_NAME)) {
            return false;
        }

        if (!feature.hasPropertyAsString(KEY_ATTR)) {
            return false;
        }

        if (!feature.hasPropertyAsString(KEY_START_DATE)) {
            return false;
        }

        if (!feature.hasPropertyAsString(KEY_MESH)) {
            return false;
        }

        if (!feature.hasPropertyAsLong(KEY_ORDINAL_NO)) {
            return false;
        }

        return true;
    }

    /**
     * Unlike a failed parse, which returns null, this yields an empty HashMap.
     */
    public static NTOpenedRoadMainInfo createDefaultValue() {
        return new NTOpenedRoadMainInfo(new HashMap<NTOpenedRoadProperty, List<NTGeoBufRoot>>());
    }

    public Map<NTOpenedRoadProperty, List<NTGeoBufRoot>> getGeoBufMap() {
        return mGeoBufMap;
    }

}
