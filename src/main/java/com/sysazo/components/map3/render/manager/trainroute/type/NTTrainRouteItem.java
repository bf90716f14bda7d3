/*
 * Holds the route lines of one train route item. destroy clears each line's segments and then
 * drops the list while holding the object's lock.
 */
package com.sysazo.components.map3.render.manager.trainroute.type;

import app.trainroute.TrainRouteLine;

import java.util.List;

/**
 * 運行路線のアイテム
 */
public class NTTrainRouteItem {

    /** 複数セグメントの運行経路リスト */
    private List<TrainRouteLine> mTrainRouteMultiSegmentList;

    /**
     * After the list is set to null, later calls do nothing until a new list is set.
     */
    public synchronized void destroy() {
        if (mTrainRouteMultiSegmentList != null) {
            for (TrainRouteLine trainRouteLine : mTrainRouteMultiSegmentList) {
                trainRouteLine.clearSegments();
            }
            mTrainRouteMultiSegmentList = null;
        }
    }

    public List<TrainRouteLine> getTrainRouteMultiSegmentList() {
        return mTrainRouteMultiSegmentList;
    }

    /**
     * Not synchronized; the given list is stored as is, so destroy clears segments on the caller's
     * line objects.
     */
    public void setTrainRouteMultiSegmentList(List<TrainRouteLine> trainRouteMultiSegmentList) {
        mTrainRouteMultiSegmentList = trainRouteMultiSegmentList;
    }
}
