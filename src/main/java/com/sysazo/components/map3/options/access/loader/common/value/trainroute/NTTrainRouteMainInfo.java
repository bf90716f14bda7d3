/*
 * Turns a zip archive of Geobuf protobuf parts into train route data grouped by route property.
 * createFromProtoBufZip unzips every part into memory and parses each part into an NTGeoBufRoot.
 * It then reads eight properties from that root's first feature into an NTTrainRouteProperty and
 * files the root under it. Any failure returns null for the whole archive rather than a partial
 * result, while createDefaultValue gives an empty non-null instance.
 */
package com.sysazo.components.map3.options.access.loader.common.value.trainroute;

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

public class NTTrainRouteMainInfo {

    private static final String KEY_COMPANY_ID = "company_id";
    private static final String KEY_COMPANY_NAME = "company_name";
    private static final String KEY_RELLINE_ID = "relline_id";
    private static final String KEY_RELLINE_NAME = "relline_name";
    private static final String KEY_RELLINE_COLOR = "relline_color";
    private static final String KEY_DEP_NODE_ID = "dep_node_id";
    private static final String KEY_ARV_NODE_ID = "arv_node_id";
    private static final String KEY_COURSE_SEQ_NO = "course_seq_no";

    /**
     * Keys compare only by line id and course sequence number, so each list holds every parsed
     * root that shares that pair.
     */
    private Map<NTTrainRouteProperty, List<NTGeoBufRoot>> mGeoBufMap;

    private NTTrainRouteMainInfo(@NonNull Map<NTTrainRouteProperty, List<NTGeoBufRoot>> geoBufMap) {
        mGeoBufMap = geoBufMap;
    }

    public static NTTrainRouteMainInfo createFromProtoBufZip(byte[] zipBytes) {
        if (zipBytes == null || zipBytes.length == 0) {
            return null;
        }
        // Parts are keyed by name, so a later part with a duplicate name replaces the earlier one.
        final Map<String, byte[]> unzipMap = new HashMap<>();
        boolean result = ZipUtils.forEachPart(zipBytes, new ZipUtils.PartCompletionListener() {
            @Override
            public boolean onPartCompletion(String partName, byte[] partBytes) {
                unzipMap.put(partName, partBytes);
                return true;
            }
        });
        // A false result from ZipUtils drops the whole archive before any parsing starts.
        if (!result) {
            return null;
        }
        final Map<NTTrainRouteProperty, List<NTGeoBufRoot>> geoBufMap = new HashMap<>();
        try {
            // Iteration follows HashMap order, not archive order, so the roots within each list
            // have no defined order.
            for (Map.Entry<String, byte[]> entry : unzipMap.entrySet()) {
                Geobuf.Data root = Geobuf.Data.parseFrom(entry.getValue());
                NTGeoBufRoot feature = NTGeoBufRoot.parse(root);
                // Only the first feature supplies the properties. An empty feature list makes
                // get(0) throw IndexOutOfBoundsException, which is caught below and turned into a
                // null result.
                NTGeoBufFeature alongFeature = feature.getFeatures().get(0);
                // A single part missing a property rejects the entire archive, not just that part.
                if (!hasRequiredProperties(alongFeature)) {
                    return null;
                }
                NTTrainRouteProperty prop = NTTrainRouteProperty.builder()
                        .companyId(alongFeature.getPropertyAsString(KEY_COMPANY_ID))
                        .companyName(alongFeature.getPropertyAsString(KEY_COMPANY_NAME))
                        .rellineId(alongFeature.getPropertyAsString(KEY_RELLINE_ID))
                        .rellineName(alongFeature.getPropertyAsString(KEY_RELLINE_NAME))
                        .rellineColor(alongFeature.getPropertyAsString(KEY_RELLINE_COLOR))
                        .departureNodeId(alongFeature.getPropertyAsString(KEY_DEP_NODE_ID))
                        .arrivalNodeId(alongFeature.getPropertyAsString(KEY_ARV_NODE_ID))
                        .courseSeqNo(alongFeature.getPropertyAsLong(KEY_COURSE_SEQ_NO))
                        .build();
                // Names, color and nodes play no part in equality. A later part with the same line
                // id and course number therefore joins the earlier list, and the key kept is the
                // first property built.
                if (!geoBufMap.containsKey(prop)) {
                    geoBufMap.put(prop, new ArrayList<>());
                }
                List<NTGeoBufRoot> list = geoBufMap.get(prop);
                list.add(feature);
            }
        } catch (InvalidProtocolBufferException | IndexOutOfBoundsException e) {
            return null;
        }
        return new NTTrainRouteMainInfo(geoBufMap);
    }

    /**
     * Checks the same eight keys the builder reads, seven as strings and the course sequence
     * number as a long, and stops at the first one that is absent.
     */
    private static boolean hasRequiredProperties(NTGeoBufFeature feature) {
        if (!feature.hasPropertyAsString(KEY_COMPANY_ID)) {
            return false;
        }
        if (!feature.hasPropertyAsString(KEY_COMPANY_NAME)) {
            return false;
        }
        if (!feature.hasPropertyAsString(KEY_RELLINE_ID)) {
            return false;
        }
        if (!feature.hasPropertyAsString(KEY_RELLINE_NAME)) {
            return false;
        }
        if (!feature.hasPropertyAsString(KEY_RELLINE_COLOR)) {
            return false;
        }
        if (!feature.hasPropertyAsString(KEY_DEP_NODE_ID)) {
            return false;
        }
        if (!feature.hasPropertyAsString(KEY_ARV_NODE_ID)) {
            return false;
        }
        if (!feature.hasPropertyAsLong(KEY_COURSE_SEQ_NO)) {
            return false;
        }
        return true;
    }

    public static NTTrainRouteMainInfo createDefaultValue() {
        return new NTTrainRouteMainInfo(new HashMap<>());
    }

    /**
     * Returns the held map itself, so changes made through it change this instance.
     */
    public Map<NTTrainRouteProperty, List<NTGeoBufRoot>> getGeoBufMap() {
        return mGeoBufMap;
    }
}
