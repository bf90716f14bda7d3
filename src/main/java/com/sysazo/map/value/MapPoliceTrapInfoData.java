/*
 * Immutable, serializable copy of a police trap's direction, road name, road ruby, road type and
 * speed limit. It holds the same road fields as the speed-camera record but has no camera type or
 * kilo post.
 */
package com.sysazo.map.value;

import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotPoliceTrap;

import java.io.Serializable;

/**
 * 取り締まり情報データを保持するクラス.
 */
public class MapPoliceTrapInfoData implements Serializable {

    private final String mDirection;
    private final String mRoadName;
    private final String mRoadRuby;
    private final String mRoadType;
    private final int mMaxSpeed;

    /**
     * Reads the trap's getters once; the record does not keep the trap object itself.
     */
    public MapPoliceTrapInfoData(NTMapSpotPoliceTrap policeTrap) {
        this.mDirection = policeTrap.getDirection();
        this.mRoadName = policeTrap.getRoadName();
        this.mRoadRuby = policeTrap.getRoadRuby();
        this.mRoadType = policeTrap.getRoadType();
        this.mMaxSpeed = policeTrap.getMaxSpeed() ;
    }

    public String getDirection() {
        return mDirection;
    }

    public int getMaxSpeed() {
        return mMaxSpeed;
    }

    public String getRoadName() {
        return mRoadName;
    }

    public String getRoadRuby() {
        return mRoadRuby;
    }

    public String getRoadType() {
        return mRoadType;
    }
}
