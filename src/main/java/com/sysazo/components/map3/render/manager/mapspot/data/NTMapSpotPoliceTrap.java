/*
 * Holds a snapshot of a spot's enforcement data: direction, road name, road reading, road type and
 * maximum speed. The values are read from the parsed record when the snapshot is constructed.
 * NTMapSpotData.getPoliceTrap builds a fresh snapshot on every call, so each one shows the record
 * as it stood at that call.
 */
package com.sysazo.components.map3.render.manager.mapspot.data;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.mapspot.parse.NTMapSpotParsePoliceTrap;

/**
 * 地図スポットの取締り情報.
 */
public class NTMapSpotPoliceTrap {

    private final String mDirection;
    private final String mRoadName;
    private final String mRoadRuby;
    private final String mRoadType;
    /**
     * Kept as a primitive int, so unlike the string fields this value can never be null.
     */
    private final int mMaxSpeed;

    NTMapSpotPoliceTrap(@NonNull NTMapSpotParsePoliceTrap parse) {
        mDirection = parse.getDirection();
        mRoadName = parse.getRoadName();
        mRoadRuby = parse.getRoadRuby();
        mRoadType = parse.getRoadType();
        mMaxSpeed = parse.getMaxSpeed();
    }

    public String getDirection() {
        return mDirection;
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

    public int getMaxSpeed() {
        return mMaxSpeed;
    }
}
