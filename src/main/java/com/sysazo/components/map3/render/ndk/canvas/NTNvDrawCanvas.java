/*
 * Draws map shapes, text and symbols straight onto an Android Canvas given by setCanvas,
 * registering itself with the base NTNvCanvas as its shape, text, symbol and one-way canvas. Each
 * draw call goes to one of three helpers, stroke, fill or font, together with the current Canvas.
 * Paint setup calls (setStrokePaint, setFillColor, setTexture, setFontPaint) must come before the
 * draws that use them. Symbols come from the image given to setSymbolImage. saveLayer and
 * restoreLayer bracket at most one offscreen layer at a time, which is composited back with
 * SRC_IN.
 */
package com.sysazo.components.map3.render.ndk.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.sysazo.components.map3.render.ndk.NTNvCanvas;
import com.sysazo.components.map3.render.ndk.palette.NTNvConcatImage;

import java.util.Map;

public class NTNvDrawCanvas extends NTNvCanvas implements NTNvCanvas.INTNvShapeCanvas, NTNvCanvas.INTNvTextCanvas,
        NTNvCanvas.INTNvSymbolCanvas, NTNvCanvas.INTNvOneWayCanvas {

    /**
     * Stays null until setCanvas. The helpers return false on a null canvas, but saveLayer and
     * restoreLayer call it directly, so setCanvas must come first for them.
     */
    private Canvas mCanvas = null;

    private final NTNvFontDrawCanvas mFontCanvas = new NTNvFontDrawCanvas();

    private final NTNvStrokeDrawCanvas mStrokeCanvas = new NTNvStrokeDrawCanvas();

    private final NTNvFillDrawCanvas mFillCanvas = new NTNvFillDrawCanvas();

    private NTNvConcatImage mSymbolImage = null;
    private NTNvConcatImage mMarkImage = null;

    /**
     * Holds the value Canvas.saveLayer returned, which is later passed to restoreToCount; 0 means
     * no layer is open.
     */
    private int saveLayerCount = 0;
    private final Paint mXfermodePaint = new Paint();

    public NTNvDrawCanvas() {
        // Registering this object lets the base class route every shape, text, symbol and one-way
        // call here.
        super.setShapeCanvas(this);
        super.setTextCanvas(this);
        super.setSymbolCanvas(this);
        super.setOneWayCanvas(this);

        // saveLayer()で保存したレイヤーはSRC_INで合成される
        mXfermodePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // Passes the flag to all three helpers, so one call sets anti-aliasing for strokes, fills
        // and text together.
        setAntiAlias(true);
    }

    @Override
    public boolean drawOneWay(int symbol_page, int symbol_index, float x, float y, float scale, float align, int angle) {
        // Without a symbol image nothing is drawn and false is returned. drawSymbol gets the same
        // result, since it comes through here.
        if (mSymbolImage == null) {
            return false;
        } else {
            return mSymbolImage.draw(mCanvas, symbol_page, symbol_index, x, y, scale, align, angle);
        }
    }

    @Override
    public boolean restoreLayer() {
        // A restore with no open layer is ignored and reports false.
        if (saveLayerCount == 0) {
            return false;
        }
        // restoreToCount also pops any saves made after the layer. The layer is merged using
        // SRC_IN, so its pixels survive only where what lay beneath already had alpha.
        mCanvas.restoreToCount(saveLayerCount);
        saveLayerCount = 0;
        return true;
    }

    @Override
    public boolean saveLayer() {
        // Only one layer may be open: a second saveLayer before restoreLayer saves nothing and
        // returns false.
        if (saveLayerCount != 0) {
            return false;
        }
        // Null bounds make the layer cover the whole canvas.
        saveLayerCount = mCanvas.saveLayer(null, mXfermodePaint);
        return true;
    }

    public void setAntiAlias(boolean aa) {
        mStrokeCanvas.setAntiAlias(aa);
        mFillCanvas.setAntiAlias(aa);
        mFontCanvas.setAntiAlias(aa);
    }

    @Override
    public boolean drawCityText(String schar, float x, float y, int align, float fontheight, boolean horizon) {
        return mFontCanvas.drawCityText(mCanvas, schar, x, y, align, fontheight, horizon);
    }

    @Override
    public boolean drawSymbol(int symbol_page, int symbol_index, float x, float y, float scale, float align) {
        // Same as a one-way draw with angle 0, so both read from mSymbolImage.
        return drawOneWay(symbol_page, symbol_index, x, y, scale, align, 0);
    }

    @Override
    public boolean drawText(final String str, final float posx, final float posy, final int angle) {
        return mFontCanvas.drawText(mCanvas, str, posx, posy, angle);
    }

    @Override
    public boolean fillPath(Path path) {
        return mFillCanvas.fillPath(mCanvas, path);
    }

    @Override
    public boolean fillRect(float x1, float y1, float x2, float y2) {
        return mFillCanvas.fillRect(mCanvas, x1, y1, x2, y2);
    }

    public Canvas getCanvas() {
        return this.mCanvas;
    }

    /**
     * These intervals are read only when setStrokePaint later receives style 99.
     */
    public void setAdjustableDashIntervals(float[] adjustableDashIntervals) {
        this.mStrokeCanvas.setAdjustableDashIntervals(adjustableDashIntervals);
    }

    public void setCanvas(Canvas canvas) {
        this.mCanvas = canvas;
    }

    @Override
    public boolean setFillColor(int color) {
        return mFillCanvas.setFillColor(color);
    }

    public void setFontExpand(float ex) {
        mFontCanvas.setFontExpand(ex);
    }

    @Override
    public boolean setFontPaint(long apl, long mpl) {
        return mFontCanvas.setFontPaint(apl, mpl);
    }

    public void setMarkImage(NTNvConcatImage markImage) {
        mMarkImage = markImage;
    }

    @Override
    public boolean setStrokePaint(int style, int width, int argb) {
        return mStrokeCanvas.setStrokePaint(style, width, argb);
    }

    public void setSymbolImage(NTNvConcatImage symbolImage) {
        mSymbolImage = symbolImage;
    }

    /**
     * Returns false when the name is not a key of the map last given to setTextureMap. The
     * previous fill then stays in place.
     */
    @Override
    public boolean setTexture(String tex) {
        return mFillCanvas.setTexture(tex);
    }

    public void setTextureMap(Map<String, Bitmap> textures) {
        mFillCanvas.setTextureMap(textures);
    }
    @Override
    public boolean strokePath(Path path) {
        return mStrokeCanvas.strokePath(mCanvas, path);
    }
}
