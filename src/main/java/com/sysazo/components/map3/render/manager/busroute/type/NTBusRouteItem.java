/*
 * Holds the list of bus route segment items and releases every one of them when destroyed.
 */
package com.sysazo.components.map3.render.manager.busroute.type;

import java.util.List;

import app.busroute.BusRouteItem;

public class NTBusRouteItem {

    /** BusRouteItemオブジェクトリスト */
    private List<BusRouteItem> mBusRouteMultiSegmentList;

    /**
     * Releases each item and then drops the list, so a second call finds null and does nothing.
     * The getter and setter are not synchronized with this method.
     */
    public synchronized void destroy() {
        if (mBusRouteMultiSegmentList != null) {
            for (BusRouteItem item: mBusRouteMultiSegmentList) {
                item.release();
            }
            mBusRouteMultiSegmentList = null;
        }
    }

    public List<BusRouteItem> getBusRouteMultiSegmentList() {
        return mBusRouteMultiSegmentList;
    }

    public void setBusRouteMultiSegmentList(List<BusRouteItem> busRouteMultiSegmentList) {
        mBusRouteMultiSegmentList = busRouteMultiSegmentList;
    }

}
