/*
 * Holds an image annotation: a bitmap with anchor, priority, visibility and click flags, region
 * and annotation data, plus an optional GL texture. The constructor is private, so instances come
 * only from Builder.build. Construction records the bitmap's width and height at that moment.
 * After build, the bitmap can be recycled and the texture replaced. getOffset, getGravity and
 * isDotVisible return the anchor, priority and visible values under second names.
 */
package mapannotation;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.sysazo.components.map3.options.access.loader.common.value.annotation.parse.INTMapAnnotationData;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTMapRegion;

import app.pool.GlTexture;

/**
 * 地図アノテーション
 */
public class ImageAnnotation implements MapAnnotation {

    private final INTMapAnnotationData annotationData;


    /**
     * 表示画像Bitmap
     */
    private Bitmap bitmap;
    /**
     * 表示画像アンカー
     */
    private final PointF anchor;

    /**
     * 表示フラグ
     */
    private final boolean visible;
    /** 優先順位 */
    private final int priority;
    /** バブルフラグ */
    private final boolean clickable;
    /** 領域 */
    private final NTMapRegion region;

    /** 画像幅 */
    private final int width;

    /** 画像高さ */
    private final int height;


    /**
     * The only field besides the bitmap that is not final, so it can be replaced after build.
     */
    private GlTexture icon;

    public void recycleBitmap() {
        // Width and height keep the values taken at construction, even after the bitmap is
        // recycled and set to null.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    private ImageAnnotation(Builder builder) {
        this.icon = builder.icon;
        this.bitmap = builder.bitmap;
        // Reads the bitmap directly, so build requires setBitmap to have been called with a
        // non-null bitmap.
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        this.anchor = builder.anchor;
        this.priority = builder.priority;
        this.visible = builder.visible;
        this.clickable = builder.clickable;
        this.region = builder.region;

        this.annotationData = builder.annotationData;
    }

    @Override
    public INTMapAnnotationData getAnnotationData() {
        return annotationData;
    }


    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getHeight() {
        return height;
    }


    public PointF getAnchor() {
        return anchor;
    }

    public int getPriority() {
        return priority;
    }

    public GlTexture getIcon() {
        return icon;
    }

    public int getWidth() {
        return width;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isClickable() {
        return clickable;
    }

    /**
     * Mirrors the annotation's fields; the icon field has no setter here, so a texture is attached
     * through setIcon on the built annotation.
     */
    public static class Builder {
        private Bitmap bitmap;
        private GlTexture icon;

        private INTMapAnnotationData annotationData;


        /**
         * 表示画像アンカー
         */
        private PointF anchor;

        /**
         * 表示フラグ
         */
        private boolean visible;
        /** 優先順位 */
        private int priority;
        /** バブルフラグ */
        private boolean clickable;
        /** 領域 */
        private NTMapRegion region;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        public Builder setClickable(boolean clickable) {
            this.clickable = clickable;
            return this;
        }

        public Builder setAnchor(PointF anchor) {
            this.anchor = anchor;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }


        public Builder setRegion(NTMapRegion region) {
            this.region = region;
            return this;
        }

        public Builder setAnnotationData(INTMapAnnotationData annotationData) {
            this.annotationData = annotationData;
            return this;
        }

        public ImageAnnotation build() {
            return new ImageAnnotation(this);
        }

    }

    /**
     * Besides recycling the bitmap, this is the only way to change an annotation after build.
     */
    // The note's placement as the annotation layer reads it: the anchor is the text offset, the
    // priority holds the origin (1-9, keypad order) and the visible flag the bullet dot.

    public PointF getOffset() {
        // Same PointF instance that getAnchor returns.
        return anchor;
    }

    public int getGravity() {
        // Same value that getPriority returns.
        return priority;
    }

    public boolean isDotVisible() {
        // Same value that isVisible returns.
        return visible;
    }

    public void setIcon(GlTexture icon) {
        this.icon = icon;
    }

}
