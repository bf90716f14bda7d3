/*
 * Sorts traffic regulation segments into one SegmentGroup per road type, so that a renderer can
 * fetch only the group for the type it is drawing. clear destroys every group before dropping it.
 * The class itself takes no lock, so callers must not call it from two threads at once.
 */
package app.map.traffic;

import com.sysazo.components.map3.config.NTMapDataType;

import java.util.HashMap;
import java.util.Map;

/**
 * TrafficRegulatonSegmentのインデックス。インデックスを作成しておくことで描画する道路種別を絞り込む。
 */
public class SegmentGroupIndex {

    /** 集合 */
    private Map<NTMapDataType.NTTrafficRoadType, SegmentGroup> groupsByType = new HashMap<>();

    /**
     * TrafficRegulationSegmentを追加する
     *
     * @param segment
     */
    public void add(TrafficRegulationSegment segment) {
        // Segments with a null road type are grouped under the null key, which HashMap allows.
        if (groupsByType.containsKey(segment.getRoadType())) {
            groupsByType.get(segment.getRoadType()).addSegment(segment);
        } else {
            SegmentGroup segmentGroup = new SegmentGroup();
            segmentGroup.addSegment(segment);
            groupsByType.put(segment.getRoadType(), segmentGroup);
        }
    }

    /**
     * groupsByTypeをクリアする
     */
    public void clear() {
        // Each group's native segments are destroyed before the map is emptied, so the groups are
        // freed and not only forgotten.
        for (Map.Entry<NTMapDataType.NTTrafficRoadType, SegmentGroup> entry : groupsByType.entrySet()) {
            entry.getValue().destroy();
        }
        groupsByType.clear();
    }

    /**
     * 対象のroadTypeに応じて segmentGroupを取得する
     *
     * @param roadType
     * @return
     */
    public SegmentGroup getGroup(NTMapDataType.NTTrafficRoadType roadType) {
        // Returns null when no segment of that road type was added.
        return groupsByType.get(roadType);
    }

}
