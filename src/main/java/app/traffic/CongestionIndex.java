/*
 * Groups congestion segments into a two-level map, keyed first by detail road type and then by jam
 * type, with one SegmentGroup per pair. Segments enter through add, and the layer reads the groups
 * of one road type at a time while drawing. setAllEnabled and destroyAll act on every group at
 * once.
 */
package app.traffic;

import com.sysazo.components.map3.config.NTMapDataType.NTTrafficCongestionType;
import com.sysazo.components.map3.config.NTMapDataType.NTTrafficDetailRoadType;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 渋滞情報の索引クラス.
 */
public class CongestionIndex {

    /**
     * The outer map has an entry for every detail road type from construction. Inner maps only
     * gain keys for jam types that were actually added.
     */
    private Map<NTTrafficDetailRoadType, Map<NTTrafficCongestionType, SegmentGroup>> segmentGroups;

    public CongestionIndex() {
        segmentGroups = new HashMap<NTTrafficDetailRoadType, Map<NTTrafficCongestionType, SegmentGroup>>();

        for (NTTrafficDetailRoadType type : NTTrafficDetailRoadType.values()) {

            segmentGroups.put(type, new HashMap<NTTrafficCongestionType, SegmentGroup>());
        }
    }
    /**
     * Looks up the inner map by the segment's road type and creates the group for its jam type on
     * first use, so two segments with the same pair share one group.
     */
    public void add(CongestionSegment segment) {
        Map<NTTrafficCongestionType, SegmentGroup> groupsMap = segmentGroups.get(segment.getDetailRoadType());
        NTTrafficCongestionType jamType = segment.getJamType();

        if (!groupsMap.containsKey(jamType)) {
            groupsMap.put(jamType, new SegmentGroup());
        }
        SegmentGroup group = groupsMap.get(jamType);
        group.addSegment(segment);
    }

    /**
     * Afterwards the outer map is empty, so getGroupsByType returns null for every type.
     */
    public void destroyAll() {
        //セグメントを破棄する.
        for (Entry<NTTrafficDetailRoadType, Map<NTTrafficCongestionType, SegmentGroup>> item : segmentGroups.entrySet()) {

            for (Entry<NTTrafficCongestionType, SegmentGroup> recordsMap : item.getValue().entrySet()) {

                recordsMap.getValue().destroy();
            }
        }
        segmentGroups.clear();
    }

    /**
     * Groups start disabled, so the layer's click handling skips their segments until this is
     * called with true.
     */
    public void setAllEnabled(boolean enabled) {
        for (Entry<NTTrafficDetailRoadType, Map<NTTrafficCongestionType, SegmentGroup>> item : segmentGroups.entrySet()) {

            for (Entry<NTTrafficCongestionType, SegmentGroup> recordsMap : item.getValue().entrySet()) {

                recordsMap.getValue().setEnabled(enabled);
            }
        }
    }

    public Map<NTTrafficCongestionType, SegmentGroup> getGroupsByType(NTTrafficDetailRoadType type) {
        return segmentGroups.get(type);
    }

}
