/*
 * Holds a 2D transform, drawMatrix, for content drawn in a rectangle inside a view, and keeps its
 * scale and translation within configured limits. Callers pass a proposed matrix to updateMatrix
 * or panTo. clampMatrix trims it and stores the clamped scale and translation in fields, and the
 * result becomes drawMatrix. The scale-limit setters re-clamp at once, while setViewSize and
 * setRect define the content rectangle whose size bounds translation. The reaches, canZoom and
 * isMinScale queries read that rectangle or the stored clamped values.
 */
package zoom;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

public class ZoomMatrix {
    /**
     * Current clamped transform. getMatrix hands out this same object, so changes made through it
     * skip clamping until the next clampMatrix call.
     */
    protected final Matrix drawMatrix;
    /**
     * Content area in view pixels, set by setRect as insets from the view edges. Its width and
     * height bound panning in clampMatrix.
     */
    protected RectF contentRect;
    protected float viewWidth;
    protected float viewHeight;
    private float minScaleY;
    private float maxScaleY;
    private float minScaleX;
    private float maxScaleX;
    private float scaleX;
    private float scaleY;
    private float translateX;
    private float translateY;
    /**
     * Over-scroll slack in pixels; clampMatrix lets translation pass the content edges by this
     * much.
     */
    private float overScrollX;
    private float overScrollY;
    protected float[] scratchValues;
    protected Matrix tempMatrix;
    /**
     * Scratch array that clampMatrix overwrites on each call.
     */
    protected final float[] matrixValues;

    public ZoomMatrix() {
        this.viewWidth = 0.0f;
        this.viewHeight = 0.0f;
        this.minScaleY = 1.0f;
        // Float.MAX_VALUE means no upper scale limit. Minimums start at 1, and the setters never
        // set them lower.
        this.maxScaleY = Float.MAX_VALUE;
        this.minScaleX = 1.0f;
        this.maxScaleX = Float.MAX_VALUE;
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.translateX = 0.0f;
        this.translateY = 0.0f;
        this.overScrollX = 0.0f;
        this.overScrollY = 0.0f;
        this.scratchValues = new float[9];
        this.drawMatrix = new Matrix();
        this.contentRect = new RectF();
        this.tempMatrix = new Matrix();
        this.matrixValues = new float[9];
    }

    // Clamps the matrix scale and translation to the configured scale limits and over-scroll.
    public void clampMatrix(final Matrix matrix, final RectF rectF) {
        // Android's 3x3 layout: index 0 is scale X, 2 is translate X, 4 is scale Y and 5 is
        // translate Y. Skew and perspective entries are written back unchanged.
        matrix.getValues(this.matrixValues);
        final float[] matrixValues = this.matrixValues;
        final float n = matrixValues[2];
        final float n2 = matrixValues[0];
        final float n3 = matrixValues[5];
        final float n4 = matrixValues[4];
        this.scaleX = Math.min(Math.max(this.minScaleX, n2), this.maxScaleX);
        this.scaleY = Math.min(Math.max(this.minScaleY, n4), this.maxScaleY);
        float width = 0.0f;
        float height = 0.0f;
        if (rectF != null) {
            width = rectF.width();
            height = rectF.height();
        }
        // translateX is held in [-width * (scaleX - 1) - overScrollX, overScrollX]. Example: width
        // 100, scaleX 2 and no over-scroll give [-100, 0]. With a null rect the width is 0, which
        // leaves only the over-scroll range.
        final float n5 = -width * (this.scaleX - 1.0f) - this.overScrollX;
        this.translateX = Math.min(Math.max(n, n5), this.overScrollX);
        // The vertical range is [-overScrollY, height * (scaleY - 1) + overScrollY]; height 100
        // with scaleY 2 gives [0, 100].
        final float n6 = height * (this.scaleY - 1.0f) + this.overScrollY;
        this.translateY = Math.max(Math.min(n3, n6), -this.overScrollY);
        // Clamped values are kept in fields for the canZoom, isMinScale and getScale queries, and
        // are also written into the caller's matrix.
        final float[] matrixValues2 = this.matrixValues;
        matrixValues2[2] = this.translateX;
        matrixValues2[0] = this.scaleX;
        matrixValues2[5] = this.translateY;
        matrixValues2[4] = this.scaleY;
        matrix.setValues(matrixValues2);
    }

    public Matrix updateMatrix(final Matrix matrix, final View view, final boolean b) {
        // Clamps a copy held in drawMatrix, which becomes the new state, then copies the result
        // back so the caller's matrix matches it.
        this.drawMatrix.set(matrix);
        this.clampMatrix(this.drawMatrix, this.contentRect);
        if (b) {
            view.invalidate();
        }
        matrix.set(this.drawMatrix);
        return matrix;
    }

    public void setViewSize(final float viewWidth, final float viewHeight) {
        // Insets are read before the view size changes, so setRect re-applies the same gaps to the
        // new size. Reading them afterwards would measure the gaps against the new size.
        final float left = this.getLeft();
        final float top = this.getTop();
        final float rightGap = this.getRightGap();
        final float bottomGap = this.getBottomGap();
        this.viewHeight = viewHeight;
        this.viewWidth = viewWidth;
        this.setRect(left, top, rightGap, bottomGap);
    }

    public void setMaxScaleX(float maxScaleX) {
        // Zero means no limit. The new limit re-clamps drawMatrix at once.
        if (maxScaleX == 0.0f) {
            maxScaleX = Float.MAX_VALUE;
        }
        this.maxScaleX = maxScaleX;
        this.clampMatrix(this.drawMatrix, this.contentRect);
    }

    public void setMaxScaleY(float maxScaleY) {
        if (maxScaleY == 0.0f) {
            maxScaleY = Float.MAX_VALUE;
        }
        this.maxScaleY = maxScaleY;
        this.clampMatrix(this.drawMatrix, this.contentRect);
    }

    public void setMinScaleX(float minScaleX) {
        // Values below 1 are raised to 1, so content never shrinks below its unscaled size.
        if (minScaleX < 1.0f) {
            minScaleX = 1.0f;
        }
        this.minScaleX = minScaleX;
        this.clampMatrix(this.drawMatrix, this.contentRect);
    }

    public void setMinScaleY(float minScaleY) {
        if (minScaleY < 1.0f) {
            minScaleY = 1.0f;
        }
        this.minScaleY = minScaleY;
        this.clampMatrix(this.drawMatrix, this.contentRect);
    }

    /**
     * Writes into the given matrix a copy of drawMatrix scaled by (n, n2) around pivot (n3, n4);
     * drawMatrix itself is left unchanged.
     */
    public void fillScaledMatrix(final float n, final float n2, final float n3, final float n4, final Matrix matrix) {
        matrix.reset();
        matrix.set(this.drawMatrix);
        matrix.postScale(n, n2, n3, n4);
    }

    public void panTo(float[] p, final View view) {
        final Matrix tempMatrix = this.tempMatrix;
        tempMatrix.reset();
        tempMatrix.set(this.drawMatrix);
        // Shifts the transform so point p lands on the content's top-left corner. Example: left
        // 10, top 20 and p (110, 50) translate by (-100, -30) before clamping.
        tempMatrix.postTranslate(-(p[0] - this.getLeft()), -(p[1] - this.getTop()));
        this.updateMatrix(tempMatrix, view, true);
    }

    public boolean reachesBottom(final float n) {
        // n is truncated to two decimals, so 480.567 compares as 480.56.
        return this.contentRect.bottom >= (int) (n * 100.0f) / 100.0f;
    }

    public boolean reachesRight(final float n) {
        // Same truncation plus one pixel of tolerance. reachesLeft allows one pixel the other way,
        // while reachesTop compares exactly.
        return this.contentRect.right >= (int) (n * 100.0f) / 100.0f - 1.0f;
    }

    public boolean reachesLeft(final float n) {
        return this.contentRect.left <= n + 1.0f;
    }

    public boolean reachesTop(final float n) {
        return this.contentRect.top <= n;
    }

    public boolean reachesHorizontal(final float n) {
        return this.reachesLeft(n) && this.reachesRight(n);
    }

    public boolean reachesVertical(final float n) {
        return this.reachesTop(n) && this.reachesBottom(n);
    }

    public float getBottomGap() {
        // Distance from the content's bottom edge to the view's bottom. getRightGap does the same
        // on the right, and setRect takes these gaps.
        return this.viewHeight - this.contentRect.bottom;
    }

    public float getLeft() {
        return this.contentRect.left;
    }

    public float getRightGap() {
        return this.viewWidth - this.contentRect.right;
    }

    public float getTop() {
        return this.contentRect.top;
    }

    public void setRect(final float n, final float n2, final float n3, final float n4) {
        // Arguments are left, top, right inset and bottom inset. Example: viewWidth 400 with right
        // inset 20 gives a right edge of 380.
        this.contentRect.set(n, n2, this.viewWidth - n3, this.viewHeight - n4);
    }

    public void setOverScrollX(final float n) {
        // Does not re-clamp; the new slack applies at the next clampMatrix call.
        this.overScrollX = DensityUtils.convertDpToPixel(n);
    }

    public void setOverScrollY(final float n) {
        this.overScrollY = DensityUtils.convertDpToPixel(n);
    }

    public boolean canZoomInX() {
        // Compares the scale stored by the last clampMatrix call, not the current drawMatrix
        // values.
        return this.scaleX < this.maxScaleX;
    }

    public boolean canZoomInY() {
        return this.scaleY < this.maxScaleY;
    }

    public boolean canZoomOutX() {
        return this.scaleX > this.minScaleX;
    }

    public boolean canZoomOutY() {
        return this.scaleY > this.minScaleY;
    }

    public float getBottom() {
        return this.contentRect.bottom;
    }

    public float getHeight() {
        return this.contentRect.height();
    }

    public float getLeftEdge() {
        return this.contentRect.left;
    }

    public float getRight() {
        return this.contentRect.right;
    }

    public float getTopEdge() {
        return this.contentRect.top;
    }

    public float getWidth() {
        return this.contentRect.width();
    }

    public float getViewHeight() {
        return this.viewHeight;
    }

    public float getViewWidth() {
        return this.viewWidth;
    }

    public MPPointF getCenter() {
        return MPPointF.getInstance(this.contentRect.centerX(), this.contentRect.centerY());
    }

    public RectF getRect() {
        // Returns the live rectangle, not a copy, so edits to it change this object's state.
        return this.contentRect;
    }

    public Matrix getMatrix() {
        return this.drawMatrix;
    }

    public float getScaleX() {
        return this.scaleX;
    }

    public float getScaleY() {
        return this.scaleY;
    }

    public float getMinSide() {
        return Math.min(this.contentRect.width(), this.contentRect.height());
    }

    public boolean hasNoOverScroll() {
        return this.overScrollX <= 0.0f && this.overScrollY <= 0.0f;
    }

    public boolean isMinScale() {
        return this.isMinScaleX() && this.isMinScaleY();
    }

    public boolean isMinScaleX() {
        // True only when the minimum is still 1 and the stored scale does not exceed it. A raised
        // minimum makes this false even when the scale sits at that minimum.
        return !(this.scaleX > this.minScaleX) && !(this.minScaleX > 1.0f);
    }

    public boolean isMinScaleY() {
        return !(this.scaleY > this.minScaleY) && !(this.minScaleY > 1.0f);
    }

    public boolean reachesBounds(final float n, final float n2) {
        // n applies to both horizontal checks and n2 to both vertical checks.
        return this.reachesHorizontal(n) && this.reachesVertical(n2);
    }
}
