/*
 * Draws one direction image centred on a screen point, optionally rotated. updatePosition stores
 * the point under a lock, rotates the image and requests layout. onLayout then attaches the image
 * view if needed, measures it with the specs saved by onMeasure, and centres it on the stored
 * point. The point (Integer.MIN_VALUE, Integer.MIN_VALUE) hides the image by giving it a zero-size
 * frame, which is how clear works.
 */
package com.sysazo.components.navi.ar;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

class NTARDirectionView extends ViewGroup implements ARUpdatableView {
    private ImageView imageView;
    /**
     * Guarded by its own monitor, so updatePosition and onLayout never see a half-written point.
     */
    private Point offset = new Point();
    private int widthSpec;
    private int heightSpec;

    /**
     * Returns a copy so onLayout can shift it without changing the stored centre.
     */
    private Point getOffset() {
        Point point;
        synchronized (this.offset) {
            point = new Point(this.offset);
        }
        return point;
    }

    private void clearImage() {
        this.imageView.setImageDrawable(null);
        updatePosition(Integer.MIN_VALUE, Integer.MIN_VALUE, 0.0d);
    }

    /**
     * The angle is in radians and the image rotates about its drawable's centre; for example, pi/2
     * becomes a 90-degree rotation. Zero or negative angles reset the image to unrotated and
     * centred. Any exception here, including one from a missing drawable, is ignored.
     */
    private void applyRotation(double angle) {
        try {
            Matrix matrix = new Matrix();
            if (angle > 0.0d) {
                Drawable drawable = this.imageView.getDrawable();
                matrix.setRotate((float) Math.toDegrees(angle), drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
                this.imageView.setScaleType(ImageView.ScaleType.MATRIX);
            } else {
                this.imageView.setScaleType(ImageView.ScaleType.CENTER);
            }
            this.imageView.setImageMatrix(matrix);
        } catch (Exception e) {
        }
    }

    /**
     * Can be called repeatedly; a new layout is requested only when none is already pending.
     */
    void updatePosition(int x, int y, double angle) {
        synchronized (this.offset) {
            this.offset.set(x, y);
        }
        applyRotation(angle);
        if (!isLayoutRequested()) {
            requestLayout();
        }
    }

    @Override // com.sysazo.components.navi.ar.ARUpdatableView
    public void update(ARDisplayInfo info) {
    }

    @Override // com.sysazo.components.navi.ar.ARUpdatableView
    public void clear() {
        clearImage();
    }

    @Override // android.view.ViewGroup, android.view.View
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ViewGroup.LayoutParams layout = this.imageView.getLayoutParams();
        if (indexOfChild(this.imageView) == -1) {
            addViewInLayout(this.imageView, -1, layout);
        }
        // The child is attached lazily during layout, so it is measured here against the last
        // specs saved by onMeasure.
        this.imageView.measure(getChildMeasureSpec(this.widthSpec, 0, layout.width), getChildMeasureSpec(this.heightSpec, 0, layout.height));
        Point point = getOffset();
        if (point.x == Integer.MIN_VALUE && point.y == Integer.MIN_VALUE) {
            this.imageView.layout(0, 0, 0, 0);
            return;
        }
        // Moves the point from the image centre to its top-left corner. Example: a 40x60 image at
        // (100, 200) is laid out from (80, 170) to (120, 230).
        point.offset(-(this.imageView.getMeasuredWidth() / 2), -(this.imageView.getMeasuredHeight() / 2));
        this.imageView.layout(point.x, point.y, this.imageView.getMeasuredWidth() + point.x, this.imageView.getMeasuredHeight() + point.y);
    }

    @Override // android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Saved for onLayout, which measures the image child with them.
        this.widthSpec = widthMeasureSpec;
        this.heightSpec = heightMeasureSpec;
    }

    NTARDirectionView(Context context) {
        super(context);
        this.imageView = new ImageView(context);
        this.imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
