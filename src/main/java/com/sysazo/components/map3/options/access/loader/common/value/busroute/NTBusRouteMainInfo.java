/*
 * Turns one zipped bus route payload into a map from route property to parsed Geobuf roots. Every
 * zip part is collected, parsed as Geobuf and keyed by the properties of its first feature, so
 * parts that share a course ID and sequence number land in the same list. A failure to unzip, a
 * parse error or a missing required property discards the whole payload and returns null.
 */
package com.sysazo.components.map3.options.access.loader.common.value.busroute;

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
 * 1メッシュ分のバス路線の形状. zip の各エントリが Geobuf で、先頭 Feature の属性で系統ごとにまとめる.
 */
public class NTBusRouteMainInfo {

    /**
     * These are the property names read from each part's first feature; only course_id and
     * course_seq_no are required.
     */
    private static final String KEY_COMPANY_ID = "company_id";
    private static final String KEY_COMPANY_NAME = "company_name";
    private static final String KEY_COURSE_DIR = "course_dir";
    private static final String KEY_COURSE_TYPE = "course_type";
    private static final String KEY_COURSE_ID = "course_id";
    private static final String KEY_COURSE_NUMBER = "course_number";
    private static final String KEY_COURSE_SEQ_NO = "course_seq_no";
    private static final String KEY_MAX_SECTION_DISTANCE = "max_section_distance";

    /**
     * Each list keeps the parts in the order they came from the zip. Keys compare by course ID and
     * sequence number only, so a later part with other company or course fields joins the existing
     * list, and the map key keeps the first part's values.
     */
    private final Map<NTBusRouteProperty, List<NTGeoBufRoot>> mGeoBufMap;

    private NTBusRouteMainInfo(@NonNull Map<NTBusRouteProperty, List<NTGeoBufRoot>> geoBufMap) {
        mGeoBufMap = geoBufMap;
    }

    /**
     * zip から作る. 空、展開失敗、Geobuf の解析失敗、系統IDか番号のないエントリがあれば null.
     */
    public static NTBusRouteMainInfo createFromProtoBufZip(byte[] zipBytes) {
        // Null or empty input returns null before any unzipping.
        if (zipBytes == null || zipBytes.length == 0) {
            return null;
        }
        final List<byte[]> parts = new ArrayList<>();
        // The listener ignores the part name, keeps every part and returns true to go on; if
        // forEachPart reports false, nothing is built.
        boolean result = ZipUtils.forEachPart(zipBytes, new ZipUtils.PartCompletionListener() {
            @Override
            public boolean onPartCompletion(String partName, byte[] partBytes) {
                parts.add(partBytes);
                return true;
            }
        });
        if (!result) {
            return null;
        }
        final Map<NTBusRouteProperty, List<NTGeoBufRoot>> geoBufMap = new HashMap<>();
        try {
            for (byte[] part : parts) {
                // Each part is decoded as a full Geobuf message and wrapped as a root.
                NTGeoBufRoot root = NTGeoBufRoot.parse(Geobuf.Data.parseFrom(part));
                // Only the first feature supplies properties; a root with no features makes
                // List.get throw IndexOutOfBoundsException, which is caught below as a failure.
                NTGeoBufFeature feature = root.getFeatures().get(0);
                // One part that lacks a string course_id or a long course_seq_no rejects the whole
                // zip, not just that part.
                if (!feature.hasPropertyAsString(KEY_COURSE_ID) || !feature.hasPropertyAsLong(KEY_COURSE_SEQ_NO)) {
                    return null;
                }
                // max_section_distance falls back to 0 when absent; the other strings are passed
                // on as getPropertyAsString returns them.
                NTBusRouteProperty prop = NTBusRouteProperty.builder()
                        .companyId(feature.getPropertyAsString(KEY_COMPANY_ID))
                        .companyName(feature.getPropertyAsString(KEY_COMPANY_NAME))
                        .courseDir(feature.getPropertyAsString(KEY_COURSE_DIR))
                        .courseType(feature.getPropertyAsString(KEY_COURSE_TYPE))
                        .courseId(feature.getPropertyAsString(KEY_COURSE_ID))
                        .courseNumber(feature.getPropertyAsString(KEY_COURSE_NUMBER))
                        .courseSeqNo(feature.getPropertyAsLong(KEY_COURSE_SEQ_NO))
                        .maxSectionDistance(feature.hasPropertyAsLong(KEY_MAX_SECTION_DISTANCE)
                                ? feature.getPropertyAsLong(KEY_MAX_SECTION_DISTANCE) : 0L)
                        .build();
                // Gets or creates the list for this property, so parts with equal keys share one
                // list.
                List<NTGeoBufRoot> list = geoBufMap.get(prop);
                if (list == null) {
                    list = new ArrayList<>();
                    geoBufMap.put(prop, list);
                }
                list.add(root);
            }
        } catch (InvalidProtocolBufferException | IndexOutOfBoundsException e) {
            // Malformed protobuf or an empty feature list throws away any groups built so far.
            return null;
        }
        // If forEachPart succeeded without any parts, the loop never runs and an empty map is
        // returned, not null.
        return new NTBusRouteMainInfo(geoBufMap);
    }

    @NonNull
    public Map<NTBusRouteProperty, List<NTGeoBufRoot>> getGeoBufMap() {
        // The map itself is returned, not a copy, so callers share it.
        return mGeoBufMap;
    }
}
