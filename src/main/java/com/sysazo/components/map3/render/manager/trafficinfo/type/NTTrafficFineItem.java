/*
 * Wraps one VICS fine-detail segment map as a cache entry; destroy releases every segment in the
 * map and does nothing when the map is null.
 */
package com.sysazo.components.map3.render.manager.trafficinfo.type;

import app.traffic2.TrafficSegmentMap;

/**
 * VICS詳細情報のキャッシュアイテム
 *
 */
public class NTTrafficFineItem {

    private TrafficSegmentMap mVicsFineSegmentGroup;

    public NTTrafficFineItem(TrafficSegmentMap vicsFineSegmentGroup) {
        mVicsFineSegmentGroup = vicsFineSegmentGroup;
    }

    /**
     * アイテムが保持する道路情報を破棄する.
     */
    public void destroy() {
        if (mVicsFineSegmentGroup != null) {
            mVicsFineSegmentGroup.destroyAll();
        }
    }

    public TrafficSegmentMap getVicsFineSegmentGroup() {
        return mVicsFineSegmentGroup;
    }

}
