/*
 * Holds one bitmap-based map annotation: a bitmap with anchor, offset, rotation, zoom bounds and
 * region, plus the annotation data that defines its identity. Instances come from the nested
 * Builder, whose values the constructor copies as they stand. Every field except the bitmap and
 * region is final. equals and hashCode look only at the annotation data's appearance and code, so
 * annotations that differ only in bitmap, zoom or placement count as equal. recycleBitmap releases
 * the bitmap and leaves the field null.
 */
package mapannotation;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;

import java.util.Objects;

import com.sysazo.components.map3.options.access.loader.common.value.annotation.parse.INTMapAnnotationData;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTMapRegion;

/**
 * 地図アノテーションビットマップ
 */
public class BitmapAnnotation implements MapAnnotation {

    private final float maxZoom;
    private final float minZoom;
    /**
     * Source of equality and hashing; equals and hashCode both read it without a null check, so it
     * must be set before either is used.
     */
    private final INTMapAnnotationData annotationData;
    /**
     * 表示画像Bitmap
     */
    private Bitmap bitmap;
    /**
     * 表示画像アンカー
     */
    private final PointF anchor;

    /** オフセット */
    private final Point offset;
    /** 回転 */
    private final float rotation;
    /** 領域 */
    private NTMapRegion region;

    /**
     * Unset builder values arrive as Java defaults: 0 for the floats and null for the references.
     */
    public BitmapAnnotation(Builder builder) {
        this.bitmap = builder.bitmap;
        this.anchor = builder.anchor;
        this.offset = builder.offset;
        this.minZoom = builder.minZoom;
        this.maxZoom = builder.maxZoom;
        this.rotation = builder.rotation;
        this.region = builder.region;
        this.annotationData = builder.annotationData;
    }

    public void recycleBitmap() {
        // A second call does nothing, because the first recycles the bitmap and nulls the field;
        // getBitmap returns null from then on.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof BitmapAnnotation)) {
            return false;
        } else {
            // Only the other annotation's data is read, never its bitmap, zoom, offset or region.
            INTMapAnnotationData ant = ((BitmapAnnotation) o).getAnnotationData();
            // A null appearance here matches only a null appearance there; the next check handles
            // the non-null case with equals.
            if (this.annotationData.getAppearance() == null &&
                    ant.getAppearance() != null) {
                return false;
            }
            if (this.annotationData.getAppearance() != null
                    && !this.annotationData.getAppearance().equals(ant.getAppearance())) {
                return false;
            }
            // Reached only when the appearances match, so a differing code is the last way two
            // annotations can differ.
            if (this.annotationData.getNtjCode() != ant.getNtjCode()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the two values that equals compares.
        return Objects.hash(annotationData.getAppearance(), annotationData.getNtjCode());
    }

    @Override
    public INTMapAnnotationData getAnnotationData() {
        return annotationData;
    }

    public Bitmap getBitmap() {
        return bitmap;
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

    /**
     * Setters return the builder for chaining; build may be called more than once, and each new
     * annotation shares the referenced objects held here.
     */
    public static class Builder {
        private Bitmap bitmap;
        private float maxZoom;
        private float minZoom;
        private INTMapAnnotationData annotationData;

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

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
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

        public Builder setMaxZoom(float maxZoom) {
            this.maxZoom = maxZoom;
            return this;
        }

        public Builder setMinZoom(float minZoom) {
            this.minZoom = minZoom;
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

        public BitmapAnnotation build() {
            return new BitmapAnnotation(this);
        }
    }
}
