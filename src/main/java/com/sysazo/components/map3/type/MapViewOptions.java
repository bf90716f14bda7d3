/*
 * Immutable map-view settings assembled through MapViewOptionsBuilder. Each builder setter stores
 * one value, and build hands the builder to the private constructor, which copies every field
 * across. Width, height, viewRect and animated are each read through two getters, so one builder
 * call feeds both meanings.
 */
package com.sysazo.components.map3.type;

import com.sysazo.components.common.location.NTGeoLocation;

public class MapViewOptions {
    private NTGeoLocation center;
    private float width;
    private float height;
    private NTZoomRange zoomRange;
    private FloatRect viewRect;
    private FloatBox padding;
    private boolean animated;
    private MapCameraState camera;

    /**
     * Copies references, so the FloatRect, FloatBox and MapCameraState objects are shared with
     * whoever passed them to the builder; only center was copied, in setCenter.
     */
    private MapViewOptions(MapViewOptionsBuilder builder) {
        this.center = builder.center;
        this.width = builder.width;
        this.height = builder.height;
        this.viewRect = builder.viewRect;
        this.padding = builder.padding;
        this.zoomRange = builder.zoomRange;
        this.animated = builder.animated;
        this.camera = builder.camera;
    }

    public static MapViewOptionsBuilder builder() {
        return new MapViewOptionsBuilder();
    }

    public float getWidth() {
        return width;
    }

    public NTGeoLocation getCenter() {
        return center;
    }

    public FloatRect getViewRect() {
        return viewRect;
    }

    public MapCameraState getCamera() {
        return camera;
    }

    public FloatBox getPadding() {
        return padding;
    }

    public float getHeight() {
        return height;
    }

    public NTZoomRange getZoomRange() {
        return zoomRange;
    }

    // The fit options as the camera controller reads them: the two floats hold the direction and
    // the tilt (Float.MIN_VALUE when unset), the rect the content margin, and the flag whether the
    // center offset is ignored.

    public float getDirection() {
        // Reads the same field as getWidth, so the builder's setWidth value is also the direction.
        return width;
    }

    public float getTilt() {
        // Reads the same field as getHeight, so setHeight on the builder also sets the tilt.
        return height;
    }

    public FloatRect getMargin() {
        // Returns the same object as getViewRect, so setViewRect supplies the margin.
        return viewRect;
    }

    public boolean isIgnoreOffsetCenter() {
        // Shares the animated flag with isAnimated, so setAnimated(true) also makes this true.
        return animated;
    }

    public boolean isAnimated() {
        return animated;
    }

    public static final class MapViewOptionsBuilder {
        private NTGeoLocation center = null;
        /**
         * Width and height start at Float.MIN_VALUE, the unset marker; any float setter left
         * uncalled keeps it.
         */
        private float width = Float.MIN_VALUE;
        private float height = Float.MIN_VALUE;
        /**
         * Starts null and keeps that value into the built options unless assigned here.
         */
        private NTZoomRange zoomRange = null;
        private FloatRect viewRect = null;
        private FloatBox padding = null;
        private boolean animated = false;
        private MapCameraState camera = null;

        public MapViewOptions build() {
            return new MapViewOptions(this);
        }

        public MapViewOptionsBuilder setCenter(NTGeoLocation center) {
            // Copies the location, so a later change to the caller's object doesn't reach the
            // options.
            this.center = new NTGeoLocation(center);
            return this;
        }

        public MapViewOptionsBuilder setWidth(float width) {
            this.width = width;
            return this;
        }

        public MapViewOptionsBuilder setViewRect(FloatRect viewRect) {
            this.viewRect = viewRect;
            return this;
        }

        public MapViewOptionsBuilder setCamera(MapCameraState camera) {
            this.camera = camera;
            return this;
        }

        public MapViewOptionsBuilder setPadding(FloatBox padding) {
            this.padding = padding;
            return this;
        }

        public MapViewOptionsBuilder setAnimated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public MapViewOptionsBuilder setHeight(float height) {
            this.height = height;
            return this;
        }
    }
}
