/*
 * Groups the labels and the one route segment that belong to a road regulation. The label list
 * methods and destroy are synchronized on this object, and destroy empties the list and releases
 * the segment. The segment getter and setter are not synchronized.
 */
package com.sysazo.components.map3.render.manager.roadregulation.tool;

import app.map.overlay.RoadRegulationLabel;

import java.util.ArrayList;
import java.util.List;

import app.map.route.RouteSegment;

public class NTRoadRegulationItem {

    /** RoadRegulationラベルリスト. */
    private List<RoadRegulationLabel> mRoadRegulatioLabelList;
    /** RoadRegulationセグメント. */
    private RouteSegment mRoadRegulationSegment;

    /** コンストラクタ. */
    public NTRoadRegulationItem() {
        // The list exists from construction, so the label methods never see null.
        mRoadRegulatioLabelList = new ArrayList<>();
    }

    /**
     * RoadRegulationラベルを追加する.
     *
     * @param label RoadRegulationラベル
     */
    public synchronized void addRoadRegulationLabel(final RoadRegulationLabel label) {
        mRoadRegulatioLabelList.add(label);
    }

    /**
     * RoadRegulationラベルリストを追加する.
     *
     * @param labels RoadRegulationラベルリスト
     */
    public synchronized void addRoadRegulationLabelList(final List<RoadRegulationLabel> labels) {
        // Adds every label of the given list in its order. A null list throws
        // NullPointerException.
        mRoadRegulatioLabelList.addAll(labels);
    }

    /** 破棄. */
    public synchronized void destroy() {
        // Clears the list in place, so a list previously returned by the getter becomes empty too.
        mRoadRegulatioLabelList.clear();

        // The segment is set to null after release, so a second destroy does not release it again.
        if (mRoadRegulationSegment != null) {
            mRoadRegulationSegment.release();
            mRoadRegulationSegment = null;
        }
    }

    /**
     * RoadRegulationラベルリストを取得する.
     *
     * @return RoadRegulationラベルリスト
     */
    public synchronized List<RoadRegulationLabel> getRoadRegulatioLabelList() {
        // Returns the internal list itself, so later add and destroy calls change what the caller
        // holds.
        return mRoadRegulatioLabelList;
    }

    public RouteSegment getRoadRegulationSegment() {
        return mRoadRegulationSegment;
    }

    public void setRoadRegulationSegment(RouteSegment roadRegulationSegment) {
        // Whatever segment is held when destroy runs is the one that gets released.
        this.mRoadRegulationSegment = roadRegulationSegment;
    }
}
