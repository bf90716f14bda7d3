/*
 * Immutable, serializable record of one speed camera's camera type, direction, road name, road
 * ruby, road type, speed limit and kilo post. It is filled either from a map-spot speed camera or
 * from separate values, and the getters only return the stored fields.
 */
package com.sysazo.map.value;

import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotSpeedCamera;

import java.io.Serializable;

/**
 * Orbis情報データを保持するクラス.
 */
public class MapOrbisInfoData implements Serializable {

    private final String mDirection;
    private final String mRoadName;
    private final String mRoadRuby;
    private final String mRoadType;
    /**
     * Kept as a primitive int, so unlike the String fields it can never be null.
     */
    private final int mMaxSpeed;
    private final String mCameraType;
    private final String mKiloPost;

    /**
     * Copies each value once at construction, so the record does not keep the speed camera object
     * itself.
     */
    public MapOrbisInfoData(NTMapSpotSpeedCamera speedCamera) {
        this.mCameraType = speedCamera.getType();
        this.mDirection = speedCamera.getDirection();
        this.mRoadName = speedCamera.getRoadName();
        this.mRoadRuby = speedCamera.getRoadRuby();
        this.mRoadType = speedCamera.getRoadType();
        this.mMaxSpeed = speedCamera.getMaxSpeed();
        this.mKiloPost = speedCamera.getKiloPost();
    }

    /**
     * Parameters run camera type first and kilo post last, not in field order; swapping two String
     * arguments compiles without error.
     */
    public MapOrbisInfoData(String cameraType, String direction, String roadName, String roadRuby, String roadType, int maxSpeed, String kiloPost) {
        this.mCameraType = cameraType;
        this.mDirection = direction;
        this.mRoadName = roadName;
        this.mRoadRuby = roadRuby;
        this.mRoadType = roadType;
        this.mMaxSpeed = maxSpeed;
        this.mKiloPost = kiloPost;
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

    public String getCameraType() {
        return mCameraType;
    }

    public String getKiloPost() {
        return mKiloPost;
    }
}
