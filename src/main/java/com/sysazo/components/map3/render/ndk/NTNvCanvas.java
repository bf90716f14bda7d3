/*
 * Creates a native canvas object and routes drawing commands, which arrive through the public
 * ndkCallback methods, to five pluggable Java canvases: shape, text, symbol, mark and one-way.
 * Each callback returns false when its target canvas is not set, and otherwise passes back the
 * target's own result. Polygon outlines are built in one shared Path: a move-to rewinds it and
 * starts a new outline, line-to calls extend it, and a fill or stroke callback then draws it. This
 * makes the order move, lines, then fill or stroke significant. The handle from getNative is valid
 * until destroy resets it to 0.
 */
package com.sysazo.components.map3.render.ndk;

import android.graphics.Path;
import android.text.TextUtils;

public class NTNvCanvas {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    private static final String TAG = NTNvCanvas.class.getSimpleName();

    /**
     * Handle of the native canvas created in the constructor; it stays 0 once destroy has run.
     */
    private long mInstance = 0;
    /**
     * One Path shared by the move, line, fill and stroke callbacks, so only one outline can be
     * under construction at a time.
     */
    private final Path mPath = new Path();

    private INTNvShapeCanvas mShapeCanvas;
    private INTNvTextCanvas mTextCanvas;
    private INTNvSymbolCanvas mSymbolCanvas;
    private INTNvMarkCanvas mMarkCanvas;
    private INTNvOneWayCanvas mOneWayCanvas;

    public NTNvCanvas() {
        mInstance = ndkCreate();
    }

    /**
     * The handle is passed to the native side before being zeroed, so a second call passes 0.
     */
    public void destroy() {
        ndkDestroy(mInstance);
        mInstance = 0;
    }

    public long getNative() {
        return mInstance;
    }

    public void setShapeCanvas(final INTNvShapeCanvas canvas) {
        mShapeCanvas = canvas;
    }

    public void setTextCanvas(final INTNvTextCanvas canvas) {
        mTextCanvas = canvas;
    }

    public void setSymbolCanvas(final INTNvSymbolCanvas canvas) {
        mSymbolCanvas = canvas;
    }

    public void setMarkCanvas(final INTNvMarkCanvas canvas) {
        mMarkCanvas = canvas;
    }

    public void setOneWayCanvas(final INTNvOneWayCanvas canvas) {
        mOneWayCanvas = canvas;
    }

    /**
     * Each boolean result is returned unchanged by the matching ndkCallback method.
     */
    public interface INTNvShapeCanvas {
        boolean setTexture(String filePath);

        boolean setFillColor(int color);

        boolean fillRect(float left, float top, float right, float bottom);

        boolean setStrokePaint(int strokeColor, int strokeWidth, int strokeStyle);

        boolean fillPath(Path path);

        boolean strokePath(Path path);

        boolean saveLayer();

        boolean restoreLayer();
    }

    public interface INTNvTextCanvas {
        boolean setFontPaint(long setoundTypeface, long layoutTypeface);

        boolean drawText(String text, float textX, float textY, int color);

        boolean drawCityText(String text, float textX, float textY, int color, float textSize, boolean is8Side);
    }

    public interface INTNvSymbolCanvas {
        boolean drawSymbol(int readAddress, int all, float centerX, float centerY, float width, float height);
    }

    public interface INTNvMarkCanvas {
        boolean setMarkPaint(int style, int color, int horizonOffset, int verticalOffset, int aceSize);

        boolean drawMark(String text, float textX, float textY, float width, float height);
    }

    public interface INTNvOneWayCanvas {
        boolean drawOneWay(int readAddress, int frontByte, float x, float y, float centerX, float centerY, int hdg);
    }

    public boolean ndkCallbackSetTexture(String filePath) {
        if (null == mShapeCanvas) {
            return false;
        }
        return mShapeCanvas.setTexture(filePath);
    }

    public boolean ndkCallbackSetFillColor(int color) {
        if (null == mShapeCanvas) {
            return false;
        }
        return mShapeCanvas.setFillColor(color);
    }

    /**
     * The fill colour is set just before the rectangle is filled, replacing any colour from an
     * earlier set-fill-colour call. The result of setFillColor is ignored, and only fillRect's
     * result is returned.
     */
    public boolean ndkCallbackFillRect(float left, float top, float right, float bottom, int color) {
        if (null == mShapeCanvas) {
            return false;
        }
        mShapeCanvas.setFillColor(color);
        return mShapeCanvas.fillRect(left, top, right, bottom);
    }

    public boolean ndkCallbackSetStrokePaint(int strokeColor, int strokeWidth, int strokeStyle) {
        if (null == mShapeCanvas) {
            return false;
        }
        return mShapeCanvas.setStrokePaint(strokeColor, strokeWidth, strokeStyle);
    }

    /**
     * rewind clears the previous outline but keeps the Path's internal storage for reuse, so each
     * move-to begins a fresh polygon.
     */
    public boolean ndkCallbackMoveTo(float x, float y) {
        mPath.rewind();
        mPath.moveTo(x, y);
        return true;
    }

    /**
     * Appends to whatever the shared Path holds; without a prior move-to the contour starts at
     * (0,0) as Android Path defines.
     */
    public boolean ndkCallbackLineTo(float x, float y) {
        mPath.lineTo(x, y);
        return true;
    }

    /**
     * Filling does not reset the Path, so the same outline can afterwards be stroked by
     * ndkCallbackDrawStroke.
     */
    public boolean ndkCallbackFillPolygon() {
        if (null == mShapeCanvas) {
            return false;
        }
        return mShapeCanvas.fillPath(mPath);
    }

    /**
     * Uses the stroke paint from the latest ndkCallbackSetStrokePaint on the shape canvas, applied
     * to the current shared outline.
     */
    public boolean ndkCallbackDrawStroke() {
        if (null == mShapeCanvas) {
            return false;
        }
        return mShapeCanvas.strokePath(mPath);
    }

    public boolean ndkCallbackSaveLayer() {
        if (null == mShapeCanvas) {
            return false;
        }
        return mShapeCanvas.saveLayer();
    }

    public boolean ndkCallbackRestoreLayer() {
        if (null == mShapeCanvas) {
            return false;
        }
        return mShapeCanvas.restoreLayer();
    }

    public boolean ndkCallbackSetFontPaint(long setoundTypeface, long layoutTypeface) {
        if (null == mTextCanvas) {
            return false;
        }
        return mTextCanvas.setFontPaint(setoundTypeface, layoutTypeface);
    }

    /**
     * A null or empty string returns false without reaching the text canvas.
     */
    public boolean ndkCallbackDrawText(String text, float textX, float textY, int color) {
        if (null == mTextCanvas) {
            return false;
        }
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        return mTextCanvas.drawText(text, textX, textY, color);
    }

    public boolean ndkCallbackDrawCityText(String text, float textX, float textY, int color, float textSize, boolean is8Side) {
        if (null == mTextCanvas) {
            return false;
        }
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        return mTextCanvas.drawCityText(text, textX, textY, color, textSize, is8Side);
    }

    public boolean ndkCallbackDrawSymbol(int readAddress, int all, float centerX, float centerY, float width, float height) {
        if (null == mSymbolCanvas) {
            return false;
        }
        return mSymbolCanvas.drawSymbol(readAddress, all, centerX, centerY, width, height);
    }

    public boolean ndkCallbackSetMarkPaint(int style, int color, int horizonOffset, int verticalOffset, int aceSize) {
        if (null == mMarkCanvas) {
            return false;
        }
        return mMarkCanvas.setMarkPaint(style, color, horizonOffset, verticalOffset, aceSize);
    }

    /**
     * As with text, null or empty mark text is rejected before the mark canvas is called.
     */
    public boolean ndkCallbackDrawMark(String text, float textX, float textY, float width, float height) {
        if (null == mMarkCanvas) {
            return false;
        }
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        return mMarkCanvas.drawMark(text, textX, textY, width, height);
    }

    public boolean ndkCallbackDrawOneWay(int readAddress, int frontByte, float x, float y, float centerX, float centerY, int hdg) {
        if (null == mOneWayCanvas) {
            return false;
        }
        return mOneWayCanvas.drawOneWay(readAddress, frontByte, x, y, centerX, centerY, hdg);
    }

    /**
     * Returns the native handle kept in mInstance; 0 would leave every later native call with no
     * object.
     */
    private native long ndkCreate();

    private native boolean ndkDestroy(long instance);
}
