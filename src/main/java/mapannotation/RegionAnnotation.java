/*
 * Region annotation with final anchor, offset, rotation, zoom bounds, region and annotation data.
 * The constructor is private, so these are filled only through Builder.build. A second set of
 * accessors reads the same fields under other names: getCell returns the offset, getWidth the
 * minimum zoom, getHeight the maximum zoom and getScale the rotation. Setting minZoom through the
 * builder therefore also sets what getWidth returns.
 */
package mapannotation;

import android.graphics.Point;
import android.graphics.PointF;

import com.sysazo.components.map3.options.access.loader.common.value.annotation.parse.INTMapAnnotationData;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTMapRegion;

/**
 * 領域アノテーション
 */
public class RegionAnnotation implements MapAnnotation {

    private final float maxZoom;
    private final float minZoom;
    private final INTMapAnnotationData annotationData;

    /**
     * 表示画像アンカー
     */
    private final PointF anchor;
    /** オフセット */
    private final Point offset;
    /** 回転 */
    private final float rotation;
    /** 領域 */

    private final NTMapRegion region;

    /**
     * Copies builder values without checks; nothing requires minZoom to be below maxZoom.
     */
    private RegionAnnotation(Builder builder) {
        this.anchor = builder.anchor;
        this.offset = builder.offset;
        this.minZoom = builder.minZoom;
        this.maxZoom = builder.maxZoom;
        this.rotation = builder.rotation;
        this.region = builder.region;
        this.annotationData = builder.annotationData;
    }

    @Override
    public INTMapAnnotationData getAnnotationData() {
        return annotationData;
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    public Point getOffset() {
        return offset;
    }

    public NTMapRegion getRegion() {
        return region;
    }

    public float getRotation() {
        return rotation;
    }

    public float getMinZoom() {
        return minZoom;
    }

    // The symbol as the annotation layer reads it: offset is the cell in the symbol sheet, the
    // zoom bounds hold the cell size and rotation the scale.

    public Point getCell() {
        // Same Point instance that getOffset returns, not a copy.
        return offset;
    }

    public float getWidth() {
        // Same value that getMinZoom returns.
        return minZoom;
    }

    public float getHeight() {
        // Same value that getMaxZoom returns.
        return maxZoom;
    }

    public float getScale() {
        // Same value that getRotation returns.
        return rotation;
    }

    public static class Builder {
        /**
         * Public, so these can be set directly as well as through setMaxZoom and setMinZoom, which
         * only assign.
         */
        public float maxZoom;
        public float minZoom;
        /**
         * 表示画像アンカー
         */
        private PointF anchor;
        /** オフセット */
        private Point offset;
        /** 回転 */
        private float rotation;
        /** 領域 */

        private NTMapRegion region;
        private INTMapAnnotationData annotationData;

        public Builder setMaxZoom(float maxZoom) {
            this.maxZoom = maxZoom;
            return this;
        }

        public Builder setAnnotationData(INTMapAnnotationData annotationData) {
            this.annotationData = annotationData;
            return this;
        }

        public Builder setOffset(Point offset) {
            this.offset = offset;
            return this;
        }

        public Builder setAnchor(PointF anchor) {
            this.anchor = anchor;
            return this;
        }

        public Builder setRegion(NTMapRegion region) {
            this.region = region;
            return this;
        }

        public Builder setRotation(float rotation) {
            this.rotation = rotation;
            return this;
        }

        public Builder setMinZoom(float minZoom) {
            this.minZoom = minZoom;
            return this;
        }

        public RegionAnnotation build() {
            return new RegionAnnotation(this);
        }
    }
}
