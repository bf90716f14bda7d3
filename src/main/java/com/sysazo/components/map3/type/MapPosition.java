/*
 * Holds a map view's position, bearing and tilt as a mutable value, created either through the
 * constructor or through the nested Builder. Both the constructor and setLocation store a new
 * NTGeoLocation constructed from the argument rather than the argument itself. Only the Builder
 * checks the location with GeoUtils.isValidLocation and keeps DEFAULT_LOCATION when that check
 * fails; the constructor and setLocation do no range check.
 */
package com.sysazo.components.map3.type;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.util.GeoUtils;

/**
 * 地図上の位置を表すクラス。
 * 地図の位置、方角、俯角を保持する。
 *
 */
public class MapPosition {

    /**
     * Serves as the Builder's location when no valid one is given; MapPosition itself always wraps
     * whatever it receives in a new NTGeoLocation.
     */
    public static final NTGeoLocation DEFAULT_LOCATION = new NTGeoLocation();

    /**
     * 位置
     */
    private NTGeoLocation mLocation = DEFAULT_LOCATION;

    /**
     * 方角
     */
    private float mBearing = Float.MIN_VALUE;

    /**
     * 俯角
     */
    private float mTilt = Float.MIN_VALUE;

    public MapPosition(NTGeoLocation location, float bearing, float tilt) {
        mLocation = new NTGeoLocation(location);
        mBearing = bearing;
        mTilt = tilt;
    }

    /**
     * 地図の位置情報クラス・ビルダクラスを返す。
     * @return {@link MapPosition.Builder}
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * 方角を取得する。
     * @return 方角
     */
    public float getBearing() {
        return mBearing;
    }

    /**
     * 俯角を取得する。
     * @return 俯角
     */
    public float getTilt() {
        return mTilt;
    }

    /**
     * 位置を取得する。
     * @return 位置
     */
    public NTGeoLocation getLocation() {
        // Returns the held object itself, so changing it changes this position.
        return mLocation;
    }

    /**
     * 方角を設定する。
     * @param bearing 方角
     */
    public void setBearing(float bearing) {
        mBearing = bearing;
    }

    /**
     * 俯角を設定する。
     * @param tilt 俯角
     */
    public void setTilt(float tilt) {
        mTilt = tilt;
    }

    /**
     * 位置を設定する。
     * @param location 位置
     */
    public void setLocation(NTGeoLocation location) {
        // No range check here, unlike Builder.setLocation.
        mLocation = new NTGeoLocation(location);
    }

    public static final class Builder {

        /**
         * Stays DEFAULT_LOCATION unless setLocation receives a location within latitude -90..90
         * and longitude -180..180.
         */
        private NTGeoLocation mLocation = DEFAULT_LOCATION;

        private float mBearing = Float.MIN_VALUE;

        private float mTilt = Float.MIN_VALUE;

        public Builder setLocation(NTGeoLocation location) {
            // A null or out-of-range location is ignored without notice and the earlier value is
            // kept; for example, latitude 95 leaves the previous location in place.
            if (GeoUtils.isValidLocation(location)) {
                mLocation = new NTGeoLocation(location);
            }
            return this;
        }

        public Builder setBearing(float bearing) {
            mBearing = bearing;
            return this;
        }

        public Builder setTilt(float tilt) {
            mTilt = tilt;
            return this;
        }

        public MapPosition build() {
            // Each call creates a separate MapPosition with its own NTGeoLocation, so one Builder
            // can produce several positions.
            return new MapPosition(mLocation, mBearing, mTilt);
        }
    }
}
