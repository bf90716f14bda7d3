/*
 * Camera snapshot of location, zoom, rotation, tilt and roll, built either directly or through
 * MapCameraStateBuilder. The builder keeps each value until build hands them all to the public
 * constructor. Any float the builder was never given reaches the state as Float.MIN_VALUE.
 */
package com.sysazo.components.map3.type;

import com.sysazo.components.common.location.NTGeoLocation;

public class MapCameraState {
    private NTGeoLocation location;
    private float zoom;
    private float rotation;
    private float tilt;
    private float roll;

    public MapCameraState(NTGeoLocation location, float zoom, float rotation, float tilt, float roll) {
        // The location is copied, so later changes to the caller's object don't move this camera;
        // a null location leaves the field null.
        if (location != null) this.location = new NTGeoLocation(location);
        this.zoom = zoom;
        this.rotation = rotation;
        this.tilt = tilt;
        this.roll = roll;
    }

    public static MapCameraStateBuilder builder() {
        return new MapCameraStateBuilder();
    }

    public float getRotation() {
        return rotation;
    }

    public NTGeoLocation getLocation() {
        return location;
    }

    public float getRoll() {
        return roll;
    }

    public float getTilt() {
        return tilt;
    }

    public float getZoom() {
        return zoom;
    }

    public static final class MapCameraStateBuilder {
        private NTGeoLocation location = null;
        /**
         * Float.MIN_VALUE is the smallest positive float, not the most negative one; it is the
         * unset marker that build passes through for every float setter left uncalled.
         */
        private float zoom = Float.MIN_VALUE;
        private float rotation = Float.MIN_VALUE;
        private float tilt = Float.MIN_VALUE;
        private float roll = Float.MIN_VALUE;

        public MapCameraState build() {
            return new MapCameraState(location, zoom, rotation, tilt, roll);
        }

        public MapCameraStateBuilder setRotation(float rotation) {
            this.rotation = rotation;
            return this;
        }

        public MapCameraStateBuilder setLocation(NTGeoLocation location) {
            // Copies the argument here and the constructor copies it again, so the built state
            // shares no location object with the caller.
            this.location = new NTGeoLocation(location);
            return this;
        }

        public MapCameraStateBuilder setRoll(float roll) {
            this.roll = roll;
            return this;
        }

        public MapCameraStateBuilder setTilt(float tilt) {
            this.tilt = tilt;
            return this;
        }

        public MapCameraStateBuilder setZoom(float zoom) {
            this.zoom = zoom;
            return this;
        }
    }
}
