/*
 * Holds the segment list of an opened road; destroy calls destroySegments on each item and then
 * drops the list under the object lock.
 */
package com.sysazo.components.map3.render.manager.openedroad.type;

import java.util.List;

import render.openedroad.OpenedRoadItem;

public class NTOpenedRoadItem {

    /** 開放道路のマルチセグメントリスト */
    private List<OpenedRoadItem> mOpenedRoadMultiSegmentList;

    public synchronized void destroy() {
        if (mOpenedRoadMultiSegmentList != null) {
            for (OpenedRoadItem openedRoadItem : mOpenedRoadMultiSegmentList) {
                openedRoadItem.destroySegments();
            }
            // With the list nulled, a second destroy does nothing, and the getter returns null.
            mOpenedRoadMultiSegmentList = null;
        }
    }

    public List<OpenedRoadItem> getOpenedRoadMultiSegmentList() {
        return mOpenedRoadMultiSegmentList;
    }

    public void setOpenedRoadMultiSegmentList(List<OpenedRoadItem> openedRoadMultiSegmentList) {
        mOpenedRoadMultiSegmentList = openedRoadMultiSegmentList;
    }
}
