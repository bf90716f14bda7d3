/*
 * Draws annotation text, optionally over a backing mat, at a point moved by a nine-position origin
 * and an offset, both taken from the annotation paint. setFontPaint builds both paints from two
 * handles, using the expand factor last given to setFontExpand, so that call must come first to
 * take effect. drawText measures the string and, when the mat is valid, grows the box by the
 * padding on every side. It then anchors the box with calcOrigin and draws the mat, then the text.
 */
package com.sysazo.components.map3.render.ndk.canvas;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.sysazo.components.map3.render.ndk.palette.NTNvPaletteAnnotationPaint;
import com.sysazo.components.map3.render.ndk.palette.NTNvPaletteMatPaint;

/**
 * フォント描画を行うクラス
 */
class NTNvFontDrawCanvas {

    private NTNvPaletteAnnotationPaint mAnno = new NTNvPaletteAnnotationPaint(0);
    private NTNvPaletteMatPaint mMat = new NTNvPaletteMatPaint(0);
    /**
     * Read only when setFontPaint builds a new annotation paint.
     */
    private float mExpand = 1.0f;

    public NTNvFontDrawCanvas() {

    }

    public boolean drawCityText(Canvas canvas, String schar, float x, float y, int align, float fontheight, boolean horizon) {
        return true;
    }

    public boolean drawText(Canvas canvas, String str, float posx, float posy, int angle) {
        if (canvas == null || mAnno == null || mMat == null) {
            return false;
        }
        final float textWidth = mAnno.getDrawWidth(str);
        final float textHeight = mAnno.getDrawHeight(str);

        if (mMat.isValid()) {
            final int padding = mMat.getPadding();

            // The shift doubles the padding, one for each side: text 40 wide with padding 3 gives
            // a 46-wide mat.
            final float rectWidth = textWidth + (padding << 1);
            final float rectHeight = textHeight + (padding << 1);

            PointF pos = calcOrigin(new PointF(posx, posy), rectWidth, rectHeight);
            mMat.draw(canvas, pos.x, pos.y, pos.x + rectWidth, pos.y + rectHeight);

            // The text is inset by the padding so it sits inside the mat.
            mAnno.drawText(canvas, str, pos.x + padding, pos.y + padding);
        } else {
            PointF pos = calcOrigin(new PointF(posx, posy), textWidth, textHeight);
            mAnno.drawText(canvas, str, pos.x, pos.y);
        }
        return true;
    }

    public void setAntiAlias(boolean aa) {

    }

    public void setFontExpand(float ex) {
        this.mExpand = ex;
    }

    public boolean setFontPaint(long apl, long mpl) {
        this.mAnno = new NTNvPaletteAnnotationPaint(apl, mExpand, null);
        this.mMat = new NTNvPaletteMatPaint(mpl);
        return true;
    }

    /**
     * Origins form a 3x3 grid: 1 to 3 top, 4 to 6 middle, 7 to 9 bottom; columns run left, centre,
     * right. For origin 5, a 46x20 box at (100, 50) moves to (77, 40), and then the offset is
     * added. Values outside 1 to 9 get only the offset.
     */
    private PointF calcOrigin(final PointF pos, final float width, final float height) {
        PointF result = new PointF(pos.x, pos.y);
        int origin = mAnno.getOrigin();

        // 上
        //  1, 2, 3 : 位置の指定はないのでなにもしない
        // 真ん中
        if (origin == 4 || origin == 5 || origin == 6) {
            result.y -= (height / 2);
        }
        // 下
        if (origin == 7 || origin == 8 || origin == 9) {
            result.y -= height;
        }

        // 左
        //  1, 4, 7 : なにもしない
        // 中央
        if (origin == 2 || origin == 5 || origin == 8) {
            result.x -= (width / 2);
        } else // 右
        if (origin == 3 || origin == 6 || origin == 9) {
            result.x -= width;
        }

        // オフセットを適用
        PointF offset = mAnno.getOffset();
        result.offset(offset.x, offset.y);

        return result;
    }

}
