/*
 * Holds a snapshot of a spot's speed camera data: type, angle, direction, road name, road reading,
 * road type, maximum speed and kilo post. The values are copied from the parsed record when the
 * snapshot is constructed. NTMapSpotData.getSpeedCamera creates a new snapshot each time it is
 * called. Angle and maximum speed are primitive ints, while the remaining fields are strings that
 * may be null.
 */
package com.sysazo.components.map3.render.manager.mapspot.data;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.mapspot.parse.NTMapSpotParseSpeedCamera;

/**
 * 地図スポットの速度取締機(オービス)情報.
 */
public class NTMapSpotSpeedCamera {

    private final String mType;
    private final int mAngle;
    private final String mDirection;
    private final String mRoadName;
    private final String mRoadRuby;
    private final String mRoadType;
    private final int mMaxSpeed;
    private final String mKiloPost;

    /**
     * The parsed record must be non-null. Every value is read once here into a final field, so a
     * snapshot never changes after it is constructed.
     */
    NTMapSpotSpeedCamera(@NonNull NTMapSpotParseSpeedCamera parse) {
        mType = parse.getType();
        mAngle = parse.getAngle();
        mDirection = parse.getDirection();
        mRoadName = parse.getRoadName();
        mRoadRuby = parse.getRoadRuby();
        mRoadType = parse.getRoadType();
        mMaxSpeed = parse.getMaxSpeed();
        mKiloPost = parse.getKiloPost();
    }

    public String getType() {
        return mType;
    }

    public int getAngle() {
        return mAngle;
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

    public String getKiloPost() {
        return mKiloPost;
    }
}
