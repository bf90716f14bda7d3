/*
 * Pairs a regulation segment group with its label list as one cache entry. destroy clears only the
 * segment group, and the getters hand out both parts as stored.
 */
package com.sysazo.components.map3.render.manager.trafficinfo.type;

import app.map.overlay.TrafficRegulationLabel;

import app.map.traffic.SegmentGroupIndex;

import java.util.List;

/**
 * 交通情報規制情報のキャッシュアイテム
 *
 */
public class NTTrafficRegulationItem {

    private List<TrafficRegulationLabel> mLabelList;
    private SegmentGroupIndex mSegmentGroup;

    public NTTrafficRegulationItem(List<TrafficRegulationLabel> labelList, SegmentGroupIndex segmentGroup) {
        mLabelList = labelList;
        mSegmentGroup = segmentGroup;
    }

    /**
     * アイテムが保持する道路情報を破棄する.
     */
    public void destroy() {
        // The label list is not touched here, so getRegulationLabelList still returns it after
        // destroy.
        if (mSegmentGroup != null) {
            mSegmentGroup.clear();
        }
    }

    public SegmentGroupIndex getRegulationItem() {
        return mSegmentGroup;
    }

    public List<TrafficRegulationLabel> getRegulationLabelList() {
        return mLabelList;
    }

}
