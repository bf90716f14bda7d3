/*
 * Holds a native mat style handle and draws the rectangular background behind a label with it. set
 * caches a fill Paint and an optional stroke Paint built from the native colors and edge width, or
 * clears both for a 0 handle. draw then reads the style from native code on each call and draws a
 * plain or rounded rectangle.
 */
package com.sysazo.components.map3.render.ndk.palette;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class NTNvPaletteMatPaint {

    /**
     * Style values returned by ndkGetStyle. For NONE, or any value not listed, draw does nothing;
     * each balloon style draws the same shape as its plain counterpart.
     */
    private static final int NONE = 0;
    private static final int RECT = 1;
    private static final int ROUND = 2;
    private static final int BALLOON_RECT = 4;
    private static final int BALLOON_ROUND = 8;

    private long mInstance;
    private Paint mEdgePaint;
    private Paint mFillPaint;

    public NTNvPaletteMatPaint(long aNative) {
        set(aNative);
    }

    public int getStyle() {
        return ndkGetStyle(mInstance);
    }

    public int getEdgeColor() {
        return ndkGetEdgeColor(mInstance);
    }

    public int getFillColor() {
        return ndkGetFillColor(mInstance);
    }

    public int getEdgeWidth() {
        return ndkGetEdgeWidth(mInstance);
    }

    public int getPadding() {
        return ndkGetPadding(mInstance);
    }

    public boolean isValid() {
        return 0L != mInstance;
    }

    ///Native.
    private native int ndkGetStyle(long aNative);
    private native int ndkGetFillColor(long aNative);
    private native int ndkGetEdgeColor(long aNative);
    private native int ndkGetEdgeWidth(long aNative);
    private native int ndkGetPadding(long aNative);

    public Paint createEdgePaint() {
        final int lColor = getEdgeColor();
        final int lWidth = getEdgeWidth();
        // A zero color or zero width means no border, so draw skips the stroke and the inset.
        if (0 == lColor || 0 == lWidth) {
            return null;
        }
        Paint lEdgePaint = new Paint();
        lEdgePaint.setStyle(Paint.Style.STROKE);
        lEdgePaint.setAntiAlias(true);
        lEdgePaint.setColor(lColor);
        lEdgePaint.setStrokeWidth(lWidth);
        return lEdgePaint;
    }

    public Paint createFillPaint() {
        final int lColor = getFillColor();
        if (0 == lColor) {
            return null;
        }
        Paint lFillPaint = new Paint();
        lFillPaint.setStyle(Paint.Style.FILL);
        lFillPaint.setColor(lColor);
        return lFillPaint;
    }

    public void draw(Canvas aCanvas, float aLeft, float aTop, float aRight, float aBottom) {

        // Without a fill, nothing is drawn, not even the border.
        if (null == mFillPaint) {
            //フィルが無いとありえない。
            return;
        }
        float lPadW = 0.0f;
        if (null != mEdgePaint) {
            // The stroke is centered on the path, so insetting by half its width keeps it inside
            // the bounds: width 4 on 0..100 draws the rect at 2..98, and the stroke covers 0..100.
            lPadW = mEdgePaint.getStrokeWidth() / 2.0f;
        }

        aLeft = aLeft + lPadW;
        aTop = aTop + lPadW;
        aRight = aRight - lPadW;
        aBottom = aBottom - lPadW;

        int lStyle = ndkGetStyle(mInstance);
        switch (lStyle) {
            case RECT:
            case BALLOON_RECT:
                aCanvas.drawRect(aLeft, aTop, aRight, aBottom, mFillPaint);
                if (null != mEdgePaint) {
                    aCanvas.drawRect(aLeft, aTop, aRight, aBottom, mEdgePaint);
                }
                break;
            case ROUND:
            case BALLOON_ROUND:
                RectF lRectF = new RectF(aLeft, aTop, aRight, aBottom);
                // The corner radius is 30% of the inset height, e.g. a height of 40 gives 12.
                final float lRad = (aBottom - aTop) * 0.3f;
                aCanvas.drawRoundRect(lRectF, lRad, lRad, mFillPaint);
                if (null != mEdgePaint) {
                    aCanvas.drawRoundRect(lRectF, lRad, lRad, mEdgePaint);
                }
                break;
        }
    }

    public void set(long aNative) {
        mInstance = aNative;
        // A 0 handle clears both paints, so draw returns before it queries native code.
        if (0L == aNative) {
            mFillPaint = null;
            mEdgePaint = null;
        } else {
            mFillPaint = createFillPaint();
            mEdgePaint = createEdgePaint();
        }
    }
}
