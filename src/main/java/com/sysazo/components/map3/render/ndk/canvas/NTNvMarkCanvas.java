/*
 * Draws each mark string into a bitmap of its own and queues it instead of drawing on screen.
 * drawMark paints the text with the style from setMarkPaint. It then appends an NTNvMarkObject
 * holding the bitmap, the icon origin and the point converted by the camera. setCamera and
 * setWorkList must both be called before drawMark. One Canvas object is reused, pointed at each
 * new bitmap in turn.
 */
package com.sysazo.components.map3.render.ndk.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.NTNvCanvas;

import java.util.List;

public class NTNvMarkCanvas extends NTNvCanvas implements NTNvCanvas.INTNvMarkCanvas {

    private List<NTNvMarkObject> mWorkList;

    private NTNvCamera mCamera;

    private final Paint mPaint = new Paint();
    /**
     * Reused for every mark: setBitmap points it at the bitmap just created.
     */
    private final Canvas mCanvas = new Canvas();

    private int mIconPosX;
    private int mIconPosY;

    private int mFontSize;

    public NTNvMarkCanvas() {
        super.setMarkCanvas(this);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean drawMark(final String str, final float posx, final float posy, float width, float height) {
        // 描画する文字列幅/高さ算出
        final Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // Top to bottom covers both ascent and descent. Rounding up keeps glyph edges from being
        // clipped. An empty string gives width 0, which createBitmap rejects, so the width is at least 1.
        final int textHeight = (int) Math.ceil(fontMetrics.bottom - fontMetrics.top);
        final int textWidth = Math.max(1, (int) Math.ceil(mPaint.measureText(str)));
        Bitmap textBitmap = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_8888);
        mCanvas.setBitmap(textBitmap);
        // The baseline is placed at y = mFontSize, the size set by setMarkPaint.
        mCanvas.drawText(str, 0, mFontSize, mPaint);
        // The client point goes through the camera's clientToWorld, so the queued mark holds world
        // coordinates.
        mWorkList.add(new NTNvMarkObject(textBitmap, new Point(mIconPosX, mIconPosY), mCamera.clientToWorld(posx, posy), width, height));
        return true;
    }

    @Override
    public boolean setMarkPaint(int size, int reserved, int argb, int orix, int oriy) {
        // Kept apart from the paint so drawMark can use it as the text baseline.
        mFontSize = size;
        mPaint.setTextSize(size);
        mPaint.setColor(argb);
        this.mIconPosX = orix;
        this.mIconPosY = oriy;
        return true;
    }

    public void setCamera(NTNvCamera camera) {
        mCamera = camera;
    }

    public void setWorkList(List<NTNvMarkObject> markList) {
        this.mWorkList = markList;
    }
}
