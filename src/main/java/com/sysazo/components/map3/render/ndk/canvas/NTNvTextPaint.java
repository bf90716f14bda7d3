/*
 * Renders annotation strings to ARGB_8888 bitmaps using palette wrappers built from two native
 * handles. Both draw methods size the bitmap from the annotation paint's measured extent, rounded
 * up to at least 1 pixel. They paint the mat over the whole bitmap first and then the text from
 * the top-left corner. The getters pass the annotation paint's layout settings through for the
 * caller to place the image.
 */
package com.sysazo.components.map3.render.ndk.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Typeface;

import com.sysazo.components.map3.render.ndk.palette.NTNvPaletteAnnotationPaint;
import com.sysazo.components.map3.render.ndk.palette.NTNvPaletteMatPaint;

/**
 * 注記文字列を画像にするペイント. 描画エンジンの注記ペイントと下地ペイントから作る.
 * 画像は文字列の大きさ(縁取りを含む)で、下地があれば文字の後ろに描く.
 */
public class NTNvTextPaint {

    private final NTNvPaletteAnnotationPaint mAnnotationPaint;
    private final NTNvPaletteMatPaint mMatPaint;

    /**
     * @param annotationPaint 注記ペイントのネイティブハンドル
     * @param matPaint        下地ペイントのネイティブハンドル(0 なら下地なし)
     * @param ratio           文字サイズの倍率
     * @param typeface        書体(null なら既定)
     */
    public NTNvTextPaint(long annotationPaint, long matPaint, float ratio, Typeface typeface) {
        mAnnotationPaint = new NTNvPaletteAnnotationPaint(annotationPaint, ratio, typeface);
        mMatPaint = new NTNvPaletteMatPaint(matPaint);
    }

    /**
     * Affects later measuring and drawing, so it must be set before drawText or drawVirticalText
     * is called.
     */
    public void setFontHeight(float height) {
        mAnnotationPaint.setFontHeight(height);
    }

    /**
     * 横書きの画像.
     */
    public Bitmap drawText(String text) {
        // Rounds the measurement up and uses at least 1: 37.2 becomes 38, and an empty measurement
        // becomes 1, since createBitmap rejects zero.
        final int width = Math.max(1, (int) Math.ceil(mAnnotationPaint.getDrawWidth(text)));
        final int height = Math.max(1, (int) Math.ceil(mAnnotationPaint.getDrawHeight(text)));
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // The mat is painted before the text; reversing the order would cover the text.
        mMatPaint.draw(canvas, 0, 0, width, height);
        mAnnotationPaint.drawText(canvas, text, 0, 0);
        return bitmap;
    }

    /**
     * 縦書きの画像.
     */
    public Bitmap drawVirticalText(String text) {
        // Same steps as drawText, using the vertical metrics and the vertical draw call.
        final int width = Math.max(1, (int) Math.ceil(mAnnotationPaint.getDrawVirticalWidth(text)));
        final int height = Math.max(1, (int) Math.ceil(mAnnotationPaint.getDrawVirticalHeight(text)));
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        mMatPaint.draw(canvas, 0, 0, width, height);
        mAnnotationPaint.drawVirticalText(canvas, text, 0, 0);
        return bitmap;
    }

    public boolean isForce() {
        return mAnnotationPaint.isForce();
    }

    public boolean isBullet() {
        return mAnnotationPaint.isBullet();
    }

    public int getOrigin() {
        return mAnnotationPaint.getOrigin();
    }

    public PointF getOffset() {
        return mAnnotationPaint.getOffset();
    }
}
