/*
 * Sorts TrafficSegment objects into one TrafficSegmentGroup per detailed road type, creating each
 * group the first time its type appears. JalraVia reads the groups back by type when drawing. The
 * methods are not synchronized.
 */
package app.traffic2;

import com.sysazo.components.map3.config.NTMapDataType;

import java.util.HashMap;
import java.util.Map;

public class TrafficSegmentMap {

    private Map<NTMapDataType.NTTrafficDetailRoadType, TrafficSegmentGroup> segmentGroups;

    public TrafficSegmentMap() {
        segmentGroups = new HashMap<>();
    }

    public void addSegment(TrafficSegment segment) {
        // HashMap accepts a null key, so segments without fine data share one group under null.
        // JalraVia only asks for named types, so it never requests that group.
        if (segmentGroups.containsKey(segment.getRoadType())) {
            segmentGroups.get(segment.getRoadType()).addSegment(segment);
        } else {
            TrafficSegmentGroup group = new TrafficSegmentGroup();
            group.addSegment(segment);
            segmentGroups.put(segment.getRoadType(), group);
        }
    }

    public void destroyAll() {
        // Every group is destroyed before the map is cleared, which leaves the instance empty and
        // ready for new segments.
        for (Map.Entry<NTMapDataType.NTTrafficDetailRoadType, TrafficSegmentGroup> entry : segmentGroups.entrySet()) {
            entry.getValue().destroy();
        }
        segmentGroups.clear();
    }

    public TrafficSegmentGroup getSegmentGroup(NTMapDataType.NTTrafficDetailRoadType roadType) {
        // Returns null for a type with no segments, which JalraVia checks for.
        return segmentGroups.get(roadType);
    }

    public boolean hasSegments() {
        return !segmentGroups.isEmpty();
    }
}
